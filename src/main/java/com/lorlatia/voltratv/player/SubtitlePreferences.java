/*
 * Stores the default subtitle language in private SharedPreferences. Each value read or written is
 * normalized to one of the listed codes or "off", so an unknown, blank or null code means
 * subtitles are off.
 */
package com.lorlatia.voltratv.player;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public final class SubtitlePreferences {
    public static final String OFF = "off";
    public static final List<String> LANGUAGE_CODES = Collections.unmodifiableList(Arrays.asList(
        "en", "ar", "fr", "es", "pt", "de", "it", "hi", "id"
    ));
    private static final String PREFERENCES_NAME = "quavatec_subtitle_preferences";
    private static final String KEY_DEFAULT_LANGUAGE = "default_subtitle_language";

    private SubtitlePreferences() {}

    public static String getDefaultLanguage(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // A missing key falls back to OFF, and a stored value no longer in the list also comes
        // back as OFF.
        return normalize(preferences.getString(KEY_DEFAULT_LANGUAGE, OFF));
    }

    public static void setDefaultLanguage(Context context, String languageCode) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        // apply writes to disk in the background, while later reads see the new value at once.
        preferences.edit().putString(KEY_DEFAULT_LANGUAGE, normalize(languageCode)).apply();
    }

    public static boolean isEnabled(String languageCode) {
        return !OFF.equals(normalize(languageCode));
    }

    private static String normalize(String languageCode) {
        // Example: " FR " becomes "fr" and is kept, while "en-US" is not in the list and becomes
        // "off".
        String normalized = languageCode == null ? "" : languageCode.toLowerCase(Locale.ROOT).trim();
        return LANGUAGE_CODES.contains(normalized) ? normalized : OFF;
    }
}
