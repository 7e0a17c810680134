/*
 * Runs the TV home screen: a side navigation bar whose buttons swap one section fragment into a
 * shared container. Sections whose remote-config feature flag is off are hidden and refused.
 * onCreate builds the view, wires back-press and navigation listeners, then shows the saved or
 * default section. showDestination is the single path for switching sections and also cancels and
 * trims image loads. When the activity stops for real rather than for a configuration change,
 * every fragment is removed and the image cache cleared, and onStart rebuilds the last section.
 */
package com.quavatec.voltratv.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.quavatec.voltratv.backend.RemoteConfigManager;
import com.quavatec.voltratv.tv.databinding.ActivityHomePlaceholderBinding;
import com.quavatec.voltratv.tv.movies.RemoteImageLoader;

public final class HomeActivity extends AppCompatActivity {
    /**
     * Bundle key that lets a recreated activity reopen the section it last showed.
     */
    private static final String STATE_SELECTED_DESTINATION = "selected_destination";

    private ActivityHomePlaceholderBinding binding;
    private RemoteConfigManager remoteConfig;
    /**
     * Prevents stacking a second exit dialog on repeated back presses; the dialog's dismiss
     * listener clears it.
     */
    private boolean exitDialogShowing;
    /**
     * Set by onStop after tearing down fragments, so onStart rebuilds content only when it was
     * actually released.
     */
    private boolean contentReleasedForBackground;
    /**
     * Resource id of the current navigation button; it also selects the fragment class, tag and
     * focused view.
     */
    private int selectedDestination = R.id.nav_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-TV devices restart the task at SplashActivity with the back stack cleared, returning
        // before any binding or config field is set.
        if (!TvDeviceGuard.isTelevision(this)) {
            startActivity(new Intent(this, SplashActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
            finish();
            return;
        }
        binding = ActivityHomePlaceholderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        remoteConfig = new RemoteConfigManager(this);

        bindExitConfirmation();
        bindNavigation();
        applyFeatureVisibility();
        // Must be restored before showDestination, or a recreated activity would switch back to
        // home.
        if (savedInstanceState != null) {
            selectedDestination = savedInstanceState.getInt(STATE_SELECTED_DESTINATION, R.id.nav_home);
        }
        showDestination(selectedDestination);
        // If the saved section is disabled, showDestination has already fallen back to home, so
        // focus lands on the button actually shown.
        navigationView(selectedDestination).requestFocus();
    }

    private void bindExitConfirmation() {
        // This enabled callback takes every back press, so the activity exits only through the
        // dialog's confirm button.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitConfirmation();
            }
        });
    }

    private void showExitConfirmation() {
        if (exitDialogShowing || isFinishing()) return;
        exitDialogShowing = true;
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.exit_app_title)
                .setMessage(R.string.exit_app_message)
                .setNegativeButton(R.string.exit_app_cancel, null)
                .setPositiveButton(R.string.exit_app_confirm, (dialogInterface, which) -> finishAffinity())
                .create();
        dialog.setOnDismissListener(dialogInterface -> exitDialogShowing = false);
        // Focus starts on cancel so a stray OK press on the remote does not quit the app.
        dialog.setOnShowListener(dialogInterface -> dialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus());
        dialog.show();
    }

    private void bindNavigation() {
        binding.navHome.setOnClickListener(v -> showDestination(R.id.nav_home));
        // Pressing D-pad right on Home, on key down and only while home is shown, jumps to the
        // sports quick tile; returning false otherwise leaves normal focus search in charge.
        binding.navHome.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && selectedDestination == R.id.nav_home) {
                View featuredSports = findViewById(R.id.home_quick_sports);
                if (featuredSports != null && featuredSports.requestFocus()) {
                    return true;
                }
            }
            return false;
        });
        binding.navSports.setOnClickListener(v -> showDestination(R.id.nav_sports));
        binding.navChannels.setOnClickListener(v -> showDestination(R.id.nav_channels));
        binding.navMovies.setOnClickListener(v -> showDestination(R.id.nav_movies));
        binding.navAnime.setOnClickListener(v -> showDestination(R.id.nav_anime));
        binding.navSettings.setOnClickListener(v -> showDestination(R.id.nav_settings));
    }

    private void showDestination(int destinationId) {
        // A disabled section falls back to home, e.g. a saved nav_anime after the anime flag is
        // turned off opens HomeFragment.
        if (!isDestinationEnabled(destinationId)) destinationId = R.id.nav_home;

        // Compared before selectedDestination is updated below, so reselecting the current section
        // keeps its image requests.
        if (destinationId != selectedDestination) {
            // Drop pending image loads of the previous section.
            RemoteImageLoader.getInstance().cancelAllRequests();
        }

        // The tag is the id's entry name, e.g. "nav_movies", so a fragment restored after
        // recreation is found again.
        String tag = getResources().getResourceEntryName(destinationId);
        Fragment existingFragment = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true);

        // Every other added fragment is removed, not hidden, so the container holds one section
        // and returning to a section builds it fresh.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != existingFragment && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }

        Fragment fragment = existingFragment;
        if (fragment == null) {
            fragment = createFragment(destinationId);
            transaction.add(R.id.fragment_container, fragment, tag);
        } else {
            transaction.show(fragment);
        }
        // commit is asynchronous, so the fragment is not yet attached when the lines below run.
        transaction.setPrimaryNavigationFragment(fragment).commit();

        // Shrink the in-memory image cache after switching sections.
        RemoteImageLoader.getInstance().trimMemory(android.content.ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW);

        // Updated only after the comparison at the top, which relies on the previous value.
        selectedDestination = destinationId;
        updateSelectedTab();
    }

    /**
     * Package-visible entry so other classes here switch sections through the same checks and
     * cleanup.
     */
    void openDestination(int destinationId) {
        showDestination(destinationId);
    }

    /**
     * Any unmatched id, including nav_home, yields HomeFragment.
     */
    private Fragment createFragment(int destinationId) {
        if (destinationId == R.id.nav_sports) return new SportsFragment();
        if (destinationId == R.id.nav_movies) return new MoviesFragment();
        if (destinationId == R.id.nav_channels) return new ChannelsFragment();
        if (destinationId == R.id.nav_anime) return new AnimeFragment();
        if (destinationId == R.id.nav_settings) return new SettingsFragment();
        return new HomeFragment();
    }

    /**
     * Flags default to true, so a missing config value keeps a section visible; Home and Settings
     * are never hidden.
     */
    private void applyFeatureVisibility() {
        binding.navSports.setVisibility(remoteConfig.isFeatureEnabled("sports", true) ? View.VISIBLE : View.GONE);
        binding.navChannels.setVisibility(remoteConfig.isFeatureEnabled("channels", true) ? View.VISIBLE : View.GONE);
        binding.navMovies.setVisibility(remoteConfig.isFeatureEnabled("movies", true) ? View.VISIBLE : View.GONE);
        binding.navAnime.setVisibility(remoteConfig.isFeatureEnabled("anime", true) ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same keys and defaults as applyFeatureVisibility; both must change together or a
     * hidden tab could still be opened.
     */
    private boolean isDestinationEnabled(int destinationId) {
        if (destinationId == R.id.nav_sports) return remoteConfig.isFeatureEnabled("sports", true);
        if (destinationId == R.id.nav_channels) return remoteConfig.isFeatureEnabled("channels", true);
        if (destinationId == R.id.nav_movies) return remoteConfig.isFeatureEnabled("movies", true);
        if (destinationId == R.id.nav_anime) return remoteConfig.isFeatureEnabled("anime", true);
        return true;
    }

    /**
     * For any of the six ids, only its button gets the selected state that drives the highlight.
     */
    private void updateSelectedTab() {
        binding.navHome.setSelected(selectedDestination == R.id.nav_home);
        binding.navSports.setSelected(selectedDestination == R.id.nav_sports);
        binding.navChannels.setSelected(selectedDestination == R.id.nav_channels);
        binding.navMovies.setSelected(selectedDestination == R.id.nav_movies);
        binding.navAnime.setSelected(selectedDestination == R.id.nav_anime);
        binding.navSettings.setSelected(selectedDestination == R.id.nav_settings);
    }

    private View navigationView(int destinationId) {
        if (destinationId == R.id.nav_sports) return binding.navSports;
        if (destinationId == R.id.nav_movies) return binding.navMovies;
        if (destinationId == R.id.nav_channels) return binding.navChannels;
        if (destinationId == R.id.nav_anime) return binding.navAnime;
        if (destinationId == R.id.nav_settings) return binding.navSettings;
        return binding.navHome;
    }

    void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // A first start or a configuration change skips this, since onCreate already showed the
        // section.
        if (contentReleasedForBackground) {
            contentReleasedForBackground = false;
            showDestination(selectedDestination);
        }
    }

    @Override
    protected void onStop() {
        // Skipped during configuration changes so the fragment manager can restore fragments
        // itself.
        if (!isChangingConfigurations()) {
            // Flushes commits still queued by showDestination, so getFragments lists them and they
            // get removed too.
            getSupportFragmentManager().executePendingTransactions();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .setReorderingAllowed(true);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.isAdded()) transaction.remove(fragment);
            }
            // State may already be saved by now, so a state-loss commit is used; onStart rebuilds
            // the section anyway.
            transaction.commitNowAllowingStateLoss();
            RemoteImageLoader.getInstance().cancelAllRequests();
            RemoteImageLoader.getInstance().clearMemoryCache();
            contentReleasedForBackground = true;
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED_DESTINATION, selectedDestination);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the view hierarchy held by the binding.
        binding = null;
        super.onDestroy();
    }
}
