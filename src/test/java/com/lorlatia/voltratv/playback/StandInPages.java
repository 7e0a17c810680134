/*
 * Builds WebResourceRequest objects that tests pass straight to a WebViewClient. mediaRequestOf
 * fetches an embed page over HTTP from StandInServer and pulls the first video src out of its
 * HTML. It wraps that src through request, using the page as Referer.
 */
package com.lorlatia.voltratv.playback;

import android.net.Uri;
import android.webkit.WebResourceRequest;

import com.lorlatia.voltratv.StandInServer;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Plays the browser's part for the extractor tests, and waits for main-thread results. */
public final class StandInPages {
    /**
     * Captures the double-quoted src of the first video tag, so <video controls src="a.m3u8">
     * gives a.m3u8.
     */
    private static final Pattern VIDEO_SRC = Pattern.compile("<video[^>]*src=\"([^\"]+)\"");

    private StandInPages() {}

    /**
     * Fetches the stand-in's embed page as the WebView would (with the embedding site's referer)
     * and returns the media request that its video element makes.
     */
    public static WebResourceRequest mediaRequestOf(String pageUrl, String referer) throws Exception {
        // The server has to be running before the connection is opened.
        StandInServer.ensureStarted();
        HttpURLConnection connection = (HttpURLConnection) new URL(pageUrl).openConnection();
        // A null referer sends no Referer header at all.
        if (referer != null) connection.setRequestProperty("Referer", referer);
        String html;
        try (InputStream in = connection.getInputStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Matcher matcher = VIDEO_SRC.matcher(html);
        if (!matcher.find()) throw new AssertionError("page makes no media request: " + html);
        // The media request carries the page URL as its Referer, as a request made from that page
        // would.
        return request(matcher.group(1), Collections.singletonMap("Referer", pageUrl));
    }

    /**
     * Describes a plain GET sub-resource request, not a main-frame load, redirect or gesture, and
     * returns the given header map as it is.
     */
    public static WebResourceRequest request(String url, Map<String, String> headers) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return false; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }
}
