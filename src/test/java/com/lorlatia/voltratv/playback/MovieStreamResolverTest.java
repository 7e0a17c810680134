/*
 * Tests MovieStreamResolver, which reads its servers from the cached remote config, so @Before
 * first refreshes RemoteConfigManager from the network. Every resolver call reports through the
 * shared callback into the sources or error field, and each test waits until one of them is set.
 * The cases cover a movie and an episode with per-source headers and subtitles, the preferred
 * subtitle language put first, a title no server has, and a resolver shut down before it answers.
 */
package com.lorlatia.voltratv.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.backend.RemoteConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MovieStreamResolverTest {
    private Application app;
    private MovieStreamResolver.PlaybackSources sources;
    private Exception error;

    /**
     * Writes into fields that start null in each test's fresh instance, so a non-null value can
     * only come from the current test.
     */
    private final MovieStreamResolver.Callback callback = new MovieStreamResolver.Callback() {
        @Override public void onSuccess(MovieStreamResolver.PlaybackSources result) { sources = result; }
        @Override public void onError(Exception e) { error = e; }
    };

    /** The resolver reads the servers from the cached remote config, as after the app's start. */
    @Before
    public void fetchRemoteConfig() throws Exception {
        StandInServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        AtomicReference<Boolean> fetched = new AtomicReference<>();
        new RemoteConfigManager(app).refresh((config, network) -> fetched.set(network));
        Wait.until(() -> fetched.get() != null);
        // TRUE means the config was fetched from the network, so the servers the resolver reads
        // are present.
        assertEquals(Boolean.TRUE, fetched.get());
    }

    @Test
    public void aMovieResolvesToEachServersSourceWithHeadersAndPreferredSubtitlesFirst() throws Exception {
        // The third argument, "es", is the preferred subtitle language, which is why Spanish comes
        // before English below.
        new MovieStreamResolver(app, Locale.ENGLISH, "es", false).resolveMovie(603, callback);
        Wait.until(() -> sources != null || error != null);

        // The premium-only server is left out without a long-term pass.
        assertEquals(Arrays.asList("Server 1 · 1080p", "Server 2 · 480p"), sources.getLabels());
        // The labels, URLs, types and headers line up by index, so server 1's entries are all at
        // index 0.
        assertEquals(Arrays.asList("https://media.streamhost.example/media/sample.m3u8",
                "https://media.streamhost.example/media/sample.wav"), sources.getUrls());
        assertEquals(Arrays.asList("hls", "audio/wav"), sources.getTypes());
        // Each server carries its own request headers: a Referer for the first, X-Requested-With
        // for the second.
        assertEquals("https://movies1.streamhost.example/", sources.getHeaders().get(0).get("Referer"));
        assertEquals("XMLHttpRequest", sources.getHeaders().get(1).get("X-Requested-With"));
        assertEquals(Arrays.asList("Spanish", "English"), new ArrayList<>(sources.getSubtitles().keySet()));
        assertEquals("https://media.streamhost.example/subs/es.vtt", sources.getSubtitles().get("Spanish"));
        // One header map is kept per subtitle track.
        assertEquals(2, sources.getSubtitleHeaders().size());
    }

    @Test
    public void anEpisodeResolvesThroughTheTvPath() throws Exception {
        // Even with "off" as the preference, the subtitles are still returned, with English listed
        // first.
        new MovieStreamResolver(app, Locale.ENGLISH, "off", false).resolveEpisode(1399, 1, 2, callback);
        Wait.until(() -> sources != null || error != null);

        assertEquals(2, sources.getUrls().size());
        assertEquals("English", sources.getSubtitles().keySet().iterator().next());
    }

    @Test
    public void aTitleNoServerHasFails() throws Exception {
        new MovieStreamResolver(app, Locale.ENGLISH, "en", false).resolveMovie(999999, callback);
        Wait.until(() -> sources != null || error != null);

        assertNull(sources);
        // The failure reaches onError, and its message carries the 404 status.
        assertTrue(error.getMessage().contains("404"));
    }

    @Test
    public void shutdownDropsTheResult() throws Exception {
        MovieStreamResolver resolver = new MovieStreamResolver(app, Locale.ENGLISH, "en", false);
        resolver.resolveMovie(603, callback);
        resolver.shutdown();
        // Waits two seconds of wall time, long enough for a callback that was going to arrive to
        // have arrived. After shutdown, neither field may be set.
        long until = System.currentTimeMillis() + 2_000;
        Wait.until(() -> System.currentTimeMillis() > until);

        assertNull(sources);
        assertNull(error);
    }
}
