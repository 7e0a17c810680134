/*
 * Tests ReferenceWebViewExtractor, which loads an embed page in a hidden WebView attached to the
 * activity's decor view and reports the stream URL from a media request the page makes. The test
 * finds that view with pageView and hands the page's media request, built by StandInPages,
 * straight to the WebViewClient's shouldInterceptRequest. The view must be gone once extraction
 * ends. When no media arrives, advancing the main looper by TIMEOUT_MS makes the extractor fail
 * with a TimeoutException.
 */
package com.lorlatia.voltratv.playback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorlatia.voltratv.Wait;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ReferenceWebViewExtractorTest {
    private static final String LIVE_2 = "https://embed.streamhost.example/embed/live-2";

    private Activity activity;
    private ReferenceWebViewExtractor extractor;
    private String extracted;
    private Exception failure;

    private final ReferenceWebViewExtractor.Callback callback = new ReferenceWebViewExtractor.Callback() {
        @Override public void onExtracted(String streamUrl) { extracted = streamUrl; }
        @Override public void onFailed(Exception error) { failure = error; }
    };

    @Before
    public void setUp() {
        // A set-up activity gives a window whose decor view the extractor can add its WebView to.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        extractor = new ReferenceWebViewExtractor(activity);
    }

    @Test
    public void thePagesManifestRequestIsExtracted() throws Exception {
        // The Referer in the header map must be sent with the page load, as the next assertions
        // check.
        extractor.extract(LIVE_2, Collections.singletonMap("Referer", "https://anime.example/"), callback);
        WebView webView = pageView();
        assertEquals(LIVE_2, Shadows.shadowOf(webView).getLastLoadedUrl());
        assertEquals("https://anime.example/",
                Shadows.shadowOf(webView).getLastAdditionalHttpHeaders().get("Referer"));

        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Robolectric's WebView runs no page, so the test hands the client the page's media
        // request directly.
        client.shouldInterceptRequest(webView, StandInPages.mediaRequestOf(LIVE_2, null));
        Wait.until(() -> extracted != null || failure != null);

        assertEquals("https://media.streamhost.example/media/sample.m3u8", extracted);
        // The hidden page is gone once it has served its purpose.
        assertNull(pageView());
    }

    @Test
    public void aPageWithoutMediaFailsAfterTheTimeout() {
        extractor.extract("https://embed.streamhost.example/embed/offline", Collections.emptyMap(), callback);
        // Advancing the main looper by exactly TIMEOUT_MS runs the timeout, because no media
        // request is ever intercepted here.
        ShadowLooper.idleMainLooper(ReferenceWebViewExtractor.TIMEOUT_MS, TimeUnit.MILLISECONDS);

        assertNull(extracted);
        assertTrue(failure instanceof TimeoutException);
    }

    @Test
    public void cancelStopsTheExtraction() throws Exception {
        extractor.extract(LIVE_2, Collections.emptyMap(), callback);
        WebView webView = pageView();
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        // Cancelled before the media request arrives, so neither that request nor the later
        // timeout may fire a callback. The view must also be removed.
        extractor.cancel();
        client.shouldInterceptRequest(webView, StandInPages.mediaRequestOf(LIVE_2, null));
        ShadowLooper.idleMainLooper(ReferenceWebViewExtractor.TIMEOUT_MS, TimeUnit.MILLISECONDS);

        assertNull(pageView());
        assertNull(extracted);
        assertNull(failure);
    }

    /**
     * Looks only at the decor view's direct children. It returns null when no WebView is attached,
     * which is how the tests check that the page was removed.
     */
    private WebView pageView() {
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        for (int index = 0; index < root.getChildCount(); index++) {
            View child = root.getChildAt(index);
            if (child instanceof WebView) return (WebView) child;
        }
        return null;
    }
}
