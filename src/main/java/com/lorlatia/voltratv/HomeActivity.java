package com.lorlatia.voltratv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.Lifecycle;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.TelegramPromotionPreferences;
import com.lorlatia.voltratv.databinding.ActivityHomePlaceholderBinding;

/**
 * Phone home: one fragment per bottom navigation item. Fragments are hidden and shown rather than
 * replaced, so each tab keeps its state while another one is open. Back is left to the system and
 * leaves the app.
 */
public final class HomeActivity extends AppCompatActivity {

    private static final String STATE_SELECTED_DESTINATION = "selected_destination";

    private ActivityHomePlaceholderBinding binding;
    private RemoteConfigManager remoteConfig;
    private int selectedDestination = R.id.nav_home;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityHomePlaceholderBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        remoteConfig = new RemoteConfigManager(this);

        applyFeatureVisibility();
        binding.bottomNavigation.setOnItemSelectedListener(item -> {
            showDestination(item.getItemId());
            return true;
        });
        binding.telegramPromotion.telegramFollowButton.setOnClickListener(v -> openTelegramChannel());
        // Fragments restored by the FragmentManager keep their hidden state; the saved destination
        // is shown again, or home if it has since been disabled.
        if (savedInstanceState != null) {
            selectedDestination = savedInstanceState.getInt(
                    STATE_SELECTED_DESTINATION,
                    R.id.nav_home
            );
        }
        showDestination(selectedDestination);
    }

    private void showDestination(int destinationId) {
        // Home and settings are always enabled, so this fallback can never loop.
        if (!isDestinationEnabled(destinationId)) {
            destinationId = R.id.nav_home;
        }
        // The tag is the id's resource entry name, e.g. "nav_movies".
        String tag = getResources().getResourceEntryName(destinationId);
        Fragment target = getSupportFragmentManager().findFragmentByTag(tag);
        FragmentTransaction transaction = getSupportFragmentManager()
                .beginTransaction()
                .setReorderingAllowed(true);
        // Hidden tabs are held at STARTED, so their sliders and loads pause until shown again.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment != target && fragment.isAdded() && !fragment.isHidden()) {
                transaction.hide(fragment).setMaxLifecycle(fragment, Lifecycle.State.STARTED);
            }
        }
        if (target == null) {
            target = createFragment(destinationId);
            transaction.add(R.id.fragment_container, target, tag);
        } else {
            transaction.show(target);
        }
        transaction.setMaxLifecycle(target, Lifecycle.State.RESUMED)
                .setPrimaryNavigationFragment(target).commit();

        selectedDestination = destinationId;
        // Checking the item only redraws the bar; it does not call the selection listener. This
        // keeps the bar right when a destination is opened from a home shortcut.
        binding.bottomNavigation.getMenu().findItem(destinationId).setChecked(true);
        refreshTelegramPromotion();
    }

    /** Opens a tab from inside a fragment, e.g. HomeFragment's quick access cards. */
    void openDestination(int navId) {
        showDestination(navId);
    }

    private Fragment createFragment(int destinationId) {
        if (destinationId == R.id.nav_sports) {
            return new SportsFragment();
        }
        if (destinationId == R.id.nav_channels) {
            return new ChannelsFragment();
        }
        if (destinationId == R.id.nav_movies) {
            return new MoviesFragment();
        }
        if (destinationId == R.id.nav_anime) {
            return new AnimeFragment();
        }
        if (destinationId == R.id.nav_settings) {
            return new SettingsFragment();
        }
        // Any unrecognised id, including nav_home, yields the home screen.
        return new HomeFragment();
    }

    /** The remote config's features section hides the tabs it turns off. */
    private void applyFeatureVisibility() {
        Menu menu = binding.bottomNavigation.getMenu();
        menu.findItem(R.id.nav_sports).setVisible(isDestinationEnabled(R.id.nav_sports));
        menu.findItem(R.id.nav_channels).setVisible(isDestinationEnabled(R.id.nav_channels));
        menu.findItem(R.id.nav_movies).setVisible(isDestinationEnabled(R.id.nav_movies));
        menu.findItem(R.id.nav_anime).setVisible(isDestinationEnabled(R.id.nav_anime));
    }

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
        // Destinations without a feature flag, home and settings, cannot be switched off.
        return true;
    }

    /**
     * Shows the Telegram card on the home tab while the remote config enables the promotion and
     * the user has not turned the card off in Settings. Settings shows its own card.
     */
    void refreshTelegramPromotion() {
        if (binding == null) return;
        boolean visible = selectedDestination == R.id.nav_home
                && remoteConfig.isTelegramPromotionEnabled()
                && TelegramPromotionPreferences.shouldShowCard(this);
        binding.telegramPromotion.getRoot().setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    private void openTelegramChannel() {
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(remoteConfig.telegramChannelUrl())
            ));
        } catch (ActivityNotFoundException error) {
            Toast.makeText(this, R.string.telegram_open_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putInt(STATE_SELECTED_DESTINATION, selectedDestination);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        binding = null;
        super.onDestroy();
    }
}
