/*
 * Receives what a page handler returned for a DWebView.callHandler message.
 */
package com.nortator.webview.dsbridge;

/**
 * 页面处理函数的返回值
 */
public interface OnReturnValue<T> {
    void onValue(T retValue);
}
