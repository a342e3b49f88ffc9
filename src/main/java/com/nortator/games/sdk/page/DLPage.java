/*
 * Connects the built-in web view to the game. openPage stores the game's DLPageCallback and opens
 * the page with a listener that passes the page's requests on to that callback. Requests that need
 * a JSON reply arrive through onDoAction as a key, a JSON data text and a callId. The game later
 * calls the matching Complete method, which wraps the result as {"code","data"} and sends it back
 * under the same callId. The callIds of doInit and copyText are kept in fields rather than handed
 * to the game, and simpler queries such as the music switches or sharing are answered through
 * their own DLWebView calls.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.content.Intent;

import com.nortator.games.sdk.page.bean.DLCallbackInfo;
import com.nortator.games.sdk.page.callback.DLPageCallback;
import com.nortator.webview.DLWebView;
import com.nortator.webview.listener.DLWebViewListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * 类说明: SDK的页面模块，用内置webView打开页面，把页面的请求交给 DLPageCallback，
 * 再把游戏的回复交给页面
 */
public class DLPage {

    /**
     * Created on the first sharedInstance call and reused afterwards; the callback and the stored
     * callIds live on this one object, so replies must go through it.
     */
    private static DLPage instance;

    /**
     * Replaced by every openPage call. The listener reads it on each request, so requests go to
     * the callback from the most recent openPage, and it has to be set before the page sends
     * anything.
     */
    private DLPageCallback mCallback;
    /**
     * Only the latest doInit callId is kept; a second doInit before doInitComplete overwrites it,
     * so the reply goes to the newer request.
     */
    private String doInitCallId;    //doInitComplete 回复的请求
    private String copyTextCallId;  //copyTextComplete 回复的请求

    public static DLPage sharedInstance() {
        if (instance == null) {
            instance = new DLPage();
        }
        return instance;
    }

    /**
     * 打开页面
     *
     * @param activity   activity
     * @param url        链接地址
     * @param isVertical 是否竖屏
     * @param showTitle  是否显示标题（内置webView没有标题栏）
     * @param callback   页面请求的回调
     */
    public void openPage(Activity activity, String url, boolean isVertical, boolean showTitle, DLPageCallback callback) {
        mCallback = callback;
        // The third argument is the negation of isVertical, so a vertical page passes false.
        DLWebView.openWebView(activity, url, !isVertical, webViewListener);
    }

    public void closePage() {
        DLWebView.closeWebView();
    }

    public void hideCloseButton() {
        DLWebView.hideCloseButton();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        DLWebView.onActivityResult(requestCode, resultCode, data);
    }

    private final DLWebViewListener webViewListener = new DLWebViewListener() {
        @Override
        public void closeWebView() {
            mCallback.closePage();
        }

        @Override
        public void onInterceptURL(String url) {
            mCallback.onInterceptURL(url);
        }

        @Override
        public void canOpenApp(String packageName) {
            mCallback.canOpenApp(packageName);
        }

        @Override
        public void openApp(String packageName, String downloadUrl) {
            mCallback.openApp(packageName, downloadUrl);
        }

        @Override
        public void getCopyText() {
            // The page's copy-text query always reaches the game with slient set to false.
            mCallback.getCopyText(false);
        }

        @Override
        public void getSharingPlatform() {
            mCallback.getSharingPlatform();
        }

        @Override
        public void shareImage(int platform, int imageType, String image, String callId) {
            mCallback.shareImage(platform, imageType, image, callId);
        }

        @Override
        public void shareLink(int platform, String link, String title, String content, String thumb, String callId) {
            mCallback.shareLink(platform, link, title, content, thumb, callId);
        }

        @Override
        public void getMusicSwitch() {
            // The music and sound-effect queries carry no callId; the game answers through
            // getIsMusicOnComplete and getIsEffectMusicOnComplete.
            mCallback.getIsMusicOn();
        }

        @Override
        public void getSoundEffectSwitch() {
            mCallback.getIsEffectMusicOn();
        }

        @Override
        public void onDoAction(String key, String data, String callId) {
            try {
                // The values are read under the names of DLPageCallback's parameters.
                JSONObject json = new JSONObject(data);
                // Keys other than the ten listed below get an immediate failure reply {"code":1}
                // with no data.
                switch (key) {
                    case "doInit":
                        // Stored instead of passed on, because DLPageCallback.doInit takes no
                        // callId; doInitComplete answers with it later.
                        doInitCallId = callId;
                        mCallback.doInit(json.optString("config"), json.optString("version"));
                        break;
                    case "reportEvent":
                        mCallback.reportEvent(json.optString("data"), json.optString("type"), json.optString("dynamicData"),
                                json.optString("eventName"), json.optInt("srcpageid"), callId);
                        break;
                    case "login":
                        mCallback.login(callId);
                        break;
                    case "buyCoin":
                        // Missing fields read as the opt defaults: a page sending only
                        // {"payment":2} reaches buyCoin as (2, "", 0, callId).
                        mCallback.buyCoin(json.optInt("payment"), json.optString("productid"), json.optInt("quantity"), callId);
                        break;
                    case "getMainGameInfo":
                        mCallback.getMainGameInfo(callId);
                        break;
                    case "getDeviceInfo":
                        mCallback.getDeviceInfo(callId);
                        break;
                    case "getCoinInfo":
                        mCallback.getCoinInfo(callId);
                        break;
                    case "getPayInfo":
                        mCallback.getPayInfo(callId);
                        break;
                    case "gameEventInfo":
                        mCallback.gameEventInfo(callId);
                        break;
                    case "copyText":
                        copyTextCallId = callId;
                        // A missing flag reads as false through optBoolean.
                        mCallback.copyText(json.optString("copyText"), json.optBoolean("slient"));
                        break;
                    default:
                        answer(false, null, callId);
                }
            } catch (JSONException e) {
                // Malformed data text only prints the trace, and no reply is sent for this callId.
                e.printStackTrace();
            }
        }
    };

