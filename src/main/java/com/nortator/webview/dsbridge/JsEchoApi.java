/*
 * Sends the page's argument back unchanged: syn as its return value, asyn through the handler.
 */
package com.nortator.webview.dsbridge;

import android.webkit.JavascriptInterface;

/**
 * 命名空间 "echo"：把页面传来的参数原样送回
 */
public class JsEchoApi {

    @JavascriptInterface
    public Object syn(Object args) {
        return args;
    }

    @JavascriptInterface
    public void asyn(Object args, CompletionHandler<Object> handler) {
        handler.complete(args);
    }
}
