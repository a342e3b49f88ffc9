/*
 * Base class for the game activity on Cocos2dxActivity, adding a check for a second display.
 */
package com.nortator.games.sdk.core.ui;

import android.content.Context;
import android.hardware.display.DisplayManager;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * 游戏 Activity 的基类
 */
public class DLCocosActivity extends Cocos2dxActivity {

    /**
     * @return 画面是否同时显示在另一块屏幕上（投屏或镜像时系统多出一个显示设备）
     */
    public boolean isCasted() {
        DisplayManager displayManager = (DisplayManager) getSystemService(Context.DISPLAY_SERVICE);
        // The built-in screen is one display, so a count of 2 or more means another screen is
        // attached.
        return displayManager.getDisplays().length > 1;
    }
}
