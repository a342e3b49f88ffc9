/*
 * Checks AppActivity's launch and how it passes launch links, screen changes, termination and
 * screen-capture state to PlatformFunction and the engine. JUnit makes a new test instance per
 * method, so each test gets a fresh, not-yet-created controller and starts it with setup().
 * clearEngine empties the shared list of recorded engine calls before every test.
 */
package com.k7k7.shengji;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;

import com.k7k7.jniutil.PlatformFunction;

import org.cocos2dx.lib.ShadowPlatformFunction;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDisplayManager;
import org.robolectric.shadows.ShadowProcess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private final ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class);

    @Before
    public void clearEngine() {
        ShadowPlatformFunction.calls.clear();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void appStartsAndHandsItselfToPlatformFunction() throws Exception {
        controller.setup();
        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("official", AppConfigNative.channel());
        Configuration config = controller.get().getResources().getConfiguration();
        // Device info reports resolution as "width*height" in dp, for example "640*360".
        String resolution = new JSONObject(PlatformFunction.getDeviceInfo()).getJSONObject("data").getString("resolution");
        assertEquals(config.screenWidthDp + "*" + config.screenHeightDp, resolution);
    }

    @Test
    public void linkThatOpensTheGameReachesTheEngine() {
        controller.setup();
        idle();
        // Without a launch link, parseLaunchAppParams reports nothing to the engine.
        PlatformFunction.parseLaunchAppParams();
        idle();
        assertTrue(ShadowPlatformFunction.calls.isEmpty());

        // A view intent arriving at the running activity sends the activity class and scheme, then
        // the query parameters as JSON: "room=12" becomes {"room":"12"}.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("shengji://open?room=12")));
        idle();
        assertEquals("[onSaveSchemesData(com.k7k7.shengji.AppActivity, shengji), onLaunchAppParams({\"room\":\"12\"})]",
                ShadowPlatformFunction.calls.toString());
    }

    @Test
    public void screenSizeChangeReachesTheEngine() {
        controller.setup();
        // A copy, so that only the new width and height differ from the current configuration.
        Configuration config = new Configuration(controller.get().getResources().getConfiguration());
        config.screenWidthDp = 640;
        config.screenHeightDp = 360;
        controller.configurationChange(config);
        idle();
        assertTrue(ShadowPlatformFunction.calls.contains("onConfigurationChangedGL(640, 360)"));
    }

    @Test
    public void terminateProcessFinishesTheActivityAndEndsTheProcess() {
        controller.setup();
        PlatformFunction.terminateProcess();
        idle();
        assertTrue(controller.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void screenCaptureAndSecureFlag() {
        controller.setup();
        assertFalse(PlatformFunction.isScreenCapture());
        // isScreenCapture turns true once a second display exists.
        ShadowDisplayManager.addDisplay("w640dp-h360dp");
        assertTrue(PlatformFunction.isScreenCapture());

        WindowManager.LayoutParams attrs = controller.get().getWindow().getAttributes();
        // Keeps every flag except FLAG_SECURE, so the checks show that only that flag is toggled
        // and the others are left intact.
        int others = attrs.flags & ~WindowManager.LayoutParams.FLAG_SECURE;
        PlatformFunction.setScreenSecureEnabled(true);
        idle();
        assertEquals(others | WindowManager.LayoutParams.FLAG_SECURE, attrs.flags);
        PlatformFunction.setScreenSecureEnabled(false);
        idle();
        assertEquals(others, attrs.flags);
    }
}
