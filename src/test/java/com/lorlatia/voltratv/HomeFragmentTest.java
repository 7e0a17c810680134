/*
 * Checks HomeFragment's live rows, running under the plain platform Application instead of the
 * app's own Application class. A channel stored as a favourite must appear in the favourites row
 * and open ChannelPlayerActivity. The sports row must list two matches; tapping the second one
 * loads its embed page into the fragment's extractor WebView. LiveScreens.playLoadedPage then
 * sends that page's media request through the installed WebViewClient, and the test waits for the
 * player to start with the resolved stream URL.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeRowsShowLiveMatchesAndFavouriteChannels() throws Exception {
        // The config is fetched first, the way the app does at start, before any screen is hosted.
        LiveScreens.fetchConfig("");
        // The favourite is stored before the fragment is created, so it is already in the store
        // when the favourites row is filled.
        ChannelFavoritesStore.setFavorite(app, new ChannelFavorite("Thames One", "GB",
                "https://channels1.streamhost.example/embed/thames-one", "", "online", 1,
                "https://cdnlivetv.tv/", 0L), true);
        // getRootView gives the window's root view, so later lookups reach every section of the
        // hosted screen.
        View home = LiveScreens.host(new HomeFragment()).get().findViewById(R.id.home_sports_list).getRootView();
        RecyclerView favourites = home.findViewById(R.id.home_favorite_channels_list);
        assertEquals(View.VISIBLE, home.findViewById(R.id.home_favorite_channels_section).getVisibility());
        assertEquals(Collections.singletonList("Thames One"), LiveScreens.rowTexts(favourites, R.id.channel_name));
        // rows lays the list out tall enough for all its rows before returning them, so the click
        // reaches a real child view; the started activity is read from the application's shadow.
        LiveScreens.rows(favourites).get(0).performClick();
        assertEquals(ChannelPlayerActivity.class.getName(),
                Shadows.shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        RecyclerView sports = home.findViewById(R.id.home_sports_list);
        // Matches arrive after the screen is shown, and the section only becomes visible once they
        // have loaded.
        Wait.until(() -> home.findViewById(R.id.home_sports_section).getVisibility() == View.VISIBLE);
        assertEquals(Arrays.asList("Harbour City vs North Vale", "Lakeside vs Granite Bay"),
                LiveScreens.rowTexts(sports, R.id.sports_match_title));
        // Tapping the second match makes the extractor load that match's embed page; the wait ends
        // when it is the WebView's last loaded URL.
        LiveScreens.rows(sports).get(1).performClick();
        WebView web = home.findViewById(R.id.home_sports_extractor_web);
        Wait.until(() -> "https://sportsembed.streamhost.example/embed/alpha/lakeside-vs-granite-bay/1"
                .equals(Shadows.shadowOf(web).getLastLoadedUrl()));
        // WebView loads nothing under Robolectric, so this sends the page's media request into the
        // extractor's WebViewClient the way a browser would.
        LiveScreens.playLoadedPage(web);
        // startedPlayerStreams stays null until StreamDebugPlayerActivity is started with a list
        // of resolved streams, so this waits for the extraction to finish.
        Wait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        assertEquals("https://media.streamhost.example/media/sample.m3u8",
                LiveScreens.startedPlayerStreams(app).get(0).getUrl());
    }
}
