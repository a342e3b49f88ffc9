/*
 * Looks up an optional plugin class by name, so the SDK runs whether or not the plugin is
 * packaged.
 */
package com.nortator.games.sdk.core.plugins.oaid;

/**
 * 按类名查找可选的插件
 */
public class ChannelPlugin {
    private static final String DL_OAID_CLASS = "com.nortator.games.sdk.oaid.DLOaid";

    /**
     * @return oaid 插件的类，未打包时为 null
     */
    public static Class<?> getDLOaid() {
        try {
            return Class.forName(DL_OAID_CLASS);
        } catch (ClassNotFoundException e) {
            // Callers must check for null before using the class.
            return null;
        }
    }
}
