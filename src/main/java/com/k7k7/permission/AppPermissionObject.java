package com.k7k7.permission;

/**
 * A runtime permission to ask for, with the tip that tells the player why.
 */
public class AppPermissionObject {
    String permission;
    String tip;
    boolean showTip;

    /**
     * @param showTip true shows the tip in a dialog before Android's request
     */
    public static AppPermissionObject build(String permission, String tip, boolean showTip) {
        AppPermissionObject obj = new AppPermissionObject();
        obj.permission = permission;
        obj.tip = tip;
        obj.showTip = showTip;
        return obj;
    }
}
