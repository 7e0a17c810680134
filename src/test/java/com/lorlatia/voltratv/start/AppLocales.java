package com.lorlatia.voltratv.start;

import android.app.LocaleManager;
import android.content.Context;
import android.os.LocaleList;

import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

/**
 * The system's part of the app's own language (AppCompatDelegate.setApplicationLocales, which on
 * API 33+ hands the choice to LocaleManager). Robolectric's LocaleManager only keeps the list; a
 * device also gives the app's resources that language from then on, which this does.
 */
public final class AppLocales {
    /** Robolectric's device language, which an empty list brings back. */
    private static final Locale SYSTEM = Locale.US;

    private AppLocales() {}

    /** The app's chosen languages as tags ("" when it follows the system). */
    public static String chosen(Context context) {
        return context.getSystemService(LocaleManager.class).getApplicationLocales().toLanguageTags();
    }

    /** Chooses languages for the app as the system's settings would (e.g. kept from a run before). */
    public static void choose(Context context, String tags) {
        context.getSystemService(LocaleManager.class).setApplicationLocales(LocaleList.forLanguageTags(tags));
    }

    /** Gives the app's resources the first language it chose, where they have another. */
    public static void apply(Context context) {
        LocaleList chosen = context.getSystemService(LocaleManager.class).getApplicationLocales();
        Locale wanted = chosen.isEmpty() ? SYSTEM : chosen.get(0);
        if (wanted.equals(context.getResources().getConfiguration().getLocales().get(0))) return;
        String country = wanted.getCountry().isEmpty() ? "" : "-r" + wanted.getCountry();
        RuntimeEnvironment.setQualifiers("+" + wanted.getLanguage() + country);
    }
}
