/*
 * Receives the account's gender as an int value.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnGenderCallback {
    void onResult(int gender);
}
