/*
 * Runs SportsRepository against StandInServer. Before each test the server is started and a
 * RemoteConfigManager refresh is awaited. Only then is the repository built, and it is shut down
 * after the test. Each test starts a load through await, which passes an Outcome as the callback
 * and waits until it holds a result or an error.
 */
package com.lorlatia.voltratv.sports;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.backend.RemoteConfigManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SportsRepositoryTest {
    private SportsRepository repository;

    @Before
    public void fetchConfig() throws Exception {
        StandInServer.ensureStarted();
        AtomicBoolean done = new AtomicBoolean();
        // The callback's arguments go unchecked; only its arrival is waited for, whatever the
        // refresh's outcome.
        new RemoteConfigManager(RuntimeEnvironment.getApplication()).refresh((c, network) -> done.set(true));
        Wait.until(done::get);
        repository = new SportsRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void shutdown() {
        repository.shutdown();
    }

    @Test
    public void liveMatchesHaveStarted() throws Exception {
        // The first argument picks server 1 and the second names the filter, here "live".
        List<SportsMatch> live = await(new Outcome<List<SportsMatch>>(), o -> repository.loadMatches(1, "live", o)).result;
        assertFalse(live.isEmpty());
        for (SportsMatch match : live) {
            assertTrue(match.isLive());
            // A live match must have a nonzero start time that is no later than now.
            assertTrue(match.getDate() > 0 && match.getDate() <= System.currentTimeMillis());
        }
    }

    @Test
    public void todayMatchesStartTodayOrAreAlwaysOn() throws Exception {
        List<SportsMatch> today = await(new Outcome<List<SportsMatch>>(), o -> repository.loadMatches(1, "today", o)).result;
        assertFalse(today.isEmpty());
        for (SportsMatch match : today) {
            // A date of 0 passes as an always-on match; any other date must fall on today's
            // calendar day in the system time zone.
            assertTrue(match.getDate() == 0 || LocalDate.now().equals(
                    Instant.ofEpochMilli(match.getDate()).atZone(ZoneId.systemDefault()).toLocalDate()));
        }
    }

    @Test
    public void sportFilterKeepsThatSport() throws Exception {
        // Server 5 has no config entry: its bundled URL (no trailing slash) is used.
        List<SportItem> sports = await(new Outcome<List<SportItem>>(), o -> repository.loadSports(5, o)).result;
        // Index 1 of the sports list is expected to be Basketball, and its id then serves as the
        // match filter.
        assertEquals("Basketball", sports.get(1).getName());
        List<SportsMatch> matches = await(new Outcome<List<SportsMatch>>(),
                o -> repository.loadMatches(5, sports.get(1).getId(), o)).result;
        assertEquals(2, matches.size());
        for (SportsMatch match : matches) assertEquals("basketball", match.getCategory());
    }

    @Test
    public void streamsOfAMatchCarryEmbedUrlsAndTheServersReferer() throws Exception {
        SportsMatch match = await(new Outcome<List<SportsMatch>>(), o -> repository.loadMatches(1, "football", o)).result.get(0);
        List<SportsStream> streams = await(new Outcome<List<SportsStream>>(),
                o -> repository.loadStreams(match.getSources(), o)).result;
        assertEquals(3, streams.size());
        // The second stream's embed URL is expected to end with the match id and the stream number
        // 2.
        assertEquals("https://sportsembed.streamhost.example/embed/alpha/" + match.getId() + "/2",
                streams.get(1).getEmbedUrl());
        assertEquals("Spanish", streams.get(1).getLanguage());
        assertEquals("https://sports1.streamhost.example/", streams.get(1).getRefererUrl());
    }

    @Test
    public void serverErrorReachesOnError() throws Exception {
        // An unknown category such as "curling" is expected to reach onError with a message
        // containing HTTP 404.
        Outcome<List<SportsMatch>> outcome = await(new Outcome<>(), o -> repository.loadMatches(1, "curling", o));
        assertNull(outcome.result);
        assertNotNull(outcome.error);
        assertTrue(outcome.error.getMessage().contains("HTTP 404"));
    }

    /**
     * Lets a test pass a lambda that starts one load with the Outcome it is given.
     */
    private interface Call<T> { void start(Outcome<T> outcome); }

    /**
     * Starts the call first, then waits on the same Outcome and returns it; an onSuccess(null)
     * leaves result null, so waiting goes on.
     */
    private static <T> Outcome<T> await(Outcome<T> outcome, Call<T> call) throws InterruptedException {
        call.start(outcome);
        Wait.until(() -> outcome.result != null || outcome.error != null);
        return outcome;
    }

    /**
     * Stores whichever callback arrives; the tests read the fields only after await has seen one
     * of them set.
     */
    private static final class Outcome<T> implements SportsRepository.ResultCallback<T> {
        T result;
        Exception error;

        @Override public void onSuccess(T value) { result = value; }
        @Override public void onError(Exception value) { error = value; }
    }
}
