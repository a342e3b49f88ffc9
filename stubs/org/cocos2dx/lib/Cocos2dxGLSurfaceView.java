/*
 * Stand-in for the Cocos2d-x engine's GL view: a plain view in the game's green that takes the
 * input focus, as the engine's surface does.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.View;

public class Cocos2dxGLSurfaceView extends View {
    private static Cocos2dxGLSurfaceView instance;

    public Cocos2dxGLSurfaceView(Context context) {
        super(context);
        setBackgroundColor(0xFF1B5E20);
        setFocusableInTouchMode(true);
        instance = this;
    }

    public static void requestGLSurfaceViewFocus() {
        if (instance != null) {
            instance.requestFocus();
        }
    }
}
