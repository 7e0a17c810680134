/*
 * Drives the TV app's Live and Anime screens under Robolectric on a device set up as a television
 * without a touchscreen. Each fragment is hosted in a bare themed activity, and results are read
 * straight from the RecyclerView rows that have been laid out. Each test waits with UiWait.until
 * for lists that fill later, then clicks rows or keyboard keys. It then checks the texts shown,
 * the page a WebView was told to load, or the next activity the application recorded as started.
 * The helpers at the end depend on rows(), which forces a measure and layout pass before reading
 * children, so row, texts and names see only the items that fit its window.
 */
package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.ChannelPlayerActivity;
import com.lorlatia.voltratv.LiveScreens;
import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.UiWait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class LiveAndAnimeTabsTest {
    private static final String MEDIA = "https://media.streamhost.example/media/sample.m3u8";
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Runs before every test. Turning leanback on and touchscreen off makes the package manager
     * report a television, and StandInServer.ensureStarted and LiveScreens.fetchConfig("") are
     * both called before any fragment is hosted.
     */
    @Before
    public void televisionWithConfig() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        UiWait.animationsOff();
        StandInServer.ensureStarted();
        LiveScreens.fetchConfig("");
    }

    @Test
    public void channelsListPerServerAndCountry() {
        View screen = host(new ChannelsFragment());
        RecyclerView results = screen.findViewById(R.id.channels_results);
        // Waits until a known channel appears before counting; the count of 10 also depends on
        // every row fitting the 1920 by 20000 layout window used by rows().
        UiWait.until(() -> names(results).contains("Thames One"));
        assertEquals(10, names(results).size());
        // Switching server refills the same RecyclerView, so the wait is for a channel of the new
        // server rather than a row count.
        screen.findViewById(R.id.channels_server_four).performClick();
        UiWait.until(() -> names(results).contains("Pulse Music"));
        // The filter is found by its view tag, and the single-entry check runs without a wait,
        // right after the click.
        screen.findViewById(R.id.channels_country_filters).findViewWithTag("Music").performClick();
        assertEquals(Arrays.asList("Pulse Music"), names(results));
    }

    @Test
    public void channelSearchNarrowsTheServersChannels() {
        AppCompatActivity search = Robolectric.buildActivity(ChannelSearchActivity.class,
                ChannelSearchActivity.createIntent(app, 1)).setup().get();
        RecyclerView keyboard = search.findViewById(R.id.search_keyboard);
        // Types "news" one key at a time: for each letter, every keyboard row whose label equals
        // it is clicked, and rows() lays the keyboard out again on each pass.
        for (String key : new String[] {"n", "e", "w", "s"}) {
            for (View row : rows(keyboard)) {
                // Each row is the key button itself.
                if (key.equals(((TextView) row).getText().toString())) row.performClick();
            }
        }
        RecyclerView results = search.findViewById(R.id.search_results);
        // Waits only until the list is non-empty, then expects exactly these two names in this
        // order.
        UiWait.until(() -> !names(results).isEmpty());
        assertEquals(Arrays.asList("Horizon News", "Maple News"), names(results));
    }

    @Test
    public void sportsListLiveAndTodaysMatchesAndFilterBySport() {
        View screen = host(new SportsFragment());
        RecyclerView matches = screen.findViewById(R.id.sports_matches);
        UiWait.until(() -> texts(matches, R.id.sports_match_title).size() == 2);
        assertEquals(Arrays.asList("Harbour City vs North Vale", "Lakeside vs Granite Bay"),
                texts(matches, R.id.sports_match_title));
        // The TV card's badges carry their own words; the adapter only shows or hides them.
        assertEquals(Arrays.asList("LIVE", "LIVE"), texts(matches, R.id.sports_match_live));
        RecyclerView filters = screen.findViewById(R.id.sports_filters);
        // The sport filters fill separately from the matches, so their own item count is waited on
        // before any filter row is clicked.
        UiWait.until(() -> filters.getAdapter().getItemCount() == 7);
        rows(filters).get(1).performClick();
        UiWait.until(() -> texts(matches, R.id.sports_match_title).contains("Football Classics Channel"));
        // Checks that the fourth filter row (index 3) is Basketball before clicking it, so a
        // reordered filter list fails here rather than later in the match wait.
        View basketball = rows(filters).get(3);
        assertEquals("Basketball", ((TextView) basketball.findViewById(R.id.sport_filter_name)).getText().toString());
        basketball.performClick();
        UiWait.until(() -> texts(matches, R.id.sports_match_title).equals(
                Arrays.asList("Lakeside vs Granite Bay", "Summit vs Pinewood")));
    }

    @Test
    public void animeTabShowsItsRows() {
        View screen = host(new AnimeFragment());
        LinearLayout sections = screen.findViewById(R.id.movies_sections);
        UiWait.until(() -> sections.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        // Each section is a child view of the LinearLayout, and its section_title gives the order;
        // child 1 is Trending, whose section_list must then hold at least one item.
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.add(((TextView) sections.getChildAt(i).findViewById(R.id.section_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Categories", "Trending", "Popular", "Airing", "Finished", "Dubbed"), titles);
        RecyclerView trending = sections.getChildAt(1).findViewById(R.id.section_list);
        assertTrue(trending.getAdapter().getItemCount() > 0);
        assertEquals("Starfall Academy", ((TextView) screen.findViewById(R.id.hero_title)).getText().toString());
    }

    @Test
    public void aChannelAndAHomeMatchPlayThroughTheExtractorIntoThePlayer() throws Exception {
        View channels = host(new ChannelsFragment());
        RecyclerView results = channels.findViewById(R.id.channels_results);
        UiWait.until(() -> names(results).contains("Horizon News"));
        row(results, R.id.channel_name, "Horizon News").performClick();
        // The extractor WebView belongs to the channels fragment; matching its last loaded URL
        // shows that the click asked it to load that channel's embed page.
        WebView web = channels.findViewById(R.id.channels_extractor_web);
        UiWait.until(() -> "https://channels1.streamhost.example/embed/horizon-news"
                .equals(shadowOf(web).getLastLoadedUrl()));
        LiveScreens.playLoadedPage(web);
        UiWait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        assertEquals(MEDIA, LiveScreens.startedPlayerStreams(app).get(0).getUrl());
        // Drops the start recorded for the channel's player, so that getNextStartedActivity below
        // returns the intent from the match click.
        shadowOf(app).clearNextStartedActivities();

        // Home's live row hands a match to SportsPlayerActivity, which resolves it the same way.
        View home = host(new HomeFragment());
        RecyclerView matches = home.findViewById(R.id.home_sports_list);
        UiWait.until(() -> texts(matches, R.id.sports_match_title).contains("Lakeside vs Granite Bay"));
        row(matches, R.id.sports_match_title, "Lakeside vs Granite Bay").performClick();
        AppCompatActivity player = Robolectric.buildActivity(SportsPlayerActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        WebView page = player.findViewById(R.id.sports_player_web);
        UiWait.until(() -> "https://sportsembed.streamhost.example/embed/alpha/lakeside-vs-granite-bay/1"
                .equals(shadowOf(page).getLastLoadedUrl()));
        LiveScreens.playLoadedPage(page);
        UiWait.until(() -> LiveScreens.startedPlayerStreams(app) != null);
        assertEquals(MEDIA, LiveScreens.startedPlayerStreams(app).get(0).getUrl());
        // After handing the stream on, the sports player activity must be finishing itself.
        assertTrue(player.isFinishing());
    }

    @Test
    public void aFavouriteChannelIsKeptForTheNextStartAndShowsOnHome() {
        View first = host(new ChannelsFragment());
        RecyclerView results = first.findViewById(R.id.channels_results);
        UiWait.until(() -> names(results).contains("Maple News"));
        // A long click toggles the favourite; the second host() below builds a new activity and
        // fragment, so the remove-favourite description must come from state kept outside the
        // first fragment.
        row(results, R.id.channel_name, "Maple News").performLongClick();

        View again = host(new ChannelsFragment());
        RecyclerView reloaded = again.findViewById(R.id.channels_results);
        UiWait.until(() -> names(reloaded).contains("Maple News"));
        assertEquals(app.getString(R.string.channels_remove_favorite), row(reloaded, R.id.channel_name, "Maple News")
                .findViewById(R.id.channel_favorite).getContentDescription());
        RecyclerView favourites = host(new HomeFragment()).findViewById(R.id.home_favorite_channels_list);
        UiWait.until(() -> names(favourites).equals(Arrays.asList("Maple News")));
        // Clicking the only Home favourite must start ChannelPlayerActivity, checked by the class
        // name of the recorded intent.
        rows(favourites).get(0).performClick();
        assertEquals(ChannelPlayerActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void anAnimeFoundBySearchOpensItsDetailsAndPlaysAnEpisode() {
        // On the Anime tab, D-pad up from the hero's button reaches the search button beside the rail.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_anime).performClick();
        UiWait.until(() -> home.findViewById(R.id.hero_watch_now) != null
                && home.findViewById(R.id.hero_watch_now).isShown());
        // focusSearch from the hero's button must land on movies_search; a change in layout or
        // focus order makes this assertion fail.
        View searchButton = home.findViewById(R.id.hero_watch_now).focusSearch(View.FOCUS_UP);
        assertEquals(R.id.movies_search, searchButton.getId());
        searchButton.performClick();
        AppCompatActivity search = Robolectric.buildActivity(AnimeSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView keyboard = search.findViewById(R.id.search_keyboard);
        for (String key : new String[] {"b", "l", "a", "d", "e"}) {
            for (View row : rows(keyboard)) {
                if (key.equals(((TextView) row).getText().toString())) row.performClick();
            }
        }
        RecyclerView results = search.findViewById(R.id.search_results);
        // Waits for exactly two titles; the Season 2 entry is expected first.
        UiWait.until(() -> texts(results, R.id.anime_title).size() == 2);
        assertEquals(Arrays.asList("Blade of the Northern Tide Season 2", "Blade of the Northern Tide"),
                texts(results, R.id.anime_title));
        // row() compares the whole text, so this picks the first series, not "Season 2".
        row(results, R.id.anime_title, "Blade of the Northern Tide").performClick();

        AppCompatActivity details = Robolectric.buildActivity(AnimeDetailsActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        RecyclerView episodes = details.findViewById(R.id.anime_detail_episodes);
        UiWait.until(() -> episodes.findViewHolderForAdapterPosition(0) != null);
        assertEquals("Blade of the Northern Tide",
                ((TextView) details.findViewById(R.id.anime_detail_title)).getText().toString());
        // Off a Fire TV the player gate lets the episode through to the app's own player.
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        // A one-element array lets the lambda keep the intent it polled, since captured locals
        // must be effectively final; getNextStartedActivity removes the intent it returns, so
        // polling again would lose it.
        Intent[] started = new Intent[1];
        UiWait.until(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(StreamDebugPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        // The first entry of the intent's "stream_player_urls" list must name episode 1 via
        // "ep=1".
        assertTrue(started[0].getStringArrayListExtra("stream_player_urls").get(0).contains("ep=1"));
    }

    /** The laid-out row of a list whose view of that id shows the text. */
    private static View row(RecyclerView list, int id, String text) {
        for (View row : rows(list)) {
            View view = row.findViewById(id);
            if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return row;
        }
        // Throws with the missing text when no laid-out row matches; rows below the layout window
        // are never searched.
        throw new AssertionError(text + " is not listed");
    }

    /**
     * Each call builds a new bare activity, and earlier ones are left as they are.
     */
    private static View host(Fragment fragment) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup(), so the activity is created and inflated with the TV
        // theme.
        controller.get().setTheme(R.style.Theme_QuavatecTV);
        AppCompatActivity activity = controller.setup().get();
        // commitNow adds the fragment at once, so requireView can return its view on the next
        // line.
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    /**
     * Channel names only; rows without a channel_name view, such as headers, are skipped by
     * texts().
     */
    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.channel_name);
    }

    /** The texts of one view id in the laid-out rows of a list (rows without it are skipped). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            View text = row.findViewById(id);
            if (text instanceof TextView) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    private static List<View> rows(RecyclerView list) {
        // An exact 1920 by 20000 measure and layout makes the RecyclerView bind every row that
        // fits. Only those laid-out children are returned, not every adapter item, so a list
        // taller than 20000 pixels is cut short.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }
}
