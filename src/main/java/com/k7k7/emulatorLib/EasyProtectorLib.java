package com.k7k7.emulatorLib;

import android.os.Build;

public class EasyProtectorLib {

    /**
     * The baseband version (system property gsm.version.baseband); empty when the device has
     * none, as on most emulators.
     */
    public static String getBaseBand() {
        String baseBand = Build.getRadioVersion();
        return baseBand == null ? "" : baseBand;
    }
}
