package com.mivorio.dev691939.app740502;

import android.os.Build;

/**
 * Device features that the screens depend on.
 */
public final class FeatureCheck {

    private FeatureCheck() {
    }

    /**
     * @return true on devices that do not let apps set the wallpaper (Amazon's Fire devices)
     */
    public static boolean isRestricted() {
        // equalsIgnoreCase matches the manufacturer name in any letter case; a null manufacturer
        // never matches.
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER);
    }
}
