/*
 * Tests PlaybackHistoryStore, which keeps playback positions in QuavatecDatabase and answers
 * queries through callbacks. Saves return without waiting, and await blocks each query until its
 * callback fires. The checks cover read-back after the database is closed, per-episode
 * percentages, the latest episode, one recent row per show ordered newest first, and that a
 * dismissed title stays out of the recent list until it is saved again.
 */
package com.lorlatia.voltratv.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PlaybackHistoryStoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void savedProgressComesBackAfterRestart() throws Exception {
        // The long form of save takes an id, a type, a slug, title, poster and one more text, then
        // season, episode, and position and duration in milliseconds. The short form below leaves
        // out the text fields.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.movieKey(550), 550, "movie", "",
            "Fight Club", "/fc.jpg", "", 0, 0, 600_000, 7_200_000);
        // Episode 4 is saved at its full length, 2,400,000 of 2,400,000 ms.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.key(1399, "tv", 2, 4), 1399, "tv",
            2, 4, 2_400_000, 2_400_000);
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.key(1399, "tv", 2, 5), 1399, "tv",
            2, 5, 1_200_000, 2_400_000);
        // An anime's numeric id is the hash of its slug. Its season is 0 and its episode is 3.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.animeKey("one-piece", 3),
            "one-piece".hashCode(), "anime", "one-piece", "One Piece", "/op.jpg", "",
            0, 3, 300_000, 1_400_000);
        // The first read runs after the saves on the store's single thread; then the file is
        // closed, so every later read opens it again.
        assertEquals(3, this.<List<PlaybackProgressEntity>>await(
            c -> PlaybackHistoryStore.getRecent(app, 10, c::accept)).size());
        QuavatecDatabase.get(app).close();

        assertEquals(600_000, this.<PlaybackProgressEntity>await(
            c -> PlaybackHistoryStore.get(app, 550, "movie", 0, 0, c::accept)).positionMs);
        // Episode 4 gives 2,400,000 / 2,400,000 = 100 percent, and episode 5 gives 1,200,000 /
        // 2,400,000 = 50.
        assertEquals(Map.of(4, 100, 5, 50), await(
            c -> PlaybackHistoryStore.getSeason(app, 1399, 2, c::accept)));
        assertEquals(5, this.<PlaybackProgressEntity>await(
            c -> PlaybackHistoryStore.getLatest(app, 1399, "tv", c::accept)).episodeNumber);
        assertEquals(300_000, this.<PlaybackProgressEntity>await(
            c -> PlaybackHistoryStore.getAnime(app, "one-piece", 3, c::accept)).positionMs);
        // 300,000 / 1,400,000 is 21.4 percent, which is reported as 21.
        assertEquals(Map.of(3, 21), await(
            c -> PlaybackHistoryStore.getAnimeEpisodes(app, "one-piece", c::accept)));
        assertEquals("One Piece", this.<PlaybackProgressEntity>await(
            c -> PlaybackHistoryStore.getLatestAnime(app, "one-piece", c::accept)).title);
        // One entry per show: episode 5, the newest.
        List<PlaybackProgressEntity> recent = await(c -> PlaybackHistoryStore.getRecent(app, 10, c::accept));
        // Newest save first: the anime, then episode 5 (key(1399, "tv", 2, 5) gives
        // "episode:1399:2:5"), then the movie. Episode 4 is folded into its show's newer row.
        assertEquals(List.of(PlaybackHistoryStore.animeKey("one-piece", 3), "episode:1399:2:5", "movie:550"),
            recent.stream().map(row -> row.contentKey).toList());
    }

    @Test
    public void dismissedTitleLeavesRecentUntilWatchedAgain() throws Exception {
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.movieKey(550), 550, "movie",
            0, 0, 600_000, 7_200_000);
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.key(1399, "tv", 1, 1), 1399, "tv",
            1, 1, 600_000, 2_400_000);
        List<PlaybackProgressEntity> recent = await(c -> PlaybackHistoryStore.getRecent(app, 10, c::accept));
        // The episode was saved after the movie, so it is at index 0 and the movie is at index 1.
        PlaybackProgressEntity movie = recent.get(1);
        assertEquals("movie:550", movie.contentKey);
        // The dismiss callback is a Runnable, so it is wrapped to hand null to await.
        this.<Void>await(c -> PlaybackHistoryStore.dismissFromContinueWatching(app, movie, () -> c.accept(null)));

        recent = await(c -> PlaybackHistoryStore.getRecent(app, 10, c::accept));
        assertEquals(List.of("episode:1399:1:1"), recent.stream().map(row -> row.contentKey).toList());

        // Leaves a wall-clock gap before the save below, which must put the movie back at the top
        // of the recent list.
        Thread.sleep(5);
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.movieKey(550), 550, "movie",
            0, 0, 900_000, 7_200_000);
        recent = await(c -> PlaybackHistoryStore.getRecent(app, 10, c::accept));
        assertEquals("movie:550", recent.get(0).contentKey);
    }

    /**
     * Hands the call a consumer that stores the value and then raises the flag. Because of that
     * order, a raised flag means the value is in place, even when it is null, as with Void. The
     * assertTrue fails the test if Wait.until returns before the callback has run.
     */
    private <T> T await(Consumer<Consumer<T>> call) throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AtomicReference<T> result = new AtomicReference<>();
        call.accept(value -> {
            result.set(value);
            done.set(true);
        });
        Wait.until(done::get);
        assertTrue(done.get());
        return result.get();
    }
}
