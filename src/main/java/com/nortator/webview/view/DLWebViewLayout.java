/*
 * Hosts a single full-screen WebView overlay on top of a game Activity and relays calls between
 * page script, the game and a DLWebViewListener. All state is static, so only one overlay exists
 * at a time. openWebView records the URL, orientation and listener, then addWebViewLayout builds
 * the layout on the UI thread; the constructor creates the DWebView, switches orientation and
 * clears pending callbacks. Page requests enter through callBridge, which stores the page's
 * handler both under a fresh call id in callBackQueue and in a per-name FIFO in callBackHandlers,
 * then dispatches to the listener. Replies come back later through doActionComplete or a *Complete
 * method, each either removing by call id or polling the oldest handler for a name, and
 * closeWebView tears the overlay down and restores the game's orientation.
 */
package com.nortator.webview.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nortator.webview.R;
import com.nortator.webview.dsbridge.CompletionHandler;
import com.nortator.webview.dsbridge.DWebView;
import com.nortator.webview.dsbridge.JsApi;
import com.nortator.webview.dsbridge.JsEchoApi;
import com.nortator.webview.dsbridge.OnReturnValue;
import com.nortator.webview.listener.DLWebViewListener;
import com.nortator.webview.utils.WebViewUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Instances are built only through addWebViewLayout; the constructor writes the static view fields
 * that every static method below reads.
 */
public class DLWebViewLayout extends RelativeLayout {

    /**
     * Set in the constructor and never cleared by closeWebView, so after the first open the null
     * checks below pass even while no overlay is shown.
     */
    private static Activity thisActivity = null;  //当前Activity
    /**
     * callJS keeps retrying while this is true and the WebView does not yet exist; closeWebView
     * sets it false to stop those retries, and reset sets it true again.
     */
    private static boolean isShow = true;
    /**
     * Captured from the current configuration by getOrientation before the constructor switches to
     * mWebSO, then restored by closeWebView.
     */
    private static int mGameSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;  //游戏默认横竖屏方向
    private static int mWebSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT; //webView默认横竖屏方向
    /**
     * Source of call ids; getNewCallId keeps it below one million.
     */
    private static int nCallId = 0;
    /**
     * Call id to page handler. Entries are removed and completed by doActionComplete,
     * shareImageComplete and shareLinkComplete, so each id is answered at most once.
     */
    private static HashMap<String, CompletionHandler<String>> callBackQueue = new HashMap<String, CompletionHandler<String>>();  //回调队列
    /**
     * Used for replies whose listener methods receive no call id: the *Complete methods poll the
     * head of the list for their name, so answers match requests in arrival order.
     */
    private static HashMap<String, LinkedList<CompletionHandler<String>>> callBackHandlers = new HashMap<String, LinkedList<CompletionHandler<String>>>(); //主动调用原生时 返回结果动作，按接口名依次排队

    /**
     * Non-null while an overlay exists; openWebView refuses to open another, and closeWebView
     * clears it.
     */
    private static DLWebViewLayout dlWebViewLayout;  //DLWebViewLayout

    private static RelativeLayout mWebViewContainer;    //WebView容器
    private static DWebView dWebView;   //WebView
    private static ImageView image_close; //关闭按钮
    private static TextView loading_text;  //加载提示
    private static TextView loading_failed_text; //加载出错提示

    private static String TAG = "DLWebViewLayout";
    private static String VERSION_NUMBER = "1.0.0";

    /**
     * Read by the constructor when it loads the page, so it must be set before addWebViewLayout
     * runs.
     */
    private static String mLoadUrl = "";  //载入的Url
    /**
     * Read by the constructor to choose mWebSO.
     */
    private static boolean mIsLandscape = false;  //是否已横屏方式显示WebView
    private static DLWebViewListener mDLWebViewListener;    //SDK接口

    /**
     * onActivityResultFun only handles results carrying this code; the host Activity has to
     * forward its results there.
     */
    private static int FILE_CHOOSER_REQUEST_CODE = 100; //选择文件 回调的请求码
    /**
     * Holds the pending file-chooser callback from showFileChooser until onActivityResultFun
     * answers it. The raw type lets it carry either the single-Uri or the Uri-array callback.
     */
    private static ValueCallback mValueCallback;    //上传文件回调

