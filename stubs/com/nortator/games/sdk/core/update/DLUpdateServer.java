// Stand-in for the SDK server's update service (not here): it holds the newest release that has
// been published, and nothing until a release is published.
package com.nortator.games.sdk.core.update;

public class DLUpdateServer {
    private static String version;
    private static String title;
    private static String description;

    public static void publish(String newVersion, String newTitle, String newDescription) {
        version = newVersion;
        title = newTitle;
        description = newDescription;
    }

    public static String getVersion() {
        return version;
    }

    public static String getTitle() {
        return title;
    }

    public static String getDescription() {
        return description;
    }
}
