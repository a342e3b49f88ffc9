/*
 * Checks that SdkToast shows messages in its own dialog while the activity is in the foreground
 * and as a system Toast once it has stopped. It also checks that a toast arriving within two
 * seconds of the previous one is dropped. shownAndClosed reads each message, lets the dialog close
 * and waits out that window, so the next toast in the test is not dropped.
 */
package com.nortator.games.sdk.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Toast;

import com.k7k7.shengji.AppActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SdkToastTest {
    // The toast dialog's message once the posted work has run; then lets it close and waits out
    // the two seconds within which a further toast is dropped.
    private static String shownAndClosed() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no dialog is showing.
        String text = SdkToast.isShowToastIng() ? SdkToast.toastDialog.messageView.getText().toString() : null;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(SdkToast.isShowToastIng());
        // Real time, 100 ms beyond the two-second window, on top of the looper clock advanced
        // above.
        Thread.sleep(2100);
        return text;
    }

    @Test
    public void toastsShowInDialogInForegroundAndAsToastInBackground() throws Exception {
        ActivityController<AppActivity> controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity activity = controller.get();

        SdkToast.show(activity, "one");
        // Sent within the window after "one", so it is never shown.
        SdkToast.showLong(activity, "dropped");
        assertEquals("one", shownAndClosed());
        SdkToast.showLong(activity, "two");
        assertEquals("two", shownAndClosed());
        // showOne and makeText(...).show() also show their text in the dialog.
        SdkToast.showOne(activity, "three");
        assertEquals("three", shownAndClosed());
        SdkToast.makeText(activity, "four", Toast.LENGTH_SHORT).show();
        assertEquals("four", shownAndClosed());
        // Nothing to show: no old message, and no two-second wait for the next one.
        SdkToast.makeText(activity, "", Toast.LENGTH_SHORT).show();
        SdkToast.makeText(null, "none", Toast.LENGTH_SHORT).show();
        assertFalse(SdkToast.isShowToastIng());
        SdkToast.makeText(activity, "five", Toast.LENGTH_SHORT).show();
        assertEquals("five", shownAndClosed());

        // Once the activity has stopped, the message goes to a system Toast and the dialog stays
        // closed.
        controller.pause().stop();
        SdkToast.show(activity, "away");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("away", ShadowToast.getTextOfLatestToast());
        assertFalse(SdkToast.isShowToastIng());
    }
}
