/*
 * Covers MyListActivity's list of saved titles. The first test marks series 2001 from its details
 * screen and checks that it appears on My List's second tab and in HomeFragment's My List row. It
 * then unmarks the series, pauses and resumes both screens, and expects My List's empty status and
 * a hidden home section. The second test writes an entry in the older "watchlist" preferences
 * format, "movie:1003" under "items". It checks that opening My List converts that entry into a
 * full item with its fetched title and leaves nothing to migrate.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lorlatia.voltratv.movies.MediaItem;
import com.lorlatia.voltratv.movies.WatchlistStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class MyListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aSeriesAddedOnItsDetailsShowsInMyListAndOnHomeUntilRemoved() {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        MediaDetailActivity details = Robolectric.buildActivity(MediaDetailActivity.class,
                MediaDetailActivity.createIntent(app, new MediaItem(2001, "", "", "", "", "", "tv", 0)))
                .setup().get();
        View favorite = details.findViewById(R.id.detail_favorite);
        // The button is clicked only once the details are visible, so the saved item has its
        // loaded title.
        UiWait.until(() -> details.findViewById(R.id.detail_scroll).getVisibility() == View.VISIBLE);
        favorite.performClick();

        ActivityController<MyListActivity> myList = Robolectric.buildActivity(MyListActivity.class).setup();
        TabLayout tabs = myList.get().findViewById(R.id.my_list_tabs);
        // The series is looked for on the second tab, index 1.
        tabs.selectTab(tabs.getTabAt(1));
        RecyclerView rows = myList.get().findViewById(R.id.my_list_results);
        UiWait.until(() -> UiWait.descriptions(rows).contains("Harbor Lights"));

        // Home's My List row shows it too.
        ActivityController<AppCompatActivity> home = LiveScreens.host(new HomeFragment());
        RecyclerView homeRow = home.get().findViewById(R.id.home_my_list_list);
        UiWait.until(() -> UiWait.descriptions(homeRow).contains("Harbor Lights"));

        // A second click on the same favourite button removes the series from the list again.
        favorite.performClick();
        // Pause then resume runs each screen's resume path; the test expects both screens to read
        // their lists again there, since neither is rebuilt.
        myList.pause().resume();
        home.pause().resume();
        UiWait.until(() -> myList.get().findViewById(R.id.my_list_status).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, rows.getVisibility());
        assertEquals(View.GONE, home.get().findViewById(R.id.home_my_list_section).getVisibility());
    }

    @Test
    public void titlesSavedByAnEarlierVersionAreMigrated() {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        // commit() writes at once, so the entry is in place before the activity reads it; the
        // value is type and id joined by ":".
        app.getSharedPreferences("watchlist", Context.MODE_PRIVATE).edit()
                .putStringSet("items", Collections.singleton("movie:1003")).commit();

        MyListActivity myList = Robolectric.buildActivity(MyListActivity.class).setup().get();
        RecyclerView rows = myList.findViewById(R.id.my_list_results);
        UiWait.until(() -> UiWait.descriptions(rows).contains("Paper Lanterns"));
        // Once migrated, the legacy set is empty and the stored item carries the title fetched
        // from the server.
        assertTrue(WatchlistStore.getLegacyItemsToMigrate(app).isEmpty());
        assertEquals("Paper Lanterns", WatchlistStore.getItems(app).get(0).getTitle());
    }
}
