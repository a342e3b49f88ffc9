/*
 * Lets a native method reply later; DWebView turns complete's value into a call to the page's stub
 * function.
 */
package com.nortator.webview.dsbridge;

/**
 * 异步回复页面的调用
 */
public interface CompletionHandler<T> {
    void complete(T retValue);
}