    /**
     * 打开新的WebView
     * @param activity    Activity
     * @param url    要打开的Url
     * @param isLandscape    WebView方向是否横屏
     * @param dlWebViewListener    交互接口
     */
    public static void openWebView(final Activity activity, final String url, final boolean isLandscape, final DLWebViewListener dlWebViewListener) {
        // A second open while an overlay exists returns here, before the listener or URL are
        // overwritten.
        if (DLWebViewLayout.dlWebViewLayout != null) return;
        // These statics must be set before addWebViewLayout, because the constructor it triggers
        // reads mIsLandscape and mLoadUrl.
        mDLWebViewListener = dlWebViewListener;
        isShow = true;
        mLoadUrl = url;
        mIsLandscape = isLandscape;
        DLWebViewLayout.addWebViewLayout(activity);
    }

    /**
     * 添加webView
     * @param activity
     */
    public static void addWebViewLayout(final Activity activity){
        // All view work is posted to the UI thread, so this returns before the layout exists;
        // callJS covers that gap by retrying.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The constructor assigns mWebViewContainer and dWebView as side effects, which
                // the following lines depend on.
                dlWebViewLayout = new DLWebViewLayout(activity);
                dlWebViewLayout.setFocusable(true);
                dlWebViewLayout.setFocusableInTouchMode(true);
                // Opaque grey fills the container behind the WebView.
                mWebViewContainer.setBackgroundColor(0xFF808080);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                );
                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                // The WebView goes into the inflated container, full size and centred.
                mWebViewContainer.addView(dWebView, params);
                // addContentView adds the overlay above the Activity's existing content rather
                // than replacing it.
                activity.addContentView(dlWebViewLayout, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                ));
            }
        });
    }

    /**
     * Set by closeWebView. getOrientation uses it with isFastTrigger so that a reopen within a
     * second of closing keeps the previously captured mGameSO instead of reading the configuration
     * again.
     */
    private static boolean closeWebViewTag; //关闭WebView业务标示

    /**
     * 关闭WebView    移除WebView及相关参数
     */
    public static void closeWebView() {
        Log.d(TAG,"closeWebView");
        // Nothing to close if no overlay was ever opened.
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Cleared first so any callJS retry already queued drops its call instead of
                // posting again.
                isShow = false;
                // If the WebView is already gone, a repeated close does nothing more.
                if(dWebView != null){
                    // Order matters: the WebView and overlay are detached from the view tree
                    // before the statics are cleared and the WebView is blanked and destroyed; the
                    // cleared statics let openWebView create a new overlay later.
                    mWebViewContainer.removeView(dWebView);
                    dlWebViewLayout.setVisibility(GONE);
                    ((ViewGroup) dlWebViewLayout.getParent()).removeView(dlWebViewLayout);
                    mWebViewContainer = null;
                    dlWebViewLayout = null;
                    dWebView.loadUrl("");
                    dWebView.destroy();
                    dWebView = null;
                    // Restores the orientation getOrientation captured when the overlay opened.
                    changeOrientation(mGameSO);  //更新游戏方向
                    closeWebViewTag = true;
                    // Called only to stamp lastTriggerTime with the close time; its result is
                    // ignored, and getOrientation measures from this moment.
                    isFastTrigger();
                }
            }
        });
    }

    /**
     * Shows a confirm/cancel dialog. It uses thisActivity without a null check, so an overlay must
     * have been opened before. Only the confirm button sends anything to the page side.
     */
    public static void showDialog(final String message) {
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(thisActivity)
                        .setMessage(message)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("AlertDialog","点确定");
                                // "confirmBuy" matches no branch in callBridge, so it reaches the
                                // listener's onDoAction. Its call id is stored with a null
                                // handler, so a doActionComplete for that id finds nothing to
                                // complete.
                                DLWebViewLayout.callBridge("confirmBuy", "{}", null);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Log.d("AlertDialog","点取消");
                                dialog.dismiss();
                            }
                        }).create().show();
            }
        });
    }


    /**
     * 主动调用Web接口
     *
     * @param sJson
     */
    public static void callJS(final String sJson) {
        // Sends one string to the page's "callJS" handler; the page's return value is only logged.
        Log.d(TAG,"callJS >>> sJson = " + sJson);
        if (thisActivity == null) return;
        // With the WebView built, the call is posted to the UI thread, where the bridge calls have
        // to run.
        if (dWebView != null) {
            DLWebViewLayout.thisActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                            dWebView.callHandler("callJS", new Object[]{sJson}, new OnReturnValue<String>() {
                                @Override
                                public void onValue(String retValue) {
                                    Log.d(TAG,"onReturn >>> " + retValue);
                                }
                            });
                }
            });
        } else if (isShow) {
            Log.e(TAG,"dWebView=null；接口调用时当前Activity未完成加载");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    callJS(sJson);
                }
            }, 500);
        }
    }


    /**
     * 获取Key，用来实现 H5调用Native 和 Native调用H5接口 的相互回调
     *
     * @return 形如：“key9”
     */
    private static String getNewCallId() {
        // The modulo runs before the increment, so ids stay within key0 to key999999: once the
        // counter reaches 1000000 it is reduced to 0, this call returns "key0" and leaves 1.
        nCallId %= 1000000;
        return "key" + (nCallId++);
    }

    /**
     * 重置标记
     */
    private static void reset() {
        // Called from the constructor, so handlers left from an earlier overlay are dropped and
        // any late replies to them find nothing.
        isShow = true;
        nCallId = 0;
        callBackQueue.clear();
        callBackHandlers.clear();
    }

    /**
     * 某接口名下等待结果的回调队列
     */
    private static LinkedList<CompletionHandler<String>> handlersOf(String key) {
        // Lists are created on demand, so polling a name that never had a request returns null
        // instead of failing.
        if (!callBackHandlers.containsKey(key)) {
            callBackHandlers.put(key, new LinkedList<CompletionHandler<String>>());
        }
        return callBackHandlers.get(key);
    }

    /**
     * H5调用SDK后，获取key对象
     *
     * @param data
     * @param handler
     */
    public static void callBridge(final String key, final String data, CompletionHandler<String> handler) {
        // The handler is recorded under both the call id and the name; which record a reply
        // consumes depends on which completion method the listener uses, and the other record is
        // left in place.
        final String sCallId = getNewCallId();
        callBackQueue.put(sCallId, handler);
        handlersOf(key).add(handler);
        // Parsing and dispatch run on the UI thread, after any work already posted there.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // data must be JSON object text, and the branches read required fields with
                    // getString or getInt; either failure jumps to the catch below.
                    JSONObject params = new JSONObject(data);
                    final JSONObject result = new JSONObject();
                    // Names answered later by polling (canOpenApp, getCopyText,
                    // getSharingPlatform, getMusicSwitch, getSoundEffectSwitch) call listener
                    // methods that get no call id; shareImage, shareLink and the fallback
                    // onDoAction receive sCallId and are answered by id; getSDKVersion and
                    // hideCloseButton reply at once; closeWebView and openApp send no reply here.
                    if (key.equals("canOpenApp")) {
                        mDLWebViewListener.canOpenApp(params.getString("packageName"));
                    } else if (key.equals("closeWebView")) {
                        mDLWebViewListener.closeWebView();
                    } else if (key.equals("getSDKVersion")) {
                        // code 0 marks success. VERSION_NUMBER has been replaced by getVersionName
                        // in the constructor, so this reports "1.0.3".
                        result.put("code",0);
                        result.put("data",VERSION_NUMBER);
                        doActionComplete(result.toString(),sCallId);
                    } else if(key.equals("getCopyText")){
                        mDLWebViewListener.getCopyText();
                    }else if(key.equals("getSharingPlatform")){
                        mDLWebViewListener.getSharingPlatform();
                    }else if(key.equals("hideCloseButton")){
                        Log.d(TAG,"===隐藏关闭按钮");
                        // hideCloseButton posts its own runnable, so the button hides after this
                        // runnable finishes; the reply from doActionComplete is posted too and
                        // runs after it.
                        hideCloseButton();
                        result.put("code",0);
                        doActionComplete(result.toString(),sCallId);
                    } else if(key.equals("openApp")){
                        mDLWebViewListener.openApp(params.getString("packageName"),params.getString("downloadUrl"));
                    }else if(key.equals("shareImage")){
                        mDLWebViewListener.shareImage(params.getInt("platform"),params.getInt("imageType"),params.getString("image"),sCallId);
                    }else if(key.equals("shareLink")){
                        mDLWebViewListener.shareLink(params.getInt("platform"),params.getString("link"),params.getString("title"),params.getString("content"),params.getString("thumb"),sCallId);
                    } else if(key.equals("getMusicSwitch")){
                        mDLWebViewListener.getMusicSwitch();
                    }else if(key.equals("getSoundEffectSwitch")){
                        mDLWebViewListener.getSoundEffectSwitch();
                    }
                    else {
                        // Unknown names go to the listener with the raw JSON text and the call id,
                        // which it hands back to doActionComplete.
                        mDLWebViewListener.onDoAction(key, data,sCallId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handlersOf(key).remove(handler);
                    doActionComplete("{\"code\":1}", sCallId);
                }
            }
        });
    }
    /**
     * 隐藏关闭按钮
     */
    public static void hideCloseButton(){
        // Does nothing before the first overlay is built; the hiding itself is posted to the UI
        // thread.
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // image_close stays null until the first constructor has run.
                if (image_close != null){
                    image_close.setVisibility(GONE);
                }
            }
        });
    }
    /**
     * 游戏调用SDK后，获取key对象
     *
     * @param data
     * @param handler
     */
    public static void callNative(final String key, final String data, CompletionHandler<String> handler) {
        // Same bookkeeping as callBridge, but only "getVersion" gets a reply; handlers for other
        // names stay stored with no answer sent here.
        final String sCallId = getNewCallId();
        callBackQueue.put(sCallId, handler);
        handlersOf(key).add(handler);
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    if (key.equals("getVersion")) {
                        result.put("code",0);
                        result.put("data", VERSION_NUMBER);
                        doActionComplete(result.toString(), sCallId);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * 返回SDK方法的处理结果
     *
     * @param sJson  返回结果
     * @param callId 回调key
     */
    public static void doActionComplete(final String sJson, final String callId) {
        // Removing by call id means a second reply for the same id, or a reply for an unknown id,
        // finds null and is ignored. The name-list entry for that handler is not touched.
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG,"doActionComplete///sJson===" + sJson);
                CompletionHandler<String> completionHandler = callBackQueue.remove(callId);
                if (completionHandler != null) {
                    completionHandler.complete(sJson);
                }
            }
        });
    }

    /**
     * 返回检测某packageName是否存在的处理结果
     * @param isSuccess  true:存在
     */
    public static void canOpenAppComplete(final boolean isSuccess){
        // Answers the oldest pending canOpenApp request. For example, requests A then B followed
        // by canOpenAppComplete(true) completes A with {"code":0}; a second call completes B; with
        // none pending, nothing happens.
        Log.d(TAG,"canOpenAppComplete///isSuccess===" + isSuccess);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code",isSuccess ? 0 : 1);
                    CompletionHandler<String> callBackHandler = handlersOf("canOpenApp").poll();
                    if (callBackHandler != null){
                        callBackHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回读取系统粘贴板的处理结果
     * @param isSuccess  true:成功
     * @param data  返回数据
     */
    public static void getCopyTextComplete(final boolean isSuccess,final String data){
        // Answers the oldest pending getCopyText request with a code and the clipboard text.
        Log.d(TAG,"getCopyTextComplete///isSuccess===" + isSuccess + ";data=" + data);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code",isSuccess ? 0 : 1);
                    result.put("data",data);
                    CompletionHandler<String> callBackHandler = handlersOf("getCopyText").poll();
                    if (callBackHandler != null){
                        callBackHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回获取设备支持的分享渠道的处理结果
     * @param isSuccess
     * @param data
     */
    public static  void getSharingPlatformComplete(final boolean isSuccess,final String[] data){
        // Expects a non-null array, which becomes a JSON array in "data"; the oldest pending
        // getSharingPlatform request receives it.
        Log.d(TAG,"getSharingPlatformComplete///isSuccess===" + isSuccess + ";data=" + data);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code",isSuccess ? 0 : 1);
                    result.put("data",new JSONArray(Arrays.asList(data)));
                    CompletionHandler<String> callBackHandler = handlersOf("getSharingPlatform").poll();
                    if (callBackHandler != null){
                        callBackHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 返回获取设备支持的分享渠道的处理结果
     * @param isSuccess
     * @param data
     */
    public static  void getSharingPlatformComplete(final boolean isSuccess,final ArrayList data){
        // Variant taking a list; building from a map avoids the put calls that declare
        // JSONException, so no try block is needed. It polls the same name list as the array
        // overload.
        Log.d(TAG,"getSharingPlatformComplete///isSuccess===" + isSuccess + ";data=" + data);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                HashMap map = new HashMap();
                map.put("code",isSuccess ? 0 : 1);
                map.put("data",data);
                JSONObject result = new JSONObject(map);
                CompletionHandler<String> callBackHandler = handlersOf("getSharingPlatform").poll();
                if (callBackHandler != null){
                    callBackHandler.complete(result.toString());
                }
            }
        });
    }

    /**
     * Answered by the call id that callBridge passed to the listener's shareImage, not by polling.
     */
    public static void shareImageComplete(final boolean isSuccess,final String callId) {
        Log.d(TAG,"shareImageComplete///isSuccess===" + isSuccess);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CompletionHandler<String> completionHandler = callBackQueue.remove(callId);
                    JSONObject result = new JSONObject();
                    result.put("code",isSuccess ? 0 : 1);
                    if (completionHandler != null) {
                        completionHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same as shareImageComplete, matched by the id passed to the listener's shareLink.
     */
    public static void shareLinkComplete(final boolean isSuccess,final String callId) {
        Log.d(TAG,"shareLinkComplete///isSuccess===" + isSuccess);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    CompletionHandler<String> completionHandler = callBackQueue.remove(callId);
                    JSONObject result = new JSONObject();
                    result.put("code",isSuccess ? 0 : 1);
                    if (completionHandler != null) {
                        completionHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * code 0 means the switch is on and 1 means off; the oldest pending getMusicSwitch request
     * receives it.
     */
    public static void getMusicSwitchComplete(final boolean isOpen) {
        Log.d(TAG,"getMusicSwitchComplete///isSuccess===" + isOpen);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code",isOpen ? 0 : 1);
                    CompletionHandler<String> callBackHandler = handlersOf("getMusicSwitch").poll();
                    if (callBackHandler != null){
                        callBackHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same mapping as getMusicSwitchComplete, for the oldest pending getSoundEffectSwitch request.
     */
    public static void getSoundEffectSwitchComplete(final boolean isOpen) {
        Log.d(TAG,"getSoundEffectSwitchComplete///isSuccess===" + isOpen);
        if (thisActivity == null) return;
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject result = new JSONObject();
                    result.put("code",isOpen ? 0 : 1);
                    CompletionHandler<String> callBackHandler = handlersOf("getSoundEffectSwitch").poll();
                    if (callBackHandler != null){
                        callBackHandler.complete(result.toString());
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // 拦截url 执行对应操作
    public static void onInterceptURLFun(final String url) {
        // Reached from shouldOverrideUrlLoading for any non-http(s) URL; the listener runs on the
        // UI thread and no overlay state changes.
        thisActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mDLWebViewListener.onInterceptURL(url);
            }
        });
    }

    /**
     * 获取手机屏幕横竖方向 & 更新游戏方向
     */
    public static void getOrientation(Context context) {
        // Within one second of a close the capture is skipped and the flag cleared. For example, a
        // close at t=10000 ms and a reopen at t=10600 ms gives 600 < 1000, so mGameSO keeps its
        // earlier value.
        if (closeWebViewTag){
            if (isFastTrigger()){
                closeWebViewTag = false;
                return;
            }
        }
        // Only landscape versus anything else is distinguished; both are stored as sensor variants
        // so the device may flip within that axis.
        int orientation = context.getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mGameSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
        } else {
            mGameSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        }
    }

    /**
     * 改变当前游戏横竖方向
     *
     * @param so
     */
    public static void changeOrientation(int so) {
        // Requests a change only when the orientation differs from the one already requested.
        if (thisActivity.getRequestedOrientation() != so) {
            thisActivity.setRequestedOrientation(so);
        }
    }


    public DLWebViewLayout(final Activity activity) {
        super(activity);

        // Inflation must come first, since the findViewById calls below need the inflated
        // children.
        inflate(activity, R.layout.webview_layout, this);
        thisActivity = activity;
        dlWebViewLayout = this;

        mWebViewContainer = findViewById(R.id.webViewContainer);

        // Must run before changeOrientation(mWebSO), otherwise the saved game orientation would be
        // the WebView's own.
        getOrientation(activity);  //获取方向
        if (mIsLandscape) {
            mWebSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;  //默认横屏
        } else {
            mWebSO = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;  //默认竖屏
        }
        changeOrientation(mWebSO);
        // Clears call ids and pending handlers from any earlier overlay.
        reset();

        loading_text = findViewById(R.id.loading_text);
        loading_failed_text = findViewById(R.id.loading_failed_text);
        image_close = findViewById(R.id.image_close);
        mWebViewContainer.bringChildToFront(image_close);
        // The button does not close the overlay itself; closing goes through the listener.
        findViewById(R.id.image_close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDLWebViewListener != null) {
                    mDLWebViewListener.closeWebView();
                }
            }
        });
        dWebView = new DWebView(activity);

        String oldUA = dWebView.getSettings().getUserAgentString();
        // The page sees the default user agent with a fixed suffix appended.
        dWebView.getSettings().setUserAgentString(oldUA + "/NortatorWebView");
        // Script-callable objects: JsApi in the default namespace, JsEchoApi under "echo".
        dWebView.addJavascriptObject(new JsApi(), null);
        dWebView.addJavascriptObject(new JsEchoApi(), "echo");
        dWebView.loadUrl(mLoadUrl);
        // Only reports progress: the loading text is hidden once the page reaches 100.
        WebChromeClient progressClient = new WebChromeClient(){
            @Override
            public void onProgressChanged(WebView view, int newProgress) {

                if (newProgress == 100) {
                    loading_text.setVisibility(GONE);
                }

                super.onProgressChanged(view, newProgress);
            }

        };
        // This client is not installed directly; openFileChooser installs a wrapper that forwards
        // onProgressChanged to it.
        openFileChooser(progressClient);  //页面的文件输入框打开选择器；加载进度仍交给上面的 client
        dWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // http and https links load inside the WebView. Any other scheme, for example
                // "tel:123", is handed to the listener and the WebView does not load it.
                if (url.startsWith("http://") || url.startsWith("https://")) return false;
                onInterceptURLFun(url);  //游戏处理的链接（非 http(s) 协议）
                return true;
            }
        });

        // Replaces the default "1.0.0" so getSDKVersion and getVersion report getVersionName's
        // value.
        VERSION_NUMBER = DLWebViewLayout.getVersionName();
        WebViewUtils.hideBottomUIMenu(thisActivity.getWindow());
    }

    /**
     * 全面屏全屏沉浸模式，隐藏导航栏
     * 适用于系统版本大于等于KITKAT
     * @param view
     */
    public void fullScreenImmersive(View view) {
        // The immersive sticky flag exists only from KITKAT, so older systems are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
            view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * 开启全面屏异形模式
     *       true 使用LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
     *       false 使用LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
     * @param useNever
     */
    public void displayAdapterShortEdges(boolean useNever) {
        // The cutout field and its constants are looked up by reflection, so the code runs where
        // they are absent: the lookup then throws and the catch only logs it.
        WindowManager.LayoutParams lp = thisActivity.getWindow().getAttributes();
        try{
            // 通过反射设置刘海屏显示模式
            Field layoutInDisplayCutoutMode = lp.getClass().getField("layoutInDisplayCutoutMode");
            if (layoutInDisplayCutoutMode != null) {
                Field layoutIdsField;
                if(useNever){
                    layoutIdsField = lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER");
                }else{
                    layoutIdsField = lp.getClass().getDeclaredField("LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES");
                }
                // The constants are static, so they are read with a null receiver and written into
                // the window attributes.
                int layoutId = layoutIdsField.getInt(null);
                layoutInDisplayCutoutMode.setInt(lp, layoutId);
                thisActivity.getWindow().setAttributes(lp);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /***
     * 打开webView 选择东西的
     */
    public void openFileChooser(final WebChromeClient progressClient) {
        // The two openFileChooser methods are not part of the public WebChromeClient API, so they
        // carry no @Override; all three entry points lead to showFileChooser.
        dWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressClient.onProgressChanged(view, newProgress);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
                showFileChooser(valueCallback);
            }

            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                showFileChooser(valueCallback);
            }

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathValueCallback,FileChooserParams fileChooserParams) {
                showFileChooser(filePathValueCallback);
                // Returning true commits to answering the callback later, which
                // onActivityResultFun does.
                return true;
            }

        });
    }

    /**
     * Offers an image picker with the camera as an extra choice; the callback waits in
     * mValueCallback until the Activity result arrives.
     */
    private void showFileChooser(ValueCallback valueCallback) {
        mValueCallback = valueCallback;
        Intent pickIntent = new Intent(Intent.ACTION_GET_CONTENT);
        pickIntent.addCategory(Intent.CATEGORY_OPENABLE);
        pickIntent.setType("image/*");
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The timestamped path is used only below N, as the camera's output file; from N on no
        // output path is set.
        String camPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }else{
            camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPath)));
        }
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "File Chooser");
        chooserIntent.putExtra(Intent.EXTRA_INTENT, pickIntent);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{camera});
        // The result comes back to the host Activity, which has to pass it to onActivityResultFun.
        thisActivity.startActivityForResult(chooserIntent, FILE_CHOOSER_REQUEST_CODE);
    }

    // Not named onActivityResult: the framework classes this builds against have the (hidden)
    // instance method View.onActivityResult(int, int, Intent), which a static method cannot hide.
    public static void onActivityResultFun(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or missing data still answers the page with null, so its file input is
        // released.
        if (requestCode == FILE_CHOOSER_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK && data != null) {
                setH5File(data,mValueCallback);
            } else {
                mValueCallback.onReceiveValue(null);
                mValueCallback = null;
            }
        }
    }

    /**
     * ClipData takes priority: picking three images gives a three-element array. Otherwise the
     * single data string becomes a one-element array, and with neither the callback receives null.
     */
    public static void setH5File(Intent data,ValueCallback valueCallback){
        try{
            String dataString = data.getDataString();
            Uri[] uris = null;  //未选中文件（如拍照没有返回地址）时回传 null
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    uris = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        uris[i] = item.getUri();
                    }
                }
            }
            if(uris == null && dataString != null){
                uris = new Uri[]{Uri.parse(dataString)};
            }
            valueCallback.onReceiveValue(uris);
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Shared by closeWebView and getOrientation; every isFastTrigger call overwrites it.
     */
    private static long lastTriggerTime = 0; //上次触发的时间

    /**
     * 是否快速触发
     * @return 距上次触发小于1000毫秒时返回true
     */
    public static boolean isFastTrigger() {
        // Each call stamps the current time. For example, a close at t=10000 ms stores 10000, and
        // a call at t=10600 ms returns true since 600 < 1000.
        int MIN_DELAY_TIME = 1000;
        long currentTime = System.currentTimeMillis();  //当前系统时间
        boolean isFast = (currentTime - lastTriggerTime) < MIN_DELAY_TIME; //是否为快速触发
        lastTriggerTime = currentTime;   //记录上一次触发的时间
        return isFast;
    }

    public static String getVersionName() {
        // Copied into VERSION_NUMBER by the constructor.
        return "1.0.3";
    }

}
