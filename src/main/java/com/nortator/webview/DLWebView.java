package com.nortator.webview;

import android.app.Activity;
import android.content.Intent;

import com.nortator.webview.listener.DLWebViewListener;
import com.nortator.webview.view.DLWebViewLayout;

import java.util.ArrayList;

/**
 * 类说明: 内置webView的对外接口，调用转发给 DLWebViewLayout
 */

public class DLWebView {

    /**
     * 用内置webView打开链接
     *
     * @param activity    activity
     * @param url         链接地址
     * @param isLandscape WebView方向是否横屏
     * @param listener    监听
     */
    public static void openWebView(Activity activity, final String url, final boolean isLandscape, final DLWebViewListener listener) {
        // All methods are static and forward unchanged to DLWebViewLayout, so callers need no
        // instance and this class keeps no state.
        DLWebViewLayout.openWebView(activity, url, isLandscape, listener);
    }

    /**
     * 关闭webView
     */
    public static void closeWebView() {
        // Takes no arguments, so it acts on whichever web view DLWebViewLayout holds.
        DLWebViewLayout.closeWebView();
    }
    /**
     * 隐藏关闭按钮
     */
    public static void hideCloseButton() {
        DLWebViewLayout.hideCloseButton();
    }
    /**
     * 动作完成的回调
     *
     * @param action       动作
     * @param resultString 结果字符串
     */
    public static void doActionComplete(String action, String resultString) {
        // The *Complete methods carry the host's answers back to the web view; each passes its
        // values through unchanged.
        DLWebViewLayout.doActionComplete(action, resultString);

    }
    /**
     * 判断是否可以打开app的回调
     *
     * @param completed 是否可以打开app
     */
    public static void canOpenAppComplete(boolean completed) {
        DLWebViewLayout.canOpenAppComplete(completed);
    }

    /**
     * 复制文本
     *
     * @param isSuccess 复制成功true，失败false
     * @param copyText  复制的文本
     */
    public static void getCopyTextComplete(boolean isSuccess, String copyText) {
       DLWebViewLayout.getCopyTextComplete(isSuccess,copyText);
    }

    /**
     * 获取可分享平台
     *
     * @param isSuccess        获取成功true，失败false
     * @param sharingPlatforms 可分享平台
     */
    public static void getSharingPlatformComplete(boolean isSuccess, ArrayList sharingPlatforms) {
        // The list is raw and handed over as given, element type unchecked.
        DLWebViewLayout.getSharingPlatformComplete(isSuccess,sharingPlatforms);
    }

    /**
     * 分享图片的回调
     *
     * @param isSuccess   分享成功true，失败false
     * @param callId    回调key
     */
    public static void shareImageComplete(boolean isSuccess, String callId) {
        DLWebViewLayout.shareImageComplete(isSuccess,callId);
    }

    /**
     * 分享带链接的回调
     *
     * @param isSuccess    分享成功true，失败false
     * @param callId       回调key
     */
    public static void shareLinkComplete(boolean isSuccess, String callId) {
        DLWebViewLayout.shareLinkComplete(isSuccess,callId);
    }

    /**
     * 异步获取背景音乐的开关状态
     *
     * @param isOn true表示开，false表示关
     */
    public static void getMusicSwitchComplete(boolean isOn) {
        DLWebViewLayout.getMusicSwitchComplete(isOn);
    }

    /**
     * 异步获取音效的开关状态
     *
     * @param isOn true表示开，false表示关
     */
    public static void getSoundEffectSwitchComplete(boolean isOn) {
        DLWebViewLayout.getSoundEffectSwitchComplete(isOn);
    }

    /**
     * 调用JavaScript函数方法
     *
     * @param js js脚本 fn()
     */
    public static void callJS(String js) {
        // Expects a script string such as fn(), passed on as is.
        DLWebViewLayout.callJS(js);
    }
    /**
     * Activity结果回调
     * @param requestCode   requestCode
     * @param resultCode    resultCode
     * @param intent        intent
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent intent  ) {
        // The host Activity should hand its own onActivityResult arguments here unchanged.
        DLWebViewLayout.onActivityResultFun(requestCode, resultCode,intent );
    }
}
