package com.nortator.games.sdk.launcher.config;

/**
 * The policy documents the launcher shows, each shipped as a page in assets/dlsdk/pages.
 */
public enum DLLauncherPageType {
    POLICY("policy.html"),
    PRIVACY_GUIDE("privacy_guide.html"),
    PRIVACY_CHILDREN("privacy_children.html"),
    INFORMATION_COLLECTION("information_collection.html"),
    INFORMATION_SHARING("information_sharing.html"),
    PRIVACY_SUMMARY("privacy_summary.html"),
    ICP("icp.html");

    private final String url;

    DLLauncherPageType(String page) {
        url = "file:///android_asset/dlsdk/pages/" + page;
    }

    public String getUrl() {
        return url;
    }
}
