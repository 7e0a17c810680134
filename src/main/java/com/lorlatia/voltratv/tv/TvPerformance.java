/*
 * Decides once per process whether the device counts as memory-constrained, and uses that answer
 * to choose how focused views are scaled and raised. isMemoryConstrained caches its result in a
 * volatile field. applyFocusTransform checks that result on each focus change. Constrained devices
 * get an immediate scale and elevation with caps, while other devices get an animated scale.
 */
package com.lorlatia.voltratv.tv;

import android.app.ActivityManager;
import android.content.Context;
import android.view.View;

/** Performance heuristics for memory-constrained TV devices. */
public final class TvPerformance {
    /**
     * 384 MiB; a maximum heap at or below this marks the device as constrained.
     */
    private static final long CONSTRAINED_HEAP_BYTES = 384L * 1024L * 1024L;
    /**
     * 2,560 MiB of total RAM or less also marks the device as constrained.
     */
    private static final long CONSTRAINED_TOTAL_RAM_BYTES = 2_560L * 1024L * 1024L;
    /**
     * Null means not computed yet; volatile makes the stored answer visible to other threads.
     */
    private static volatile Boolean cachedConstrainedState;

    private TvPerformance() {
    }

    /**
     * Enables conservative TV rendering on memory-limited boxes while retaining animated
     * effects on devices that can afford them.
     */
    public static boolean isMemoryConstrained(Context context) {
        Boolean cached = cachedConstrainedState;
        if (cached != null) {
            return cached;
        }

        Context applicationContext = context.getApplicationContext();
        ActivityManager activityManager = (ActivityManager)
                applicationContext.getSystemService(Context.ACTIVITY_SERVICE);
        long maxHeapBytes = Runtime.getRuntime().maxMemory();
        boolean constrained = maxHeapBytes <= CONSTRAINED_HEAP_BYTES;
        if (activityManager != null) {
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // Any single check is enough: the low-RAM flag, a memory class of 256 or less, or
            // either byte threshold. Without an ActivityManager, only the heap check applies.
            constrained = constrained
                    || activityManager.isLowRamDevice()
                    || activityManager.getMemoryClass() <= 256
                    || memoryInfo.totalMem <= CONSTRAINED_TOTAL_RAM_BYTES;
        }
        cachedConstrainedState = constrained;
        return constrained;
    }

    public static void applyFocusTransform(
            View view, boolean focused, float scale, float elevationDp, long animationMillis) {
        // Cancelling first stops a running scale animation from overwriting the values set below.
        view.animate().cancel();
        boolean constrained = isMemoryConstrained(view.getContext());
        float density = view.getResources().getDisplayMetrics().density;
        if (constrained) {
            // On constrained devices a focus scale of 1.1 becomes 1.025 and an elevation of 10dp
            // becomes 6dp; unfocused views go back to scale 1 and elevation 0.
            float resolvedScale = focused ? Math.min(scale, 1.025f) : 1f;
            view.setScaleX(resolvedScale);
            view.setScaleY(resolvedScale);
            view.setTranslationZ(focused ? Math.min(elevationDp, 6f) * density : 0f);
            return;
        }

        // Elevation changes at once here; only the scale is animated.
        view.setTranslationZ(focused ? elevationDp * density : 0f);
        view.animate()
                .scaleX(focused ? scale : 1f)
                .scaleY(focused ? scale : 1f)
                .setDuration(animationMillis)
                .start();
    }
}
