/*
 * Checks the view-all grid screen built from two kinds of Intent. From createIntent with a
 * popular-movies path, it loads a first page of 20 and then the rest after a long scroll. From
 * createPersonIntent for actor 3020, it lists a title that actor plays in. Each test starts
 * StandInServer and turns animations off before building the activity, then waits with UiWait
 * while results arrive through the main looper.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.movies.ActorItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ViewAllMediaActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void scrollingDownLoadsTheNextPage() {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        ViewAllMediaActivity activity = Robolectric.buildActivity(ViewAllMediaActivity.class,
                ViewAllMediaActivity.createIntent(app, "Popular movies", "/movie/popular", "movie",
                        Collections.emptyMap())).setup().get();
        RecyclerView grid = activity.findViewById(R.id.view_all_results);
        // The child count check makes sure rows are laid out, so the scroll below acts on a list
        // that has visible rows.
        UiWait.until(() -> grid.getAdapter().getItemCount() == 20 && grid.getChildCount() > 0);
        assertEquals("Popular movies", ((TextView) activity.findViewById(R.id.view_all_title)).getText().toString());

        // 10,000 pixels is far beyond 20 rows, so the scroll reaches the end of the list.
        grid.scrollBy(0, 10_000);
        // The catalogue's 26 movies: page 2 holds the last 6, and paging stops there.
        UiWait.until(() -> grid.getAdapter().getItemCount() == 26);
    }

    @Test
    public void anActorsPageListsTheTitlesTheyPlayIn() {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        ViewAllMediaActivity activity = Robolectric.buildActivity(ViewAllMediaActivity.class,
                ViewAllMediaActivity.createPersonIntent(app, new ActorItem(3020, "Mateo Alvarez", "", "")))
                .setup().get();
        RecyclerView grid = activity.findViewById(R.id.view_all_results);
        UiWait.until(() -> grid.getChildCount() > 0);
        // descriptions reads only laid-out rows, so the title has to be among the rows first
        // shown.
        assertTrue(UiWait.descriptions(grid).contains("The Glass Orchard"));
    }
}
