/*
 * Opens a DLWebView page over the landscape AppActivity before each test and closes it after each
 * test. Tests then act as the page does, calling the dsbridge JavaScript interface by reflection.
 * Some requests are answered at once with a return value. Others are answered later through a
 * window.dscbN(...) script, which reply() parses from the last evaluated JavaScript. Requests
 * meant for the game reach the engine as recorded calls carrying a key, and the engine's
 * completion for that key answers the page. Other tests cover native-to-page calls, link
 * interception, the file chooser and the confirm dialog.
 */
package com.nortator.games.sdk.page;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.k7k7.shengji.AppActivity;
import com.nortator.webview.DLWebView;
import com.nortator.webview.R;
import com.nortator.webview.dsbridge.DWebView;
import com.nortator.webview.listener.DLWebViewListener;
import com.nortator.webview.view.DLWebViewLayout;

import org.cocos2dx.lib.ShadowPlatformFunction;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.LongSupplier;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
import static com.k7k7.jniutil.PlatformFunction.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

// The game plays landscape; the page asks for portrait. JSON below is written with ' for ".
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class DLPageTest {
    private static final String URL = "https://h5.example/page";
    private final List<String> calls = ShadowPlatformFunction.calls;
    private Activity activity;
    /**
     * Numbers callback stubs dscb1, dscb2 and so on. It starts at 0 for each test, since each test
     * gets a new instance.
     */
    private int cb;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        doOpenWebView(URL, true, false);
        idle();
        // Cleared so that calls made while opening the page do not reach the assertions.
        calls.clear();
    }

    @After
    public void close() {
        DLWebView.closeWebView();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String q(String json) {
        // For example, {'code':0} becomes {"code":0}.
        return json.replace('\'', '"');
    }

    private ViewGroup layout() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The web layout is the last child added to the content view.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private DWebView web() {
        // The DWebView is the first child of the layout's container.
        return (DWebView) ((ViewGroup) layout().findViewById(R.id.webViewContainer)).getChildAt(0);
    }

    // As the page's dsbridge script: _dsbridge.call(method, {data, _dscbstub}); returns the sync answer.
    private String call(String method, Object arg) throws Exception {
        // The bridge object is reached by reflection, and setAccessible lets its call method be
        // invoked. Each call raises cb, so the argument reads like
        // {"data":...,"_dscbstub":"dscb3"}. The returned string is the synchronous answer.
        Object bridge = shadowOf(web()).getJavascriptInterface("_dsbridge");
        Method call = bridge.getClass().getMethod("call", String.class, String.class);
        call.setAccessible(true);
        return (String) call.invoke(bridge, method, new JSONObject().put("data", arg).put("_dscbstub", "dscb" + ++cb).toString());
    }

    // What native code gave the callback of the page's last call, or null.
    private String reply() throws Exception {
        return reply(cb);
    }

    private String reply(int callback) throws Exception {
        idle();
        // The script looks like window.dscbN(value);delete... and the value is taken from between
        // the head and ");delete". The result is null when no script ran, or when the last one was
        // for another callback.
        String js = shadowOf(web()).getLastEvaluatedJavascript(), head = "window.dscb" + callback + "(";
        return js == null || !js.startsWith(head) ? null
                : String.valueOf(new JSONTokener(js.substring(head.length(), js.lastIndexOf(");delete"))).nextValue());
    }

    private String ask(String key, String data) throws Exception {
        // A page request goes through callBridge with its key and data object. The result is the
        // callback's answer, or null if none arrived after idle().
        call("callBridge", new JSONObject().put("key", key).put("data", new JSONObject(q(data))));
        return reply();
    }

    @Test
    public void opensHidesAndCloses() {
        DWebView web = web();
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // Opening switches to portrait; closing restores landscape.
        assertEquals(SCREEN_ORIENTATION_SENSOR_PORTRAIT, activity.getRequestedOrientation());
        View close = layout().findViewById(R.id.image_close);
        // The close button lies above the web view's container.
        assertTrue(layout().indexOfChild(close) > layout().indexOfChild((View) web.getParent()));
        close.performClick();
        idle();
        // Closing with the button reports onCloseWebView and detaches the web view.
        assertEquals("[onCloseWebView()]", calls.toString());
        assertNull(web.getParent());
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        doOpenWebView(URL, true, false);
        doHideWebViewCloseButton();
        idle();
        assertEquals(View.GONE, layout().findViewById(R.id.image_close).getVisibility());
        web = web();
        doCloseWebView();
        idle();
        assertNull(web.getParent());
        assertEquals(SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void sdkRequestsAreAnsweredOnTheSpot() throws Exception {
        // These SDK requests are answered through the callback within the same idle(), without any
        // engine call, which the end of the test confirms.
        assertEquals(q("{'code':0,'data':'1.0.3'}"), ask("getSDKVersion", "{}"));
        assertEquals(q("{'code':0}"), ask("hideCloseButton", "{}"));
        assertEquals(View.GONE, layout().findViewById(R.id.image_close).getVisibility());
        call("callNative", new JSONObject(q("{'key':'getVersion'}")));
        assertEquals(q("{'code':0,'data':'1.0.3'}"), reply());
        // A synchronous method returns {"code":0} and its data. An unknown method or namespace
        // returns {"code":-1}.
        assertEquals(q("{'code':0,'data':{'a':[1]}}"), call("echo.syn", new JSONObject(q("{'a':[1]}"))));
        call("echo.asyn", "hi");
        assertEquals("hi", reply());
        assertEquals(q("{'code':-1}"), call("echo.nothing", 1));
        assertEquals(q("{'code':-1}"), call("nowhere.syn", 1));
        assertTrue(calls.isEmpty());
    }

    private interface Answer {
        void run() throws Exception;
    }

    /**
     * A game request gets no immediate answer. The engine must receive exactly the expected call,
     * removed from the front of the list; then the engine's completion, given the same key, must
     * answer the page with the expected JSON. Keys run key0, key1 and so on in request order.
     */
    private void game(String key, String data, String engine, Answer answer, String expected) throws Exception {
        assertNull(ask(key, data));
        assertEquals(engine, calls.remove(0));
        answer.run();
        assertEquals(q(expected), reply());
    }

    @Test
    public void gameRequestsReachTheEngineAndItsAnswersThePage() throws Exception {
        game("login", "{}", "dologin(key0)", () -> loginComplete(true, "", "tok", "key0"),
                "{'code':0,'data':{'errorMessage':'','accessToken':'tok'}}");
        game("reportEvent", "{'data':'d','type':'t','dynamicData':'l','eventName':'e','srcpageid':3}",
                "doWebViewReportEvent(d, t, l, e, 3, key1)", () -> reportEventComplete(false, "key1"), "{'code':1}");
        game("buyCoin", "{'payment':2,'productid':'p6','quantity':1}", "doWebViewBuyCoin(p6, 2, key2)",
                () -> buyCoinComplete(true, "", 60, 6, "key2"), "{'code':0,'data':{'coin':60,'coinChg':6,'errorMessage':''}}");
        game("getMainGameInfo", "{}", "getMainGameInfo(key3)", () -> getMainGameInfoComplete(true, "ch", "1", "2", "g", "a", "3", "key3"),
                "{'code':0,'data':{'channel':'ch','logicVersion':'1','clientVersion':'2','nortatorGameId':'g','appName':'a','reportEventVersion':'3'}}");
        game("getDeviceInfo", "{}", "getDeviceInfo(key4)", () -> getDeviceInfoComplete(true, "pad", 1920, 1080, "key4"),
                "{'code':0,'data':{'device':'pad','model':'','deviceName':'','emulator':true,'notch':false,"
                        + "'deviceWidth':1920,'deviceHeight':1080,'netType':0,'batteryLevel':0,'packageName':'','shopPackageName':''}}");
        // The page receives renamed fields: pricefen becomes priceFen and goodName becomes
        // goodsName.
        game("getCoinInfo", "{}", "getCoinInfo(key5)", () -> getCoinInfoComplete(true, q("[{'goodsId':'c','pricefen':600,'price':6,'goodName':'n'}]"), "key5"),
                "{'code':0,'data':[{'goodsId':'c','price':6,'priceFen':600,'goodsName':'n'}]}");
        game("getPayInfo", "{}", "getPayInfo(key6)", () -> getPayInfoComplete(true, q("[{'name':'wx','payment':1}]"), "key6"),
                "{'code':0,'data':[{'payment':1,'name':'wx'}]}");
        game("gameEventInfo", "{}", "doWebViewGameEventInfo(key7)", () -> gameEventInfoComplete(true, q("['e1']"), "key7"),
                "{'code':0,'data':['e1']}");
        // doInit is answered at once with the version sent. An unknown key gets {"code":1}.
        assertEquals(q("{'code':0,'data':'2.1'}"), ask("doInit", "{'config':'c','version':'2.1'}"));
        assertEquals(q("{'code':1}"), ask("whatever", "{}"));
        assertNull(ask("getCoinInfo", "{}"));
        // This completion, with key10 and no pricefen, sends the page no callback.
        getCoinInfoComplete(true, q("[{'goodsId':'c','price':6,'goodName':'n'}]"), "key10");
        assertNull(reply());
    }

    @Test
    public void clipboardAndApps() throws Exception {
        // slient is the spelling of the key sent in the request.
        assertEquals(q("{'code':0}"), ask("copyText", "{'copyText':'abc','slient':true}"));
        ClipboardManager clipboard = activity.getSystemService(ClipboardManager.class);
        assertEquals("abc", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(q("{'code':1,'data':'PERMISSION_NOT_ALLOWED'}"), ask("getCopyText", "{}"));
        setPrivacyCheckBox(1);
        assertEquals(q("{'code':0,'data':'abc'}"), ask("getCopyText", "{}"));
        // The app's own package can be opened; com.other cannot.
        assertEquals(q("{'code':0}"), ask("canOpenApp", "{'packageName':'com.k7k7.shengji'}"));
        assertEquals(q("{'code':1}"), ask("canOpenApp", "{'packageName':'com.other'}"));
        // An app that is not installed opens its download URL, and the page gets no callback.
        assertNull(ask("openApp", "{'packageName':'com.other','downloadUrl':'https://dl.example/a'}"));
        assertEquals("https://dl.example/a", shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(q("{'code':0,'data':['0']}"), ask("getSharingPlatform", "{}"));
    }

    @Test
    public void musicAndSoundSwitches() throws Exception {
        // Both asked before either answer: each answer reaches the call that asked for it.
        assertNull(ask("getMusicSwitch", "{}"));
        assertNull(ask("getSoundEffectSwitch", "{}"));
        onWebViewGetSoundEffectSwitchResult(false);
        assertEquals(q("{'code':1}"), reply());
        onWebViewGetMusicSwitchResult(true);
        // The sound answer came first, so the music answer is now the last script run and belongs
        // to stub cb - 1.
        assertEquals(q("{'code':0}"), reply(cb - 1));
        assertEquals("[doWebViewGetMusicSwitch(), doWebViewGetSoundEffectSwitch()]", calls.toString());
    }

    @Test
    public void sharingFromThePage() throws Exception {
        String link = "{'platform':0,'link':'https://h5.example/s','title':'t','content':'c','thumb':''}";
        // shareLink is answered at once and records onShareFinish(true). With empty content it
        // answers {"code":1} and onShareFinish(false). shareImage goes to the engine with key1,
        // and the engine's answer replies {"code":0}.
        assertEquals(q("{'code':0}"), ask("shareLink", link));
        assertNull(ask("shareImage", "{'platform':0,'imageType':1,'image':'https://h5.example/a.png'}"));
        onWebViewShareImage(0, 1, "https://h5.example/a.png", "key1");
        assertEquals(q("{'code':0}"), reply());
        assertEquals(q("{'code':1}"), ask("shareLink", link.replace("'c'", "''")));
        assertEquals("[onShareFinish(true), doWebViewShareImage(0, 1, https://h5.example/a.png, key1), "
                + "onShareFinish(true), onShareFinish(false)]", calls.toString());
    }

    @Test
    public void nativeCallsThePage() throws Exception {
        // Held back until the page's bridge is initialised by _dsb.dsinit. It then arrives with
        // callbackId 0 and its arguments as a JSON array string.
        DLWebView.callJS("hello");
        idle();
        call("_dsb.dsinit", null);
        idle();
        assertEquals(q("window._handleMessageFromNative({'method':'callJS','callbackId':0,'data':'[\\'hello\\']'});"),
                shadowOf(web()).getLastEvaluatedJavascript());
        call("_dsb.returnValue", new JSONObject(q("{'id':0,'data':'done','complete':true}")));
        // The page's bridge thread hands the value to the main thread.
        LongSupplier returned = () -> ShadowLog.getLogsForTag("DLWebViewLayout").stream().filter(l -> l.msg.equals("onReturn >>> done")).count();
        // The returned value is logged only after the main looper runs, not when the page's call
        // returns.
        assertEquals(0, returned.getAsLong());
        idle();
        assertEquals(1, returned.getAsLong());
    }

    @Test
    public void gameLinksReachTheEngine() {
        WebViewClient client = shadowOf(web()).getWebViewClient();
        assertFalse(client.shouldOverrideUrlLoading(web(), "https://h5.example/next"));
        assertTrue(client.shouldOverrideUrlLoading(web(), "shengji://room?id=1"));
        idle();
        assertEquals("[doWebViewInterceptUrl(shengji://room?id=1)]", calls.toString());
    }

    @Test
    public void fileInputOpensTheChooser() {
        launchWithPolicyAgreed();
        WebChromeClient chrome = shadowOf(web()).getWebChromeClient();
        // Full progress hides the loading text.
        chrome.onProgressChanged(web(), 100);
        assertEquals(View.GONE, layout().findViewById(R.id.loading_text).getVisibility());
        List<Uri[]> got = new ArrayList<>();
        ValueCallback<Uri[]> page = got::add;
        Intent picked = new Intent().setData(Uri.parse("content://pics/1")), several = new Intent();
        several.setClipData(ClipData.newRawUri("pics", Uri.parse("content://pics/2")));
        several.getClipData().addItem(new ClipData.Item(Uri.parse("content://pics/3")));
        // A pick, several picks, a camera photo (no data) and a cancel each answer the page.
        Intent[] results = {picked, several, new Intent(), picked};
        for (int i = 0; i < results.length; i++) {
            assertTrue(chrome.onShowFileChooser(web(), page, null));
            Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The first three are accepted and the last is cancelled. A single data URI gives one
            // entry, clip data gives all its URIs, and an intent with no data and a cancel each
            // give null.
            shadowOf(activity).receiveResult(chooser, i < 3 ? Activity.RESULT_OK : Activity.RESULT_CANCELED, results[i]);
        }
        assertEquals("[content://pics/1]", Arrays.toString(got.get(0)));
        assertEquals("[content://pics/2, content://pics/3]", Arrays.toString(got.get(1)));
        assertEquals(Arrays.asList(null, null), got.subList(2, 4));
    }

    @Test
    public void confirmingTheDialogSendsConfirmBuy() {
        // The default page is closed so that the page can be reopened with a listener that records
        // its calls.
        close();
        List<String> got = new ArrayList<>();
        DLWebView.openWebView(activity, URL, false, (DLWebViewListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{DLWebViewListener.class}, (p, m, a) -> got.add(m.getName() + Arrays.toString(a)) ? null : null));
        idle();
        for (int button : new int[]{AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_POSITIVE}) {
            DLWebViewLayout.showDialog("buy?");
            idle();
            ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
            idle();
        }
        // Only the positive button reports, as confirmBuy with empty JSON and key0; the negative
        // button reports nothing.
        assertEquals("[onDoAction[confirmBuy, {}, key0]]", got.toString());
    }
}
