/*
 * Receives the LoginResultInfo of one sign-in attempt.
 */
package com.nortator.games.sdk.account.interfaces.login;

import com.nortator.games.sdk.account.bean.account.LoginResultInfo;

public interface OnLoginCallback {
    void onResult(LoginResultInfo loginResultInfo);
}
