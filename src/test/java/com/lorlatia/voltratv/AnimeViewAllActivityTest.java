/*
 * Opens AnimeViewAllActivity with a display title and a section key, then checks the grid it
 * fills. A "genre:" key lists that genre's titles. A named section such as trending loads a
 * further page when scrolled to its end.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeViewAllActivityTest {
    @Before
    public void setUp() {
        StandInServer.ensureStarted();
    }

    @Test
    public void aCategoryPageListsTheTitlesOfItsGenre() {
        AnimeViewAllActivity activity = open("Slice of Life", "genre:Slice of Life");
        RecyclerView results = activity.findViewById(R.id.view_all_results);
        UiWait.until(() -> results.getAdapter().getItemCount() > 0);
        // The Slice of Life genre has four titles, and the title view shows the passed title.
        assertEquals(4, results.getAdapter().getItemCount());
        assertEquals("Slice of Life", ((TextView) activity.findViewById(R.id.view_all_title)).getText().toString());
    }

    @Test
    public void aSectionPagesFurtherWhenScrolledToItsEnd() {
        AnimeViewAllActivity activity = open("Trending", "trending");
        RecyclerView results = activity.findViewById(R.id.view_all_results);
        UiWait.until(() -> results.getAdapter().getItemCount() > 0);
        int firstPage = results.getAdapter().getItemCount();
        // A first page below 24 items shows there is more to load, so the next growth must come
        // from paging.
        assertTrue(firstPage < 24);

        // Scrolling much further than the list's height reaches its end, which starts the next
        // page load.
        results.scrollBy(0, 100_000);
        UiWait.until(() -> results.getAdapter().getItemCount() > firstPage);
        // After the second page the section holds 24 titles.
        assertEquals(24, results.getAdapter().getItemCount());
    }

    private static AnimeViewAllActivity open(String title, String section) {
        Intent intent = AnimeViewAllActivity.createIntent(RuntimeEnvironment.getApplication(), title, section);
        return Robolectric.buildActivity(AnimeViewAllActivity.class, intent).setup().get();
    }
}
