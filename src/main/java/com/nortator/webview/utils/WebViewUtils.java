/*
 * Puts a window into full screen with the navigation bar hidden, and registers a listener on the
 * decor view that applies those flags again whenever the system UI visibility changes, so bars the
 * user brings back are hidden again.
 */
package com.nortator.webview.utils;

import android.os.Build;
import android.view.View;
import android.view.Window;

public class WebViewUtils {


    /**
     * Does nothing when the window is null.
     */
    public static void hideBottomUIMenu(final Window mWindow) {
        //隐藏虚拟按键，并且全屏
        if (mWindow != null) {
            mWindow.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int i) {
                    // IMMERSIVE_STICKY exists only from KitKat (API 19), so older versions get
                    // LOW_PROFILE in its place.
                    int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ?
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            : View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    mWindow.getDecorView().setSystemUiVisibility(uiOptions);
                }
            });
            // Sets the flags at once only on KitKat and later; on older versions they are set only
            // when the listener first fires.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                View v = mWindow.getDecorView();
                v.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE);
            }
        }
    }
}
