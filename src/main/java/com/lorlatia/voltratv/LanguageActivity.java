/*
 * Shows a radio group of app languages and pre-checks the one whose tag matches the current
 * application locale. On confirm, the chosen tag is applied through AppCompatDelegate, the task is
 * cleared and the subtitle language prompt opens. Each button's tag carries its language code both
 * ways: selectSavedLanguage matches the tag against the locale's language, and
 * getSelectedLanguageTag reads it back and narrows it to a fixed set.
 */
package com.lorlatia.voltratv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.os.LocaleListCompat;

import com.lorlatia.voltratv.databinding.ActivityLanguageBinding;

import java.util.Locale;

/**
 * App language prompt. Opened by the last onboarding page and by Settings; confirming applies the
 * language app-wide and continues with the default subtitle language.
 */
public final class LanguageActivity extends AppCompatActivity {

    private ActivityLanguageBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyTypography();
        selectSavedLanguage();
        binding.languageConfirm.setOnClickListener(view -> confirmLanguage());
    }

    private void selectSavedLanguage() {
        LocaleListCompat current = AppCompatDelegate.getApplicationLocales();
        // An empty locale list means no per-app language has been set, and that case is treated as
        // English.
        Locale locale = current.isEmpty() ? null : current.get(0);
        String code = locale == null ? "en" : locale.getLanguage();
        // English stays checked when no button's tag matches, e.g. a locale whose language is
        // "ja".
        RadioButton selected = binding.languageEnglish;
        // Buttons are matched by tag against the bare language code, e.g. "fr". Every child of the
        // group must be a RadioButton or the cast fails.
        for (int i = 0; i < binding.languageGroup.getChildCount(); i++) {
            RadioButton button = (RadioButton) binding.languageGroup.getChildAt(i);
            if (button.getTag() != null && code.equals(button.getTag().toString())) {
                selected = button;
                break;
            }
        }
        selected.setChecked(true);
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);

        binding.languageTitle.setTypeface(bold, Typeface.NORMAL);
        binding.languageSubtitle.setTypeface(regular, Typeface.NORMAL);
        binding.languageConfirm.setTypeface(button, Typeface.NORMAL);
        binding.languageConfirm.setTextColor(ContextCompat.getColor(this, R.color.white));
        // The cast has the same rule as in selectSavedLanguage: each child of the group must be a
        // RadioButton.
        for (int i = 0; i < binding.languageGroup.getChildCount(); i++) {
            ((RadioButton) binding.languageGroup.getChildAt(i)).setTypeface(button, Typeface.NORMAL);
        }
    }

    private void confirmLanguage() {
        // The tag is applied before the next screen starts, so the subtitle prompt opens in the
        // chosen language.
        AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(getSelectedLanguageTag()));
        Intent intent = new Intent(this, SubtitleLanguageActivity.class);
        // NEW_TASK with CLEAR_TASK starts a fresh task, so Back from the subtitle prompt cannot
        // return to this screen or to whatever opened it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    private String getSelectedLanguageTag() {
        // With nothing checked, the id is -1 and findViewById returns null, so the tag falls back
        // to "en".
        RadioButton checked = binding.languageGroup.findViewById(binding.languageGroup.getCheckedRadioButtonId());
        String tag = checked == null || checked.getTag() == null ? "en" : checked.getTag().toString();
        // Only the five listed codes pass through unchanged, and any other tag maps to "en", e.g.
        // a button tagged "ru" yields English.
        switch (tag) {
            case "es":
            case "fr":
            case "de":
            case "it":
            case "pt":
                return tag;
            default:
                return "en";
        }
    }

    @Override
    protected void onDestroy() {
        binding = null;
        super.onDestroy();
    }
}
