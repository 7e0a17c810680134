/*
 * Drives HomeActivity under Robolectric through its bottom-navigation tabs and its remote config.
 * The first test clicks every tab in turn, flushes the fragment transactions, and checks three
 * things: only the fragment whose tag matches the tab is visible and resumed, that fragment is the
 * expected screen class, and the bottom bar's selection follows. The second fetches a config
 * variant with anime turned off, puts the default config back, and then builds the activity. It
 * checks that the anime tab is gone and that a shortcut to it lands on home.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void eachTabOpensItsScreenAndHidesTheOthers() {
        StandInServer.ensureStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // tabs and screens are parallel arrays, so index i pairs a menu id with the fragment class
        // it must open; nav_home is last, so the loop ends by returning to home after the five
        // other screens have been added.
        int[] tabs = {R.id.nav_sports, R.id.nav_channels, R.id.nav_movies, R.id.nav_anime,
                R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {SportsFragment.class, ChannelsFragment.class, MoviesFragment.class,
                AnimeFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // Tab clicks commit fragment transactions that are not run at once; running them here
            // makes visibility and lifecycle state final before the asserts read them.
            home.getSupportFragmentManager().executePendingTransactions();
            for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
                // Each fragment's tag is its tab's resource entry name, e.g. "nav_sports" for
                // R.id.nav_sports, so the tag match marks the one selected screen; the tag also
                // labels each assert.
                boolean selected = fragment.getTag().equals(app.getResources().getResourceEntryName(tabs[i]));
                assertEquals(fragment.getTag(), selected, fragment.isVisible());
                // Hidden tabs are paused, so their sliders and loads stop.
                assertEquals(fragment.getTag(), selected, fragment.isResumed());
                if (selected) assertTrue(screens[i].isInstance(fragment));
            }
            assertEquals(tabs[i], ((BottomNavigationView) home.findViewById(R.id.bottom_navigation)).getSelectedItemId());
        }
        // Six tabs give six fragments in total: revisiting home adds no second copy, so each
        // screen is created once and afterwards only shown or hidden.
        assertEquals(6, home.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void aFeatureTurnedOffInTheConfigHidesItsTab() {
        // The finally block restores the default config even if the fetch or the wait fails, so
        // later tests are not served the variant.
        StandInServer.useConfig("no-anime");
        try {
            AtomicBoolean fetched = new AtomicBoolean();
            // The callback's second argument reports whether the config came from the network;
            // waiting for true means the variant has been fetched before the activity is built.
            new RemoteConfigManager(app).refresh((config, network) -> fetched.set(network));
            Wait.until(fetched::get);
        } finally {
            StandInServer.useConfig(null);
        }
        // Built after the server config was reset, so the hidden tab below shows the activity uses
        // the config the earlier fetch brought in.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(View.GONE, home.findViewById(R.id.nav_anime).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.nav_sports).getVisibility());
        // A shortcut to the hidden tab opens home instead.
        home.openDestination(R.id.nav_anime);
        home.getSupportFragmentManager().executePendingTransactions();
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("nav_home").isVisible());
        // No fragment tagged nav_anime exists, so the redirect happened before the anime screen
        // was ever created.
        assertNull(home.getSupportFragmentManager().findFragmentByTag("nav_anime"));
    }
}
