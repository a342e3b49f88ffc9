/*
 * Holds the single DLConfig that DLCore.config() returns; it stays empty until load runs.
 */
package com.nortator.games.sdk.core.core;

import com.nortator.games.sdk.core.config.DLConfig;

/**
 * SDK 内部入口，持有唯一的配置对象
 */
public class PlatformSdk {
    private static final DLConfig config = new DLConfig();

    public static DLConfig config() {
        return config;
    }
}
