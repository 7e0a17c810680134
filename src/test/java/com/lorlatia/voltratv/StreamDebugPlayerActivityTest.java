/*
 * Exercises StreamDebugPlayerActivity as its intent builders open it for series, live, plain and
 * debugger use. It checks that a watch-access dialog appears and refuses a bad code, then plays
 * media served by the local server by calling startPlayback directly. open resets the recorded
 * dialogs, sets up the activity and waits for that dialog, and play then starts playback and
 * returns the PlayerView's player. waitFor drives the paused main looper in 100 ms steps, up to 30
 * seconds, so that player callbacks and work from other threads can progress. The last test saves
 * a position on one episode, then reads the resume percentage when moving to that episode from the
 * previous one.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.media3.common.Player;
import androidx.media3.common.text.CueGroup;
import androidx.media3.ui.PlayerView;

import com.lorlatia.voltratv.backend.StatelessQuizCoupon;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.movies.SeasonItem;
import com.lorlatia.voltratv.playback.MovieStreamResolver;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.player.SubtitlePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamDebugPlayerActivityTest {
    /**
     * Base URL for the media and subtitle files the tests request.
     */
    private static final String MEDIA = "https://media.streamhost.example";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void startStandIn() {
        // Every test opens the player against files on this server, so the server is started
        // before each one.
        StandInServer.ensureStarted();
    }

    @Test
    public void callersOpenThePlayerWithTheirSourcesAndTitles() throws Exception {
        // The lists are parallel: entry i of the URLs, labels, headers and types all describe
        // source i.
        MovieStreamResolver.PlaybackSources sources = new MovieStreamResolver.PlaybackSources(
                Arrays.asList(MEDIA + "/media/sample.m3u8", MEDIA + "/media/sample.wav"),
                Arrays.asList("Server A", "Server B"), Arrays.asList(Map.of(), Map.of()),
                Arrays.asList("hls", "audio/wav"), Map.of(), List.of());
        // The intent is for episode 2 of a season listed with three episodes, and the next-episode
        // button is expected to show for it.
        StreamDebugPlayerActivity series = open(StreamDebugPlayerActivity.createSeriesIntent(app, 1399,
                "Show", "Show  •  S1 E2", sources, "", List.of(new SeasonItem(1, "Season 1", 3)), 1, 2)).get();
        assertEquals("Show  •  S1 E2", text(series, R.id.player_title));
        assertEquals(View.VISIBLE, series.findViewById(R.id.player_next_episode).getVisibility());
        // optionRows opens the source menu and reads each row's label, one per source.
        assertEquals(Arrays.asList("Server A", "Server B"), optionRows(series, R.id.player_source));

        SportsStreamExtractor.ResolvedStream stream = new SportsStreamExtractor.ResolvedStream(
                "Feed 1", MEDIA + "/media/sample.m3u8", Map.of("Referer", MEDIA + "/"), "hls");
        // The live intent takes the stream's URL, label, headers and type as one-element parallel
        // lists, together with the stream itself.
        StreamDebugPlayerActivity live = open(StreamDebugPlayerActivity.createLiveIntent(app, "Match",
                new ArrayList<>(List.of(stream.getUrl())), new ArrayList<>(List.of(stream.getLabel())),
                new ArrayList<>(List.of(stream.getHeaders())), new ArrayList<>(List.of(stream.getType())),
                List.of(stream))).get();
        assertEquals("Match", text(live, R.id.player_title));
        assertEquals(View.VISIBLE, live.findViewById(R.id.player_live_badge).getVisibility());
        assertEquals(List.of("Feed 1"), optionRows(live, R.id.player_source));

        StreamDebuggerActivity debugger = Robolectric.buildActivity(StreamDebuggerActivity.class).setup().get();
        ((TextView) debugger.findViewById(R.id.stream_debugger_url)).setText(MEDIA + "/media/sample.wav");
        debugger.findViewById(R.id.stream_debugger_play).performClick();
        // The debugger starts the player, and its recorded intent is replayed into a real
        // activity.
        StreamDebugPlayerActivity debug = open(Shadows.shadowOf(debugger).getNextStartedActivity()).get();
        // Given only a URL, the player's title is that URL's host, and its single source is
        // labelled generically.
        assertEquals("media.streamhost.example", text(debug, R.id.player_title));
        assertEquals(List.of("Source 1"), optionRows(debug, R.id.player_source));
    }

    @Test
    public void watchAccessIsRefusedAndTheDialogRefusesACode() throws Exception {
        StreamDebugPlayerActivity activity = open(wavIntent(Map.of())).get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The code is first confirmed invalid by its shape, so the refusal checked below is for an
        // invalid code.
        String code = "ABCDEF-GHJ";
        assertFalse(StatelessQuizCoupon.isValid(code));
        ((TextView) dialog.findViewById(R.id.watch_access_code_input)).setText(code);
        dialog.findViewById(R.id.watch_access_code_submit).performClick();
        TextView result = dialog.findViewById(R.id.watch_access_code_result);
        waitFor(() -> result.getVisibility() == View.VISIBLE);
        // Only the success wording is ruled out; the exact refusal text is left open.
        assertFalse(result.getText().toString().equals(app.getString(R.string.watch_access_code_success)));
        assertTrue(dialog.isShowing());
        // After a refusal no player has been attached to the view, so playback never started on
        // its own.
        assertNull(playerOf(activity));
    }

    @Test
    public void behindTheGateASourcePlays() throws Exception {
        // Playback is started directly past the refused gate; a position above zero shows the
        // media is actually being played.
        Player player = play(wavIntent(Map.of()));
        waitForReady(player);
        waitFor(() -> player.getCurrentPosition() > 0);
    }

    @Test
    public void aFailingSourceMovesToTheNext() throws Exception {
        // The first source is a missing file, so the player has to fall through to the second one.
        Player player = play(StreamDebugPlayerActivity.createIntent(app, "Film",
                Arrays.asList(MEDIA + "/media/missing.m3u8", MEDIA + "/media/sample.wav"),
                Arrays.asList("Broken", "Working"), Arrays.asList(Map.of(), Map.of()),
                Arrays.asList("hls", ""), Map.of(), List.of()));
        waitForReady(player);
        // The current item's URI shows the working source replaced the broken one.
        assertEquals(MEDIA + "/media/sample.wav",
                player.getCurrentMediaItem().localConfiguration.uri.toString());
    }

    @Test
    public void aSubtitleInTheDefaultLanguageShows() throws Exception {
        // Set before opening, so the player selects the Español track from the two offered.
        SubtitlePreferences.setDefaultLanguage(app, "es");
        Map<String, String> subtitles = new LinkedHashMap<>();
        subtitles.put("English", MEDIA + "/subs/en.vtt");
        subtitles.put("Español", MEDIA + "/subs/es.vtt");
        Player player = play(StreamDebugPlayerActivity.createIntent(app, MEDIA + "/media/sample.wav",
                Map.of(), subtitles));
        // Paused, the player stays at the start, where the first cue is.
        player.pause();
        List<String> shown = new ArrayList<>();
        player.addListener(new Player.Listener() {
            @Override
            public void onCues(CueGroup cues) {
                // Records the first cue's text of each non-empty cue group; empty groups mark cues
                // being cleared.
                if (!cues.cues.isEmpty()) shown.add(String.valueOf(cues.cues.get(0).text));
            }
        });
        waitFor(() -> !shown.isEmpty());
        assertEquals("Suena un tono constante.", shown.get(0));
    }

    /**
     * Native graphics mode makes draw produce real pixels, which the black-pixel count below
     * depends on.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theOutlineStyleDrawsABlackEdgeAroundTheSubtitlePreview() throws Exception {
        StreamDebugPlayerActivity activity = open(wavIntent(Map.of())).get();
        // With the background turned off, any black pixel in the preview comes from the outline.
        activity.findViewById(R.id.subtitle_background_none).performClick();
        activity.findViewById(R.id.subtitle_style_outline).performClick();
        View preview = activity.findViewById(R.id.subtitle_style_preview);
        // Measured and laid out by hand at the bitmap's 400 by 100 size, so the preview draws
        // across the whole bitmap.
        preview.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        preview.layout(0, 0, 400, 100);
        Bitmap drawn = Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888);
        preview.draw(new Canvas(drawn));
        // Counts only pixels that are exactly opaque black; a single one is enough to prove an
        // outline was drawn.
        int black = 0;
        for (int x = 0; x < 400; x++) {
            for (int y = 0; y < 100; y++) if (drawn.getPixel(x, y) == Color.BLACK) black++;
        }
        assertTrue("no outline pixels", black > 0);
    }

    @Test
    public void progressIsSavedAndOfferedForResumeOnTheNextOpen() throws Exception {
        ActivityController<StreamDebugPlayerActivity> first = open(episodeIntent(2));
        first.get().startPlayback();
        Player player = playerOf(first.get());
        player.pause();
        waitForReady(player);
        player.seekTo(30_000);
        // Waits for the ready state at exactly 30,000 ms, so the position that is saved is known.
        waitFor(() -> player.getPlaybackState() == Player.STATE_READY && player.getCurrentPosition() == 30_000);
        // The activity goes through pause, stop and destroy before the next open, which then finds
        // the saved progress.
        first.pause().stop().destroy();

        StreamDebugPlayerActivity next = open(episodeIntent(1)).get();
        // Moving on from episode 1 opens episode 2, which has saved progress, so the resume dialog
        // is expected.
        next.findViewById(R.id.player_next_episode).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.resume_dialog_percent) != null);
        // The percentage shown comes from the saved 30-second position measured against the
        // media's duration.
        assertEquals("25%", ((TextView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.resume_dialog_percent)).getText().toString());
    }

    private Intent wavIntent(Map<String, String> headers) {
        return StreamDebugPlayerActivity.createIntent(app, "Tone", MEDIA + "/media/sample.wav", headers);
    }

    private Intent episodeIntent(int episode) {
        MovieStreamResolver.PlaybackSources sources = new MovieStreamResolver.PlaybackSources(
                List.of(MEDIA + "/media/sample.wav"), List.of("Server A"), List.of(Map.of()),
                List.of(""), Map.of(), List.of());
        Intent intent = StreamDebugPlayerActivity.createSeriesIntent(app, 1399, "Show", "Show E" + episode,
                sources, "", List.of(new SeasonItem(1, "Season 1", 3)), 1, episode);
        // attach adds history details to the intent, using the same id 1399, season 1 and episode
        // number as the series intent above.
        return PlaybackHistoryStore.attach(intent, 1399, "tv", 1, episode, 0L, "Show", "", "");
    }

    /** Opens the player and waits for the watch-access answer, which refuses. */
    private ActivityController<StreamDebugPlayerActivity> open(Intent intent) throws InterruptedException {
        // Clears dialogs recorded by earlier opens, so getLatestDialog only sees this activity's
        // dialogs.
        ShadowDialog.reset();
        ActivityController<StreamDebugPlayerActivity> controller =
                Robolectric.buildActivity(StreamDebugPlayerActivity.class, intent).setup();
        // A dialog that contains the code input marks the access check as answered, with the
        // refusal shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.watch_access_code_input) != null);
        return controller;
    }

    /** Opens the player, then starts playback by its own call behind the refused gate. */
    private Player play(Intent intent) throws InterruptedException {
        StreamDebugPlayerActivity activity = open(intent).get();
        // Called directly because the refused gate never starts playback by itself.
        activity.startPlayback();
        return playerOf(activity);
    }

    private static void waitForReady(Player player) throws InterruptedException {
        // A one-element array lets the listener set the flag; its initial value covers a player
        // that was already ready before the listener was added.
        boolean[] ready = {player.getPlaybackState() == Player.STATE_READY};
        player.addListener(new Player.Listener() {
            @Override
            public void onPlaybackStateChanged(int state) {
                // The OR keeps the flag true once ready has been reached, even if the state moves
                // on afterwards.
                ready[0] |= state == Player.STATE_READY;
            }
        });
        waitFor(() -> ready[0]);
    }

    private static Player playerOf(StreamDebugPlayerActivity activity) {
        // Returns null until playback has started, which the refusal test relies on.
        return ((PlayerView) activity.findViewById(R.id.stream_debug_player_view)).getPlayer();
    }

    private static String text(StreamDebugPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> optionRows(StreamDebugPlayerActivity activity, int button) {
        // The tap fills the shared options panel with one TextView row per option, and those rows
        // are read in order.
        activity.findViewById(button).performClick();
        ViewGroup rows = activity.findViewById(R.id.player_options_rows);
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) labels.add(((TextView) rows.getChildAt(i)).getText().toString());
        return labels;
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The condition is given 30 seconds in total; once that passes, the assertion fails the
        // test with "timed out".
        long deadline = System.currentTimeMillis() + 30_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Advances the paused main looper by 100 ms so that posted work and player callbacks
            // run, then sleeps briefly so background threads can progress.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
    }
}
