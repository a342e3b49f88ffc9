/*
 * Receives the oaid as a single string value.
 */
package com.nortator.games.sdk.core.interfaces;

/**
 * 获取oaid的回调
 */
public interface OnGetOaidListener {
    void onResult(String oaid);
}
