/*
 * Runs a portrait-only paged introduction whose pages come from three parallel string arrays of
 * symbols, titles and descriptions. Next advances one page and Skip jumps to the last; both go
 * through moveToPage, which fades and slides the content out, switches currentPage in the
 * animation's end action, re-renders and slides the new page in. On the last page Next opens
 * LanguageActivity and closes this screen. The arrays are indexed together, and the length of
 * titles sets the page count, so the other two arrays need at least as many entries.
 */
package com.lorlatia.voltratv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.lorlatia.voltratv.databinding.ActivityOnboardingBinding;

import java.util.Locale;

public final class OnboardingActivity extends AppCompatActivity {
    private ActivityOnboardingBinding binding;
    private String[] symbols;
    private String[] titles;
    private String[] descriptions;
    private int currentPage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityOnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        symbols = getResources().getStringArray(R.array.onboarding_symbols);
        titles = getResources().getStringArray(R.array.onboarding_titles);
        descriptions = getResources().getStringArray(R.array.onboarding_descriptions);

        applyTypography();

        // Skip targets the last page; moveToPage ignores it if already there, and renderPage hides
        // the button on that page anyway.
        binding.onboardingSkip.setOnClickListener(view -> moveToPage(titles.length - 1));
        binding.onboardingNext.setOnClickListener(view -> onNextClicked());
        renderPage();
    }

    @Override
    protected void onDestroy() {
        // A pending animation end action checks for a null binding to detect that the activity is
        // gone.
        binding = null;
        super.onDestroy();
    }

    private void applyTypography() {
        Typeface headingBold = ResourcesCompat.getFont(this, R.font.euclid_circular_a_bold);
        Typeface body = ResourcesCompat.getFont(this, R.font.euclid_circular_a_regular);
        Typeface medium = ResourcesCompat.getFont(this, R.font.euclid_circular_a_medium);
        Typeface button = ResourcesCompat.getFont(this, R.font.buttonfont);

        binding.onboardingTitle.setTypeface(headingBold, Typeface.NORMAL);
        binding.onboardingNext.setTypeface(button, Typeface.NORMAL);
        binding.onboardingDescription.setTypeface(body, Typeface.NORMAL);
        binding.onboardingSkip.setTypeface(button, Typeface.NORMAL);
        binding.onboardingStep.setTypeface(medium, Typeface.NORMAL);
        binding.onboardingNext.setTextColor(ContextCompat.getColor(this, R.color.white));
        binding.onboardingSkip.setTextColor(ContextCompat.getColor(this, R.color.quavatec_brand));
    }

    private void onNextClicked() {
        if (currentPage == titles.length - 1) {
            startActivity(new Intent(this, LanguageActivity.class));
            finish();
            return;
        }

        moveToPage(currentPage + 1);
    }

    private void moveToPage(int targetPage) {
        // Returning early avoids an exit-and-reenter animation to the same page.
        if (targetPage == currentPage) return;

        binding.onboardingContent.animate()
                .alpha(0f)
                .translationX(-dp(20))
                .setDuration(140)
                .withEndAction(() -> {
                    // The end action fires 140 ms later and may run after onDestroy.
                    if (binding == null) {
                        return;
                    }
                    // currentPage changes only here, after the fade-out, so a tap during the fade
                    // still computes its target from the old page.
                    currentPage = targetPage;
                    renderPage();
                    binding.onboardingContent.setTranslationX(dp(20));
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
                            .setDuration(320)
                            .start();
                })
                .start();
    }

    private void renderPage() {
        binding.onboardingSymbol.setText(symbols[currentPage]);
        binding.onboardingSymbol.setContentDescription(titles[currentPage]);
        binding.onboardingTitle.setText(titles[currentPage]);
        binding.onboardingDescription.setText(descriptions[currentPage]);
        // Example: page index 2 of 5 titles shows "03  /  05".
        binding.onboardingStep.setText(String.format(
                Locale.getDefault(),
                "%02d  /  %02d",
                currentPage + 1,
                titles.length
        ));
        // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift on the
        // last page.
        binding.onboardingSkip.setVisibility(currentPage == titles.length - 1
                ? View.INVISIBLE
                : View.VISIBLE);
        binding.onboardingNext.setText(currentPage == titles.length - 1
                ? R.string.onboarding_get_started
                : R.string.onboarding_next);
        renderIndicator();
    }

    private void renderIndicator() {
        binding.onboardingIndicator.removeAllViews();
        // The indicator is rebuilt from scratch each render: with 4 pages on page 1, segment
        // widths are 10, 34, 10 and 10 dp, each 6 dp tall with a 7 dp end margin.
        for (int page = 0; page < titles.length; page++) {
            View segment = new View(this);
            int width = page == currentPage ? dp(34) : dp(10);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, dp(6));
            params.setMarginEnd(dp(7));
            segment.setLayoutParams(params);
            segment.setBackgroundResource(page == currentPage
                    ? R.drawable.bg_onboarding_progress_active
                    : R.drawable.bg_onboarding_progress_inactive);
            binding.onboardingIndicator.addView(segment);
        }
    }

    private int dp(int value) {
        // Example: at density 2.75, dp(20) rounds 55.0 to 55 pixels.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
