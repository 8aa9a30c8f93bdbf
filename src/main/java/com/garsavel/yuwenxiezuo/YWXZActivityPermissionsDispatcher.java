/*
 * Routes the activity's storage-permission request: it calls onCreateAction at once if both
 * permissions are already held. Otherwise it requests them under code 1 and, when the result comes
 * back, sends it to the matching activity handler.
 */
package com.garsavel.yuwenxiezuo;

import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class YWXZActivityPermissionsDispatcher {
    private static final int REQUEST_ONCREATEACTION = 1;
    private static final String[] PERMISSION_ONCREATEACTION = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private YWXZActivityPermissionsDispatcher() {
    }

    static void onCreateActionWithPermissionCheck(YWXZActivity activity) {
        if (PermissionUtils.hasSelfPermissions(activity, PERMISSION_ONCREATEACTION)) {
            activity.onCreateAction();
        } else {
            ActivityCompat.requestPermissions(activity, PERMISSION_ONCREATEACTION, REQUEST_ONCREATEACTION);
        }
    }

    static void onRequestPermissionsResult(YWXZActivity activity, int requestCode, int[] grantResults) {
        // Results with other request codes are ignored; a refusal with no rationale to show counts
        // as never-ask-again.
        if (requestCode == REQUEST_ONCREATEACTION) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                activity.onCreateAction();
            } else if (!PermissionUtils.shouldShowRequestPermissionRationale(activity, PERMISSION_ONCREATEACTION)) {
                activity.onPermissionNeverAskAgain();
            } else {
                activity.onPermissionDenied();
            }
        }
    }
}
