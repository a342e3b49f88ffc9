/*
 * Stand-in for the SDK's sign-in service, which is not here. It keeps the account records the game
 * syncs, logs in the newest of them (or a new guest), and shows a plain panel to pick an account.
 * Results go to the OnLoginCallback, resultCode 0 on success.
 */
package com.nortator.games.sdk.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.util.Base64;

import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.LoginResultInfo;
import com.nortator.games.sdk.account.interfaces.login.OnLoginCallback;
import com.nortator.games.sdk.core.ui.SdkToast;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DLLogin {
    public static final int LOGIN_TYPE_GUEST = 0;
    public static final int LOGIN_TYPE_ACCOUNT = 1;

    private static DLLogin instance;
    private final Random random = new Random();
    private OnLoginCallback callback;
    // The game lists its records newest first.
    final List<AccountInfo> records = new ArrayList<>();
    private int recordLoginType;
    Activity activity;
    AccountInfo account;
    int loginType;

    public static DLLogin sharedInstance() {
        if (instance == null) {
            instance = new DLLogin();
        }
        return instance;
    }

    public void onAppCreate(Application application) {
        PlatformLog.i("DLLogin ready for " + application.getPackageName());
    }

    public void loginInit(Activity activity) {
        this.activity = activity;
    }

    public void setCallback(OnLoginCallback callback) {
        this.callback = callback;
    }

    public void syncRecordInfo(List<AccountInfo> list, int loginType) {
        records.clear();
        records.addAll(list);
        recordLoginType = loginType;
    }

    public void login() {
        if (records.isEmpty()) {
            loginGuest();
        } else {
            loginAs(records.get(0), recordLoginType);
        }
    }

    public void reLogin() {
        account = null;
        showLoginPanel(true, null, false);
    }

    public void showLoginPanel(boolean needLogin, String toast, boolean needToast) {
        if (needToast) {
            SdkToast.show(activity, toast);
        }
        final List<AccountInfo> shown = new ArrayList<>(records);
        String[] items = new String[shown.size() + 1];
        for (int i = 0; i < shown.size(); i++) {
            items[i] = shown.get(i).getNickname();
        }
        items[shown.size()] = "游客登录";
        new AlertDialog.Builder(activity)
                .setTitle("选择账号登录")
                .setCancelable(!needLogin)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which < shown.size()) {
                            loginAs(shown.get(which), recordLoginType);
                        } else {
                            loginGuest();
                        }
                    }
                })
                .show();
    }

    public AccountInfo getAccount() {
        return account;
    }

    private void loginGuest() {
        String userid = String.valueOf(10000000 + random.nextInt(90000000));
        AccountInfo guest = new AccountInfo("guest" + userid, Long.toHexString(random.nextLong()), userid,
                "游客" + userid.substring(4), "");
        loginAs(guest, LOGIN_TYPE_GUEST);
    }

    private void loginAs(AccountInfo info, int type) {
        account = info;
        loginType = type;
        // The token the game server would verify: the account and the time, coded.
        String token = Base64.encodeToString((info.getUserid() + ":" + info.getRefid() + ":"
                + System.currentTimeMillis()).getBytes(), Base64.NO_WRAP);
        PlatformLog.i("DLLogin logged in " + info.getUserid() + " type " + type);
        callback.onResult(new LoginResultInfo(0, type, token, 0, "登录成功"));
    }
}
