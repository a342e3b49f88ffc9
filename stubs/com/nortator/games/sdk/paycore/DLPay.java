/*
 * Stand-in for the SDK's billing service, which is not here. pay relays the account's real-name
 * state and answers unpaid; only a test's own call to setAnswerPaid makes it answer paid.
 */
package com.nortator.games.sdk.paycore;

import android.app.Activity;

import com.nortator.games.sdk.account.DLAccount;
import com.nortator.games.sdk.core.interfaces.OnRealNameCallback;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.paycore.callback.DLPayCallback;

import java.util.ArrayList;
import java.util.List;

public class DLPay {
    private static DLPay instance;
    private static boolean answerPaid = false;
    private DLPayCallback payCallback;
    private final List<String> unpaidOrders = new ArrayList<>();

    public static DLPay sharedInstance() {
        if (instance == null) {
            instance = new DLPay();
        }
        return instance;
    }

    public static void setAnswerPaid(boolean paid) {
        answerPaid = paid;
    }

    public void payInit(Activity activity, DLPayCallback callback) {
        payCallback = callback;
    }

    public void pay(String payToken, OnRealNameCallback callback) {
        callback.onResult(DLAccount.sharedInstance().getRealNameInfo());
        if (!answerPaid) {
            unpaidOrders.add(payToken);
        }
        PlatformLog.i("DLPay order " + payToken + (answerPaid ? " paid" : " unpaid"));
        payCallback.payComplete(answerPaid);
    }

    public void restore() {
        // Paid orders are answered at once, so only unpaid ones are kept and none is restored.
        PlatformLog.i("DLPay restore: " + unpaidOrders.size() + " unpaid orders, nothing paid to restore");
    }
}
