/*
 * Keeps one setup-complete flag in a private SharedPreferences file. isComplete returns false
 * until the flag is written. markComplete sets it to true and reset sets it to false.
 */
package com.lorlatia.voltratv.tv;

import android.content.Context;

import androidx.annotation.NonNull;

final class SetupPreferences {
    private static final String PREFERENCES_NAME = "quavatec_setup";
    private static final String KEY_SETUP_COMPLETE = "setup_complete";

    private SetupPreferences() {
    }

    static boolean isComplete(@NonNull Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .getBoolean(KEY_SETUP_COMPLETE, false);
    }

    /**
     * apply writes to disk in the background, but the new value is already in memory, so an
     * isComplete call straight after sees it.
     */
    static void markComplete(@NonNull Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SETUP_COMPLETE, true)
            .apply();
    }

    static void reset(@NonNull Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
            .edit()
            .putBoolean(KEY_SETUP_COMPLETE, false)
            .apply();
    }
}
