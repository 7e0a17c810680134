/*
 * Reuses the app-language layout with its texts replaced, rebuilds the radio group from three
 * index-aligned arrays, and pre-checks the option whose code equals the saved default subtitle
 * language. On confirm, the checked option's tag is stored through SubtitlePreferences. What
 * follows depends on the settings-mode extra added by createSettingsIntent. With the extra, the
 * screen returns RESULT_OK and closes. Without it, first setup is marked complete and home opens
 * in a fresh task.
 */
package com.lorlatia.voltratv;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.lorlatia.voltratv.databinding.ActivityLanguageBinding;
import com.lorlatia.voltratv.player.SubtitlePreferences;
import com.google.android.material.radiobutton.MaterialRadioButton;

/**
 * Default subtitle language prompt. It is the last step of first setup, after the app language,
 * and Settings opens it on its own through createSettingsIntent.
 */
public final class SubtitleLanguageActivity extends AppCompatActivity {
    /**
     * This is a boolean extra, and its absence means the first-setup flow.
     */
    private static final String EXTRA_SETTINGS_MODE = "subtitle_settings_mode";
    /**
     * CODES, LABELS and FLAGS are parallel arrays read with one index. They must keep the same
     * length and order. "off" is the stored value for no default subtitles.
     */
    private static final String[] CODES = {
            "off", "en", "ar", "fr", "es", "pt", "de", "it", "hi", "id"
    };
    private static final int[] LABELS = {
            R.string.subtitle_default_off,
            R.string.language_english,
            R.string.subtitle_language_arabic,
            R.string.language_french,
            R.string.language_spanish,
            R.string.language_portuguese,
            R.string.language_german,
            R.string.language_italian,
            R.string.subtitle_language_hindi,
            R.string.subtitle_language_indonesian
    };
    private static final String[] FLAGS = {
            "🚫", "🇬🇧", "🇸🇦", "🇫🇷", "🇪🇸", "🇵🇹", "🇩🇪", "🇮🇹", "🇮🇳", "🇮🇩"
    };

    /**
     * Inflated from the app-language layout, so the view names refer to that screen even though
     * they hold subtitle content here.
     */
    private ActivityLanguageBinding binding;

    /** Opens the same selector from Settings; confirming there only saves and returns. */
    @NonNull
    public static Intent createSettingsIntent(@NonNull Context context) {
        return new Intent(context, SubtitleLanguageActivity.class)
                .putExtra(EXTRA_SETTINGS_MODE, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // These three texts override the layout's app-language wording before the typography and
        // options are applied.
        binding.languageTitle.setText(R.string.subtitle_default_title);
        binding.languageSubtitle.setText(R.string.subtitle_default_description);
        binding.languageConfirm.setText(R.string.subtitle_default_confirm);
        applyTypography();
        populateOptions();
        binding.languageConfirm.setOnClickListener(view -> confirmSelection());
    }

    /**
     * Unlike the app-language screen, no fonts are set here on the group's children, because
     * populateOptions replaces them and styles each new button itself.
     */
    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.languageTitle.setTypeface(bold, Typeface.NORMAL);
        binding.languageSubtitle.setTypeface(regular, Typeface.NORMAL);
        binding.languageConfirm.setTypeface(button, Typeface.NORMAL);
        binding.languageConfirm.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    /** Replaces the layout's app-language buttons with one option per subtitle language. */
    private void populateOptions() {
        // The layout's own language buttons are removed first; otherwise they would stay in the
        // same group above the subtitle options.
        binding.languageGroup.removeAllViews();
        Typeface optionFont = ResourcesCompat.getFont(this, R.font.buttonfont);
        String saved = SubtitlePreferences.getDefaultLanguage(this);
        for (int index = 0; index < CODES.length; index++) {
            MaterialRadioButton option = new MaterialRadioButton(this);
            // A unique id lets the RadioGroup track the checked option.
            option.setId(View.generateViewId());
            option.setTag(CODES[index]);
            // Each label is the flag, two spaces, then the localized name; e.g. index 3 pairs the
            // code "fr" with R.string.language_french.
            option.setText(FLAGS[index] + "  " + getString(LABELS[index]));
            option.setTextColor(ContextCompat.getColor(this, R.color.white));
            option.setTextSize(15);
            option.setTypeface(optionFont, Typeface.NORMAL);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setCompoundDrawablePadding(dp(10));
            // The relative form places the icon on the start side, which is the right side in
            // right-to-left layouts. It takes the drawable's own bounds, which subtitleIcon sets
            // to a 19dp square.
            option.setCompoundDrawablesRelative(subtitleIcon(dp(19)), null, null, null);
            option.setBackgroundResource(R.drawable.bg_language_option);
            option.setButtonTintList(ContextCompat.getColorStateList(this, R.color.language_radio_tint));
            option.setPadding(dp(16), 0, dp(16), 0);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(48));
            // Every option except the last gets a 6dp gap below it, so the group ends flush with
            // its last option.
            params.bottomMargin = index == CODES.length - 1 ? 0 : dp(6);
            binding.languageGroup.addView(option, params);
            // Only an exact code match is checked. A saved value outside CODES leaves every option
            // unchecked, and confirming then stores "off".
            if (CODES[index].equals(saved)) {
                option.setChecked(true);
            }
        }
    }

    @Nullable
    private Drawable subtitleIcon(int size) {
        Drawable icon = AppCompatResources.getDrawable(
                this, R.drawable.ic_player_subtitles_compact);
        if (icon == null) return null;
        // The drawable is mutated before tinting, so the white tint stays on this copy and does
        // not reach other users of the same resource.
        Drawable wrapped = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(this, R.color.white));
        // Bounds must be set explicitly, because setCompoundDrawablesRelative draws with the
        // drawable's bounds rather than its intrinsic size.
        wrapped.setBounds(0, 0, size, size);
        return wrapped;
    }

    private void confirmSelection() {
        RadioButton selected = binding.languageGroup.findViewById(
                binding.languageGroup.getCheckedRadioButtonId());
        // With nothing checked, the stored default is "off", the same value as the explicit
        // no-subtitles option.
        String code = selected == null ? "off" : String.valueOf(selected.getTag());
        SubtitlePreferences.setDefaultLanguage(this, code);
        if (getIntent().getBooleanExtra(EXTRA_SETTINGS_MODE, false)) {
            // Opened from Settings: return without touching first setup.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // First setup ends here: marked complete, so the next launch opens home directly.
        SetupPreferences.markComplete(this);
        // Clearing the task removes both setup prompts, so Back from home leaves the app.
        startActivity(new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    /**
     * Converts dp to pixels with the display density, rounding the result; e.g. 48dp at density
     * 2.0 gives 96px, and 19dp at 1.5 gives 28.5, which rounds to 29px.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDestroy() {
        binding = null;
        super.onDestroy();
    }
}
