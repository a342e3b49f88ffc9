/*
 * Checks which names in a comma-separated package list are installed and reports them as JSON
 * through the callback, on the calling thread.
 */
package com.nortator.games.sdk.core.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 防外挂：查找已安装的插件、hook 工具
 */
public class Anti {

    public interface AntiPluggingCallback {
        void onResult(String result);
    }

    /**
     * Answers {"result":"0","data":{"features":[the listed packages that are installed]}}.
     *
     * @param packageNames 工具的包名，以逗号分隔
     */
    public static void checkPlugging(Activity activity, String packageNames, AntiPluggingCallback callback) {
        PackageManager packageManager = activity.getPackageManager();
        JSONArray features = new JSONArray();
        // Names are trimmed, so "a.b, c.d" checks a.b and c.d; with only c.d installed, features
        // is ["c.d"]. A package this app cannot see counts as not installed.
        for (String name : packageNames.split(",")) {
            try {
                packageManager.getPackageInfo(name.trim(), 0);
                features.put(name.trim());
            } catch (PackageManager.NameNotFoundException e) {
                // not installed
            }
        }
        try {
            JSONObject data = new JSONObject().put("features", features);
            callback.onResult(new JSONObject().put("result", "0").put("data", data).toString());
        } catch (JSONException e) {
            // On a JSON error only the log is written, and the callback is not called.
            PlatformLog.e("防外挂结果异常： " + e);
        }
    }
}
