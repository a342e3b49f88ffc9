/*
 * Checks that a battery-change broadcast updates the platform's cached battery level and emulator
 * flag.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.k7k7.shengji.AppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreBatteryTest {
    @Test
    public void batteryBroadcastSetsLevelAndEmulatorFlag() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // After launch with the policy agreed and the main looper idled, the emulator flag reads
        // true before any battery broadcast.
        PlatformFunction.launchWithPolicyAgreed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(PlatformFunction.isEmulator());

        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra("level", 45).putExtra("scale", 100).putExtra("temperature", 310));
        shadowOf(Looper.getMainLooper()).idle();
        // A level of 45 out of a scale of 100 gives 0.45, and the same broadcast turns the
        // emulator flag false.
        assertEquals(0.45f, PlatformFunction.getBatteryLevel(), 1e-6);
        assertFalse(PlatformFunction.isEmulator());
    }
}
