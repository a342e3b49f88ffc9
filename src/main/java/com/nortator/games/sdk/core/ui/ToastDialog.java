/*
 * Shows a message in a small dark box made from one TextView, as a dialog that leaves the game
 * visible and usable underneath. The constructor sets up the view and the window flags once.
 * setMessage changes the text, and show sizes the window from the screen size recorded in
 * PlatformUtils before displaying it.
 */
package com.nortator.games.sdk.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.nortator.games.sdk.core.utils.PlatformUtils;

/**
 * 显示一条提示信息的对话框，不变暗背景，也不拦截游戏的触摸
 */
public class ToastDialog extends Dialog {
    private final Activity activity;
    final TextView messageView;

    public ToastDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        messageView = new TextView(activity);
        messageView.setTextColor(Color.WHITE);
        // 0xCC000000 is black at about 80% opacity (0xCC of 0xFF); the padding values are in
        // pixels.
        messageView.setBackgroundColor(0xCC000000);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(24, 16, 24, 16);
        setContentView(messageView);
        Window window = getWindow();
        // The window background is transparent, so only the text box's own color shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        // Not focusable keeps key input with the game, and not touch modal passes touches outside
        // the box to the activity below.
        window.addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    @Override
    public void show() {
        // Three quarters of the shorter side of the screen kept by PlatformUtils.
        int width = Math.min(PlatformUtils.getScreenWidth(), PlatformUtils.getScreenHeight()) * 3 / 4;
        // On a 1080 by 2340 screen the width is 810. Before setScreenSizeAndDesign runs, both
        // sizes are 0 and so is the width.
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }
}
