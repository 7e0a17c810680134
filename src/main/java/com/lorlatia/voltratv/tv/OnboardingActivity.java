/*
 * Runs a paged onboarding flow in landscape, driven by three parallel string arrays, and then
 * opens LanguageActivity. currentPage indexes all three arrays. renderPage copies that page's
 * symbol, title, description, step counter, button label and indicator bars into the views. Next,
 * Skip and the left and right D-pad keys all go through moveToPage, which fades the content out,
 * switches the page when that animation ends, and slides the new page in. On the last page, Next
 * starts LanguageActivity and finishes this screen.
 */
package com.lorlatia.voltratv.tv;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorlatia.voltratv.databinding.ActivityOnboardingBinding;

import java.util.Locale;

public final class OnboardingActivity extends AppCompatActivity {

    private ActivityOnboardingBinding binding;
    /**
     * Symbols and descriptions are read with the same index as titles, so each must hold at least
     * as many entries as titles; the page count comes from titles alone.
     */
    private String[] symbols;
    private String[] titles;
    private String[] descriptions;
    /**
     * Zero-based; it changes only when a transition's fade-out ends.
     */
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding = ActivityOnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        symbols = getResources().getStringArray(R.array.onboarding_symbols);
        titles = getResources().getStringArray(R.array.onboarding_titles);
        descriptions = getResources().getStringArray(R.array.onboarding_descriptions);

        applyTypography();
        // Skip jumps to the last page rather than finishing, so the user still presses Next there
        // to leave.
        binding.onboardingSkip.setOnClickListener(view -> moveToPage(titles.length - 1));
        binding.onboardingNext.setOnClickListener(view -> onNextClicked());
        applyFocusAnimation(binding.onboardingSkip);
        applyFocusAnimation(binding.onboardingNext);
        // Next gets initial focus, so the remote's centre key acts on it straight away.
        binding.onboardingNext.requestFocus();

        renderPage();
    }

    private void applyTypography() {
        Typeface bold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface regular = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface medium = ResourcesCompat.getFont(this, R.font.euclid_circular_a_medium);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);

        binding.onboardingTitle.setTypeface(bold, Typeface.NORMAL);
        binding.onboardingNext.setTypeface(button, Typeface.NORMAL);
        binding.onboardingDescription.setTypeface(regular, Typeface.NORMAL);
        binding.onboardingSkip.setTypeface(button, Typeface.NORMAL);
        binding.onboardingStep.setTypeface(medium, Typeface.NORMAL);
        binding.onboardingNext.setTextColor(ContextCompat.getColor(this, R.color.white));
        binding.onboardingSkip.setTextColor(ContextCompat.getColor(this, R.color.quavatec_brand));
    }

    /**
     * Cancels any running animation and pins the scale at 1, so focus only changes elevation: 12dp
     * when focused, 0 otherwise.
     */
    private void applyFocusAnimation(View button) {
        button.setOnFocusChangeListener((view, focused) -> {
            view.animate().cancel();
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setTranslationZ(focused ? dp(12) : 0);
        });
    }

    @Override
    protected void onDestroy() {
        binding = null;
        super.onDestroy();
    }

    private void onNextClicked() {
        if (currentPage == titles.length - 1) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
            return;
        }
        moveToPage(currentPage + 1);
    }

    /**
     * Asking for the page already shown does nothing. Otherwise the content fades and slides 30dp
     * left over 140 ms, and the page is swapped in the end action. The new page then starts 30dp
     * to the right and slides in over 220 ms, while the symbol grows from 78% to full size over
     * 340 ms. A target computed before the fade ends is relative to the page still shown.
     */
    private void moveToPage(int page) {
        if (page == currentPage) {
            return;
        }
        binding.onboardingContent.animate()
                .alpha(0f)
                .translationX(-dp(30))
                .setDuration(140)
                .withEndAction(() -> {
                    // The end action can run after onDestroy has cleared binding, so it stops
                    // there.
                    if (binding == null) {
                        return;
                    }
                    currentPage = page;
                    renderPage();
                    binding.onboardingContent.setTranslationX(dp(30));
                    binding.onboardingSymbol.setScaleX(0.78f);
                    binding.onboardingSymbol.setScaleY(0.78f);
                    binding.onboardingContent.animate()
                            .alpha(1f)
                            .translationX(0f)
                            .setDuration(220)
                            .start();
                    binding.onboardingSymbol.animate()
                            .scaleX(1f)
                            .scaleY(1f)
                            .setDuration(340)
                            .start();
                })
                .start();
    }

    private void renderPage() {
        boolean finalPage = currentPage == titles.length - 1;
        // Skip turns invisible on the final page, so focus held by it is moved to Next.
        boolean skipHadFocus = finalPage && binding.onboardingSkip.hasFocus();
        binding.onboardingSymbol.setText(symbols[currentPage]);
        binding.onboardingSymbol.setContentDescription(titles[currentPage]);
        binding.onboardingTitle.setText(titles[currentPage]);
        binding.onboardingDescription.setText(descriptions[currentPage]);
        // For the first of four pages this gives "01  /  04".
        binding.onboardingStep.setText(String.format(Locale.getDefault(), "%02d  /  %02d", currentPage + 1, titles.length));
        binding.onboardingSkip.setVisibility(finalPage ? View.INVISIBLE : View.VISIBLE);
        binding.onboardingNext.setText(finalPage ? R.string.onboarding_get_started : R.string.onboarding_next);
        if (skipHadFocus) {
            binding.onboardingNext.requestFocus();
        }
        renderIndicator();
    }

    /**
     * Rebuilds one bar per page on every render: the current page's bar is 46dp wide, the others
     * 12dp, all 7dp tall with a 9dp end margin.
     */
    private void renderIndicator() {
        binding.onboardingIndicator.removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            View progress = new View(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(i == currentPage ? 46 : 12), dp(7));
            params.setMarginEnd(dp(9));
            progress.setLayoutParams(params);
            progress.setBackgroundResource(i == currentPage
                    ? R.drawable.bg_onboarding_progress_active
                    : R.drawable.bg_onboarding_progress_inactive);
            binding.onboardingIndicator.addView(progress);
        }
    }

    /**
     * Right and left move one page at a time within bounds; at either end, and for any other key,
     * the event goes to the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && currentPage < titles.length - 1) {
                moveToPage(currentPage + 1);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT && currentPage > 0) {
                moveToPage(currentPage - 1);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Converts density-independent pixels to rounded pixels; at density 2.0, dp(12) gives 24.
     */
    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
