/*
 * Stand-in for the SDK's WeChat sign-in module; WeChat is not here. It answers with the logged-in
 * player's nick, coded id and avatar (errCode 0), or ERR_NOT_LOGGED_IN when nobody is logged in.
 */
package com.nortator.games.sdk.wechatlogin;

import android.app.Activity;
import android.util.Base64;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.account.OnSyncWeChatInfoCallback;

public class DLLoginWeChat {
    public static final int ERR_NOT_LOGGED_IN = -1;

    private static DLLoginWeChat instance;

    public static DLLoginWeChat sharedInstance() {
        if (instance == null) {
            instance = new DLLoginWeChat();
        }
        return instance;
    }

    public void syncWeChatInfo(Activity activity, OnSyncWeChatInfoCallback callback) {
        AccountInfo account = DLLogin.sharedInstance().getAccount();
        if (account == null) {
            callback.onResult(ERR_NOT_LOGGED_IN, "", "", "");
            return;
        }
        callback.onResult(0, account.getNickname(),
                Base64.encodeToString(account.getUserid().getBytes(), Base64.URL_SAFE | Base64.NO_WRAP),
                account.getAvatarurl());
    }
}
