/*
 * Receives an error code with the nickname, coded uid and avatar.
 */
package com.nortator.games.sdk.account.interfaces.account;

public interface OnSyncWeChatInfoCallback {
    void onResult(int errCode, String nickname, String codedUid, String avatar);
}
