/*
 * Stores in private preferences whether the Telegram promotion card is shown, defaulting to shown.
 */
package com.lorlatia.voltratv.backend;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores whether the Telegram promotion card should be shown. */
public final class TelegramPromotionPreferences {
    private static final String PREFERENCES = "telegram_promotion_preferences";
    private static final String KEY_SHOW_CARD = "show_card";

    private TelegramPromotionPreferences() {
        // Static storage helpers only.
    }

    public static boolean shouldShowCard(Context context) {
        // Returns true until setShowCard(false) has been stored.
        return preferences(context).getBoolean(KEY_SHOW_CARD, true);
    }

    public static void setShowCard(Context context, boolean shouldShowCard) {
        // apply writes asynchronously; the in-memory value that shouldShowCard reads changes
        // immediately.
        preferences(context).edit().putBoolean(KEY_SHOW_CARD, shouldShowCard).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // The application context makes all callers share one preferences file.
        return context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
