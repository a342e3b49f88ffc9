/*
 * Groups launcher helpers that act on the game activity. It records the launching intent and keeps
 * the privacy-agreement flag in its own preferences file. It also copies and reads the clipboard,
 * opens policy pages in the built-in web view, covers and uncovers the game with the background
 * image, and opens the app's system settings page. The agreement flag gates getCopyText, and
 * disauthorize clears it before ending the process. The cover view lives in one static field that
 * is touched only on the main thread, which keeps shows and removals in order.
 */
package com.nortator.games.sdk.launcher;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.launcher.config.DLLauncherPageType;
import com.nortator.webview.DLWebView;
import com.nortator.webview.listener.DLWebViewListener;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 启动器：隐私协议的同意状态、协议页面、剪贴板、启动遮罩图和权限设置页
 */
public class DLLauncher {
    private static final String PERMISSION_NOT_ALLOWED = "PERMISSION_NOT_ALLOWED";
    private static final String PREFS_NAME = "dl_launcher";
    private static final String KEY_PRIVACY_STATUS = "privacy_status";
    /**
     * Only this exact value counts as agreed; when nothing is stored, the status reads 0.
     */
    private static final int PRIVACY_AGREED = 1;

    private static Intent launcherIntent;
    private static ImageView shadeImageView;

    /**
     * 游戏Activity创建时调用，记下启动它的Intent
     */
    public static void init(Activity activity) {
        // This is called only from AppActivity.onCreate, so an intent delivered later through
        // onNewIntent does not replace the stored one.
        launcherIntent = activity.getIntent();
    }

    public static Intent getLauncherIntent() {
        return launcherIntent;
    }

    public static boolean copyText(Activity activity, String text, boolean slient) {
        try {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // A failure returns false before the toast, so "复制成功" appears only after the clip is
            // set and only when slient is false.
            clipboard.setPrimaryClip(ClipData.newPlainText("text", text));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        if (!slient) {
            SdkToast.show(activity, "复制成功");
        }
        return true;
    }

    /**
     * 未同意隐私协议时不读剪贴板，返回 PERMISSION_NOT_ALLOWED
     */
    public static String getCopyText(Activity activity, boolean slient) {
        // Any status other than 1 returns the marker without touching the clipboard.
        if (getPrefs(activity).getInt(KEY_PRIVACY_STATUS, 0) != PRIVACY_AGREED) {
            return PERMISSION_NOT_ALLOWED;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        // An empty clipboard, or one the system does not let this app read at that moment, gives
        // the empty string.
        if (clip == null || clip.getItemCount() == 0) {
            return "";
        }
        // coerceToText also turns a URI or intent item into text.
        return clip.getItemAt(0).coerceToText(activity).toString();
    }

    /**
     * @param status 1 已同意隐私协议，其他值未同意
     */
    public static void setPrivacyCheckBox(Activity activity, int status) {
        // apply writes to disk in the background, but the new value can be read at once from the
        // same preferences.
        getPrefs(activity).edit().putInt(KEY_PRIVACY_STATUS, status).apply();
    }

    /**
     * 撤回隐私协议的同意并退出游戏
     */
    public static void disauthorize(Activity activity) {
        // commit, not apply: the process ends right after.
        getPrefs(activity).edit().putInt(KEY_PRIVACY_STATUS, 0).commit();
        activity.finish();
        Cocos2dxHelper.terminateProcess();
    }

    /**
     * 用内置webView打开协议页面，方向跟随游戏当前方向
     */
    public static void showPage(Activity activity, DLLauncherPageType type) {
        // The orientation is read once, when the page opens.
        boolean isLandscape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        DLWebView.openWebView(activity, type.getUrl(), isLandscape, new DLWebViewListener() {
            @Override
            public void closeWebView() {
                DLWebView.closeWebView();
            }

            // A policy document asks nothing else of the game.
            @Override
            public void canOpenApp(String packageName) {
            }

            @Override
            public void getCopyText() {
            }

            @Override
            public void getSharingPlatform() {
            }

            @Override
            public void openApp(String packageName, String downloadUrl) {
            }

            @Override
            public void shareImage(int platform, int imageType, String image, String callId) {
            }

            @Override
            public void shareLink(int platform, String link, String title, String content, String thumb, String callId) {
            }

            @Override
            public void getMusicSwitch() {
            }

            @Override
            public void getSoundEffectSwitch() {
            }

            @Override
            public void onDoAction(String key, String data, String callId) {
            }

            @Override
            public void onInterceptURL(String url) {
            }
        });
    }

    /**
     * 在游戏上盖一层背景图
     */
    public static void showShadeImageView(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The check runs inside the posted task, so two quick calls still add only one
                // cover.
                if (shadeImageView != null) return;  //已盖上一层
                shadeImageView = new ImageView(activity);
                shadeImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // If the image file is missing or unreadable, decodeFile returns null and the view
                // still covers the game without an image.
                shadeImageView.setImageBitmap(BitmapFactory.decodeFile(DLCore.sharedInstance().getBackgroundImagePath(activity)));
                activity.addContentView(shadeImageView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }
        });
    }

    /**
     * 在UI线程上、排在已发出的 showShadeImageView 之后移除
     */
    public static void removeShadeImageView() {
        // runOnUiThread posts to this same main queue when called from another thread and runs at
        // once on the main thread, so a remove called after a show always runs after it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (shadeImageView == null) return;
                ((ViewGroup) shadeImageView.getParent()).removeView(shadeImageView);
                // Clearing the field lets a later showShadeImageView add a new cover.
                shadeImageView = null;
            }
        });
    }

    /**
     * 打开系统中本应用的权限设置页
     */
    public static void showPermissionView(Activity activity) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));
        // The package URI opens the settings page of this app only.
        activity.startActivity(intent);
    }

    private static SharedPreferences getPrefs(Activity activity) {
        // This file is separate from DLConfig's dl_sdk preferences, so the agreement flag and the
        // device id are stored apart.
        return activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
