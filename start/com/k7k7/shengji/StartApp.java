package com.k7k7.shengji;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.k7k7.jniutil.PlatformFunction;

import java.io.File;
import java.io.FileOutputStream;

import org.cocos2dx.lib.ShadowPlatformFunction;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (README): runs the app under Robolectric, the Android host. MainApplication
 * starts, AppActivity comes up from the manifest, and the engine stand-in makes the game's first
 * calls. Prints what reached the engine and saves a screenshot of the game screen under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "land")
public class StartApp {
    @Test
    public void start() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("application: " + activity.getApplication().getClass().getName());

        PlatformFunction.launchWithPolicyAgreed();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("getDeviceInfo -> " + PlatformFunction.getDeviceInfo());
        PlatformFunction.autoLogin();
        shadowOf(Looper.getMainLooper()).idle();

        System.out.println("reached the engine: " + ShadowPlatformFunction.calls);

        View decor = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/start-screenshot.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + file.getAbsolutePath());
    }
}
