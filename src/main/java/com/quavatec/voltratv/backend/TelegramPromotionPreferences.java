/*
 * Persists one user choice, whether to show the Telegram service card, in private
 * SharedPreferences, through static helpers that always go through the application context.
 */
package com.quavatec.voltratv.backend;

import android.content.Context;
import android.content.SharedPreferences;

/** Stores whether the optional Telegram service card should be shown. */
public final class TelegramPromotionPreferences {
    private static final String PREFERENCES = "telegram_promotion_preferences";
    private static final String KEY_SHOW_CARD = "show_card";

    private TelegramPromotionPreferences() {
    }

    /**
     * Defaults to true, so the card shows until setShowCard(false) has been stored.
     */
    public static boolean shouldShowCard(Context context) {
        return preferences(context).getBoolean(KEY_SHOW_CARD, true);
    }

    public static void setShowCard(Context context, boolean show) {
        preferences(context).edit().putBoolean(KEY_SHOW_CARD, show).apply();
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
