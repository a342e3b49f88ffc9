/*
 * Runs one runtime-permission request at a time for the activity stored by init. showPermissionTip
 * answers at once when the permission is already held, asks Android directly, or first shows the
 * tip and asks after its button is pressed. The answer arrives when the activity forwards
 * onRequestPermissionsResult, which checks REQUEST_CODE and hands the result to the stored
 * callback.
 */
package com.k7k7.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

/**
 * Asks for one runtime permission at a time on the activity handed to init. The activity hands
 * its onRequestPermissionsResult here.
 */
public class AppPermissionUtil {
    private static final int REQUEST_CODE = 7001;
    private static Activity thisActivity;
    /**
     * Only one callback can wait; a second request made before the first answer replaces it, and
     * the first callback is never called.
     */
    private static AppPermissionCallback pendingCallback;

    public static void init(Activity activity) {
        thisActivity = activity;
    }

    /**
     * Main thread only. Already granted answers true at once; otherwise the answer comes after
     * Android's request.
     */
    public static void showPermissionTip(final AppPermissionObject obj, AppPermissionCallback callback) {
        if (thisActivity.checkSelfPermission(obj.permission) == PackageManager.PERMISSION_GRANTED) {
            callback.onPermissionGranted(true);
            return;
        }
        // Stored before asking, because the result comes later through onRequestPermissionsResult.
        pendingCallback = callback;
        if (!obj.showTip) {
            requestPermission(obj.permission);
            return;
        }
        new AlertDialog.Builder(thisActivity)
                .setMessage(obj.tip)
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        requestPermission(obj.permission);
                    }
                }).create().show();
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or arriving with nothing waiting, are ignored.
        if (requestCode != REQUEST_CODE || pendingCallback == null) return;
        AppPermissionCallback callback = pendingCallback;
        // Cleared before the call, so the callback may start a new request without it being wiped.
        pendingCallback = null;
        // An empty grantResults array, as when the request is interrupted, counts as refused.
        callback.onPermissionGranted(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
    }

    private static void requestPermission(String permission) {
        thisActivity.requestPermissions(new String[]{permission}, REQUEST_CODE);
    }
}
