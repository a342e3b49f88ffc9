/*
 * Receives the page's calls in the default namespace and passes the key, the data text and the
 * reply handler on to DLWebViewLayout. A missing key makes getString throw, which DWebView.call
 * turns into code -1; missing data is passed on as {}.
 */
package com.nortator.webview.dsbridge;

import android.webkit.JavascriptInterface;

import com.nortator.webview.view.DLWebViewLayout;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 页面调用原生的入口（默认命名空间），参数形如 {"key": 请求名, "data": {...}}
 */
public class JsApi {

    @JavascriptInterface
    public void callBridge(Object msg, CompletionHandler<String> handler) throws JSONException {
        JSONObject json = (JSONObject) msg;
        DLWebViewLayout.callBridge(json.getString("key"), json.optString("data", "{}"), handler);
    }

    @JavascriptInterface
    public void callNative(Object msg, CompletionHandler<String> handler) throws JSONException {
        JSONObject json = (JSONObject) msg;
        DLWebViewLayout.callNative(json.getString("key"), json.optString("data", "{}"), handler);
    }
}
