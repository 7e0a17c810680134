package com.lorlatia.voltratv.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;

import com.lorlatia.voltratv.databinding.ActivityOnboardingBinding;

import unnamed.AppStrings;
import unnamed.ColorIds;
import unnamed.DrawableIds;
import unnamed.OnboardingPage;

public class OnboardingActivity extends BaseActivity {

    private static final String PREFS_NAME = "quavatec_onboarding";
    private static final String KEY_COMPLETED = "completed_v1";

    private ActivityOnboardingBinding binding;
    private OnboardingPage[] pages;
    private int pageIndex = 0;

    public static boolean isCompleted(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(KEY_COMPLETED, false);
    }

    private static void markCompleted(Context context) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(KEY_COMPLETED, true)
                .apply();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityOnboardingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        pages = new OnboardingPage[]{
                new OnboardingPage(
                        AppStrings.onboarding_events_title,
                        AppStrings.onboarding_events_body,
                        AppStrings.onboarding_events_eyebrow,
                        DrawableIds.ic_events),
                new OnboardingPage(
                        AppStrings.onboarding_channels_title,
                        AppStrings.onboarding_channels_body,
                        AppStrings.onboarding_channels_eyebrow,
                        DrawableIds.ic_channels),
                new OnboardingPage(
                        AppStrings.onboarding_movies_title,
                        AppStrings.onboarding_movies_body,
                        AppStrings.onboarding_movies_eyebrow,
                        DrawableIds.ic_movies),
                new OnboardingPage(
                        AppStrings.onboarding_search_title,
                        AppStrings.onboarding_search_body,
                        AppStrings.onboarding_search_eyebrow,
                        DrawableIds.ic_search),
                new OnboardingPage(
                        AppStrings.onboarding_world_cup_title,
                        AppStrings.onboarding_world_cup_body,
                        AppStrings.onboarding_world_cup_eyebrow,
                        DrawableIds.ic_worldcup)
        };

        binding.nextButton.setOnClickListener(v -> goNext());
        binding.backButton.setOnClickListener(v -> goBack());
        binding.skipButton.setOnClickListener(v -> finishOnboarding());

        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                goBack();
            }
        });

        updatePage();
        binding.nextButton.requestFocus();
    }

    private void goNext() {
        if (pageIndex < pages.length - 1) {
            pageIndex++;
            updatePage();
        } else {
            finishOnboarding();
        }
    }

    private void goBack() {
        if (pageIndex > 0) {
            pageIndex--;
            updatePage();
        }
    }

    private void finishOnboarding() {
        markCompleted(this);
        safeStartActivity(MainActivity.class);
        finish();
    }

    private void updatePage() {
        OnboardingPage page = pages[pageIndex];
        binding.featureIcon.setImageResource(page.iconRes);
        binding.featureEyebrow.setText(page.eyebrow);
        binding.featureTitle.setText(page.title);
        binding.featureBody.setText(page.body);
        binding.pageCounter.setText((pageIndex + 1) + " / " + pages.length);
        binding.backButton.setVisibility(pageIndex == 0 ? View.INVISIBLE : View.VISIBLE);
        binding.nextButton.setText(pageIndex == pages.length - 1 ? AppStrings.onboarding_start_watching : AppStrings.onboarding_next);
        updateDots();
    }

    private void updateDots() {
        binding.dotsContainer.removeAllViews();
        for (int i = 0; i < pages.length; i++) {
            View dot = new TextView(this);
            int dotWidth = dp(i == pageIndex ? 28 : 8);
            int dotHeight = dp(8);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dotWidth, dotHeight);
            params.setMarginEnd(dp(8));
            dot.setLayoutParams(params);
            dot.setBackground(createDotDrawable(i == pageIndex));
            binding.dotsContainer.addView(dot);
        }
    }

    private GradientDrawable createDotDrawable(boolean active) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(dp(8));
        drawable.setColor(active ? getColor(ColorIds.gradientstart) : getColor(ColorIds.dark));
        return drawable;
    }

    private int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
