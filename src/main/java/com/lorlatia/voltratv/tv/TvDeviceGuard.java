package com.lorlatia.voltratv.tv;

import android.content.Context;

import androidx.annotation.NonNull;

import com.lorlatia.voltratv.backend.DeviceClassDetector;

/** Reports whether the current device is a television. */
final class TvDeviceGuard {
    /**
     * Static helper only; never instantiated.
     */
    private TvDeviceGuard() {
    }

    /**
     * Delegates directly to DeviceClassDetector.
     */
    static boolean isTelevision(@NonNull Context context) {
        return DeviceClassDetector.isTelevision(context);
    }
}
