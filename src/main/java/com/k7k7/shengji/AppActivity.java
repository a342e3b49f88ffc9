/*
 * The game's main activity. onCreate sets up the SDK helpers with this activity, and each
 * lifecycle, result, permission and configuration event goes to PlatformFunction or
 * AppPermissionUtil after the base class has handled it. Intents that open the app, whether at
 * creation or later through onNewIntent, pass through handleLaunchIntent. It sends the link's
 * scheme and query parameters to PlatformFunction.
 */
package com.k7k7.shengji;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;

import com.k7k7.jniutil.PlatformFunction;
import com.k7k7.jniutil.SysUtil;
import com.k7k7.permission.AppPermissionUtil;
import com.nortator.games.sdk.launcher.DLLauncher;
import com.nortator.games.sdk.core.ui.DLCocosActivity;

import org.json.JSONObject;

/**
 * 游戏主Activity：把自己的生命周期交给 PlatformFunction，并把打开游戏的链接交给引擎
 */
public class AppActivity extends DLCocosActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helpers are set up before handleLaunchIntent calls into PlatformFunction; SysUtil
        // and AppPermissionUtil need their init before any query.
        PlatformFunction.init(this);
        DLLauncher.init(this);
        SysUtil.getInstance().init(this);
        AppPermissionUtil.init(this);
        handleLaunchIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent lets later getIntent calls see the new link; DLLauncher still keeps the intent
        // recorded at creation.
        setIntent(intent);
        handleLaunchIntent(intent);
    }

    /**
     * A link such as shengji://open?room=12 hands its query parameters (as a JSON object) and its
     * scheme to the engine. An intent without data, such as the launcher's, hands nothing.
     */
    private void handleLaunchIntent(Intent intent) {
        Uri uri = intent == null ? null : intent.getData();
        if (uri == null || uri.getScheme() == null) return;
        JSONObject params = new JSONObject();
        try {
            // For ?a=1&b=x the object is {"a":"1","b":"x"}; a name given twice keeps only the
            // first value, which is what getQueryParameter returns.
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The first argument is this class's full name, com.k7k7.shengji.AppActivity.
        PlatformFunction.onSaveSchemesResult(getClass().getName(), uri.getScheme());
        PlatformFunction.onLaunchAppParamsResult(params.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        PlatformFunction.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        PlatformFunction.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        PlatformFunction.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        AppPermissionUtil.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // These sizes are in dp, not pixels.
        PlatformFunction.onConfigurationChanged(newConfig.screenWidthDp, newConfig.screenHeightDp);
    }

    @Override
    protected void onDestroy() {
        // PlatformFunction is released before the base class tears the activity down.
        PlatformFunction.destroy();
        super.onDestroy();
    }
}
