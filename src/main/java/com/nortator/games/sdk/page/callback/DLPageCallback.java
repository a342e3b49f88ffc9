/*
 * Implemented by the game to receive the page's requests from DLPage. A method that takes a callId
 * is answered by calling DLPage's matching Complete method with that same callId. doInit, copyText
 * and the queries without parameters are answered through their Complete methods without a callId.
 * closePage, onInterceptURL and openApp have no Complete method in DLPage.
 */
package com.nortator.games.sdk.page.callback;

/**
 * 页面的请求交给游戏的接口
 */
public interface DLPageCallback {

    void closePage();

    void onInterceptURL(String url);

    void getIsMusicOn();

    void getIsEffectMusicOn();

    void shareImage(int platform, int imageType, String image, String callId);

    void shareLink(int platform, String url, String title, String content, String thumb, String callId);

    void copyText(String copyText, boolean slient);

    void getCopyText(boolean slient);

    void openApp(String bundleId, String downloadUrl);

    void canOpenApp(String bundleId);

    void getSharingPlatform();

    void doInit(String config, String version);

    void reportEvent(String data, String type, String dynamicData, String eventName, int srcpageid, String callId);

    void login(String callId);

    void buyCoin(int payment, String productid, int quantity, String callId);

    void getMainGameInfo(String callId);

    void getDeviceInfo(String callId);

    void getCoinInfo(String callId);

    void getPayInfo(String callId);

    void gameEventInfo(String callId);
}
