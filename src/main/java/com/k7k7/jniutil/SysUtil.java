/*
 * Reports whether a network is up and what kind it is, through a lazily created singleton that
 * keeps an application context. init must run first (AppActivity.onCreate does it); until then
 * every query fails on the null context. Both queries read the active network from
 * ConnectivityManager on each call, so nothing is cached.
 */
package com.k7k7.jniutil;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态查询。init 由游戏Activity创建时调用，之后才能查询。
 */
public class SysUtil {
    private static SysUtil instance;
    private Context context;

    public static SysUtil getInstance() {
        if (instance == null) {
            instance = new SysUtil();
        }
        return instance;
    }

    public void init(Context context) {
        // The application context outlives the activity passed in, so the singleton keeps no
        // activity alive.
        this.context = context.getApplicationContext();
    }

    public boolean isNetworkConnected() {
        NetworkInfo info = getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * @return ConnectivityManager.TYPE_* of the active network, -1 without one
     */
    public int getConnectedType() {
        NetworkInfo info = getActiveNetworkInfo();
        // For example, Wi-Fi gives ConnectivityManager.TYPE_WIFI (1) and cellular gives
        // TYPE_MOBILE (0).
        return info == null ? -1 : info.getType();
    }

    private NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager.getActiveNetworkInfo();
    }
}
