/*
 * Hooks the DL SDK into application startup: the share module gets the base context on attach,
 * then core, login and share each receive onAppCreate, in that order.
 */
package com.k7k7.shengji;

import android.content.Context;

import androidx.multidex.MultiDexApplication;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.share.core.DLShare;

/**
 * 要支持多dex，则 Application 需要继承 MultiDexApplication
 */
public class MainApplication extends MultiDexApplication {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super.attachBaseContext, so the application's base context is already set
        // when the share module receives it.
        DLShare.sharedInstance().attachBaseContext(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        DLCore.sharedInstance().onAppCreate(this);
        DLLogin.sharedInstance().onAppCreate(this);
        DLShare.sharedInstance().onAppCreate(this);

    }
}
