/*
 * Drives the anime debugger screen through Robolectric. Loading a content id fills the results
 * list and title, and clicking an episode row starts StreamDebugPlayerActivity with its URLs and
 * subtitles. An unknown id leaves the load-error string in the status view. setUp calls
 * StandInServer.ensureStarted and then builds a fresh activity for each test.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeDebuggerActivityTest {
    private AnimeDebuggerActivity activity;
    /**
     * Kept as a field because the unknown-id test polls this view's text after its click.
     */
    private TextView status;

    @Before
    public void setUp() {
        StandInServer.ensureStarted();
        activity = Robolectric.buildActivity(AnimeDebuggerActivity.class).setup().get();
        status = activity.findViewById(R.id.anime_debugger_status);
    }

    @Test
    public void listsATitlesEpisodesAndOpensOneWithItsSubtitles() {
        RecyclerView results = activity.findViewById(R.id.anime_debugger_results);
        // This test types no id, so it loads whatever the content-id field starts with; the
        // assertions expect that to be The Ninth Detective with 64 episodes.
        activity.findViewById(R.id.anime_debugger_load).performClick();
        UiWait.until(() -> results.getAdapter().getItemCount() > 0);
        assertEquals(64, results.getAdapter().getItemCount());
        assertEquals("The Ninth Detective",
                ((TextView) activity.findViewById(R.id.anime_debugger_title)).getText().toString());

        // A row's view holder exists only after the RecyclerView has laid it out, so the click
        // waits for position 0 first.
        UiWait.until(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        ShadowActivity shadow = Shadows.shadowOf(activity);
        Intent[] started = new Intent[1];
        // The intent goes into a one-element array because a lambda can capture only effectively
        // final locals. getNextStartedActivity removes the intent from the queue, so the value
        // from the call that returned it must be kept.
        UiWait.until(() -> (started[0] = shadow.getNextStartedActivity()) != null);
        assertEquals(StreamDebugPlayerActivity.class.getName(), started[0].getComponent().getClassName());
        // The slug and episode 1 appear as query parameters in the first player URL.
        assertTrue(started[0].getStringArrayListExtra("stream_player_urls").get(0)
                .contains("anime=the-ninth-detective&ep=1"));
        Map<?, ?> subtitles = (Map<?, ?>) started[0].getSerializableExtra("stream_player_subtitles");
        assertTrue(subtitles.size() > 0);
    }

    @Test
    public void reportsAnUnknownContentId() {
        ((TextView) activity.findViewById(R.id.anime_debugger_content_id)).setText("no-such-title");
        activity.findViewById(R.id.anime_debugger_load).performClick();
        String error = activity.getString(R.string.anime_debugger_load_error);
        // The test passes once the status text equals the load-error string; nothing else is
        // asserted.
        UiWait.until(() -> error.equals(status.getText().toString()));
    }
}
