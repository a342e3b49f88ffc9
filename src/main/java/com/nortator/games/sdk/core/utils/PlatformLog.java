/*
 * Writes SDK info and error messages to logcat under the single tag DLSdk.
 */
package com.nortator.games.sdk.core.utils;

import android.util.Log;

/**
 * SDK 日志输出
 */
public class PlatformLog {
    private static final String TAG = "DLSdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
