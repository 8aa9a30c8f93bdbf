/*
 * Binds to a platform service in a separate launcher package, takes its IPlatformService
 * interface, and reports through OnVerify whether the service returns a non-empty series. start
 * must run first. The getters read from the connected interface and return a default value before
 * the connection arrives or after release. The static showDialog helpers show an alert that cannot
 * be dismissed, whose button opens an activity in the launcher package and then runs the caller's
 * action.
 */
package com.welsara.engine.platsign;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

public class PlatSignatureWrapper {

    private static final String TAG = PlatSignatureWrapper.class.getSimpleName();
    private Context mContext;

    /**
     * Receives the outcome of start: false when binding fails, when the series is null or empty,
     * or when the query throws; true when a series is returned.
     */
    public interface OnVerify {
        void onError(boolean verify);
    }

    private ServiceConnection mJhtServiceConnection;
    /**
     * Set on connect and cleared on disconnect and on release; null until the service connects.
     */
    private IPlatformService mPlatformService;

    public PlatSignatureWrapper(Context context) {
        mContext = context;
    }

    public void start(final OnVerify callBack) {
        mJhtServiceConnection = new ServiceConnection() {

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Here this is the anonymous ServiceConnection, so this lock is a different
                // monitor from the wrapper lock taken in release.
                synchronized (this) {
                    mPlatformService = (IPlatformService.Stub.asInterface(service));
                }
                // Verification starts only after the interface is stored, and it runs on the
                // thread that delivers connection callbacks.
                verify(callBack);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                synchronized (this) {
                    mPlatformService = null;
                }
            }
        };

        Intent intent = new Intent();
        intent.setClassName("com.garsavel.launcher", "com.welsara.engine.platsign.PlatformService");
        // BIND_AUTO_CREATE starts the service if needed. A false return means no connection will
        // arrive, so failure is reported at once.
        if (!mContext.bindService(intent, mJhtServiceConnection, Context.BIND_AUTO_CREATE)) {
            callBack.onError(false);
        }
    }

    /**
     * Unbinds once after start, whether or not the service has connected. IllegalArgumentException
     * for an unregistered connection is caught.
     */
    public void release() {
        synchronized (this) {
            if (mJhtServiceConnection != null) {
                try {
                    mContext.unbindService(mJhtServiceConnection);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
                mJhtServiceConnection = null;
                mPlatformService = null;
            }
        }
    }
    private static void showDialog(final Activity context, String title, String msg, final String confirmStr, final Runnable action, int countdownSec) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setIcon(android.R.drawable.ic_dialog_alert);
        builder.setMessage(msg);
        builder.setTitle(title);
        builder.setPositiveButton(confirmStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    Intent intent = new Intent();
                    intent.setClassName("com.garsavel.launcher", "com.garsavel.engine.platsign.MainActivity");
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The action runs even when starting the activity threw, because that exception is
                // caught above.
                action.run();
            }
        });
        final AlertDialog dlg = builder.create();
        // Neither the back key nor a touch outside closes the dialog, so the positive button is
        // the only way to leave it.
        dlg.setCancelable(false);
        dlg.setCanceledOnTouchOutside(false);
        dlg.show();
    }
    public static void showDialog(final Activity context, String titleEx, String textEx, String confirmEx, Runnable action) {
        // Posts the work to the UI thread so the dialog is created there, even when the caller is
        // on another thread.
        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                showDialog(context, titleEx, textEx, confirmEx, action, 0);
            }
        });
    }

    private void verify(OnVerify onVerify) {
        if (onVerify == null) {
            return;
        }
        try {
            // Only the series is checked; isEmpty treats null and "" alike.
            String series = mPlatformService.getSeries();
            if (TextUtils.isEmpty(series)) {
                onVerify.onError(false);
            } else {
                onVerify.onError(true);
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            onVerify.onError(false);
        }
    }

    public String getCustomIsbn() {
        String isbn = null;
        // Returns null when the service is not connected or the call throws.
        if (mPlatformService != null) {
            try {
                isbn = mPlatformService.getCustomIsbn();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return isbn;
    }

    public String getFlashID() {
        String flashID = null;
        if (mPlatformService != null) {
            try {
                flashID = mPlatformService.getFlashID();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return flashID;
    }
    public String getSeries() {
        String series = null;
        if (mPlatformService != null) {
            try {
                series = mPlatformService.getSeries();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return series;
    }
    public String getCertification() {
        // Unlike the other getters, this one falls back to an empty string rather than null,
        // though the service itself may still return null.
        String certification = "";
        if (mPlatformService != null) {
            try {
                certification = mPlatformService.getCertification();
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return certification;
    }
}
