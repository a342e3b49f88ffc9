/*
 * Receives a nickname with its change_times, cost and coin values.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnNickCallback {
    void onResult(String nick, long change_times, long cost, long coin);
}
