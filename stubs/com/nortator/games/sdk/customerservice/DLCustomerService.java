/*
 * Stand-in for the SDK's customer-service chat, which is not here: it logs that the chat would open.
 */
package com.nortator.games.sdk.customerservice;

import android.content.Context;

import com.nortator.games.sdk.account.DLLogin;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLCustomerService {
    private static DLCustomerService instance;

    public static DLCustomerService sharedInstance() {
        if (instance == null) {
            instance = new DLCustomerService();
        }
        return instance;
    }

    public void openCustomerService(Context context) {
        AccountInfo account = DLLogin.sharedInstance().getAccount();
        PlatformLog.i("DLCustomerService: the chat of " + context.getPackageName() + " would open for "
                + (account == null ? "a visitor" : account.getUserid()));
    }
}
