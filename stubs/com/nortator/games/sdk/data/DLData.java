/*
 * Stand-in for the SDK's analytics service, which is not here. It keeps each app id's settings
 * (server, distinct id, account, super properties) and keeps and logs the events it would send.
 */
package com.nortator.games.sdk.data;

import android.app.Activity;

import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.utils.PlatformLog;
import com.nortator.games.sdk.data.bean.EventModel;
import com.nortator.games.sdk.data.bean.PropertiesModel;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DLData {
    private static DLData instance;
    private final Map<String, Map<String, String>> apps = new HashMap<>();
    private final List<String> events = new ArrayList<>();

    public static DLData sharedInstance() {
        if (instance == null) {
            instance = new DLData();
        }
        return instance;
    }

    private Map<String, String> app(String appId) {
        if (!apps.containsKey(appId)) {
            apps.put(appId, new HashMap<String, String>());
        }
        return apps.get(appId);
    }

    public void dataInit(Activity activity) {
        app(DLCore.config().getConfigStringValue("dl_sdk_tdanalytics_appid"))
                .put("serverUrl", DLCore.config().getConfigStringValue("dl_sdk_tdanalytics_server"));
    }

    public void smallGameDataInit(Activity activity, String appId, String serverUrl, String distinctId) {
        app(appId).put("serverUrl", serverUrl);
        app(appId).put("distinctId", distinctId);
    }

    public void login(String userId, String appId) {
        app(appId).put("accountId", userId);
    }

    public void setDynamicSuperProperties(PropertiesModel propertiesModel, String appId) {
        app(appId).put("superProperties", propertiesModel.getExtra());
    }

    public void eventClick(EventModel eventModel, String appId) {
        Map<String, String> event = new HashMap<>(app(appId));
        event.put("appId", appId);
        event.put("eventName", eventModel.getEventName());
        event.put("eventPos", eventModel.getEventPos());
        event.put("playSeq", eventModel.getPlaySeq());
        event.put("extra", eventModel.getExtra());
        String text = new JSONObject(event).toString();
        events.add(text);
        PlatformLog.i("DLData would send " + text);
    }

    /**
     * The events kept to be sent, oldest first, each as JSON text.
     */
    public List<String> getEvents() {
        return events;
    }
}
