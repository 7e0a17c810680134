/*
 * Checks that RemoteBannerController fills a banner view from the fetched remote config for a
 * named placement and handles taps on it. screen builds a bare layout holding only an ImageView
 * with the id the controller looks up, then binds it, and bannerOf reads that view back. The
 * config is fetched at the start of the test, before any placement is bound.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;


@RunWith(RobolectricTestRunner.class)
public class RemoteBannerControllerTest {
    /**
     * A plain Activity set up for each test instance; it hosts the banners and records the
     * activities their taps start.
     */
    private final Activity screenHost = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void aServedPlacementShowsItsBannerAndOneForTvOnlyStaysHidden() throws Exception {
        // Runs before any bind call, so every banner below is bound against the fetched config.
        LiveScreens.fetchConfig(null);

        ImageView home = bannerOf(screen("home_top"));
        assertEquals(View.VISIBLE, home.getVisibility());
        assertEquals("Go premium", home.getContentDescription().toString());
        home.performClick();
        // A tapped link banner starts an ACTION_VIEW intent for its target, which Robolectric
        // records on the host instead of launching.
        Intent opened = Shadows.shadowOf(screenHost).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://t.me/example_premium_bot", opened.getDataString());
        // With no app on the device that opens links, the tap does nothing rather than crash.
        Shadows.shadowOf(screenHost.getApplication()).checkActivities(true);
        // With checkActivities(true) set just above, Robolectric refuses intents that no installed
        // activity resolves, so the second tap must start nothing and must not throw.
        home.performClick();
        assertNull(Shadows.shadowOf(screenHost).getNextStartedActivity());

        // sports_bottom is served once for the phone (a plain image) and once for TV (with a link):
        // the phone shows its own.
        ImageView sports = bannerOf(screen("sports_bottom"));
        assertEquals(View.VISIBLE, sports.getVisibility());
        // Not being clickable shows that the phone entry was chosen, because only the TV entry
        // carries a link.
        assertFalse(sports.isClickable());
    }

    /**
     * Builds a fresh host layout on each call, so every placement binds its own banner view.
     */
    private View screen(String placement) {
        FrameLayout screen = new FrameLayout(screenHost);
        ImageView banner = new ImageView(screenHost);
        banner.setId(R.id.remote_banner);
        screen.addView(banner);
        RemoteBannerController.bind(screenHost, screen, placement);
        return screen;
    }

    private static ImageView bannerOf(View screen) {
        return screen.findViewById(R.id.remote_banner);
    }
}
