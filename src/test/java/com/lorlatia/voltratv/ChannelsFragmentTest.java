/*
 * Hosts ChannelsFragment through LiveScreens and checks the live channel screen against six
 * servers. It covers each server's channel list and country or category tabs, search filtering,
 * and playing a channel through its embed page in the extractor WebView. It also covers servers
 * five and six resolving their stream differently, a failing config, and favourites that survive a
 * restart. open() stores the root view in screen, which every helper reads, so open() must run
 * before them.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChannelsFragmentTest {
    /**
     * The media URL the loaded embed pages request; the play tests expect it as the resolved
     * stream URL.
     */
    private static final String MEDIA = "https://media.streamhost.example/media/sample.m3u8";
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root view of the current host, replaced on each open(); all lookups go through it.
     */
    private View screen;

    @Before
    public void fetchConfig() throws Exception {
        // Each test starts from the config fetched here. The failing-server test fetches another
        // one and restores this setting in its finally block.
        LiveScreens.fetchConfig("");
    }

    @Test
    public void eachServerListsItsChannelsByCountryOrCategory() throws Exception {
        open();
        // Per server: its channel count, then a tab and the channels under it. Server 2 names the
        // country by genre ("United Kingdom") and leaves out its VIP channel; servers 4 and 5 fall
        // back to the category of a channel without a country.
        List<List<String>> expected = Arrays.asList(
                Arrays.asList("10", "GB", "Thames One"),
                Arrays.asList("9", "GB", "Thames One"),
                Arrays.asList("10", "GB", "Thames One", "Capital Sports"),
                Arrays.asList("10", "Music", "Pulse Music"),
                Arrays.asList("10", "Kids", "Tiny Toons"),
                Arrays.asList("10", "GB", "Thames One", "Capital Sports"));
        // Server numbers run from 1 to 6, so each server's expected row sits at index server - 1.
        for (int server = 1; server <= 6; server++) {
            List<String> want = expected.get(server - 1);
            serverButton(server).performClick();
            awaitList();
            // The count is compared as a string because each expected row holds only strings.
            assertEquals(want.get(0), String.valueOf(results().getAdapter().getItemCount()));
            // Tabs are found by their tag text, such as GB, Music or Kids. After the click the
            // rows must match the rest of the expected list; for example, server 3 under GB lists
            // Thames One and Capital Sports.
            screen.findViewById(R.id.channels_country_filters).findViewWithTag(want.get(1)).performClick();
            assertEquals(want.subList(2, want.size()), LiveScreens.rowTexts(results(), R.id.channel_name));
        }
    }

    @Test
    public void searchNarrowsTheList() throws Exception {
        open();
        awaitList();
        EditText search = screen.findViewById(R.id.channels_search);
        // Filtering follows the text with no submit: "news" leaves Horizon News and Maple News, in
        // that order.
        search.setText("news");
        assertEquals(Arrays.asList("Horizon News", "Maple News"), LiveScreens.rowTexts(results(), R.id.channel_name));
        search.setText("curling");
        // A query with no match shows the status container with the no-results text.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.channels_status_container).getVisibility());
        assertEquals(app.getString(R.string.channels_no_results), status());
    }

    @Test
    public void aChannelPlaysTheStreamItsEmbedPageRequests() throws Exception {
        open();
        awaitList();
        // The first row is Horizon News, whose embed page on server 1's host is the one the
        // WebView must load.
        LiveScreens.rows(results()).get(0).performClick();
        WebView web = screen.findViewById(R.id.channels_extractor_web);
        Wait.until(() -> "https://channels1.streamhost.example/embed/horizon-news"
                .equals(Shadows.shadowOf(web).getLastLoadedUrl()));
        // The loading dialog is open while extraction runs, showing the extracting message
        // formatted with 1 and 1.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.channels_extracting_stream, 1, 1),
                ((TextView) loading.findViewById(R.id.stream_loading_message)).getText().toString());
        // playLoadedPage makes the loaded page request its stream; the player start is then
        // awaited.
        LiveScreens.playLoadedPage(web);
        Wait.until(() -> LiveScreens.startedPlayerStreams(app) != null);

        // The loading dialog is dismissed once the stream goes to the player.
        assertFalse(loading.isShowing());
        SportsStreamExtractor.ResolvedStream stream = LiveScreens.startedPlayerStreams(app).get(0);
        assertEquals(MEDIA, stream.getUrl());
        // The Referer header sent with the stream is the embed page that was loaded.
        assertEquals("https://channels1.streamhost.example/embed/horizon-news", stream.getHeaders().get("Referer"));
    }

    @Test
    public void serversFiveAndSixResolveTheirStreamFirst() throws Exception {
        open();
        // Server 5 answers a stream path for its origin, which the WebView then loads.
        serverButton(5).performClick();
        awaitList();
        LiveScreens.rows(results()).get(0).performClick();
        WebView web = screen.findViewById(R.id.channels_extractor_web);
        Wait.until(() -> "https://channels5.streamhost.example/live/horizon-news/index.m3u8"
                .equals(Shadows.shadowOf(web).getLastLoadedUrl()));
        LiveScreens.playLoadedPage(web);
        Wait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        assertEquals("https://channels5.streamhost.example/live/horizon-news/index.m3u8",
                LiveScreens.startedPlayerStreams(app).get(0).getUrl());
        // Clearing the started activities stops the server 6 wait below from seeing server 5's
        // player intent.
        Shadows.shadowOf(app).clearNextStartedActivities();

        // Server 6's player page names the stream itself: no page is loaded.
        serverButton(6).performClick();
        awaitList();
        LiveScreens.rows(results()).get(0).performClick();
        // No playLoadedPage call is made here: the player starts without any page loading.
        Wait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        SportsStreamExtractor.ResolvedStream stream = LiveScreens.startedPlayerStreams(app).get(0);
        assertEquals("https://channels6.streamhost.example/live/horizon-news/index.m3u8", stream.getUrl());
        // The X-Requested-With header carries the app's package name.
        assertEquals("com.lorlatia.voltratv", stream.getHeaders().get("X-Requested-With"));
    }

    @Test
    public void aFailingServerShowsItsErrorAndADisabledOneIsHidden() throws Exception {
        // The finally block restores the config even if an assertion fails, so later tests do not
        // run against the failing one.
        try {
            LiveScreens.fetchConfig("channels-failing");
            open();
            Wait.until(() -> screen.findViewById(R.id.channels_status_container).getVisibility() == View.VISIBLE);
            assertEquals(app.getString(R.string.channels_load_error), status());
            assertEquals(View.VISIBLE, screen.findViewById(R.id.channels_retry).getVisibility());
            // With this config the list load fails and offers retry, server two is hidden as
            // disabled, and server three stays visible.
            assertEquals(View.GONE, serverButton(2).getVisibility());
            assertEquals(View.VISIBLE, serverButton(3).getVisibility());
        } finally {
            StandInServer.useConfig("");
        }
    }

    @Test
    public void aFavouriteIsKeptAfterARestartAndOpensChannelPlayerActivity() throws Exception {
        // The controller is kept so this first host can be torn down before the second open.
        ActivityController<AppCompatActivity> first = open();
        awaitList();
        // A long press adds the channel to favourites, which the toast confirms.
        LiveScreens.rows(results()).get(0).performLongClick();
        assertEquals(app.getString(R.string.channels_favorite_added), ShadowToast.getTextOfLatestToast());
        // Destroying the first host before opening again shows the favourite comes back from
        // ChannelFavoritesStore and not from the first fragment's memory.
        first.pause().stop().destroy();

        open();
        awaitList();
        // On a favourite row the star's description becomes the remove action.
        assertEquals(app.getString(R.string.channels_remove_favorite),
                LiveScreens.rows(results()).get(0).findViewById(R.id.channel_favorite).getContentDescription());

        // Home and My List open a favourite with this intent.
        ChannelFavorite favorite = ChannelFavoritesStore.getFavorites(app).get(0);
        assertEquals("Horizon News", favorite.getName());
        // The favourite alone is enough to build ChannelPlayerActivity through createIntent.
        AppCompatActivity player = Robolectric.buildActivity(ChannelPlayerActivity.class,
                ChannelPlayerActivity.createIntent(app, favorite)).setup().get();
        WebView web = player.findViewById(R.id.sports_player_web);
        Wait.until(() -> Shadows.shadowOf(web).getLastLoadedUrl() != null);
        LiveScreens.playLoadedPage(web);
        Wait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        assertEquals(MEDIA, LiveScreens.startedPlayerStreams(app).get(0).getUrl());
        // ChannelPlayerActivity finishes itself after handing the stream to the player.
        assertTrue(player.isFinishing());
    }

    private ActivityController<AppCompatActivity> open() {
        ActivityController<AppCompatActivity> controller = LiveScreens.host(new ChannelsFragment());
        // The root is taken from the results list, so lookups also reach the fragment's other
        // views under the same root.
        screen = controller.get().findViewById(R.id.channels_results).getRootView();
        return controller;
    }

    private void awaitList() throws InterruptedException {
        // The list counts as loaded only when it is visible and the progress view is gone.
        Wait.until(() -> results().getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.channels_progress).getVisibility() == View.GONE);
    }

    private RecyclerView results() {
        return screen.findViewById(R.id.channels_results);
    }

    private String status() {
        return ((TextView) screen.findViewById(R.id.channels_status)).getText().toString();
    }

    private View serverButton(int server) {
        // The array is indexed by server - 1, so only servers 1 to 6 are valid; any other number
        // throws ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.channels_server_one, R.id.channels_server_two, R.id.channels_server_three,
                R.id.channels_server_four, R.id.channels_server_five, R.id.channels_server_six};
        View button = screen.findViewById(ids[server - 1]);
        // A missing button fails here with a clear assertion and not as a null click later.
        assertNotNull(button);
        return button;
    }
}
