package com.lorlatia.voltratv;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Runs the main looper until a screen reaches the state a test waits for. */
public final class UiWait {
    private UiWait() {}

    /**
     * Animations are off, as with a device's animator duration scale at 0: the anime hero slider
     * and the loading marks animate without end, and the looper would follow their frames forever.
     */
    public static void until(BooleanSupplier condition) {
        animationsOff();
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

    /** The same, for a screen that shows a loading mark before the first wait. */
    public static void animationsOff() {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ClassParameter.from(float.class, 0f));
    }

    static boolean shown(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /** The content descriptions of a list's laid-out rows and their descendants, in order. */
    public static List<String> descriptions(ViewGroup list) {
        List<String> found = new ArrayList<>();
        collect(list, found);
        return found;
    }

    private static void collect(View view, List<String> found) {
        if (view.getContentDescription() != null) found.add(view.getContentDescription().toString());
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) collect(group.getChildAt(index), found);
        }
    }
}
