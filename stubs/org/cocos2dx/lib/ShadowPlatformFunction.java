/*
 * Stand-in for the Cocos2d-x engine's C++ side of PlatformFunction's native methods (a Robolectric
 * shadow, named in robolectric.properties). Each call that reaches the engine is recorded in order
 * as "name(arg1, arg2, ...)" and printed, so a test or the start command can read what the game got.
 */
package org.cocos2dx.lib;

import com.k7k7.jniutil.PlatformFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PlatformFunction.class)
public class ShadowPlatformFunction {
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            call.append(i == 0 ? "" : ", ").append(String.valueOf(args[i]));
        }
        String text = call.append(')').toString();
        calls.add(text);
        System.out.println("engine <- " + text);
    }

    @Implementation
    protected static void onCloseWebView() {
        record("onCloseWebView");
    }

    @Implementation
    protected static void doWebViewInterceptUrl(String url) {
        record("doWebViewInterceptUrl", url);
    }

    @Implementation
    protected static void doWebViewShareImage(int platform, int imageType, String image, String callId) {
        record("doWebViewShareImage", platform, imageType, image, callId);
    }

    @Implementation
    protected static void doWebViewGetMusicSwitch() {
        record("doWebViewGetMusicSwitch");
    }

    @Implementation
    protected static void doWebViewGetSoundEffectSwitch() {
        record("doWebViewGetSoundEffectSwitch");
    }

    @Implementation
    protected static void checkInnerLink() {
        record("checkInnerLink");
    }

    @Implementation
    protected static void setInnerLink(String strLink) {
        record("setInnerLink", strLink);
    }

    @Implementation
    protected static void onLoginComplete(int resultCode, int loginType, String verify_token, int message_code, String message) {
        record("onLoginComplete", resultCode, loginType, verify_token, message_code, message);
    }

    @Implementation
    protected static void onUserInfoComplete(long errCode, String nickname, String codedUid, String avatar) {
        record("onUserInfoComplete", errCode, nickname, codedUid, avatar);
    }

    @Implementation
    protected static void onModifyAvatarComplete(String originUrl, String codedUrl) {
        record("onModifyAvatarComplete", originUrl, codedUrl);
    }

    @Implementation
    protected static void onModifyUserNickComplete(String nick, long change_times, long cost, long coin) {
        record("onModifyUserNickComplete", nick, change_times, cost, coin);
    }

    @Implementation
    protected static void onModifyUserGenderComplete(int gender) {
        record("onModifyUserGenderComplete", gender);
    }

    @Implementation
    protected static void onRealNameInfoComplete(String id_number, String name, String date, long status, String desc, long times, boolean is_adult, long antiAddictionStatus, long antiAddictionInterval, long antiAddictionLeftTime, String antiAddictionDesc) {
        record("onRealNameInfoComplete", id_number, name, date, status, desc, times, is_adult, antiAddictionStatus, antiAddictionInterval, antiAddictionLeftTime, antiAddictionDesc);
    }

    @Implementation
    protected static void onPayComplete(boolean isSucceed) {
        record("onPayComplete", isSucceed);
    }

    @Implementation
    protected static void onPromptText(String str) {
        record("onPromptText", str);
    }

    @Implementation
    protected static void onShareFinish(boolean isSucceed) {
        record("onShareFinish", isSucceed);
    }

    @Implementation
    protected static void onSaveImageFinish(boolean isSucceed) {
        record("onSaveImageFinish", isSucceed);
    }

    @Implementation
    protected static void onSaveSchemesData(String clsName, String scheme) {
        record("onSaveSchemesData", clsName, scheme);
    }

    @Implementation
    protected static void onLaunchAppParams(String jsonStr) {
        record("onLaunchAppParams", jsonStr);
    }

    @Implementation
    protected static void getMainGameInfo(String callId) {
        record("getMainGameInfo", callId);
    }

    @Implementation
    protected static void getDeviceInfo(String callId) {
        record("getDeviceInfo", callId);
    }

    @Implementation
    protected static void getPayInfo(String callId) {
        record("getPayInfo", callId);
    }

    @Implementation
    protected static void getCoinInfo(String callId) {
        record("getCoinInfo", callId);
    }

    @Implementation
    protected static void onCheckUpdateResult(boolean hasUpdate) {
        record("onCheckUpdateResult", hasUpdate);
    }

    @Implementation
    protected static void onCheckUpdateClose() {
        record("onCheckUpdateClose");
    }

    @Implementation
    protected static void onConfigurationChangedGL(int nWidth, int nHeight) {
        record("onConfigurationChangedGL", nWidth, nHeight);
    }

    @Implementation
    protected static void doWebViewReportEvent(String data, String type, String link, String eventName, int srcPageId, String callId) {
        record("doWebViewReportEvent", data, type, link, eventName, srcPageId, callId);
    }

    @Implementation
    protected static String getDefaultRedirectLink() {
        record("getDefaultRedirectLink");
        return "https://shengji.example/download";
    }

    @Implementation
    protected static void dologin(String callId) {
        record("dologin", callId);
    }

    @Implementation
    protected static void doWebViewBuyCoin(String returnProductId, int returnPayment, String callId) {
        record("doWebViewBuyCoin", returnProductId, returnPayment, callId);
    }

    @Implementation
    protected static void doWebViewGameEventInfo(String callId) {
        record("doWebViewGameEventInfo", callId);
    }
}
