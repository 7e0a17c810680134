/*
 * Checks that WatchlistStore keeps a movie and a series apart when they share a TMDB id, and that
 * additions and removals survive a reload from the preferences file. Before reading, the test
 * waits for queued preference writes with QueuedWork.waitToFinish and clears Robolectric's cached
 * preference objects with ShadowContextImpl.reset.
 */
package com.lorlatia.voltratv.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.QueuedWork;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchlistStoreTest {
    @Test
    public void addedAndRemovedTitlesStaySoAfterRestart() {
        Application app = RuntimeEnvironment.getApplication();
        // A movie and a show may share a TMDB id.
        MediaItem movie = new MediaItem(550, "Fight Club", "", "/fc.jpg", "", "1999-10-15", "movie", 8.4);
        // Same id 550 as the movie, but media type "tv".
        MediaItem show = new MediaItem(550, "Some Show", "An overview", "/s.jpg", "/b.jpg", "2011-04-17", "tv", 7.5);
        WatchlistStore.setWatchlisted(app, movie, true);
        WatchlistStore.setWatchlisted(app, show, true);
        // Removing the movie must leave the show with the same id in place.
        WatchlistStore.setWatchlisted(app, movie, false);

        // Writes reach the file, and the cached preferences are dropped, so reads load the file.
        QueuedWork.waitToFinish();
        ShadowContextImpl.reset();

        assertFalse(WatchlistStore.isWatchlisted(app, movie));
        assertTrue(WatchlistStore.isWatchlisted(app, show));
        // Only the show is left. Its backdrop and rating must come back from the file unchanged,
        // so the stored entry keeps more than the id.
        List<MediaItem> items = WatchlistStore.getItems(app);
        assertEquals(1, items.size());
        assertEquals("Some Show", items.get(0).getTitle());
        assertEquals("/b.jpg", items.get(0).getBackdropPath());
        assertEquals(7.5, items.get(0).getRating(), 0);
    }
}
