/*
 * Each test gets a new TmdbRepository for Locale.US, which is shut down afterwards. The tests
 * cover paging, mixed and typed search, series details (seasons, episodes, runtime, studios,
 * cast), and an unknown title, where TMDB's status message arrives inside an IOException. The
 * static await turns each callback into a return value or a thrown exception.
 */
package com.lorlatia.voltratv.movies;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

/** TmdbRepository's calls as the screens make them, through TmdbClient and the TMDB stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TmdbRepositoryTest {
    private TmdbRepository repository;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        repository = new TmdbRepository(RuntimeEnvironment.getApplication(), Locale.US);
    }

    @After
    public void tearDown() {
        // Runs after every test, even a failed one, so no repository outlives its test.
        repository.shutdown();
    }

    @Test
    public void viewAllLoadsTheRequestedPageOfAList() throws Exception {
        // 26 movies in the catalogue: page 2 of the popular list holds the last 6.
        MediaPage page = await(callback -> repository.loadMediaPage(
                "/movie/popular", "movie", Collections.emptyMap(), 2, callback));
        assertEquals(2, page.getPage());
        assertEquals(2, page.getTotalPages());
        assertEquals(6, page.getItems().size());
        assertEquals("movie", page.getItems().get(0).getMediaType());
    }

    @Test
    public void searchFindsMoviesAndSeriesByPartOfTheTitleAndNothingForAnUnknownTitle() throws Exception {
        // The uppercase "NIGHT" finds "The Night Desk" and "Midnight Freight", so matching ignores
        // case and also finds the word inside a title. The series comes before the movie in the
        // result.
        List<MediaItem> mixed = await(callback -> repository.searchMixedMedia("NIGHT", callback));
        List<String> found = new ArrayList<>();
        for (MediaItem item : mixed) found.add(item.getMediaType() + ":" + item.getTitle());
        assertEquals(Arrays.asList("tv:The Night Desk", "movie:Midnight Freight"), found);

        // A typed search for a title nothing contains returns an empty list rather than an error.
        List<MediaItem> none = await(callback -> repository.searchMedia("qwertyuiop", "movie", callback));
        assertTrue(none.isEmpty());
    }

    @Test
    public void seriesDetailsListTheRegularSeasonsAndASeasonItsEpisodes() throws Exception {
        MediaDetails details = await(callback -> repository.loadDetails(2001, "tv", callback));
        assertEquals("Harbor Lights", details.getMedia().getTitle());
        // The specials season 0 is left out; the runtime comes from episode_run_time.
        List<String> seasons = new ArrayList<>();
        for (SeasonItem season : details.getSeasons()) seasons.add(season.getName() + "/" + season.getEpisodeCount());
        // Three regular seasons, with their episode counts taken from the details.
        assertEquals(Arrays.asList("Season 1/8", "Season 2/8", "Season 3/6"), seasons);
        assertEquals(52, details.getRuntimeMinutes());
        assertEquals("Blue Harbor Films", details.getStudios().get(0).getName());
        assertTrue(details.getCast().size() >= 4);

        // Season 3 of series 2001 has six episodes, and the last one has number 6.
        List<EpisodeItem> episodes = await(callback -> repository.loadSeasonEpisodes(2001, 3, callback));
        assertEquals(6, episodes.size());
        assertEquals(6, episodes.get(5).getNumber());
    }

    @Test
    public void anUnknownTitleReportsTmdbsStatusMessage() {
        IOException error = assertThrows(IOException.class,
                () -> TmdbRepositoryTest.<MediaDetails>await(callback -> repository.loadDetails(999999, "movie", callback)));
        // The message doubles as the assertion message, so a mismatch shows what TMDB answered.
        assertTrue(error.getMessage(), error.getMessage().contains("The resource you requested could not be found."));
    }

    /** Runs one repository call and waits on the main looper for its callback. */
    @SuppressWarnings("unchecked")
    private static <T> T await(Consumer<TmdbRepository.ResultCallback<T>> call) throws Exception {
        // One reference holds either the result or the Exception, so a single null check covers
        // both callbacks.
        AtomicReference<Object> outcome = new AtomicReference<>();
        call.accept(new TmdbRepository.ResultCallback<T>() {
            @Override
            public void onSuccess(T result) {
                outcome.set(result);
            }

            @Override
            public void onError(Exception error) {
                outcome.set(error);
            }
        });
        // A success with a null result looks the same as no callback at all: the wait ends without
        // a value and assertNotNull fails with "no callback".
        Wait.until(() -> outcome.get() != null);
        // Rethrown as is, so callers see the repository's own exception type.
        if (outcome.get() instanceof Exception) throw (Exception) outcome.get();
        assertNotNull("no callback", outcome.get());
        return (T) outcome.get();
    }
}
