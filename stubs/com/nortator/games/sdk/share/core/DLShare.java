/*
 * Stand-in for the SDK's WeChat share module; WeChat is not here. share answers RESULT_OK when the
 * ShareInfo holds what its content type needs (2 image: a path or an address; 3 web page: an
 * address; 4 mini program: user name and path), RESULT_MISSING_CONTENT otherwise, on the main thread.
 */
package com.nortator.games.sdk.share.core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.interfaces.share.OnShareCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.share.core.bean.ShareInfo;

public class DLShare {
    public static final int RESULT_OK = 0;
    public static final int RESULT_MISSING_CONTENT = 1;

    private static DLShare instance;
    private String packageName;

    public static DLShare sharedInstance() {
        if (instance == null) {
            instance = new DLShare();
        }
        return instance;
    }

    public void attachBaseContext(Context base) {
        packageName = base.getPackageName();
    }

    public void onAppCreate(Application application) {
        PlatformLog.i("DLShare registers " + packageName + " as WeChat app "
                + DLCore.config().getConfigStringValue("dl_sdk_wechat_appid"));
    }

    public void share(Activity activity, int type, ShareInfo info, final OnShareCallback callback) {
        boolean ok;
        switch (info.getShareContentType()) {
            case 2:
                ok = !TextUtils.isEmpty(info.getImagePath()) || !TextUtils.isEmpty(info.getImageUrl());
                break;
            case 3:
                ok = !TextUtils.isEmpty(info.getUrl());
                break;
            case 4:
                ok = !TextUtils.isEmpty(info.getUserName()) && !TextUtils.isEmpty(info.getPath());
                break;
            default:
                ok = false;
        }
        final int result = ok ? RESULT_OK : RESULT_MISSING_CONTENT;
        PlatformLog.i("DLShare content " + info.getShareContentType() + " \"" + info.getTitle() + "\" to "
                + (type == 1 ? "timeline" : "session") + ": " + result);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }
}