    /**
     * 回复页面的请求：{"code":0成功|1失败,"data":data}
     */
    private void answer(boolean isSucceed, Object data, String callId) {
        // The LinkedHashMap keeps code ahead of data. For example, answer(true, "2.1", id) sends
        // {"code":0,"data":"2.1"}, and answer(false, null, id) sends {"code":1}.
        LinkedHashMap<String, Object> json = new LinkedHashMap<String, Object>();
        json.put("code", isSucceed ? 0 : 1);
        if (data != null) {
            json.put("data", data);
        }
        // JSONObject(Map) wraps nested maps and lists as JSON objects and arrays, so
        // DLCallbackInfo values and lists reach the page as structured JSON rather than text.
        DLWebView.doActionComplete(new JSONObject(json).toString(), callId);
    }

    private static ArrayList<LinkedHashMap<String, Object>> valuesOf(ArrayList<DLCallbackInfo> infos) {
        ArrayList<LinkedHashMap<String, Object>> list = new ArrayList<LinkedHashMap<String, Object>>();
        // An empty list gives an empty list, so the reply's data becomes [].
        for (DLCallbackInfo info : infos) {
            list.add(info.getValues());
        }
        return list;
    }

    public void doInitComplete(boolean isSucceed, String version) {
        answer(isSucceed, version, doInitCallId);
    }

    public void copyTextComplete(boolean isSucceed) {
        answer(isSucceed, null, copyTextCallId);
    }

    /**
     * Both keys are put every time, so data carries errorMessage and accessToken on failure as
     * well as on success.
     */
    public void loginComplete(boolean isSucceed, String errorMessage, String accessToken, String callId) {
        LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>();
        data.put("errorMessage", errorMessage);
        data.put("accessToken", accessToken);
        answer(isSucceed, data, callId);
    }

    public void reportEventComplete(boolean isSucceed, String callId) {
        answer(isSucceed, null, callId);
    }

    public void buyCoinComplete(boolean isSucceed, String errorMessage, DLCallbackInfo info, String callId) {
        // Copies info's values so that adding errorMessage leaves the caller's DLCallbackInfo
        // unchanged; errorMessage ends up after the info's own keys.
        LinkedHashMap<String, Object> data = new LinkedHashMap<String, Object>(info.getValues());
        data.put("errorMessage", errorMessage);
        answer(isSucceed, data, callId);
    }

    public void getMainGameInfoComplete(boolean isSucceed, DLCallbackInfo info, String callId) {
        // Sends info's own map, so exactly the fields set on info, in the order they were set,
        // become data.
        answer(isSucceed, info.getValues(), callId);
    }

    public void getDeviceInfoComplete(boolean isSucceed, DLCallbackInfo info, String callId) {
        answer(isSucceed, info.getValues(), callId);
    }

    public void getCoinInfoComplete(boolean isSucceed, ArrayList<DLCallbackInfo> infos, String callId) {
        answer(isSucceed, valuesOf(infos), callId);
    }

    public void getPayInfoComplete(boolean isSucceed, ArrayList<DLCallbackInfo> infos, String callId) {
        answer(isSucceed, valuesOf(infos), callId);
    }

    public void gameEventInfoComplete(boolean isSucceed, ArrayList<String> events, String callId) {
        answer(isSucceed, events, callId);
    }

    /**
     * The replies from here on bypass answer. DLWebView receives the raw flag and values, and only
     * the share replies carry a callId.
     */
    public void canOpenAppComplete(boolean isSucceed) {
        DLWebView.canOpenAppComplete(isSucceed);
    }

    public void getCopyTextComplete(boolean isSucceed, String copyText) {
        DLWebView.getCopyTextComplete(isSucceed, copyText);
    }

    public void getSharingPlatformComplete(boolean isSucceed, ArrayList<String> sharingPlatforms) {
        DLWebView.getSharingPlatformComplete(isSucceed, sharingPlatforms);
    }

    public void shareImageComplete(boolean isSucceed, String callId) {
        DLWebView.shareImageComplete(isSucceed, callId);
    }

    public void shareLinkComplete(boolean isSucceed, String callId) {
        DLWebView.shareLinkComplete(isSucceed, callId);
    }

    public void getIsMusicOnComplete(boolean isOn) {
        DLWebView.getMusicSwitchComplete(isOn);
    }

    public void getIsEffectMusicOnComplete(boolean isOn) {
        DLWebView.getSoundEffectSwitchComplete(isOn);
    }
}
