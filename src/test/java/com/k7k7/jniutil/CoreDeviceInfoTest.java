/*
 * Checks the device-info JSON after launch: an installed tool package is listed under features, a
 * baseband key is present, and there is one entry per supported ABI. It also checks the
 * brand/model/release string.
 */
package com.k7k7.jniutil;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Looper;

import com.k7k7.shengji.AppActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class CoreDeviceInfoTest {
    @Test
    public void deviceInfoHoldsFoundToolsBasebandAndAbis() throws Exception {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        PackageInfo tool = new PackageInfo();
        tool.packageName = "org.lsposed.manager";
        // Installs a package that the detection looks for; getPluginFeatures is still empty before
        // launch, so detection only runs after launchWithPolicyAgreed.
        shadowOf(activity.getPackageManager()).installPackage(tool);
        assertEquals(0, PlatformFunction.getPluginFeatures().length());

        PlatformFunction.launchWithPolicyAgreed();
        shadowOf(Looper.getMainLooper()).idle();
        JSONObject data = new JSONObject(PlatformFunction.getDeviceInfo()).getJSONObject("data");
        assertEquals("[\"org.lsposed.manager\"]", data.getJSONArray("features").toString());
        assertTrue(data.has("gsm.version.baseband"));
        assertEquals(Build.SUPPORTED_ABIS.length, data.getJSONArray("supported_abis").length());

        ShadowBuild.setBrand("k7");
        ShadowBuild.setModel("M1");
        ShadowBuild.setVersionRelease("15");
        // The three shadowed Build values are joined with slashes in brand, model, release order.
        assertEquals("k7/M1/15", PlatformFunction.getModelInfo());
    }
}
