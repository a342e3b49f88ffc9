/*
 * Calls an optional OAID SDK class only through reflection, so this code compiles and runs whether
 * or not that class is present. Each method fetches the class's singleton through a static
 * getInstance and invokes init or getOaid on it. Both methods do nothing when the class or context
 * is null, and they log any reflection failure.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import android.content.Context;

import com.nortator.games.sdk.core.interfaces.OnGetOaidListener;
import com.nortator.games.sdk.core.utils.PlatformLog;

public class DLOaidPlugin {
    /**
     * Resolved once when the class loads. A null value turns both methods into no-ops.
     */
    public final static Class<?> dlOaidSdk = ChannelPlugin.getDLOaid();

    /**
     * 初始化设备标识信息
     *
     * @param mContext 上下文
     */
    public static void oaidInit(Context mContext) {
        if (dlOaidSdk != null && mContext != null) {
            try {
                Object instance = dlOaidSdk.getMethod("getInstance").invoke(null);
                dlOaidSdk.getMethod("init", Context.class).invoke(instance, mContext);
            } catch (Exception e) {
                PlatformLog.e("nortator oaid - oaidInit()->异常:" + e);
            }
        }
    }

    /**
     * 获取oaid
     *
     * @param mContext             上下文
     * @param onGetOaidListener oaid回调
     */
    public static void getOaid(Context mContext, OnGetOaidListener onGetOaidListener) {
        if (dlOaidSdk != null && mContext != null) {
            try {
                Object instance = dlOaidSdk.getMethod("getInstance").invoke(null);
                // The result comes back only through the listener. When this call is skipped or
                // fails, the listener is never called.
                dlOaidSdk.getMethod("getOaid", Context.class, OnGetOaidListener.class).invoke(instance, mContext, onGetOaidListener);
            } catch (Exception e) {
                PlatformLog.e("nortator oaid - oaidInit()->异常:" + e);
            }
        }
    }
}
