/*
 * Drives the stream debugger screen under Robolectric, with a fresh activity built in setUp for
 * each test. One test clicks play and extract while the URL field is empty, then expects the field
 * container's error and no started activity. The other starts StandInServer, types a page address
 * and clicks extract. It then has EmbedPage play that page, waits for one result row and the
 * found-count status, and clicks the row to check the player Intent's class, URL list and Referer
 * header.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamDebuggerActivityTest {
    /**
     * The same page is typed into the field and is then expected back as the Referer of the first
     * header map.
     */
    private static final String PAGE = "https://embed.streamhost.example/embed/live-2";

    private StreamDebuggerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StreamDebuggerActivity.class).setup().get();
    }

    @Test
    public void refusesAnEmptyUrl() {
        // Both buttons are clicked before anything is checked, so the null next-started activity
        // shows that neither click launched a screen.
        activity.findViewById(R.id.stream_debugger_play).performClick();
        activity.findViewById(R.id.stream_debugger_extract).performClick();
        assertEquals(activity.getString(R.string.stream_debugger_invalid_url),
                String.valueOf(((TextInputLayout) activity.findViewById(R.id.stream_debugger_url_container)).getError()));
        assertNull(Shadows.shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void detectsTheStreamAStandInPageRequestsAndPlaysIt() throws Exception {
        StandInServer.ensureStarted();
        ((TextView) activity.findViewById(R.id.stream_debugger_url)).setText(PAGE);
        activity.findViewById(R.id.stream_debugger_extract).performClick();

        // EmbedPage.play returns the media address the page requested, and the player Intent must
        // carry that address as its only URL.
        String media = EmbedPage.play(activity, PAGE);
        RecyclerView results = activity.findViewById(R.id.stream_debugger_results);
        UiWait.until(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.stream_debugger_found, 1),
                ((TextView) activity.findViewById(R.id.stream_debugger_status)).getText().toString());

        // The adapter can count a row before any view holder exists for it, so a second wait for
        // the holder comes before the click.
        UiWait.until(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamDebugPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Collections.singletonList(media), player.getStringArrayListExtra("stream_player_urls"));
        // Headers arrive as a serialized list of maps, and index 0 is read for the single URL.
        List<?> headers = (List<?>) player.getSerializableExtra("stream_player_headers");
        assertEquals(PAGE, ((Map<?, ?>) headers.get(0)).get("Referer"));
    }
}
