/*
 * Exercises AnimeRepository with StandInServer started: home rows, word search, paged sections,
 * genre filters, episode details, playback choice and failure for an unknown slug. Each call hands
 * its answer to a Result callback, which asserts that it is answered once and on the main thread.
 * await or awaitError then spins the main looper through Wait.until until the answer lands. setUp
 * builds a fresh repository and tearDown shuts it down, so each test starts with its own instance.
 */
package com.lorlatia.voltratv.anime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Looper;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeRepositoryTest {
    private AnimeRepository repository;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        repository = new AnimeRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        repository.shutdown();
    }

    @Test
    public void homeFillsEveryRow() throws Exception {
        Result<AnimeRepository.HomeData> result = new Result<>();
        repository.loadHome(result);
        AnimeRepository.HomeData home = result.await();
        assertEquals(6, home.getFeatured().size());
        assertEquals("starfall-academy", home.getTrending().get(0).getSlug());
        assertEquals("blade-of-the-northern-tide", home.getPopular().get(0).getSlug());
        // Each item in the airing and finished rows must carry the status string of its row.
        for (AnimeItem item : home.getAiring()) assertEquals("Currently Airing", item.getStatus());
        for (AnimeItem item : home.getFinished()) assertEquals("Finished Airing", item.getStatus());
        assertEquals("blade-of-the-northern-tide-2", home.getLatest().get(0).getSlug());
    }

    @Test
    public void searchMatchesEveryWordOfTheQuery() throws Exception {
        Result<AnimeRepository.AnimePage> result = new Result<>();
        // Mixed case and two words: the expected pair and their order show that both words must
        // match, case aside, and that the numbered sequel comes first.
        repository.searchPage("Blade TIDE", 1, result);
        assertEquals(Arrays.asList("blade-of-the-northern-tide-2", "blade-of-the-northern-tide"),
                slugs(result.await().getItems()));
    }

    @Test
    public void sectionsPageAndGenresFilter() throws Exception {
        Result<AnimeRepository.AnimePage> first = new Result<>();
        // Both pages are requested before either answer is awaited, so the two loads can be in
        // flight together.
        repository.loadSectionPage("trending", 1, first);
        Result<AnimeRepository.AnimePage> second = new Result<>();
        repository.loadSectionPage("trending", 2, second);
        assertTrue(first.await().hasNextPage());
        assertEquals(2, second.await().getPage());
        assertFalse(second.await().hasNextPage());
        List<String> all = slugs(first.await().getItems());
        all.addAll(slugs(second.await().getItems()));
        // 24 slugs over two pages, all 24 distinct, shows that the pages neither overlap nor
        // repeat an item.
        assertEquals(24, all.size());
        assertEquals(24, all.stream().distinct().count());

        Result<AnimeRepository.AnimePage> genre = new Result<>();
        // A section key with the genre: prefix filters by the genre named after the colon; four
        // titles come back in a fixed order.
        repository.loadSectionPage("genre:Slice of Life", 1, genre);
        assertEquals(Arrays.asList("paper-moon-bakery", "salt-and-starlight", "garden-of-small-gods",
                "dragon-post-office"), slugs(genre.await().getItems()));
    }

    @Test
    public void detailsListEpisodesWithTheirLanguagesAndRelatedTitles() throws Exception {
        Result<AnimeRepository.Details> result = new Result<>();
        repository.loadDetails("the-ninth-detective", result);
        AnimeRepository.Details details = result.await();
        assertEquals(190106, details.getAnime().getAnilistId());
        assertEquals(64, details.getEpisodes().size());
        // Episode 64 sits at index 63, so numbers start at 1 while the list starts at 0. Index 51
        // is episode 52, which has a dub, while the last episode has only a sub.
        AnimeEpisode last = details.getEpisodes().get(63);
        assertEquals(64, last.getNumber());
        assertTrue(last.hasSub());
        assertFalse(last.hasDub());
        assertTrue(details.getEpisodes().get(51).hasDub());
        assertEquals(Arrays.asList("crimson-ledger", "moonlit-archive"), slugs(details.getRelated()));
    }

    @Test
    public void playbackTakesTheSubbedStreamElseTheDubbedOne() throws Exception {
        Result<AnimeRepository.Playback> sub = new Result<>();
        repository.loadPlayback("starfall-academy", episode(3, true), sub);
        AnimeRepository.Playback playback = sub.await();
        // The sub flag from episode(3, true) chooses the subbed stream; the request carries the
        // slug, episode number and language, and the subtitle map is keyed by language name.
        assertTrue(playback.getUrl().contains("anime=starfall-academy&ep=3&lang=sub"));
        assertEquals("https://anime.streamhost.example/", playback.getHeaders().get("Referer"));
        assertEquals("https://media.streamhost.example/subs/es.vtt", playback.getSubtitles().get("Spanish"));

        Result<AnimeRepository.Playback> dub = new Result<>();
        repository.loadPlayback("starfall-academy", episode(3, false), dub);
        assertTrue(dub.await().getUrl().contains("lang=dub"));
        // The dubbed stream carries no subtitles, and an empty map is expected rather than null.
        assertEquals(Collections.emptyMap(), dub.await().getSubtitles());
    }

    @Test
    public void anUnknownTitleFailsCleanly() throws Exception {
        Result<AnimeRepository.Details> details = new Result<>();
        repository.loadDetails("no-such-anime", details);
        Result<AnimeRepository.Playback> playback = new Result<>();
        // Both failing requests are in flight before either error is awaited.
        repository.loadPlayback("no-such-anime", episode(1, true), playback);
        assertTrue(details.awaitError().getMessage().contains("not found"));
        assertNotNull(playback.awaitError());
    }

    private static AnimeEpisode episode(int number, boolean sub) {
        // Empty strings fill the text fields the tests do not read, and the final argument is true
        // for every episode built here.
        return new AnimeEpisode(number, "", "", "", "", sub, true);
    }

    private static List<String> slugs(List<AnimeItem> items) {
        List<String> slugs = new ArrayList<>();
        for (AnimeItem item : items) slugs.add(item.getSlug());
        return slugs;
    }

    /** Collects one answer, which must come on the main thread. */
    private static final class Result<T> implements AnimeRepository.ResultCallback<T> {
        T value;
        Exception error;
        boolean answered;

        /**
         * answer runs before the field is set, so a second callback fails before it can overwrite
         * value or error.
         */
        @Override public void onSuccess(T result) { answer(); value = result; }
        @Override public void onError(Exception exception) { answer(); error = exception; }

        private void answer() {
            assertFalse("answered twice", answered);
            // A callback delivered on a worker thread fails here, which holds the repository to
            // posting its answers back to the main looper.
            assertTrue(Looper.myLooper() == Looper.getMainLooper());
            answered = true;
        }

        T await() throws Exception {
            waitForAnswer();
            // A delivered error is rethrown, so a test using await fails with the repository's own
            // exception.
            if (error != null) throw error;
            return value;
        }

        Exception awaitError() throws Exception {
            waitForAnswer();
            // The reverse case: a success where an error was expected fails with this message.
            assertNotNull("expected an error", error);
            return error;
        }

        private void waitForAnswer() throws InterruptedException {
            Wait.until(() -> answered);
            assertTrue("no answer", answered);
        }
    }
}
