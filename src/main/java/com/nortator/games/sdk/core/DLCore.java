/*
 * Front end of the SDK core. onAppCreate loads the shared DLConfig from assets and registers the
 * foreground tracker. getBackgroundImagePath copies a bundled image into app storage once and
 * returns its path. checkUpdate compares the server version with the configured app_version and
 * shows a dialog when the server's version is newer. exit asks the player before ending the
 * process. onAppCreate must run before anything reads config values.
 */
package com.nortator.games.sdk.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;

import com.nortator.games.sdk.commonutils.manager.AppMonitorManager;
import com.nortator.games.sdk.core.config.DLConfig;
import com.nortator.games.sdk.core.core.PlatformSdk;
import com.nortator.games.sdk.core.interfaces.DLAppUpdateCallback;
import com.nortator.games.sdk.core.plugins.oaid.DLOaidPlugin;
import com.nortator.games.sdk.core.update.DLUpdateServer;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.cocos2dx.lib.Cocos2dxHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * SDK 核心模块的对外接口
 */
public class DLCore {
    private static final String BACKGROUND_ASSET = "dlsdk/launcher_bg.png";
    private static DLCore instance;

    public static DLCore sharedInstance() {
        if (instance == null) {
            instance = new DLCore();
        }
        return instance;
    }

    public static DLConfig config() {
        return PlatformSdk.config();
    }

    /**
     * 在 Application.onCreate 中调用
     */
    public void onAppCreate(Application application) {
        // Config reads made before this, such as app_version in checkUpdate, find nothing.
        config().load(application);
        application.registerActivityLifecycleCallbacks(AppMonitorManager.getInstance());
        DLOaidPlugin.oaidInit(application);
    }

    /**
     * @return 启动背景图的文件路径（首次调用时从 assets 复制到应用目录）
     */
    public String getBackgroundImagePath(Context context) {
        File file = new File(context.getFilesDir(), "launcher_bg.png");
        // Only existence is checked, so any file already at this path, whole or partial, is
        // returned without copying again.
        if (!file.exists()) {
            try (InputStream in = context.getAssets().open(BACKGROUND_ASSET);
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[4096];
                int count;
                // read returns -1 at the end of the asset, which ends the loop.
                while ((count = in.read(buffer)) > 0) {
                    out.write(buffer, 0, count);
                }
            } catch (IOException e) {
                PlatformLog.e("复制背景图异常： " + e);
            }
        }
        // The path is returned even when the copy failed, in which case there may be no image at
        // it.
        return file.getAbsolutePath();
    }

    /**
     * 检查更新：服务器上的版本比 app_version 新时弹窗显示标题和说明
     */
    public void checkUpdate(Activity activity, final DLAppUpdateCallback callback) {
        String newVersion = DLUpdateServer.getVersion();
        // A missing server version counts as no update. Server "1.10.0" against app_version "1.9"
        // compares 10 with 9 on the second part and returns 1, so the dialog appears; "1.2"
        // against "1.2.0" returns 0, so it does not.
        if (newVersion == null || compareVersion(newVersion, config().getConfigStringValue("app_version")) <= 0) {
            callback.onCheckUpdateResultWithoutUpdate();
            return;
        }
        new AlertDialog.Builder(activity)
                .setTitle(DLUpdateServer.getTitle())
                .setMessage(DLUpdateServer.getDescription())
                .setCancelable(false)
                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onClose();
                    }
                })
                .show();
        // Called right after the dialog is shown, not when it closes; onClose comes only when the
        // player presses the close button.
        callback.onCheckUpdateResultWithUpdate(newVersion, DLUpdateServer.getTitle(), DLUpdateServer.getDescription());
    }

    /**
     * 退出游戏，玩家确认后结束
     */
    public void exit(final Activity activity) {
        // The cancel button has no listener and only closes the dialog.
        new AlertDialog.Builder(activity)
                .setMessage("确定要退出游戏吗？")
                .setPositiveButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                        Cocos2dxHelper.terminateProcess();
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * Compares dotted versions part by part as numbers ("1.10.0" is newer than "1.9.0"); a
     * missing part counts as 0.
     */
    static int compareVersion(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        // The loop runs to the longer list, and the first unequal pair decides. A part that is not
        // a whole number makes Integer.parseInt throw NumberFormatException, and that exception
        // reaches the caller.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int x = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int y = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (x != y) {
                return Integer.compare(x, y);
            }
        }
        return 0;
    }
}
