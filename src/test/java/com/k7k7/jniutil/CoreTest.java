/*
 * Robolectric tests for the platform layer on a freshly set-up AppActivity. They cover config
 * values read from the shipped file, device-id storage, update checks, the exit dialog, the
 * background image and plugin-tool detection. ShadowPlatformFunction.calls records the callbacks
 * sent back to the game and is cleared before each test, so the update test sees only its own
 * calls.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.Process;

import com.k7k7.shengji.AppActivity;
import com.k7k7.shengji.AppConfigNative;
import com.nortator.games.sdk.core.DLCore;
import com.nortator.games.sdk.core.update.DLUpdateServer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import javax.imageio.ImageIO;

import org.cocos2dx.lib.ShadowPlatformFunction;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    private AppActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowPlatformFunction.calls.clear();
    }

    /**
     * Runs the tasks queued on the main looper, which dialogs and posted callbacks need before
     * they can be checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void configGettersReadTheShippedFile() {
        assertEquals("10086", AppConfigNative.dlGameId());
        assertEquals("1.9.0", AppConfigNative.clientVersion());
        assertEquals("official", AppConfigNative.channel());
        assertEquals("default", AppConfigNative.channelGroup());
        assertEquals("wx0000000000000001", AppConfigNative.wxAppId());
        assertEquals("00000000000000000000000000000001", AppConfigNative.wxAppSecret());
        assertEquals("td-app-0001", AppConfigNative.tdAnalyticsAppId());
        assertEquals("https://analytics.example.com", AppConfigNative.tdAnalyticsServer());
        assertEquals("game.example.com", PlatformFunction.getServerHost());
    }

    @Test
    public void deviceIdIsStoredEncrypted() {
        assertEquals("", PlatformFunction.getDeviceId());
        PlatformFunction.syncDeviceId("dev-42-abc");
        assertEquals("dev-42-abc", PlatformFunction.getDeviceId());
        // The id reads back exactly as given while the stored config value does not contain it, so
        // the stored form is not the plain id.
        assertFalse(DLCore.config().deviceId().contains("dev-42"));
    }

    @Test
    public void updateCheckShowsNewerReleaseOnly() {
        // With client version 1.9.0 from the config, the check with no release and the check after
        // publishing 1.9 both report false, so 1.9 counts as not newer. The check after 1.10.0
        // reports true, so the version parts compare as numbers, not as text.
        PlatformFunction.doCheckUpdate();
        DLUpdateServer.publish("1.9", "same", "none");
        PlatformFunction.doCheckUpdate();
        DLUpdateServer.publish("1.10.0", "New cards", "Faster games");
        PlatformFunction.doCheckUpdate();
        idle();
        // The dialog shows the release title and notes; pressing the negative button closes it and
        // reports onCheckUpdateClose.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("New cards", shadowOf(dialog).getTitle().toString());
        assertEquals("Faster games", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(List.of("onCheckUpdateResult(false)", "onCheckUpdateResult(false)",
                "onCheckUpdateResult(true)", "onCheckUpdateClose()"), ShadowPlatformFunction.calls);
    }

    @Test
    public void exitAsksThenEndsTheGame() {
        // The negative button leaves the activity and the process running; a second exit confirmed
        // with the positive button finishes the activity and kills the process.
        PlatformFunction.coreExit();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(activity.isFinishing());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
        PlatformFunction.coreExit();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void backgroundImageIsARealImageFile() throws Exception {
        // ImageIO.read returns null when it cannot decode the data, so assertNotNull checks that
        // the path holds a readable image.
        File file = new File(PlatformFunction.getBackgroundImagePath());
        assertTrue(file.isFile());
        assertNotNull(ImageIO.read(file));
    }

    @Test
    public void antiPluggingFindsNothingWhenNoToolIsInstalled() {
        final List<String> results = new ArrayList<>();
        // With no tool installed, antiPlugging reports result 0 with an empty features list, once,
        // through the callback.
        DLCore.config().antiPlugging(activity, results::add);
        assertEquals(List.of("{\"result\":\"0\",\"data\":{\"features\":[]}}"), results);
    }

    @Test
    public void pluginFeaturesOnlyFromAResultOfZero() throws Exception {
        // Writes the private cached JSON directly through reflection. getPluginFeatures counts
        // features only when result is "0", so result 1 gives 0 features and result 0 gives 1.
        java.lang.reflect.Field stored = PlatformFunction.class.getDeclaredField("antiPluggingJsonStr");
        stored.setAccessible(true);
        stored.set(null, "{\"result\":\"1\",\"data\":{\"features\":[\"x\"]}}");
        assertEquals(0, PlatformFunction.getPluginFeatures().length());
        stored.set(null, "{\"result\":\"0\",\"data\":{\"features\":[\"x\"]}}");
        assertEquals(1, PlatformFunction.getPluginFeatures().length());
    }
}
