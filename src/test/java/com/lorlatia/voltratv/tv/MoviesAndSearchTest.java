/*
 * Drives the television screens in Robolectric, with leanback on and no touchscreen, and checks
 * the Movies tab rows, the home rows, the path from the hero to the watch-access dialog, the
 * on-screen search keyboard and My List. Each test builds an activity, clicks views or sends D-pad
 * key events, and then builds the next screen from the intent the previous one started. It waits
 * with UiWait.until before asserting on content that fills in later. Stores such as favourites,
 * playback history and the watchlist are written before the screen that reads them is built. The
 * expected titles depend on the data behind StandInServer.
 */
package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.MediaDetailActivity;
import com.lorlatia.voltratv.LiveScreens;
import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.UiWait;
import com.lorlatia.voltratv.StreamDebugPlayerActivity;
import com.lorlatia.voltratv.channels.ChannelFavorite;
import com.lorlatia.voltratv.channels.ChannelFavoritesStore;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.WatchlistStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class MoviesAndSearchTest {
    /**
     * The Robolectric application, whose package-manager shadow and stores the tests set up before
     * any activity is built.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void television() {
        // Both features must be set before an activity is created, so that every screen sees a
        // television from its first layout.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        // The hero slider and loading marks animate without end; a device with animations off.
        UiWait.animationsOff();
        StandInServer.ensureStarted();
    }

    @Test
    public void theMoviesTabListsItsRowsAndOpensViewAllAndAStudio() {
        // setup() takes the activity through create, start and resume, so the nav views exist and
        // can be clicked at once.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.nav_movies).performClick();
        // The tab switch is posted. Idling the looper and then running pending transactions makes
        // the Movies fragment's views exist before findViewById looks for movies_sections.
        ShadowLooper.idleMainLooper();
        home.getSupportFragmentManager().executePendingTransactions();
        ViewGroup sections = home.findViewById(R.id.movies_sections);
        TextView heroTitle = home.findViewById(R.id.hero_title);
        // The rows load after the fragment appears. The wait therefore asks for a hero title and a
        // non-empty list in every visible row, not just for the views to exist.
        UiWait.until(() -> heroTitle.length() > 0 && allRowsSettled(sections));

        List<String> rows = new ArrayList<>();
        for (int index = 0; index < sections.getChildCount(); index++) {
            View section = sections.getChildAt(index);
            // Hidden sections are skipped, so the list holds the visible rows' titles in layout
            // order, and that is the order the assertion below compares.
            if (section.getVisibility() == View.VISIBLE) {
                rows.add(((TextView) section.findViewById(R.id.section_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Studios", "Top 10 today", "Trending movies", "In theaters",
                "Trending series", "Top rated movies", "Top rated series", "Netflix originals",
                "Romance & drama", "Popular movies", "Popular series"), rows);

        // Trending movies' view-all and the first studio tile open their grids of titles.
        sections.getChildAt(rows.indexOf("Trending movies")).findViewById(R.id.section_view_all).performClick();
        // getNextStartedActivity removes the intent it returns, so the later studio click's intent
        // is the next one taken from the same shadow.
        ViewAllMediaActivity viewAll = Robolectric.buildActivity(ViewAllMediaActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView titles = viewAll.findViewById(R.id.view_all_results);
        UiWait.until(() -> UiWait.descriptions(titles).contains("The Velvet Heist"));
        // Child 0 is taken as the Studios row, which is the first title in the asserted row list.
        RecyclerView studios = sections.getChildAt(0).findViewById(R.id.section_list);
        studios.getChildAt(0).performClick();
        StudioDetailsActivity studio = Robolectric.buildActivity(StudioDetailsActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        // The first studio tile's details screen shows that studio's name before any titles load.
        assertEquals("Netflix", ((TextView) studio.findViewById(R.id.studio_name)).getText().toString());
        RecyclerView studioTitles = studio.findViewById(R.id.studio_results);
        UiWait.until(() -> UiWait.descriptions(studioTitles).contains("The Glass Orchard"));
    }

    @Test
    public void eachHomeRowShows() {
        LiveScreens.fetchConfig("");
        // A saved favourite gives the favourite-channels row content, and that row must be visible
        // below.
        ChannelFavoritesStore.setFavorite(app, new ChannelFavorite("Thames One", "GB",
                "https://channels1.streamhost.example/embed/thames-one", "", "online", 1,
                "https://cdnlivetv.tv/", 0L), true);
        // Progress as the player saves it, behind the watch-access gate.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.movieKey(1002), 1002, "movie", 0, 0,
                1_800_000, 7_200_000);
        // The stores above are written before the activity is built, so the home rows that read
        // them have data when they first load.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UiWait.until(() -> home.findViewById(R.id.home_hero).getVisibility() == View.VISIBLE);
        // The hero's my-list button is pressed before the wait below. The my-list row then holds
        // exactly the one title asserted at the end.
        home.findViewById(R.id.home_hero_my_list).performClick();

        // Every listed row must be visible at the same time. The continue and favourite-channels
        // rows depend on the history and favourite saved above.
        int[] rows = {R.id.home_hero, R.id.home_movies_section, R.id.home_tv_section,
                R.id.home_actors_section, R.id.home_anime_section, R.id.home_sports_section,
                R.id.home_continue_section, R.id.home_my_list_section,
                R.id.home_favorite_channels_section, R.id.remote_banner};
        UiWait.until(() -> Arrays.stream(rows).allMatch(id -> home.findViewById(id).getVisibility() == View.VISIBLE));
        assertEquals(Arrays.asList("The Velvet Heist"), UiWait.descriptions(home.findViewById(R.id.home_my_list_list)));
    }

    @Test
    public void theHerosDetailsPlayUpToTheWatchAccessDialog() {
        LiveScreens.fetchConfig("");
        // Same setup as the hero row test. The details screen is built from the intent the hero's
        // watch button starts.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        UiWait.until(() -> home.findViewById(R.id.home_hero).getVisibility() == View.VISIBLE);
        home.findViewById(R.id.home_hero_watch).performClick();
        MediaDetailActivity details = Robolectric.buildActivity(MediaDetailActivity.class,
                shadowOf(home).getNextStartedActivity()).setup().get();
        TextView title = details.findViewById(R.id.detail_title);
        UiWait.until(() -> title.getText().toString().equals("The Velvet Heist"));

        details.findViewById(R.id.detail_watch_now).performClick();
        // The player intent can be started after the click returns, so the test waits for it with
        // peek, which leaves the intent in place for the next line to take.
        UiWait.until(() -> shadowOf(details).peekNextStartedActivity() != null);
        Robolectric.buildActivity(StreamDebugPlayerActivity.class,
                shadowOf(details).getNextStartedActivity()).setup();
        // The player screen shows the watch-access dialog after it is set up, so the wait covers
        // both its creation and its showing.
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The television form of the dialog, with its QR code to unlock on a phone.
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.watch_access_qr));
    }

    @Test
    public void theOnScreenKeyboardFindsMoviesAndSeriesAndNothingForNonsense() {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        RecyclerView keyboard = search.findViewById(R.id.search_keyboard);
        RecyclerView results = search.findViewById(R.id.search_results);
        TextView status = search.findViewById(R.id.search_status);

        // Four letters are typed by click and the fifth by D-pad, so both input paths add to the
        // same query.
        for (char key : "quie".toCharArray()) key(keyboard, String.valueOf(key)).performClick();
        // The last letter by D-pad: focus the key and press the centre button.
        View t = key(keyboard, "t");
        // Focus must sit on the key first, because the centre key event is dispatched to the
        // activity and reaches the focused view.
        t.requestFocus();
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals("quiet", ((TextView) search.findViewById(R.id.search_query)).getText().toString());
        // containsAll lets the results hold other titles besides the two expected ones.
        UiWait.until(() -> UiWait.descriptions(results).containsAll(Arrays.asList("Quiet Hours", "The Quiet Frontier")));

        // A long press on delete comes before the new letters. The following check expects the
        // no-results status for what is typed next.
        key(keyboard, getString(R.string.search_key_delete)).performLongClick();
        for (char key : "qzxv".toCharArray()) key(keyboard, String.valueOf(key)).performClick();
        UiWait.until(() -> status.getVisibility() == View.VISIBLE
                && status.getText().toString().equals(search.getString(R.string.search_no_results)));
        // With no results, the status text is shown and the results list is GONE rather than just
        // empty.
        assertEquals(View.GONE, results.getVisibility());
    }

    @Test
    public void myListShowsASavedTitleUntilItIsRemoved() {
        // Only the id and the movie type are given; the title the list is expected to show is not
        // among the constructor arguments.
        MediaItem movie = new MediaItem(1001, "", "", "", "", "", "movie", 0);
        WatchlistStore.setWatchlisted(app, movie, true);
        ActivityController<MyListActivity> myList = Robolectric.buildActivity(MyListActivity.class).setup();
        RecyclerView rows = myList.get().findViewById(R.id.my_list_results);
        UiWait.until(() -> UiWait.descriptions(rows).contains("The Glass Orchard"));

        WatchlistStore.setWatchlisted(app, movie, false);
        // The removal happens while the screen is resumed. Pausing and resuming is what the test
        // relies on for the list to update.
        myList.pause().resume();
        UiWait.until(() -> myList.get().findViewById(R.id.my_list_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
    }

    private String getString(int id) {
        return app.getString(id);
    }

    /**
     * Searches only the keyboard's children that are currently attached, by content description. A
     * key that is not laid out is not found, and a missing key fails the test with its label.
     */
    private static View key(RecyclerView keyboard, String label) {
        for (int index = 0; index < keyboard.getChildCount(); index++) {
            View child = keyboard.getChildAt(index);
            // The null check is needed because String.contentEquals throws on a null argument.
            if (child.getContentDescription() != null && label.contentEquals(child.getContentDescription())) {
                return child;
            }
        }
        throw new AssertionError("no key " + label);
    }

    /**
     * Returns true only when there is at least one section and no visible section has an empty
     * adapter. With zero children it returns false, so a wait cannot pass before the sections are
     * inflated; hidden sections are ignored.
     */
    private static boolean allRowsSettled(ViewGroup sections) {
        for (int index = 0; index < sections.getChildCount(); index++) {
            View section = sections.getChildAt(index);
            RecyclerView list = section.findViewById(R.id.section_list);
            if (section.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 0) return false;
        }
        return sections.getChildCount() > 0;
    }
}
