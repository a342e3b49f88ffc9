/*
 * Extends WebView with a two-way bridge to a dsbridge page script. Page calls enter through the
 * _dsbridge interface's call, are routed by namespace to a registered object and are run by
 * reflection. They either return their result at once or reply later through a CompletionHandler
 * that calls the page's stub function. Native calls to the page go through callHandler, which
 * numbers each message, keeps its OnReturnValue in handlerMap and queues it until the page calls
 * _dsb.dsinit. Script evaluation, and the queue and map updates triggered by the page, are posted
 * to the main looper.
 */
package com.nortator.webview.dsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * 类说明: 与页面里的 dsbridge 3.x 脚本对话的 WebView。
 * 页面调用原生: window._dsbridge.call("命名空间.方法", '{"data":参数,"_dscbstub":"dscbN"}')；
 * 原生方法须带 @JavascriptInterface，形如 method(Object) 同步返回 {"code":0,"data":返回值}，
 * 或 method(Object, CompletionHandler) 异步，complete(值) 时调用页面的 window.dscbN(值)。
 * 原生调用页面: window._handleMessageFromNative({"method","callbackId","data"})，
 * 页面经 "_dsb.returnValue" 送回返回值；页面的 "_dsb.dsinit" 之前的调用先排队。
 */
public class DWebView extends WebView {

    private static final String TAG = "DWebView";

