package com.lorlatia.voltratv.start;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Plays the browser's part for the app's WebViews, which load nothing under Robolectric. When a
 * WebView is given a new page, the page is fetched from the stand-in with the headers the app set,
 * and each media URL it names in a video or source element (or the page itself, when it is a
 * stream) goes to the WebViewClient the app installed, as the request the page would make; then
 * the page has finished loading, or failed with its HTTP status.
 */
final class PageLoader {
    private static final Pattern MEDIA = Pattern.compile("<(?:video|source)[^>]*\\ssrc=\"([^\"]+)\"");
    private final Map<WebView, String> loaded = new WeakHashMap<>();

    /** Loads the new page of each WebView under the given windows. */
    void play(List<View> roots) {
        List<WebView> webViews = new ArrayList<>();
        for (View root : roots) collect(root, webViews);
        for (WebView webView : webViews) {
            String url = shadowOf(webView).getLastLoadedUrl();
            if (url == null || !url.startsWith("http") || url.equals(loaded.get(webView))) continue;
            loaded.put(webView, url);
            WebViewClient client = shadowOf(webView).getWebViewClient();
            Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
            headers = headers == null ? Collections.emptyMap() : headers;
            if (isStream(url)) {
                client.shouldInterceptRequest(webView, request(url, headers, true));
                continue;
            }
            int status;
            String html;
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                for (Map.Entry<String, String> header : headers.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
                status = connection.getResponseCode();
                try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                    html = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            } catch (IOException e) {
                status = 502;
                html = "";
            }
            if (status >= 400) {
                client.onReceivedHttpError(webView, request(url, headers, true),
                        new WebResourceResponse("text/html", "utf-8", status, "Error", Collections.emptyMap(), null));
                continue;
            }
            Matcher media = MEDIA.matcher(html);
            // The client may move the WebView on to another page at the first stream it takes.
            while (media.find() && url.equals(shadowOf(webView).getLastLoadedUrl())) {
                Map<String, String> mediaHeaders = new LinkedHashMap<>();
                mediaHeaders.put("Referer", url);
                client.shouldInterceptRequest(webView, request(resolve(url, media.group(1)), mediaHeaders, false));
            }
            client.onPageFinished(webView, url);
        }
    }

    private static void collect(View view, List<WebView> out) {
        if (view instanceof WebView) {
            out.add((WebView) view);
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int index = 0; index < group.getChildCount(); index++) collect(group.getChildAt(index), out);
        }
    }

    private static String resolve(String page, String src) {
        try {
            return new URL(new URL(page), src).toString();
        } catch (IOException e) {
            return src;
        }
    }

    private static boolean isStream(String url) {
        String path = Uri.parse(url).getPath();
        path = path == null ? "" : path.toLowerCase(Locale.ROOT);
        return path.endsWith(".m3u8") || path.endsWith(".mpd") || path.endsWith(".mp4");
    }

    private static WebResourceRequest request(String url, Map<String, String> headers, boolean mainFrame) {
        return new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse(url); }
            @Override public boolean isForMainFrame() { return mainFrame; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return false; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return headers; }
        };
    }
}
