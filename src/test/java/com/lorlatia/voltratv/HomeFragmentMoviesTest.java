/*
 * Hosts HomeFragment in a bare AppCompatActivity through LiveScreens.host and checks its movie
 * rows against titles served by StandInServer. The first test waits for the hero and for the
 * series and actor rows, adds the hero to My List and removes it again, and checks that an actor
 * opens ViewAllMediaActivity. The second saves a playback position first and checks that the
 * continue-watching row shows it and can dismiss it. openHome starts the server and turns
 * animations off before hosting, and text reads a view from the row's first child.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.history.PlaybackHistoryStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentMoviesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theHeroLeadsPopularSeriesAndActorsAndGoesToMyListFromHere() {
        AppCompatActivity host = openHome();
        RecyclerView series = host.findViewById(R.id.home_tv_list);
        RecyclerView actors = host.findViewById(R.id.home_actors_list);
        RecyclerView myList = host.findViewById(R.id.home_my_list_list);
        // The rows fill after the fragment is hosted, so the test waits until the hero is shown
        // and both lists have children before reading any text.
        UiWait.until(() -> host.findViewById(R.id.home_hero).getVisibility() == View.VISIBLE
                && series.getChildCount() > 0 && actors.getChildCount() > 0);
        String hero = ((TextView) host.findViewById(R.id.home_hero_title)).getText().toString();
        assertEquals("The Velvet Heist", hero);
        // The My List section starts hidden because nothing has been added yet.
        assertEquals(View.GONE, host.findViewById(R.id.home_my_list_section).getVisibility());

        // This click adds the hero's title, which the My List row then lists by content
        // description; the second click removes it, and the empty section hides again.
        host.findViewById(R.id.home_hero_my_list).performClick();
        UiWait.until(() -> UiWait.descriptions(myList).contains(hero));
        host.findViewById(R.id.home_hero_my_list).performClick();
        assertEquals(View.GONE, host.findViewById(R.id.home_my_list_section).getVisibility());

        // The actor tap starts an activity, which is read back and consumed from the host's
        // shadow.
        actors.getChildAt(0).performClick();
        Intent credits = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(ViewAllMediaActivity.class.getName(), credits.getComponent().getClassName());
    }

    @Test
    public void savedProgressShowsInContinueWatchingAndCanBeDismissed() {
        // Progress as the player saves it, behind the watch-access gate.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.key(2001, "tv", 1, 3), 2001, "tv", "",
                "Harbor Lights", "/p2001.jpg", "/b2001.jpg", 1, 3, 600_000, 3_120_000);
        // The saved entry is season 1, episode 3, at 600000 of 3120000 ms, about 19 percent; the
        // test checks only the "%" suffix, so the rounding of the number is not pinned.
        AppCompatActivity host = openHome();
        ViewGroup row = host.findViewById(R.id.home_continue_list);
        UiWait.until(() -> row.getChildCount() > 0);
        assertEquals("Harbor Lights", text(row, R.id.continue_title));
        assertEquals("S1 · E3", text(row, R.id.continue_meta));
        assertTrue(text(row, R.id.continue_percent).endsWith("%"));

        // The only entry is removed, so the row empties and its whole section is hidden.
        row.getChildAt(0).findViewById(R.id.continue_remove).performClick();
        UiWait.until(() -> host.findViewById(R.id.home_continue_section).getVisibility() == View.GONE);
    }

    private static AppCompatActivity openHome() {
        StandInServer.ensureStarted();
        // Animations are turned off before the fragment is created, so anything the screen
        // animates at creation is covered too.
        UiWait.animationsOff();
        return LiveScreens.host(new HomeFragment()).get();
    }

    /**
     * Only the first row is read; each test here puts a single entry in the row it checks.
     */
    private static String text(ViewGroup row, int id) {
        return ((TextView) row.getChildAt(0).findViewById(id)).getText().toString();
    }
}
