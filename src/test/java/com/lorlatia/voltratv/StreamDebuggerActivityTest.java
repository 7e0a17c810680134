package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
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

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StreamDebuggerActivityTest {
    private static final String PAGE = "https://embed.streamhost.example/embed/live-2";

    private StreamDebuggerActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(StreamDebuggerActivity.class).setup().get();
    }

    @Test
    public void refusesAnEmptyUrl() {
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

        // The browser's part: the page's video element requests its source.
        WebView page = findWebView(activity.getWindow().getDecorView());
        String media = videoSource(PAGE);
        Shadows.shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(media));
        RecyclerView results = activity.findViewById(R.id.stream_debugger_results);
        UiWait.until(() -> results.getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.stream_debugger_found, 1),
                ((TextView) activity.findViewById(R.id.stream_debugger_status)).getText().toString());

        UiWait.until(() -> results.findViewHolderForAdapterPosition(0) != null);
        results.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(StreamDebugPlayerActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(Collections.singletonList(media), player.getStringArrayListExtra("stream_player_urls"));
        List<?> headers = (List<?>) player.getSerializableExtra("stream_player_headers");
        assertEquals(PAGE, ((Map<?, ?>) headers.get(0)).get("Referer"));
    }

    private static String videoSource(String pageUrl) throws Exception {
        try (InputStream in = new URL(pageUrl).openStream()) {
            Matcher matcher = Pattern.compile("<video[^>]*src=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            return matcher.group(1);
        }
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Referer", PAGE);
            }
        };
    }
}
