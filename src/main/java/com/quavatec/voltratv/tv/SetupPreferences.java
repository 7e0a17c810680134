/*
 * Keeps a single setup-complete flag in a private shared-preferences file. It reads false until
 * markComplete writes true, and reset writes false back.
 */
package com.quavatec.voltratv.tv;

import android.content.Context;

final class SetupPreferences {
    private static final String PREFERENCES_NAME = "quavatec_setup";
    private static final String KEY_SETUP_COMPLETE = "setup_complete";

    private SetupPreferences() {
    }

    static boolean isComplete(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .getBoolean(KEY_SETUP_COMPLETE, false);
    }

    static void markComplete(Context context) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so isComplete sees the new value right away.
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_SETUP_COMPLETE, true).apply();
    }

    static void reset(Context context) {
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_SETUP_COMPLETE, false).apply();
    }
}
