/*
 * Runs AniPmAnimeExtractor and MegaPlayAnimeExtractor against the server from StandInServer. Each
 * extractor hands its list of ResolvedSource to a callback. The test stores the list in an
 * AtomicReference, and await polls until it is set. AniPm is searched by title and year, while
 * MegaPlay takes a MAL id and an episode number and gives an empty list for an id it does not
 * know.
 */
package com.lorlatia.voltratv.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeExtractorsTest {
    @Before
    public void setUp() {
        StandInServer.ensureStarted();
    }

    @Test
    public void aniPmFindsTheTitleByNameAndYear() throws Exception {
        AniPmAnimeExtractor extractor = new AniPmAnimeExtractor(RuntimeEnvironment.getApplication());
        AtomicReference<List<AniPmAnimeExtractor.ResolvedSource>> found = new AtomicReference<>();
        // The arguments are title, year, two zeros, and episode 3. The title with "Season 2"
        // resolves to the slug blade-of-the-northern-tide-2, and the episode is passed on as ep=3.
        extractor.extract("Blade of the Northern Tide Season 2", "2025", 0, 0, 3, found::set);
        List<AniPmAnimeExtractor.ResolvedSource> sources = await(found);
        // Two sources come back: the sub first, with English subtitles and the site's Referer
        // header, then the dub with no subtitles.
        assertEquals(2, sources.size());
        AniPmAnimeExtractor.ResolvedSource sub = sources.get(0);
        assertEquals("AniPm Sub", sub.getLabel());
        assertTrue(sub.getUrl().contains("source=anipm&anime=blade-of-the-northern-tide-2&ep=3"));
        assertEquals("https://anipm.streamhost.example/", sub.getHeaders().get("Referer"));
        assertEquals("English", sub.getSubtitles().get(0).getLabel());
        assertEquals("AniPm Dub", sources.get(1).getLabel());
        assertTrue(sources.get(1).getSubtitles().isEmpty());
    }

    @Test
    public void megaPlayTakesTheMalIdAndGivesNothingForAnUnknownOne() throws Exception {
        MegaPlayAnimeExtractor extractor = new MegaPlayAnimeExtractor(RuntimeEnvironment.getApplication());
        AtomicReference<List<MegaPlayAnimeExtractor.ResolvedSource>> found = new AtomicReference<>();
        // Episode 5 of a title with 9 subbed and 4 dubbed episodes: subbed only.
        extractor.extract(60109, 5, found::set);
        List<MegaPlayAnimeExtractor.ResolvedSource> sources = await(found);
        assertEquals(1, sources.size());
        assertEquals("MegaPlay Sub", sources.get(0).getLabel());
        // The source is marked as an HLS stream.
        assertEquals("hls", sources.get(0).getType());
        assertEquals("English (MegaPlay)", sources.get(0).getSubtitles().get(0).getLabel());

        AtomicReference<List<MegaPlayAnimeExtractor.ResolvedSource>> unknown = new AtomicReference<>();
        // An unknown MAL id must still answer, with an empty list. A null answer would leave await
        // waiting.
        extractor.extract(999, 1, unknown::set);
        assertTrue(await(unknown).isEmpty());
    }

    /**
     * null means no answer yet, while an empty list counts as one. The assertTrue fails the test
     * if Wait.until returns before any answer arrives.
     */
    private static <T> T await(AtomicReference<T> result) throws InterruptedException {
        Wait.until(() -> result.get() != null);
        assertTrue("no answer", result.get() != null);
        return result.get();
    }
}
