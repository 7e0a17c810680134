package com.lorlatia.voltratv.ui;

import com.lorlatia.voltratv.databinding.ActivityChooseLanguageBinding;

import unnamed.AppUtils;
import unnamed.LanguageClickListener;

/**
 * ChooseLanguageActivity: lets the user pick their preferred language.
 *
 * On selection the choice and the onboarding flag are saved, the locale is applied,
 * and the user is sent to MainActivity.
 */
public class ChooseLanguageActivity extends BaseActivity {
    private ActivityChooseLanguageBinding binding;
    /**
     * The preference file and key must match the ones BaseActivity.onCreate reads, so the choice
     * is applied on every later launch.
     */
    public static void onLanguageClicked(ChooseLanguageActivity activity, String languageTag, android.view.View view) {

        // Persist that the user has completed onboarding and store their language choice
        android.content.SharedPreferences prefs = activity.getSharedPreferences(
                "quavatec_language",
                android.content.Context.MODE_PRIVATE
        );
        // apply() writes asynchronously, but the in-memory value is visible at once to later reads
        // in this process.
        prefs.edit()
            .putBoolean("completed_v1", true)
            .putString("language_tag", languageTag)
            .apply();

        // Apply the locale
        AppUtils.applyLanguage(languageTag);

        // Go to MainActivity
        activity.safeStartActivity(MainActivity.class);
        // Finishing keeps Back from returning to the language picker.
        activity.finish();
    }

    private void setupLanguage(android.view.View view, String languageTag) {
        view.setOnClickListener(new LanguageClickListener(2, this, languageTag));
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = com.lorlatia.voltratv.databinding.ActivityChooseLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Map each language card to its BCP-47 tag
        setupLanguage(binding.languageEnglish,    "en");
        setupLanguage(binding.languageSpanish,    "es");
        setupLanguage(binding.languagePortuguese, "pt");
        setupLanguage(binding.languageFrench,     "fr");
        setupLanguage(binding.languageGerman,     "de");
        setupLanguage(binding.languageItalian,    "it");

        // Give initial focus to the first card
        binding.languageEnglish.requestFocus();
    }
}
