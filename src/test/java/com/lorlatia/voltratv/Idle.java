package com.lorlatia.voltratv;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Runs the main looper until the screen under test reaches a state, for the screens' tests. */
final class Idle {
    private Idle() {}

    /**
     * Animators end at once, as with the system's animation scale at 0: the spinning loading
     * views would otherwise keep the looper busy for ever. Call before the screen starts.
     */
    static void animationsOff() {
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ReflectionHelpers.ClassParameter.from(float.class, 0f));
    }

    static void until(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The content descriptions of a list's laid-out rows and their descendants, in order. */
    static List<String> descriptions(ViewGroup list) {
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
