/*
 * Receives a RealNameInfo snapshot of an account's real-name state.
 */
package com.nortator.games.sdk.core.interfaces;

import com.nortator.games.sdk.core.bean.login.RealNameInfo;

public interface OnRealNameCallback {
    void onResult(RealNameInfo callback);
}