    /**
     * Keys are namespaces, with "" as the default; adding a second object under the same namespace
     * replaces the first.
     */
    private final HashMap<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();
    /**
     * Keyed by the callbackId sent to the page; an entry is removed only when the page reports
     * complete.
     */
    private final HashMap<Integer, OnReturnValue> handlerMap = new HashMap<Integer, OnReturnValue>();
    /**
     * Stays non-null until dsinit has run; from then on null means callHandler dispatches at once.
     */
    private ArrayList<String> callQueue = new ArrayList<String>();  //dsinit 之前的调用
    /**
     * Increases on every callHandler call, with or without a handler, so each message gets its own
     * callbackId.
     */
    private int callID = 0;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    @SuppressLint("SetJavaScriptEnabled")
    public DWebView(Context context) {
        super(context);
        getSettings().setJavaScriptEnabled(true);
        // Only this object is registered with the WebView itself, as window._dsbridge; objects
        // added through addJavascriptObject, including _dsb below, are reached by name only
        // through call.
        super.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String call(String methodName, String argStr) {
                return DWebView.this.call(methodName, argStr);
            }
        }, "_dsbridge");
        // Registered under _dsb, so the page's _dsb.dsinit and _dsb.returnValue calls are resolved
        // through call like any other namespace.
        addJavascriptObject(new Object() {
            // 页面在 WebView 的桥线程上调用这两个方法；callQueue 和 handlerMap 只在主线程上使用
            @JavascriptInterface
            public void dsinit(Object args) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A repeated dsinit finds the queue already flushed and does nothing.
                        if (callQueue == null) return;
                        for (String message : callQueue) {
                            dispatch(message);
                        }
                        // Once this is null, callHandler dispatches new messages directly instead
                        // of queuing them.
                        callQueue = null;
                    }
                });
            }

            @JavascriptInterface
            public void returnValue(Object args) {
                // The cast expects the page to send an object as data; anything else throws inside
                // invoke, and call then answers code -1.
                final JSONObject json = (JSONObject) args;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        int id = json.optInt("id");
                        // When complete is false the handler is kept for further values. For
                        // example, id 3 sent twice with complete false and then once with true
                        // reaches the handler three times, and then its entry is removed.
                        OnReturnValue handler = json.optBoolean("complete") ? handlerMap.remove(id) : handlerMap.get(id);
                        if (handler != null) {
                            handler.onValue(json.opt("data"));
                        }
                    }
                });
            }
        }, "_dsb");
    }

    /**
     * 给页面添加一个原生对象
     *
     * @param object    带 @JavascriptInterface 方法的对象
     * @param namespace 命名空间，null 为默认
     */
    public void addJavascriptObject(Object object, String namespace) {
        // A null namespace is stored as "", the namespace that call uses for method names without
        // a dot.
        javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
    }

    /**
     * 调用页面用 dsBridge.register 注册的方法
     *
     * @param method  方法名
     * @param args    参数
     * @param handler 返回值回调，可为 null
     */
    public void callHandler(String method, Object[] args, OnReturnValue handler) {
        try {
            JSONObject message = new JSONObject();
            message.put("method", method);
            // The page sends this number back as id in _dsb.returnValue, which is how handlerMap
            // finds the handler.
            message.put("callbackId", callID);
            // data is the arguments as JSON array text, not an array: {1, "a"} becomes the string
            // [1,"a"].
            message.put("data", new JSONArray(args).toString());
            if (handler != null) {
                // Stored before callID is incremented, so the handler is kept under the id that is
                // in the message.
                handlerMap.put(callID, handler);
            }
            callID++;
            // Before dsinit the message is queued and later flushed in the same order; afterwards
            // it is dispatched at once.
            if (callQueue != null) {
                callQueue.add(message.toString());
            } else {
                dispatch(message.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void dispatch(String message) {
        evaluate("window._handleMessageFromNative(" + message + ");");
    }

    /**
     * WebView calls belong on the main thread; posting lets the completion handlers, which may run
     * on the bridge thread, evaluate script.
     */
    private void evaluate(final String script) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                evaluateJavascript(script, null);
            }
        });
    }

    private String call(String methodName, String argStr) {
        try {
            // The name is split at its last dot: "echo.syn" gives namespace "echo" and method
            // "syn", "a.b.c" gives "a.b" and "c", and "callBridge" has no dot, so it gives
            // namespace "" and the whole name.
            int dot = methodName.lastIndexOf('.');
            Object object = javaScriptNamespaceInterfaces.get(dot < 0 ? "" : methodName.substring(0, dot));
            String name = methodName.substring(dot + 1);
            Method method = null;
            if (object != null) {
                // getMethods lists only public methods, inherited ones included; if several
                // annotated methods share the name, the last one found is used.
                for (Method m : object.getClass().getMethods()) {
                    if (m.getName().equals(name) && m.isAnnotationPresent(JavascriptInterface.class)) {
                        method = m;
                    }
                }
            }
            if (method == null) {
                Log.e(TAG, "no method \"" + methodName + "\" for the page");
                // An unknown namespace or method name is answered with code -1 without invoking
                // anything.
                return "{\"code\":-1}";
            }
            method.setAccessible(true);
            JSONObject args = new JSONObject(argStr);
            // When the page sent no stub, the value is null and a later completion evaluates
            // nothing.
            final String callback = args.optString("_dscbstub", null);
            JSONObject ret = new JSONObject();
            ret.put("code", 0);
            // A method with two parameters is treated as asynchronous and receives the handler as
            // its second argument. The immediate reply is just code 0, and the value reaches the
            // page later through window.<stub>.
            if (method.getParameterTypes().length == 2) {
                method.invoke(object, args.opt("data"), new CompletionHandler<Object>() {
                    @Override
                    public void complete(Object retValue) {
                        if (callback != null) {
                            // Calls the page's stub function and then deletes it from window.
                            evaluate("window." + callback + "(" + toScript(retValue) + ");delete window." + callback + ";");
                        }
                    }
                });
            } else {
                // A method with one parameter returns its value synchronously, and that value is
                // put into the reply as data.
                ret.put("data", method.invoke(object, args.opt("data")));
            }
            return ret.toString();
        } catch (Exception e) {
            // Parse errors, reflection errors and exceptions thrown by the invoked method, which
            // invoke wraps, all end up here and answer code -1.
            Log.e(TAG, "call " + methodName + " failed", e);
            return "{\"code\":-1}";
        }
    }

    private static String toScript(Object value) {
        // Strings become quoted script literals; other values go through JSONObject.wrap. For
        // example, "hi" becomes "hi" in quotes, 5 becomes 5, and null becomes null.
        return value instanceof String ? JSONObject.quote((String) value) : String.valueOf(JSONObject.wrap(value));
    }
}
