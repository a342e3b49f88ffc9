/*
 * After oaidInit, two getOaid calls each deliver an id to their listener once the main looper
 * runs. The id is non-empty and the same both times.
 */
package com.nortator.games.sdk.core.plugins.oaid;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DLOaidPluginTest {
    @Test
    public void getOaidHandsTheListenerAnId() {
        Context context = RuntimeEnvironment.getApplication();
        List<String> ids = new ArrayList<>();
        DLOaidPlugin.oaidInit(context);
        DLOaidPlugin.getOaid(context, ids::add);
        DLOaidPlugin.getOaid(context, ids::add);
        // The listeners have been called once this drain has run.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ids.size());
        assertFalse(ids.get(0).isEmpty());
        assertEquals(ids.get(0), ids.get(1));
    }
}
