/*
 * Receives DLCore.checkUpdate's outcome: no update, an update being shown, or its dialog closed.
 */
package com.nortator.games.sdk.core.interfaces;

/**
 * 检查更新的回调
 */
public interface DLAppUpdateCallback {
    void onCheckUpdateResultWithUpdate(String newVersion, String updateTitle, String updateDescription);

    void onCheckUpdateResultWithoutUpdate();

    void onClose();
}
