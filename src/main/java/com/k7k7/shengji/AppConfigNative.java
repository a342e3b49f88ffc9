/*
 * Exposes static getters that each look up one string value by a fixed key in the configuration
 * returned by DLCore.config(). The values cover the game id, client version, channel, WeChat app
 * credentials and analytics settings. Nothing is cached here, so each call repeats the lookup.
 */
package com.k7k7.shengji;

import com.nortator.games.sdk.core.DLCore;

public class AppConfigNative {
    public static String dlGameId() {
        return DLCore.config().getConfigStringValue("dl_sdk_gameid");
    }

    public static String clientVersion() {
        return DLCore.config().getConfigStringValue("app_version");
    }

    public static String channel() {
        return DLCore.config().getConfigStringValue("channel");
    }

    public static String channelGroup() {
        return DLCore.config().getConfigStringValue("channel_group");
    }

    /**
     * Paired with wxAppSecret below; both read WeChat credentials from the same configuration.
     */
    public static String wxAppId() {
        return DLCore.config().getConfigStringValue("dl_sdk_wechat_appid");
    }

    public static String wxAppSecret() {
        return DLCore.config().getConfigStringValue("dl_sdk_wechat_appsecret");
    }

    public static String tdAnalyticsAppId() {
        return DLCore.config().getConfigStringValue("dl_sdk_tdanalytics_appid");
    }

    public static String tdAnalyticsServer() {
        return DLCore.config().getConfigStringValue("dl_sdk_tdanalytics_server");
    }
}
