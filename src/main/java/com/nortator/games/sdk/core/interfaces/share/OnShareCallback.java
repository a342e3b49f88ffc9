/*
 * Receives one share attempt's outcome as an int code.
 */
package com.nortator.games.sdk.core.interfaces.share;

/**
 * 分享结果的回调，0 为成功
 */
public interface OnShareCallback {
    void onResult(int result);
}
