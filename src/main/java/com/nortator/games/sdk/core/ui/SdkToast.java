/*
 * Shows short messages either as a system Toast or as a ToastDialog attached to an Activity. The
 * system Toast is used only when the app is in the background on API level 30 (R) or later. The
 * static show, showLong and showOne methods post their work to a main-looper Handler. The
 * makeText/show() pair runs on the caller's thread. All paths share static state: one Handler, one
 * ToastDialog reused while it belongs to the same Activity, and a 2-second throttle. Every dialog
 * is dismissed by a delayed runnable after SHOW_TIME.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.autosize.internal.CancelAdapt;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 所有与Toast相关的封装代码
 */
public class SdkToast implements CancelAdapt {

    private static SdkToast sdkToast;
    /**
     * Reused across calls. It is replaced whenever a different Activity asks for a dialog.
     */
    public static ToastDialog toastDialog;
    private static Toast toast = null;
    private static Handler mHandler;
    private static String mMessage;
    /**
     * Milliseconds a dialog stays up before the delayed dismiss runs. It applies even when
     * showLong was used.
     */
    private static long SHOW_TIME = 2000;

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param message 要显示的信息内容
     */
    public static void show(final Activity context, final String message) {
        createToast(context, message, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param message 要显示的信息内容
     */
    public static void showLong(final Activity context, final String message) {
        createToast(context, message, Toast.LENGTH_LONG);
    }

    /**
     * Posting to the main-looper Handler lets callers on any thread use this. The duration only
     * affects the system Toast branch; the dialog branch ignores it.
     */
    private static void createToast(final Activity context, final String message, final int duration) {
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(context);
                // Both conditions must hold for a system Toast. In the foreground, or below API
                // 30, the in-activity dialog is used instead.
                if (AppMonitorManager.getInstance().isAppBackground() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    Toast.makeText(context, message, duration).show();
                } else {
                    showToastDialog(context, message);
                }
            }
        });
    }

    /**
     * 显示Toast
     *
     * @param context 上下文
     * @param message 要显示的信息内容
     */
    public static void showOne(final Activity context, final String message) {
        // Same logic as show, with the short duration fixed.
        getHandler().post(new Runnable() {
            @Override
            public void run() {
                PlatformUtils.setScreenSizeAndDesign(context);
                if (AppMonitorManager.getInstance().isAppBackground() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                } else {
                    showToastDialog(context, message);
                }
            }
        });
    }


    /**
     * 显示Toast
     *
     * @param context  上下文
     * @param message  要显示的信息内容
     * @param duration 显示时长
     */
    public static SdkToast makeText(final Activity context, final String message, final int duration) {
        // All state is static, so the returned instance holds nothing and the latest makeText call
        // decides what show() displays. The setup below is done before this method returns, so
        // show() finds it done. The early returns leave nothing to show.
        sdkToast = new SdkToast();
        toast = null;
        mMessage = null;
        if (context == null) {
            return sdkToast;
        }
        if (TextUtils.isEmpty(message)) {
            return sdkToast;
        }
        PlatformUtils.setScreenSizeAndDesign(context);
        if (AppMonitorManager.getInstance().isAppBackground() && (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R)) {
            toast = Toast.makeText(context, message, duration);
        } else {
            toast = null;
            // The dialog is created for a specific Activity, so a new one is built when the
            // caller's Activity differs from the stored one.
            if (toastDialog == null || context != toastDialog.getActivity()) {
                toastDialog = new ToastDialog(context);
            }
            mMessage = message;
        }
        return sdkToast;
    }

    /**
     * 显示toast
     */
    public void show() {
        // A toast built in the background branch takes precedence; makeText resets both, so
        // nothing shows when it made nothing.
        if (toast != null) {
            toast.show();
        } else if (mMessage != null) {
            // isFastDoubleClick runs first and records the time whenever it passes. A call blocked
            // only by a dialog that is still showing therefore still restarts the 2-second window.
            if (!isFastDoubleClick() && !isShowToastIng()) {
                toastDialog.setMessage(mMessage);
                toastDialog.show();
                getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog may already be closed, or replaced by a newer one. The check
                        // avoids dismissing one that is not showing.
                        if (isShowToastIng()) {
                            toastDialog.dismiss();
                        }
                    }
                }, SHOW_TIME);
            }
        }
    }

    /**
     * 显示提示信息
     *
     * @param mActivity 显示的上下文
     * @param message   提示的信息
     */
    public static void showToastDialog(Activity mActivity, String message) {
        try {
            // Showing a dialog on a finishing or destroyed Activity would fail, so that case only
            // closes any visible dialog.
            if (isActivityRun(mActivity)) {
                if (!isFastDoubleClick() && !isShowToastIng()) {
                    if (toastDialog == null || mActivity != toastDialog.getActivity()) {
                        toastDialog = new ToastDialog(mActivity);
                    }
                    toastDialog.setMessage(message);
                    toastDialog.show();
                    getHandler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (isShowToastIng()) {
                                    toastDialog.dismiss();
                                }
                            } catch (Exception e) {
                                PlatformLog.e("销毁提示信息异常： " + e);
                            }
                        }
                    }, SHOW_TIME);
                }
            } else {
                // A dialog that is not showing stays cached and is replaced on the next call from
                // a live Activity.
                if (isShowToastIng()) {
                    toastDialog.dismiss();
                    toastDialog = null;
                }
            }
        } catch (Exception e) {
            PlatformLog.e("显示提示信息异常： " + e);
        }

    }

    /**
     * Created lazily on first use and bound to the main looper, so every posted runnable runs on
     * the UI thread.
     */
    private static Handler getHandler() {
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }

    public static boolean isShowToastIng() {
        return toastDialog != null && toastDialog.isShowing();
    }

    /**
     * 判断Activity
     *
     * @param activity 上下文
     * @return 是否运行
     */
    public static boolean isActivityRun(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    private static long lastClickTime;
    private static long DIFF = 2000;

    /**
     * Throttle shared by every dialog path. With calls at 10000, 11500 and 12100 ms, the first
     * passes and stores 10000. The second is rejected (1500 < 2000) and leaves the stored time
     * unchanged. The third passes (2100 ≥ 2000) and stores 12100.
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        if (lastClickTime > 0 && (time - lastClickTime) < DIFF) {
            PlatformLog.i("短时间内按钮或接口多次执行无效");
            return true;
        }
        lastClickTime = time;
        return false;
    }
}
