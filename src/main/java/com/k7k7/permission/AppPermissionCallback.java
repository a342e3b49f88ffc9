/*
 * Receives the outcome of one AppPermissionUtil request: true when granted.
 */
package com.k7k7.permission;

public interface AppPermissionCallback {
    void onPermissionGranted(boolean isSuccess);
}
