/*
 * Decides whether the device should be treated as a television and maps that to "tv" or "mobile".
 * The platform string is compared against the platform meta-data of downloaded updates.
 */
package com.lorlatia.voltratv.backend;

import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

/**
 * Runtime detection of television-class devices.
 */
public final class DeviceClassDetector {
    private DeviceClassDetector() {}

    /**
     * Any TV signal is enough: the current UI mode, the television feature or the leanback
     * feature. Without one, a device counts as TV only if it has a large screen and no
     * touchscreen. For example, a 720dp-wide tablet without touch returns true, and one with touch
     * returns false.
     */
    public static boolean isTelevision(Context context) {
        PackageManager packageManager = context.getPackageManager();
        UiModeManager uiModeManager =
            (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        boolean tvMode = uiModeManager != null
            && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
        boolean televisionFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_TELEVISION);
        boolean leanbackFeature = packageManager.hasSystemFeature(PackageManager.FEATURE_LEANBACK);
        if (tvMode || televisionFeature || leanbackFeature) return true;

        Configuration configuration = context.getResources().getConfiguration();
        int screenSize = configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean largeScreen = configuration.smallestScreenWidthDp >= 600
            || screenSize == Configuration.SCREENLAYOUT_SIZE_LARGE
            || screenSize == Configuration.SCREENLAYOUT_SIZE_XLARGE;
        boolean primaryTouchscreen = packageManager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
        return largeScreen && !primaryTouchscreen;
    }

    public static String platform(Context context) {
        return isTelevision(context) ? "tv" : "mobile";
    }
}
