/*
 * Reports through a single flag whether a payment succeeded.
 */
package com.nortator.games.sdk.paycore.callback;

public interface DLPayCallback {
    void payComplete(boolean isSuccess);
}
