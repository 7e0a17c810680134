/*
 * Stores whether onboarding has finished as one boolean in private shared preferences. A missing
 * value reads as not complete, and reset writes false rather than removing the key.
 */
package com.lorlatia.voltratv;

import android.content.Context;

/**
 * A single flag in the quavatec_setup preferences recording whether onboarding has finished.
 */
final class SetupPreferences {
    private static final String PREFERENCES_NAME = "quavatec_setup";
    private static final String KEY_SETUP_COMPLETE = "setup_complete";

    private SetupPreferences() { }

    static boolean isComplete(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SETUP_COMPLETE, false);
    }

    /**
     * apply makes the new value readable at once and writes it to disk in the background.
     */
    static void markComplete(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SETUP_COMPLETE, true)
                .apply();
    }

    static void reset(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_SETUP_COMPLETE, false)
                .apply();
    }
}
