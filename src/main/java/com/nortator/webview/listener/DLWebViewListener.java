package com.nortator.webview.listener;

/**
 * 内置webView把页面的请求交给宿主的接口
 */
public interface DLWebViewListener {

    void closeWebView();

    void onInterceptURL(String url);

    void canOpenApp(String packageName);

    void openApp(String packageName, String downloadUrl);

    void getCopyText();

    void getSharingPlatform();

    void shareImage(int platform, int imageType, String image, String callId);

    void shareLink(int platform, String link, String title, String content, String thumb, String callId);

    void getMusicSwitch();

    void getSoundEffectSwitch();

    /**
     * 其余的请求
     *
     * @param key    请求名
     * @param data   页面传来的 JSON 文本
     * @param callId 回复时用的 callId
     */
    void onDoAction(String key, String data, String callId);
}
