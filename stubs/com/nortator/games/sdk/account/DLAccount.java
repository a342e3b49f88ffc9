/*
 * Stand-in for the SDK's account service, which is not here. It keeps the logged-in player's
 * profile (nick, avatar, account kind) and changes it as each call says, reporting each change
 * (a gender is reported, not kept); with nobody logged in, a call is logged and reports nothing.
 * No identity service is here, so every account's real-name state is unverified.
 */
package com.nortator.games.sdk.account;

import android.app.AlertDialog;
import android.util.Base64;
import android.view.View;
import android.widget.EditText;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.interfaces.account.OnAvatarCallback;
import com.nortator.games.sdk.account.interfaces.account.OnGenderCallback;
import com.nortator.games.sdk.account.interfaces.account.OnNickCallback;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.bean.login.RealNameInfo;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class DLAccount {
    // Coins a nick change costs once the free first change is used.
    public static final long NICK_COST = 100;

    private static DLAccount instance;
    private final Map<String, Long> nickChanges = new HashMap<>();

    public static DLAccount sharedInstance() {
        if (instance == null) {
            instance = new DLAccount();
        }
        return instance;
    }

    private AccountInfo account() {
        return DLLogin.sharedInstance().account;
    }

    // True, and logged, when nobody is logged in.
    private boolean loggedOut(String call) {
        if (account() != null) {
            return false;
        }
        PlatformLog.e("DLAccount " + call + ": nobody is logged in");
        return true;
    }

    /**
     * The logged-in account's real-name state, null when nobody is logged in.
     */
    public RealNameInfo getRealNameInfo() {
        if (account() == null) {
            return null;
        }
        return new RealNameInfo("", "", "", 0, "未实名", 0, false, 0, 0, 0, "");
    }

    public void authRealName(OnRealNameCallback callback) {
        callback.onResult(getRealNameInfo());
    }

    public void modifySystemAvatar(String json, OnAvatarCallback callback) {
        if (loggedOut("modifySystemAvatar")) return;
        try {
            changeAvatar(new JSONObject(json).getString("avatarurl"), callback);
        } catch (JSONException e) {
            PlatformLog.e("DLAccount modifySystemAvatar: no avatarurl in " + json);
        }
    }

    public void modifyCustomAvatar(OnAvatarCallback callback) {
        if (loggedOut("modifyCustomAvatar")) return;
        // The picture the player picks would be uploaded to the SDK server under this address.
        changeAvatar("https://" + DLCore.config().getConfigStringValue("server_host") + "/avatar/"
                + account().getUserid() + "/" + System.currentTimeMillis() + ".jpg", callback);
    }

    private void changeAvatar(String url, OnAvatarCallback callback) {
        account().setAvatarurl(url);
        PlatformLog.i("DLAccount avatar of " + account().getUserid() + " is " + url);
        callback.onResult(url, Base64.encodeToString(url.getBytes(), Base64.URL_SAFE | Base64.NO_WRAP));
    }

    public void modifyUserNick(final boolean hasModifyAtFirst, final OnNickCallback callback) {
        final EditText edit = new EditText(DLLogin.sharedInstance().activity);
        final AlertDialog dialog = new AlertDialog.Builder(DLLogin.sharedInstance().activity)
                .setTitle("修改昵称")
                .setView(edit)
                .setPositiveButton("确定", null)
                .setNegativeButton("取消", null)
                .show();
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nick = edit.getText().toString().trim();
                if (nick.isEmpty()) {
                    edit.setError("昵称不能为空");
                    return;
                }
                dialog.dismiss();
                String userid = account().getUserid();
                long times = nickChanges.containsKey(userid) ? nickChanges.get(userid) + 1 : 1;
                nickChanges.put(userid, times);
                account().setNickname(nick);
                PlatformLog.i("DLAccount nick of " + userid + " is " + nick);
                // The first change is free. The coin purse is the game server's, none is here.
                callback.onResult(nick, times, hasModifyAtFirst ? NICK_COST : 0, 0);
            }
        });
    }

    public void modifyUserGender(int gender, OnGenderCallback callback) {
        if (loggedOut("modifyUserGender")) return;
        PlatformLog.i("DLAccount gender of " + account().getUserid() + " is " + gender);
        callback.onResult(gender);
    }

    public void upgradeGuest() {
        if (loggedOut("upgradeGuest")) return;
        DLLogin login = DLLogin.sharedInstance();
        if (login.loginType == DLLogin.LOGIN_TYPE_GUEST) {
            login.loginType = DLLogin.LOGIN_TYPE_ACCOUNT;
            PlatformLog.i("DLAccount upgradeGuest: guest " + account().getUserid() + " is now a full account");
        } else {
            PlatformLog.i("DLAccount upgradeGuest: " + account().getUserid() + " is no guest");
        }
    }

    public void openAccountSafety() {
        if (loggedOut("openAccountSafety")) return;
        boolean guest = DLLogin.sharedInstance().loginType == DLLogin.LOGIN_TYPE_GUEST;
        PlatformLog.i("DLAccount openAccountSafety: " + account().getUserid()
                + (guest ? " is a guest account, not bound" : " is a full account"));
    }

    public void unregister() {
        if (loggedOut("unregister")) return;
        DLLogin login = DLLogin.sharedInstance();
        AccountInfo gone = login.account;
        login.records.remove(gone);
        login.account = null;
        PlatformLog.i("DLAccount unregister: " + gone.getUserid() + " removed and logged out");
    }

    public void feedback() {
        if (loggedOut("feedback")) return;
        PlatformLog.i("DLAccount feedback: the feedback form would open for " + account().getUserid());
    }
}
