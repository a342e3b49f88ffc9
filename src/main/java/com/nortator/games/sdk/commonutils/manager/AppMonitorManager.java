/*
 * Tracks whether the app is in the foreground by counting activities between onActivityStarted and
 * onActivityStopped; the other lifecycle hooks do nothing. DLCore.onAppCreate registers the single
 * instance, so only activities started after that call are counted.
 */
package com.nortator.games.sdk.commonutils.manager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 监听应用前后台：没有已启动的 Activity 时应用在后台
 */
public class AppMonitorManager implements Application.ActivityLifecycleCallbacks {
    private static AppMonitorManager instance;
    /**
     * For example, starting A and then B gives 2. Stopping A leaves 1, which is still the
     * foreground. Stopping B gives 0, which is the background.
     */
    private int startedCount;

    public static AppMonitorManager getInstance() {
        if (instance == null) {
            instance = new AppMonitorManager();
        }
        return instance;
    }

    public boolean isAppBackground() {
        return startedCount == 0;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
