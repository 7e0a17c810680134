/*
 * Tests SportsStreamExtractor against a Robolectric WebView without a real browser. Each test
 * starts an extraction and idles the main looper so the first embed is loaded. It then plays the
 * page itself by calling the WebView's client directly with requests. The callback records each
 * progress line, the resolved list and any error in fields, and the assertions read those fields.
 * The three cases are resolving two embeds, timing out when a page requests no media, and
 * cancelling mid-way.
 */
package com.lorlatia.voltratv.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlatia.voltratv.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SportsStreamExtractorTest {
    private static final String LIVE_1 = "https://embed.streamhost.example/embed/live-1";
    private static final String SPORTS_SITE = "https://sports1.streamhost.example/";

    private WebView webView;
    private SportsStreamExtractor extractor;
    /**
     * Holds one entry per onProgress call, formatted as "completed/total name", so the first of
     * two embeds named "Live 1" gives "1/2 Live 1".
     */
    private final List<String> progress = new ArrayList<>();
    private List<SportsStreamExtractor.ResolvedStream> streams;
    private Exception error;

    /**
     * streams and error stay null until a terminal callback arrives, so tests can assert that
     * neither one came.
     */
    private final SportsStreamExtractor.Callback callback = new SportsStreamExtractor.Callback() {
        @Override public void onProgress(int completed, int total, String embedName) {
            progress.add(completed + "/" + total + " " + embedName);
        }
        @Override public void onSuccess(List<SportsStreamExtractor.ResolvedStream> result) { streams = result; }
        @Override public void onError(Exception e) { error = e; }
    };

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        webView = new WebView(app);
        // Each test gets a new WebView and extractor, so the shadow's last loaded URL and headers
        // start out empty.
        extractor = new SportsStreamExtractor(app, webView);
    }

    @Test
    public void embedsResolveToTheMediaTheirPagesRequest() throws Exception {
        SportsStreamExtractor.EmbedStream page = new SportsStreamExtractor.EmbedStream(
                "Live 1", LIVE_1, SPORTS_SITE, "https://sports1.streamhost.example");
        // A channels server 6 embed already is the decoded playback URL.
        SportsStreamExtractor.EmbedStream serverSix = new SportsStreamExtractor.EmbedStream(
                "Six", "https://media.streamhost.example/media/sample.m3u8", "https://six.example/",
                "https://six.example", Collections.singletonMap("X-Key", "k"), true);
        extractor.extract(Arrays.asList(page, serverSix), callback);
        // Idling the main looper lets whatever extract queued on it run before the shadow is read.
        ShadowLooper.idleMainLooper();
        assertEquals(LIVE_1, Shadows.shadowOf(webView).getLastLoadedUrl());
        // The embed page is expected to be loaded with the third EmbedStream argument as its
        // Referer.
        assertEquals(SPORTS_SITE, Shadows.shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Hands the client the media request that the embed page's video element makes, with the
        // page URL as Referer; this is what resolves the first embed.
        client.shouldInterceptRequest(webView, StandInPages.mediaRequestOf(LIVE_1, SPORTS_SITE));
        // Waits for either field, so a failed extraction ends the wait too and then shows up at
        // the size check.
        Wait.until(() -> streams != null || error != null);

        // One progress line is expected per embed, in input order; the second embed reports
        // without any page being driven.
        assertEquals(Arrays.asList("1/2 Live 1", "2/2 Six"), progress);
        assertEquals(2, streams.size());
        SportsStreamExtractor.ResolvedStream live = streams.get(0);
        assertEquals("https://media.streamhost.example/media/sample.m3u8", live.getUrl());
        assertEquals("hls", live.getType());
        assertEquals(LIVE_1, live.getHeaders().get("Referer"));
        // The Origin expected here is the embed page's own scheme and host, not the fourth
        // EmbedStream argument.
        assertEquals("https://embed.streamhost.example", live.getHeaders().get("Origin"));
        // The second stream keeps the Referer and extra headers it was given.
        assertEquals("https://six.example/", streams.get(1).getHeaders().get("Referer"));
        assertEquals("k", streams.get(1).getHeaders().get("X-Key"));
    }

    @Test
    public void aPageThatRequestsNoMediaTimesOutIntoAnError() throws Exception {
        String offline = "https://embed.streamhost.example/embed/offline";
        extractor.extract(Collections.singletonList(
                new SportsStreamExtractor.EmbedStream("Offline", offline, "", "")), callback);
        ShadowLooper.idleMainLooper();
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // The page's images and segments are no stream.
        client.shouldInterceptRequest(webView, StandInPages.request(
                "https://embed.streamhost.example/poster.png", Collections.emptyMap()));
        // The page finishes having made only a non-media request, so no stream has been found yet.
        client.onPageFinished(webView, offline);
        // Moving the looper clock forward by EMBED_TIMEOUT_MS makes the extractor's timeout due.
        ShadowLooper.idleMainLooper(SportsStreamExtractor.EMBED_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        assertNull(streams);
        assertTrue(error instanceof IllegalStateException);
    }

    @Test
    public void cancelStopsTheExtraction() throws Exception {
        extractor.extract(Collections.singletonList(new SportsStreamExtractor.EmbedStream(
                "Live 1", LIVE_1, SPORTS_SITE, "")), callback);
        ShadowLooper.idleMainLooper();
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Cancels after the page load but before any media request arrives, so the late request
        // and the elapsed timeout that follow must produce no callback.
        extractor.cancel();
        client.shouldInterceptRequest(webView, StandInPages.mediaRequestOf(LIVE_1, SPORTS_SITE));
        ShadowLooper.idleMainLooper(SportsStreamExtractor.EMBED_TIMEOUT_MS, TimeUnit.MILLISECONDS);

        // After a cancel, the WebView is expected to be left on about:blank.
        assertEquals("about:blank", Shadows.shadowOf(webView).getLastLoadedUrl());
        assertNull(streams);
        assertNull(error);
    }
}
