/*
 * Shows the app-language picker, preselects and focuses the language currently applied to the app,
 * and on confirm applies the chosen language. It then marks setup finished and restarts into
 * HomeActivity as a fresh task. Each radio button's tag holds the language code that the selection
 * and confirm steps compare against.
 */
package com.quavatec.voltratv.tv;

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

import com.quavatec.voltratv.tv.databinding.ActivityLanguageBinding;

import java.util.Locale;

public final class LanguageActivity extends AppCompatActivity {
    private ActivityLanguageBinding binding;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks the screen to landscape.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        applyTypography();
        // The preselected option also takes initial focus.
        selectSavedLanguage().requestFocus();
        binding.languageConfirm.setOnClickListener(v -> confirmLanguage());
    }

    /**
     * Compares the first saved locale's language code with each option's tag; for example, a saved
     * "pt-BR" gives "pt". With no saved locale it uses "en", and with no matching tag it falls
     * back to the English button. Every child of the group is cast to RadioButton.
     */
    private RadioButton selectSavedLanguage() {
        LocaleListCompat savedLocales = AppCompatDelegate.getApplicationLocales();
        Locale locale = savedLocales.isEmpty() ? null : savedLocales.get(0);
        String tag = locale == null ? "en" : locale.getLanguage();
        RadioButton match = binding.languageEnglish;
        for (int i = 0; i < binding.languageGroup.getChildCount(); i++) {
            RadioButton option = (RadioButton) binding.languageGroup.getChildAt(i);
            if (option.getTag() != null && tag.equals(option.getTag().toString())) {
                match = option;
                break;
            }
        }
        match.setChecked(true);
        return match;
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface action = ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.languageTitle.setTypeface(bold, Typeface.NORMAL);
        binding.languageSubtitle.setTypeface(regular, Typeface.NORMAL);
        binding.languageConfirm.setTypeface(action, Typeface.NORMAL);
        binding.languageConfirm.setTextColor(ContextCompat.getColor(this, R.color.white));
        for (int i = 0; i < binding.languageGroup.getChildCount(); i++) {
            RadioButton option = (RadioButton) binding.languageGroup.getChildAt(i);
            option.setTypeface(action, Typeface.NORMAL);
        }
    }

    private void confirmLanguage() {
        String language = getSelectedLanguageTag();
        // Setup is marked complete before the locale change is applied.
        SetupPreferences.markComplete(this);
        AppCompatDelegate.setApplicationLocales(
                LocaleListCompat.forLanguageTags(language)
        );
        Intent home = new Intent(this, HomeActivity.class);
        // Clearing the task drops this screen and anything beneath it, so back from home does not
        // return here.
        home.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(home);
        finish();
    }

    private String getSelectedLanguageTag() {
        RadioButton selected = binding.languageGroup.findViewById(binding.languageGroup.getCheckedRadioButtonId());
        String language = selected == null || selected.getTag() == null
                ? "en"
                : selected.getTag().toString();
        // Only these six codes pass through. Any other tag, including a missing selection,
        // resolves to "en".
        switch (language) {
            case "en":
            case "es":
            case "fr":
            case "pt":
            case "de":
            case "it":
                return language;
            default:
                return "en";
        }
    }

    @Override protected void onDestroy() {
        // Drops the binding so the destroyed views are not held.
        binding = null;
        super.onDestroy();
    }
}
