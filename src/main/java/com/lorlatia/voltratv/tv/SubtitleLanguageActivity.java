/*
 * Lets the user pick a default subtitle language from a fixed list of radio options and saves the
 * chosen code through SubtitlePreferences. The options are built at runtime from three parallel
 * arrays, with the stored code preselected and focused. D-pad focus is wired into a loop that
 * passes through the confirm button. When launched through createSettingsIntent it only returns
 * RESULT_OK. Otherwise it marks setup complete and opens HomeActivity in a fresh task.
 */
package com.lorlatia.voltratv.tv;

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

import com.lorlatia.voltratv.player.SubtitlePreferences;
import com.lorlatia.voltratv.tv.databinding.ActivityLanguageBinding;
import com.google.android.material.radiobutton.MaterialRadioButton;

/** Landscape subtitle default-language prompt shown inside first setup. */
public final class SubtitleLanguageActivity extends AppCompatActivity {
    private static final String EXTRA_SETTINGS_MODE = "subtitle_settings_mode";
    /**
     * CODES, LABELS and FLAGS are parallel: one index is one option. populateOptions loops over
     * CODES.length and indexes the other two arrays, so all three must keep the same length and
     * order.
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

    private ActivityLanguageBinding binding;

    /** Opens the same compact default-subtitle selector from Settings. */
    @NonNull
    public static Intent createSettingsIntent(@NonNull Context context) {
        return new Intent(context, SubtitleLanguageActivity.class)
                .putExtra(EXTRA_SETTINGS_MODE, true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forces landscape whichever launch path is used.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding = ActivityLanguageBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.languageTitle.setText(R.string.subtitle_default_title);
        binding.languageSubtitle.setText(R.string.subtitle_default_description);
        binding.languageConfirm.setText(R.string.subtitle_default_confirm);
        applyTypography();
        populateOptions();
        binding.languageConfirm.setOnClickListener(view -> confirmSelection());
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);
        binding.languageTitle.setTypeface(bold, Typeface.NORMAL);
        binding.languageSubtitle.setTypeface(regular, Typeface.NORMAL);
        binding.languageConfirm.setTypeface(button, Typeface.NORMAL);
        binding.languageConfirm.setTextColor(ContextCompat.getColor(this, R.color.white));
    }

    private void populateOptions() {
        // Cleared first so that a repeated call does not duplicate the options.
        binding.languageGroup.removeAllViews();
        Typeface optionFont = ResourcesCompat.getFont(this, R.font.buttonfont);
        String saved = SubtitlePreferences.getDefaultLanguage(this);
        MaterialRadioButton selected = null;
        for (int index = 0; index < CODES.length; index++) {
            MaterialRadioButton option = new MaterialRadioButton(this);
            // A generated id is needed for RadioGroup checking, for getCheckedRadioButtonId and
            // for the focus links in wireFocus.
            option.setId(View.generateViewId());
            // The tag carries the language code that confirmSelection reads back.
            option.setTag(CODES[index]);
            option.setText(FLAGS[index] + "  " + getString(LABELS[index]));
            option.setTextColor(ContextCompat.getColor(this, R.color.white));
            option.setTextSize(15);
            option.setTypeface(optionFont, Typeface.NORMAL);
            option.setFocusable(true);
            option.setGravity(Gravity.CENTER_VERTICAL);
            option.setCompoundDrawablePadding(dp(10));
            // subtitleIcon sets its own bounds, which setCompoundDrawablesRelative relies on when
            // drawing.
            option.setCompoundDrawablesRelative(subtitleIcon(dp(19)), null, null, null);
            option.setBackgroundResource(R.drawable.bg_language_option);
            option.setButtonTintList(ContextCompat.getColorStateList(this, R.color.language_radio_tint));
            option.setPadding(dp(16), 0, dp(16), 0);
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(40));
            // Every option except the last gets a 3 dp gap below it.
            params.bottomMargin = index == CODES.length - 1 ? 0 : dp(3);
            binding.languageGroup.addView(option, params);
            // If the saved code matches no entry, no option is checked and no focus is requested.
            if (CODES[index].equals(saved)) {
                option.setChecked(true);
                selected = option;
            }
        }
        wireFocus();
        MaterialRadioButton autoFocus = selected;
        // Posted to the group's queue so that the focus request runs after the newly added options
        // are attached.
        binding.languageGroup.post(() -> {
            if (autoFocus != null) autoFocus.requestFocus();
        });
    }

    @Nullable
    private Drawable subtitleIcon(int size) {
        Drawable icon = AppCompatResources.getDrawable(
                this, R.drawable.ic_player_subtitles_compact);
        if (icon == null) return null;
        // mutate keeps the white tint from changing shared state used by other instances of the
        // same drawable resource.
        Drawable wrapped = DrawableCompat.wrap(icon.mutate());
        DrawableCompat.setTint(wrapped, ContextCompat.getColor(this, R.color.white));
        wrapped.setBounds(0, 0, size, size);
        return wrapped;
    }

    private void wireFocus() {
        int count = binding.languageGroup.getChildCount();
        for (int index = 0; index < count; index++) {
            View child = binding.languageGroup.getChildAt(index);
            // Vertical focus forms a loop: up from the first option and down from the last go to
            // Confirm. With 10 options, down from index 9 lands on Confirm, and pressing down
            // again returns to index 0.
            child.setNextFocusUpId(index == 0
                    ? binding.languageConfirm.getId()
                    : binding.languageGroup.getChildAt(index - 1).getId());
            child.setNextFocusDownId(index == count - 1
                    ? binding.languageConfirm.getId()
                    : binding.languageGroup.getChildAt(index + 1).getId());
            // Left and right point at the view itself, so horizontal D-pad presses cannot move
            // focus out of the list.
            child.setNextFocusLeftId(child.getId());
            child.setNextFocusRightId(child.getId());
        }
        if (count > 0) {
            binding.languageConfirm.setNextFocusDownId(binding.languageGroup.getChildAt(0).getId());
            binding.languageConfirm.setNextFocusUpId(binding.languageGroup.getChildAt(count - 1).getId());
        }
    }

    private void confirmSelection() {
        RadioButton selected = binding.languageGroup.findViewById(
                binding.languageGroup.getCheckedRadioButtonId());
        // With no option found, "off" is stored; otherwise the tag is turned into its code string.
        String code = selected == null ? "off" : String.valueOf(selected.getTag());
        SubtitlePreferences.setDefaultLanguage(this, code);
        if (getIntent().getBooleanExtra(EXTRA_SETTINGS_MODE, false)) {
            // Opened from Settings: return without marking first setup complete.
            setResult(Activity.RESULT_OK);
            finish();
            return;
        }
        // Mark first setup complete before opening the home screen in a fresh task.
        SetupPreferences.markComplete(this);
        // NEW_TASK with CLEAR_TASK replaces the current task, so pressing back from home does not
        // return to the setup screens.
        startActivity(new Intent(this, HomeActivity.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private int dp(int value) { return Math.round(value * getResources().getDisplayMetrics().density); }

    @Override
    protected void onDestroy() {
        // Released so the destroyed activity holds no references to its views.
        binding = null;
        super.onDestroy();
    }
}
