/*
 * Hosts the TV home screen, where a row of tab views swaps one destination fragment at a time into
 * a shared container, and sends non-television devices back to SplashActivity. Every switch goes
 * through showDestination, whether it comes from a tab click, a restored state, openDestination or
 * onStart. Remote feature flags hide tabs and also block their destinations, falling back to home.
 * When the activity stops for real, onStop removes all fragments and onStart rebuilds the selected
 * one. The channels browse Bundle is kept across that cycle and saved with the instance state.
 */
package com.lorlatia.voltratv.tv;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.tv.databinding.ActivityHomePlaceholderBinding;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class HomeActivity extends AppCompatActivity {

    /**
     * Bundle keys used by onCreate and onSaveInstanceState to carry the selected tab id and the
     * channels browse state across recreation.
     */
    private static final String STATE_SELECTED_DESTINATION = "selected_destination";
    private static final String STATE_CHANNELS_BROWSE = "channels_browse_state";

    private ActivityHomePlaceholderBinding binding;
    private RemoteConfigManager remoteConfig;
    private int selectedDestination = R.id.nav_home;
    /**
     * An opaque Bundle that this activity stores for the channels screen; it is copied on the way
     * in and the way out, so later changes by a caller do not reach the stored copy.
     */
    private Bundle channelsBrowseState;
    /**
     * Stops repeated back presses from stacking several exit dialogs.
     */
    private boolean exitDialogShowing;
    /**
     * Set by onStop after it removes every fragment, so that onStart knows it must rebuild the
     * current destination.
     */
    private boolean contentReleasedForBackground;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-TV devices restart the task at SplashActivity; the return keeps binding null, which
        // onStop checks for.
        if (!TvDeviceGuard.isTelevision(this)) {
            startActivity(new Intent(this, SplashActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }
        binding = ActivityHomePlaceholderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        remoteConfig = new RemoteConfigManager(this);

        bindExitConfirmation();
        bindNavigation();
        applyFeatureVisibility();
        // A restored destination may have been disabled since it was saved; showDestination then
        // falls back to home.
        if (savedInstanceState != null) {
            selectedDestination = savedInstanceState.getInt(
                    STATE_SELECTED_DESTINATION,
                    R.id.nav_home
            );
            channelsBrowseState = savedInstanceState.getBundle(STATE_CHANNELS_BROWSE);
        }
        showDestination(selectedDestination);
        // Focus goes to the tab for selectedDestination as showDestination left it, which may be
        // home after a fallback.
        navigationView(selectedDestination).requestFocus();
    }

    private void bindExitConfirmation() {
        // This callback is always enabled, so every back press opens the exit confirmation instead
        // of leaving directly.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                showExitConfirmation();
            }
        });
    }

    private void showExitConfirmation() {
        if (exitDialogShowing || isFinishing()) {
            return;
        }
        exitDialogShowing = true;
        AlertDialog dialog = new MaterialAlertDialogBuilder(this)
                .setTitle(R.string.exit_app_title)
                .setMessage(R.string.exit_app_message)
                .setNegativeButton(R.string.exit_app_cancel, null)
                .setPositiveButton(R.string.exit_app_confirm,
                        (dialogInterface, which) -> finishAffinity())
                .create();
        // A dismiss follows either button or a cancel, so the guard is always cleared.
        dialog.setOnDismissListener(dialogInterface -> exitDialogShowing = false);
        // Cancel starts with focus, so one press of the remote's select key does not quit the app.
        dialog.setOnShowListener(dialogInterface ->
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).requestFocus());
        dialog.show();
    }

    private void bindNavigation() {
        binding.navHome.setOnClickListener(v -> showDestination(R.id.nav_home));
        // On a key-down of DPAD right while home is showing, focus jumps into the
        // home_quick_sports view. Returning false, when that view is missing or refuses focus,
        // leaves the move to the default focus search.
        binding.navHome.setOnKeyListener((v, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                    && event.getAction() == KeyEvent.ACTION_DOWN
                    && selectedDestination == R.id.nav_home) {
                View sportsGrid = findViewById(R.id.home_quick_sports);
                if (sportsGrid != null && sportsGrid.requestFocus()) {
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

    /**
     * Switches to destinationId, or to home when its feature is disabled, by removing every other
     * added fragment and either showing the fragment tagged for the destination or adding a new
     * one.
     */
    private void showDestination(int destinationId) {
        if (!isDestinationEnabled(destinationId)) {
            destinationId = R.id.nav_home;
        }
        if (destinationId != selectedDestination) {
            // Image requests in the container are cancelled only when leaving a destination, so
            // picking the current tab again does not interrupt its loads.
            RemoteImageLoader.getInstance().cancelRequestsIn(binding.fragmentContainer);
        }
        // The tag is the id's entry name, so R.id.nav_movies gives "nav_movies", and a fragment
        // for the same destination is found again by that tag.
        String tag = getResources().getResourceEntryName(destinationId);
        Fragment target = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true);

        // Other destinations are removed, not hidden, so only one stays alive and leaving a tab
        // destroys its fragment.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != target && fragment.isAdded()) {
                transaction.remove(fragment);
            }
        }

        if (target == null) {
            target = createFragment(destinationId);
            transaction.add(R.id.fragment_container, target, tag);
        } else {
            transaction.show(target);
        }
        transaction.setPrimaryNavigationFragment(target).commit();
        // Low-memory devices trim the image cache after each switch.
        if (TvPerformance.isMemoryConstrained(this)) {
            RemoteImageLoader.getInstance().trimMemory(TRIM_MEMORY_RUNNING_LOW);
        }

        // Recorded after the fallback, so it names the destination actually shown.
        selectedDestination = destinationId;
        updateSelectedTab();
    }

    void openDestination(int destinationId) {
        showDestination(destinationId);
    }

    void saveChannelsBrowseState(Bundle state) {
        channelsBrowseState = state == null ? null : new Bundle(state);
    }

    Bundle getChannelsBrowseState() {
        return channelsBrowseState == null ? null : new Bundle(channelsBrowseState);
    }

    /**
     * Unknown ids, nav_home among them, produce a HomeFragment.
     */
    private Fragment createFragment(int destinationId) {
        if (destinationId == R.id.nav_sports) {
            return new SportsFragment();
        }
        if (destinationId == R.id.nav_movies) {
            return new MoviesFragment();
        }
        if (destinationId == R.id.nav_channels) {
            return new ChannelsFragment();
        }
        if (destinationId == R.id.nav_anime) {
            return new AnimeFragment();
        }
        if (destinationId == R.id.nav_settings) {
            return new SettingsFragment();
        }
        return new HomeFragment();
    }

    /**
     * Home and settings have no flag and stay visible whatever the remote config says.
     */
    private void applyFeatureVisibility() {
        binding.navSports.setVisibility(remoteConfig.isFeatureEnabled("sports", true)
                ? View.VISIBLE : View.GONE);
        binding.navChannels.setVisibility(remoteConfig.isFeatureEnabled("channels", true)
                ? View.VISIBLE : View.GONE);
        binding.navMovies.setVisibility(remoteConfig.isFeatureEnabled("movies", true)
                ? View.VISIBLE : View.GONE);
        binding.navAnime.setVisibility(remoteConfig.isFeatureEnabled("anime", true)
                ? View.VISIBLE : View.GONE);
    }

    /**
     * Uses the same flag keys as applyFeatureVisibility, so openDestination cannot reach a tab
     * that is hidden. Any other id, home and settings included, is allowed.
     */
    private boolean isDestinationEnabled(int destinationId) {
        if (destinationId == R.id.nav_sports) {
            return remoteConfig.isFeatureEnabled("sports", true);
        }
        if (destinationId == R.id.nav_channels) {
            return remoteConfig.isFeatureEnabled("channels", true);
        }
        if (destinationId == R.id.nav_movies) {
            return remoteConfig.isFeatureEnabled("movies", true);
        }
        if (destinationId == R.id.nav_anime) {
            return remoteConfig.isFeatureEnabled("anime", true);
        }
        return true;
    }

    /**
     * Marks exactly one tab as selected, the one matching selectedDestination.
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
        if (destinationId == R.id.nav_sports) {
            return binding.navSports;
        }
        if (destinationId == R.id.nav_movies) {
            return binding.navMovies;
        }
        if (destinationId == R.id.nav_channels) {
            return binding.navChannels;
        }
        if (destinationId == R.id.nav_anime) {
            return binding.navAnime;
        }
        if (destinationId == R.id.nav_settings) {
            return binding.navSettings;
        }
        return binding.navHome;
    }

    void openSearch() {
        startActivity(new Intent(this, SearchActivity.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Rebuilds the destination that onStop released. The flag is cleared first, so this
        // happens once per stop.
        if (contentReleasedForBackground) {
            contentReleasedForBackground = false;
            showDestination(selectedDestination);
        }
    }

    @Override
    protected void onStop() {
        // binding is null when onCreate redirected a non-TV device. Configuration changes are
        // skipped so that fragments survive the recreation.
        if (binding != null && !isChangingConfigurations()) {
            RemoteImageLoader.getInstance().cancelRequestsIn(binding.fragmentContainer);
            // Runs pending commits first, so that fragments added by a commit still queued appear
            // in getFragments and get removed too.
            getSupportFragmentManager().executePendingTransactions();
            FragmentTransaction transaction = getSupportFragmentManager()
                    .beginTransaction()
                    .setReorderingAllowed(true);
            for (Fragment fragment : getSupportFragmentManager().getFragments()) {
                if (fragment.isAdded()) {
                    transaction.remove(fragment);
                }
            }
            // The instance state may already be saved by now, and a plain commit would throw in
            // that case.
            transaction.commitNowAllowingStateLoss();
            if (TvPerformance.isMemoryConstrained(this)) {
                RemoteImageLoader.getInstance().clearMemoryCache();
            }
            contentReleasedForBackground = true;
        }
        super.onStop();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED_DESTINATION, selectedDestination);
        if (channelsBrowseState != null) {
            outState.putBundle(STATE_CHANNELS_BROWSE, channelsBrowseState);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        // Releases the view binding along with the activity.
        binding = null;
        super.onDestroy();
    }
}
