/*
 * Stores the last measured activity's screen size in pixels in static fields, read by SDK dialogs
 * such as ToastDialog. The sizes follow the orientation at the time of measuring and stay 0 until
 * setScreenSizeAndDesign runs.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * 记录当前 Activity 的屏幕尺寸，供 SDK 的界面按它设置大小
 */
public class PlatformUtils {
    private static int screenWidth;
    private static int screenHeight;

    public static void setScreenSizeAndDesign(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    public static int getScreenWidth() {
        return screenWidth;
    }

    public static int getScreenHeight() {
        return screenHeight;
    }
}
