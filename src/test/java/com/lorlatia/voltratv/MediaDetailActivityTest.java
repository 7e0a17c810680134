/*
 * Opens MediaDetailActivity for a MediaItem with only its id and type set, so every detail shown
 * has to come from the server. There are five tests: a movie shows its cast and studios, an
 * unknown id shows the error state, a series switches seasons and plays an episode, and Watch now
 * resumes saved progress. The fifth checks that after resuming one season, the episode list still
 * plays its own season. open starts the server and turns animations off before building.
 * awaitStartedActivity waits for the next started intent and consumes it, so calls in a row return
 * successive starts.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.movies.MediaItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaDetailActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMoviesDetailsShowItsCastAndStudios() {
        // Title, cast and studios are blank in the item, so the values asserted below can only
        // come from the details the activity fetches.
        MediaDetailActivity activity = open(new MediaItem(1001, "", "", "", "", "", "movie", 0));
        RecyclerView cast = activity.findViewById(R.id.detail_cast);
        // The cast list fills once the details arrive; the wait guards every assert after it.
        UiWait.until(() -> cast.getChildCount() > 0);

        assertEquals("The Glass Orchard", text(activity, R.id.detail_title));
        // Cast rows are matched by content description; the first entry is the expected lead.
        assertEquals("Mateo Alvarez", UiWait.descriptions(cast).get(0));
        ViewGroup studios = activity.findViewById(R.id.detail_studios);
        assertEquals("Blue Harbor Films", ((TextView) studios.getChildAt(0)).getText().toString());
        // A movie has no seasons, so the season picker's container is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_season_container).getVisibility());
    }

    @Test
    public void anUnknownTitleShowsTheErrorWithRetry() {
        // The id 999999 is one the server has no title for, so the load fails.
        MediaDetailActivity activity = open(new MediaItem(999_999, "", "", "", "", "", "movie", 0));
        View error = activity.findViewById(R.id.detail_error_state);
        UiWait.until(() -> error.getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.detail_retry).getVisibility());
        // The content is made INVISIBLE, which keeps its layout space, rather than GONE, while the
        // error and Retry are shown.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.detail_scroll).getVisibility());
    }

    @Test
    public void aSeriesSeasonSwitchListsItsEpisodesAndAnEpisodeOpensThePlayer() throws Exception {
        // The stream resolver reads its servers from the cached remote config, as after the start.
        LiveScreens.fetchConfig(null);
        MediaDetailActivity activity = open(new MediaItem(2001, "", "", "", "", "", "tv", 0));
        Spinner seasons = activity.findViewById(R.id.detail_season_spinner);
        RecyclerView episodes = activity.findViewById(R.id.detail_episodes);
        // The spinner's adapter and the episode rows fill separately, so the test waits for both
        // before reading the season names.
        UiWait.until(() -> seasons.getAdapter() != null && episodes.getChildCount() > 0);
        List<String> names = new ArrayList<>();
        for (int index = 0; index < seasons.getCount(); index++) names.add(seasons.getItemAtPosition(index).toString());
        assertEquals(Arrays.asList("Season 1", "Season 2", "Season 3"), names);

        // Position 1 is "Season 2"; its episodes have arrived once a title from that season
        // appears in the list.
        seasons.setSelection(1);
        UiWait.until(() -> UiWait.descriptions(episodes).contains("Hidden Signal"));

        // Row 1 is the second episode of the selected second season, so the player intent must
        // carry season 2, episode 2.
        episodes.getChildAt(1).performClick();
        Intent player = awaitStartedActivity(activity);
        assertEquals(StreamDebugPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(2, PlaybackHistoryStore.readSeason(player));
        assertEquals(2, PlaybackHistoryStore.readEpisode(player));
    }

    @Test
    public void watchNowOffersToResumeSavedProgressAndOpensThePlayerThere() throws Exception {
        // The stream resolver reads its servers from the cached remote config, as after the start.
        LiveScreens.fetchConfig(null);
        // Progress as the player saves it, behind the watch-access gate.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.movieKey(1002), 1002, "movie",
                0, 0, 1_800_000, 7_200_000);
        // 1_800_000 of 7_200_000 ms is 30 minutes into a two-hour movie; Watch now switches to its
        // continue label once the saved progress has been read.
        MediaDetailActivity activity = open(new MediaItem(1002, "", "", "", "", "", "movie", 0));
        TextView watchNow = activity.findViewById(R.id.detail_watch_now);
        UiWait.until(() -> watchNow.getText().toString().equals(activity.getString(R.string.movies_continue_playing)));

        watchNow.performClick();
        // The resume choice is a dialog, so the test waits until the latest dialog exists and is
        // showing.
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog resume = ShadowDialog.getLatestDialog();
        resume.findViewById(R.id.resume_dialog_continue).performClick();

        Intent player = awaitStartedActivity(activity);
        assertEquals(StreamDebugPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(1002, PlaybackHistoryStore.readMediaId(player));
        // The player starts at exactly the saved position, 1_800_000 ms.
        assertEquals(1_800_000L, PlaybackHistoryStore.readStartPosition(player));
    }

    @Test
    public void afterResumingAnotherSeasonTheListedSeasonsEpisodesPlayTheirOwnSeason() throws Exception {
        // null selects the default config, which the stream resolver needs before any player can
        // start.
        LiveScreens.fetchConfig(null);
        // Progress is saved at season 2, episode 2, so Watch now reads as the resume label
        // formatted with 2 and 2, while the list itself starts on season 1.
        PlaybackHistoryStore.save(app, PlaybackHistoryStore.key(2001, "tv", 2, 2), 2001, "tv",
                2, 2, 600_000, 2_400_000);
        MediaDetailActivity activity = open(new MediaItem(2001, "", "", "", "", "", "tv", 0));
        RecyclerView episodes = activity.findViewById(R.id.detail_episodes);
        TextView watchNow = activity.findViewById(R.id.detail_watch_now);
        UiWait.until(() -> episodes.getChildCount() > 0
                && watchNow.getText().toString().equals(activity.getString(R.string.series_resume_episode, 2, 2)));

        watchNow.performClick();
        UiWait.until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.resume_dialog_continue).performClick();
        // This consumes the resume start, so the next await returns only the intent from the row
        // click.
        assertEquals(2, PlaybackHistoryStore.readSeason(awaitStartedActivity(activity)));

        // The list still shows season 1, so its first row plays season 1.
        episodes.getChildAt(0).performClick();
        // The row's season comes from the list shown, not from the season just resumed.
        Intent player = awaitStartedActivity(activity);
        assertEquals(1, PlaybackHistoryStore.readSeason(player));
        assertEquals(1, PlaybackHistoryStore.readEpisode(player));
    }

    /**
     * The server and animation settings are applied before the activity is built, since setup()
     * starts loading at once.
     */
    private MediaDetailActivity open(MediaItem media) {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        return Robolectric.buildActivity(MediaDetailActivity.class,
                MediaDetailActivity.createIntent(app, media)).setup().get();
    }


    /**
     * peekNextStartedActivity waits without consuming; getNextStartedActivity then removes the
     * intent, so a stale start is never returned twice.
     */
    private static Intent awaitStartedActivity(MediaDetailActivity activity) {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        UiWait.until(() -> shadow.peekNextStartedActivity() != null);
        return shadow.getNextStartedActivity();
    }

    private static String text(MediaDetailActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
