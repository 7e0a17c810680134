/*
 * Builds AnimePlayerActivity for one episode whose only source is an embed page. EmbedPage.play
 * then answers that page. The test checks that the activity passes the resulting media URL and a
 * Referer header to StreamDebugPlayerActivity and finishes.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.lorlatia.voltratv.anime.AnimeEpisode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimePlayerActivityTest {
    /**
     * This is the episode's single source. The same string goes to EmbedPage.play, so the page
     * being answered is the one the activity loads.
     */
    private static final String PAGE = "https://embed.streamhost.example/embed/live-2";

    @Test
    public void playsTheStreamTheEpisodePageRequests() throws Exception {
        StandInServer.ensureStarted();
        AnimeEpisode episode = new AnimeEpisode(1, "Episode 1",
                Collections.singletonList(PAGE), Collections.emptyList());
        Intent intent = AnimePlayerActivity.createIntent(RuntimeEnvironment.getApplication(), "Starfall Academy", episode);
        AnimePlayerActivity activity = Robolectric.buildActivity(AnimePlayerActivity.class, intent).setup().get();

        // play returns the media URL the page requested; the player intent must carry exactly that
        // URL and no other.
        String media = EmbedPage.play(activity, PAGE);
        // The activity starts the player and finishes itself, so the test waits for finishing
        // before it reads the started intent.
        UiWait.until(activity::isFinishing);
        Intent player = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamDebugPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("Starfall Academy", player.getStringExtra("stream_player_title"));
        assertEquals(Collections.singletonList(media), player.getStringArrayListExtra("stream_player_urls"));
        // The header map is checked only through its string form, for a Referer entry.
        assertTrue(player.getSerializableExtra("stream_player_headers").toString().contains("Referer"));
    }
}
