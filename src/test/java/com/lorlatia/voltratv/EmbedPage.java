package com.lorlatia.voltratv;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import org.robolectric.Shadows;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser's part for a stand-in embed page that a screen's extractor loads: reads the
 * page's video source from the stand-in and makes that media request through the WebViewClient
 * the extractor installed (WebView loads nothing under Robolectric).
 */
final class EmbedPage {
    private EmbedPage() {}

    /** Returns the media URL the page requested. */
    static String play(Activity activity, String pageUrl) throws Exception {
        String media;
        try (InputStream in = new URL(pageUrl).openStream()) {
            Matcher matcher = Pattern.compile("<video[^>]*src=\"([^\"]+)\"")
                    .matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            assertTrue(matcher.find());
            media = matcher.group(1);
        }
        WebView page = findWebView(activity.getWindow().getDecorView());
        assertNotNull(page);
        Shadows.shadowOf(page).getWebViewClient().shouldInterceptRequest(page, request(media, pageUrl));
        return media;
    }

    private static WebView findWebView(View view) {
        if (view instanceof WebView && Shadows.shadowOf((WebView) view).getWebViewClient() != null) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    private static WebResourceRequest request(String url, String referer) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() {
                return Collections.singletonMap("Referer", referer);
            }
        };
    }
}
