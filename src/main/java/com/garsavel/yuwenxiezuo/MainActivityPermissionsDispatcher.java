/*
 * Connects MainActivity.onCreateAction to Android's runtime permission API for the two external
 * storage permissions. When both are already held, the action runs immediately. Otherwise they are
 * requested with code 0, and MainActivity forwards the outcome to onRequestPermissionsResult,
 * which runs the action only if every grant succeeded.
 */
package com.garsavel.yuwenxiezuo;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class MainActivityPermissionsDispatcher {
  private static final int REQUEST_ONCREATEACTION = 0;

  private static final String[] PERMISSION_ONCREATEACTION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

  private MainActivityPermissionsDispatcher() {
  }

  static void onCreateActionWithPermissionCheck(MainActivity target) {
    if (PermissionUtils.hasSelfPermissions(target, PERMISSION_ONCREATEACTION)) {
      target.onCreateAction();
    } else {
      ActivityCompat.requestPermissions(target, PERMISSION_ONCREATEACTION, REQUEST_ONCREATEACTION);
    }
  }

  static void onRequestPermissionsResult(MainActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_ONCREATEACTION:
      if (PermissionUtils.verifyPermissions(grantResults)) {
        target.onCreateAction();
      } else {
        // After a refusal, a false rationale flag means the system will not ask again. In that
        // case the never-ask handler runs instead of the plain denial handler.
        if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_ONCREATEACTION)) {
          target.onPermissionNeverAskAgain();
        } else {
          target.onPermissionDenied();
        }
      }
      break;
      default:
      break;
    }
  }
}
