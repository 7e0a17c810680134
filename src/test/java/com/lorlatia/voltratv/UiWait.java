package com.lorlatia.voltratv;

import android.animation.ValueAnimator;
import android.view.View;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a screen reaches the state a test waits for. */
final class UiWait {
    private UiWait() {}

    /**
     * Animations are off, as with a device's animator duration scale at 0: the anime hero slider
     * and the loading marks animate without end, and the looper would follow their frames forever.
     */
    static void until(BooleanSupplier condition) {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ClassParameter.from(float.class, 0f));
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // The clock moves with the wait, so layout passes and short delays come due.
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }
}
