/*
 * Receives an avatar as two URLs, the original and a coded one.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnAvatarCallback {
    void onResult(String originUrl, String codedUrl);
}
