/*
 * Checks SportsFragment and SportsPlayerActivity against match data served by the local server,
 * with the remote config fetched before each test. The list test waits for the matches, reads rows
 * through LiveScreens and taps sport filters. The playback tests wait for the extractor WebView to
 * load each page in HARBOUR_EMBEDS in order, let LiveScreens play it, and then check the streams
 * handed to the player. screen holds the hosted fragment's root view once open has run, and
 * matches, titles and awaitMatches all read from it.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.sports.SportsMatch;
import com.lorlatia.voltratv.sports.SportsRepository;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The Config annotation runs these tests under the framework's plain Application instead of the
 * one the manifest names.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SportsFragmentTest {
    private static final String HARBOUR = "Harbour City vs North Vale";
    private static final String EMBED = "https://sportsembed.streamhost.example/embed/";
    /** The embed pages of the live Harbour City match, in source order. */
    private static final List<String> HARBOUR_EMBEDS = Arrays.asList(
            EMBED + "alpha/harbour-city-vs-north-vale/1",
            EMBED + "alpha/harbour-city-vs-north-vale/2",
            EMBED + "bravo/harbour-city-vs-north-vale/1");
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Root view of the window hosting the fragment; it stays null until open runs.
     */
    private View screen;

    @Before
    public void fetchConfig() throws Exception {
        // Runs before every test, so the fragment reads a fetched remote config, which is what
        // hides server three below.
        LiveScreens.fetchConfig("");
    }

    @Test
    public void theTabListsLiveAndTodaysMatchesAndFiltersBySport() throws Exception {
        open();
        awaitMatches();
        // Server 3 is disabled in the remote config.
        assertEquals(View.GONE, screen.findViewById(R.id.sports_server_three).getVisibility());
        // The default tab lists only the two live matches, in the order they are served.
        assertEquals(Arrays.asList(HARBOUR, "Lakeside vs Granite Bay"), titles());
        for (View row : LiveScreens.rows(matches())) {
            assertEquals(View.VISIBLE, row.findViewById(R.id.sports_match_live).getVisibility());
        }

        RecyclerView filters = screen.findViewById(R.id.sports_filters);
        // The filter list fills asynchronously, so the test waits for all seven entries before
        // tapping one.
        Wait.until(() -> filters.getAdapter().getItemCount() == 7);
        // The entry at index 1 lists today's matches, which include an always-available channel.
        LiveScreens.rows(filters).get(1).performClick();
        awaitMatches();
        assertTrue(titles().contains("Football Classics Channel"));
        // Formatting sports_starts_today with an empty argument gives the format's fixed text, so
        // the startsWith check below matches any start time of today.
        String today = app.getString(R.string.sports_starts_today, "");
        for (View row : LiveScreens.rows(matches())) {
            TextView start = row.findViewById(R.id.sports_match_start);
            // A row passes if its start label is hidden, uses today's format, or reads as always
            // available.
            assertTrue(start.getVisibility() == View.GONE || start.getText().toString().startsWith(today)
                    || start.getText().toString().equals(app.getString(R.string.sports_always_available)));
        }

        List<View> sports = LiveScreens.rows(filters);
        // Index 3 is checked to be Basketball before it is tapped, so a change in filter order
        // fails here and not in the list check.
        assertEquals("Basketball", ((TextView) sports.get(3).findViewById(R.id.sport_filter_name)).getText().toString());
        sports.get(3).performClick();
        awaitMatches();
        assertEquals(Arrays.asList("Lakeside vs Granite Bay", "Summit vs Pinewood"), titles());
        assertEquals(Arrays.asList("Basketball", "Basketball"), LiveScreens.rowTexts(matches(), R.id.sports_match_category));
    }

    @Test
    public void aMatchPlaysEveryStreamItsEmbedPagesRequest() throws Exception {
        open();
        awaitMatches();
        // The first row is the live Harbour City match, whose embed pages are listed in
        // HARBOUR_EMBEDS.
        LiveScreens.rows(matches()).get(0).performClick();
        WebView web = screen.findViewById(R.id.sports_extractor_web);
        playEmbeds(web);
        // After the third embed page, the loading dialog's message is formatted with the counts
        // and label the extractor reports for that page.
        assertEquals(app.getString(R.string.player_sports_server_progress, 3, 3, 0, "Bravo · English · HD"),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.stream_loading_message)).getText().toString());
        assertStreams();
    }

    @Test
    public void sportsPlayerActivityPlaysAMatch() throws Exception {
        // Loads live matches straight from the repository so the player gets a real SportsMatch.
        // onSuccess fills the list and onError does nothing, so a failed load leaves the list
        // empty.
        SportsRepository repository = new SportsRepository(app);
        List<SportsMatch> live = new ArrayList<>();
        repository.loadMatches(1, "live", new SportsRepository.ResultCallback<List<SportsMatch>>() {
            @Override public void onSuccess(List<SportsMatch> result) { live.addAll(result); }
            @Override public void onError(Exception error) { }
        });
        Wait.until(() -> !live.isEmpty());
        repository.shutdown();

        AppCompatActivity player = Robolectric.buildActivity(SportsPlayerActivity.class,
                SportsPlayerActivity.createIntent(app, live.get(0))).setup().get();
        assertEquals(HARBOUR, ((TextView) player.findViewById(R.id.sports_player_title)).getText().toString());
        playEmbeds(player.findViewById(R.id.sports_player_web));
        assertStreams();
        // Once it has handed its streams on, the sports player closes itself.
        assertTrue(player.isFinishing());
    }

    /** Plays each of the match's embed pages as the extractor loads them in turn. */
    private static void playEmbeds(WebView web) throws Exception {
        // Each page is played only after the WebView's last loaded URL equals it, so the pages are
        // handled one at a time in list order.
        for (String embed : HARBOUR_EMBEDS) {
            Wait.until(() -> embed.equals(Shadows.shadowOf(web).getLastLoadedUrl()));
            LiveScreens.playLoadedPage(web);
        }
    }

    private void assertStreams() throws Exception {
        // Polls until a started player carries streams, then reads them again for the checks
        // below.
        Wait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        List<SportsStreamExtractor.ResolvedStream> streams = LiveScreens.startedPlayerStreams(app);
        // One stream comes from each of the three embed pages. Index 1 comes from the second page,
        // so its Referer header is that page's URL.
        assertEquals(3, streams.size());
        assertEquals("https://media.streamhost.example/media/sample.m3u8", streams.get(1).getUrl());
        assertEquals("Backup · Spanish", streams.get(1).getLabel());
        assertEquals(HARBOUR_EMBEDS.get(1), streams.get(1).getHeaders().get("Referer"));
    }

    private void open() {
        // getRootView climbs from the match list to the top of the hosting window, so later
        // lookups cover the whole window.
        screen = LiveScreens.host(new SportsFragment()).get().findViewById(R.id.sports_matches).getRootView();
    }

    private void awaitMatches() throws InterruptedException {
        // Waits until the list is visible and the progress spinner is hidden at the same time.
        Wait.until(() -> matches().getVisibility() == View.VISIBLE
                && screen.findViewById(R.id.sports_progress).getVisibility() == View.GONE);
    }

    private RecyclerView matches() {
        return screen.findViewById(R.id.sports_matches);
    }

    private List<String> titles() {
        return LiveScreens.rowTexts(matches(), R.id.sports_match_title);
    }
}
