/*
 * Opens AnimeDetailsActivity for a slug and checks four things: the episode list with its range
 * picker, the related titles, the sources merged into the player intent when an episode is
 * clicked, and resuming from saved playback history. open() builds the activity from createIntent.
 * It then waits for the detail scroll view to be shown before any test reads the screen.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeDetailsActivityTest {
    @Before
    public void setUp() {
        StandInServer.ensureStarted();
    }

    @Test
    public void detailsListEpisodesInRangesAndRelatedTitles() {
        AnimeDetailsActivity activity = open("the-ninth-detective");
        RecyclerView episodes = activity.findViewById(R.id.anime_detail_episodes);
        RecyclerView related = activity.findViewById(R.id.anime_detail_related);
        // 64 episodes: the first range of 50 is listed, the range picker offers the rest.
        assertEquals(50, episodes.getAdapter().getItemCount());
        // A count of two means the 64 episodes split into a range of 50 and a range of 14.
        assertEquals(2, ((android.widget.Spinner) activity.findViewById(R.id.anime_episode_range)).getCount());
        // Two related titles are listed, and their section header must be visible.
        assertEquals(2, related.getAdapter().getItemCount());
        assertTrue(UiWait.shown(activity.findViewById(R.id.anime_detail_related_title)));
    }

    @Test
    public void playMergesTheStreamApiAndBothExtractorsIntoThePlayer() {
        AnimeDetailsActivity activity = open("starfall-academy");
        RecyclerView episodes = activity.findViewById(R.id.anime_detail_episodes);
        // The first episode row must be laid out before it can be clicked.
        UiWait.until(() -> episodes.findViewHolderForAdapterPosition(0) != null);
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();

        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent[] started = new Intent[1];
        UiWait.until(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(StreamDebugPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        // urls and labels are parallel lists, one label per URL at the same index.
        List<String> urls = started[0].getStringArrayListExtra("stream_player_urls");
        List<String> labels = started[0].getStringArrayListExtra("stream_player_labels");
        assertNotNull(urls);
        assertEquals(labels.size(), urls.size());
        // Comparing the size with the distinct count shows that merging the three sources leaves
        // no URL twice.
        assertEquals(urls.size(), urls.stream().distinct().count());
        // The stream API source comes first, labelled AniStream, with the sub URL for episode 1.
        // The two extractor sources only have to appear somewhere in the labels.
        assertEquals("AniStream", labels.get(0));
        assertTrue(urls.get(0).contains("anime=starfall-academy&ep=1&lang=sub"));
        assertTrue(labels.contains("AniPm Sub"));
        assertTrue(labels.contains("MegaPlay Sub"));
    }

    @Test
    public void watchContinuesTheEpisodeWithSavedProgressFromItsPosition() {
        // Saves 300,000 ms watched of 1,440,000 ms (5 of 24 minutes) for episode 2 under the anime
        // key, with the slug's hashCode as the id. The details screen should read this back.
        PlaybackHistoryStore.save(RuntimeEnvironment.getApplication(),
                PlaybackHistoryStore.animeKey("starfall-academy", 2), "starfall-academy".hashCode(),
                "anime", "starfall-academy", "Starfall Academy", "", "", 0, 2, 300_000L, 1_440_000L);
        AnimeDetailsActivity activity = open("starfall-academy");
        MaterialButton watch = activity.findViewById(R.id.anime_detail_watch);
        String resume = activity.getString(R.string.anime_resume_episode, 2);
        // The watch button switches to the resume text for episode 2 only after the history is
        // read, so the click waits for it.
        UiWait.until(() -> resume.equals(watch.getText().toString()));

        watch.performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null);
        // Clicking watch with saved progress opens a dialog; the test picks its continue button.
        ShadowDialog.getLatestDialog().findViewById(R.id.resume_dialog_continue).performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent[] started = new Intent[1];
        UiWait.until(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        // The started intent carries the episode and start position that PlaybackHistoryStore
        // reads back, matching the saved 2 and 300,000 ms.
        assertEquals(2, PlaybackHistoryStore.readEpisode(started[0]));
        assertEquals(300_000L, PlaybackHistoryStore.readStartPosition(started[0]));
    }

    private static AnimeDetailsActivity open(String slug) {
        Intent intent = AnimeDetailsActivity.createIntent(RuntimeEnvironment.getApplication(), slug);
        AnimeDetailsActivity activity = Robolectric.buildActivity(AnimeDetailsActivity.class, intent).setup().get();
        // The tests treat a visible scroll view as the details having loaded.
        UiWait.until(() -> UiWait.shown(activity.findViewById(R.id.anime_detail_scroll)));
        return activity;
    }
}
