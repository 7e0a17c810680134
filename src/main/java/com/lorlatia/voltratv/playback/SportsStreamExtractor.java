package com.lorlatia.voltratv.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Turns embed pages into playable streams by loading each page in a WebView and taking the media
 * request that the page makes.
 */
public final class SportsStreamExtractor {
    /** How long one embed page may take to ask for its media before it counts as failed. */
    static final long EMBED_TIMEOUT_MS = 20_000L;

    public interface Callback {
        void onProgress(int completed, int total, String embedName);

        void onSuccess(List<ResolvedStream> streams);

        void onError(Exception error);
    }

    /** One embed page to load, with the referer and origin it expects. */
    public static final class EmbedStream {
        private final String label;
        private final String url;
        private final String referer;
        private final String origin;
        private final Map<String, String> headers;
        private final boolean serverSix;

        public EmbedStream(String label, String url, String referer, String origin) {
            this(label, url, referer, origin, Collections.emptyMap(), false);
        }

        public EmbedStream(String label, String url, String referer, String origin,
                Map<String, String> headers, boolean serverSix) {
            this.label = label;
            this.url = url;
            this.referer = referer;
            this.origin = origin;
            this.headers = headers == null ? Collections.emptyMap() : new LinkedHashMap<>(headers);
            this.serverSix = serverSix;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
        public String getReferer() { return referer; }
        public String getOrigin() { return origin; }
        public Map<String, String> getHeaders() { return headers; }
        public boolean isServerSix() { return serverSix; }
    }

    /** A playable stream with the request headers it needs and its type (hls, dash or a MIME type). */
    public static final class ResolvedStream implements Serializable {
        private final String label;
        private final String url;
        private final LinkedHashMap<String, String> headers;
        private final String type;

        public ResolvedStream(String label, String url, Map<String, String> headers, String type) {
            this.label = label;
            this.url = url;
            this.headers = new LinkedHashMap<>(headers);
            this.type = type;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
        public Map<String, String> getHeaders() { return headers; }
        public String getType() { return type; }
    }

    private final WebView webView;
    private final Handler mainHandler;
    private final Runnable embedTimeout = this::nextEmbed;
    private final List<ResolvedStream> resolved = new ArrayList<>();
    private List<EmbedStream> embeds = Collections.emptyList();
    private Callback callback;
    private int embedIndex;
    /**
     * Bumped for every page load and by cancel, so requests, errors and timeouts that belong to an
     * earlier page or run are ignored.
     */
    private int attempt;

    public SportsStreamExtractor(Context context, WebView webView) {
        this.webView = webView;
        this.mainHandler = new Handler(context.getMainLooper());
        WebViewAdBlocker.configureExtractor(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
    }

    /**
     * Checks the embeds one after another and reports every stream found, in embed order. All
     * callbacks arrive on the main thread, never from inside this call.
     */
    public void extract(List<EmbedStream> streams, Callback callback) {
        cancel();
        embeds = new ArrayList<>(streams);
        this.callback = callback;
        resolved.clear();
        embedIndex = -1;
        // cancel and earlier runs pause the WebView when they stop its page.
        webView.onResume();
        int current = attempt;
        mainHandler.post(() -> {
            if (current == attempt) nextEmbed();
        });
    }

    /** Stops the current page; the running extraction reports nothing more. */
    public void cancel() {
        attempt++;
        callback = null;
        mainHandler.removeCallbacks(embedTimeout);
        WebViewAdBlocker.stopMedia(webView);
    }

    private void nextEmbed() {
        mainHandler.removeCallbacks(embedTimeout);
        int current = ++attempt;
        embedIndex++;
        if (embedIndex >= embeds.size()) {
            finish();
            return;
        }
        EmbedStream embed = embeds.get(embedIndex);
        callback.onProgress(embedIndex + 1, embeds.size(), embed.getLabel());
        // The progress callback may have cancelled this run.
        if (current != attempt) return;
        if (embed.isServerSix()) {
            // Server 6 embeds already carry the playback URL that the repository decoded from the
            // player page, so there is no page to load.
            resolved.add(new ResolvedStream(embed.getLabel(), embed.getUrl(), pageHeaders(embed),
                    streamType(embed.getUrl())));
            mainHandler.post(() -> {
                if (current == attempt) nextEmbed();
            });
            return;
        }
        webView.setWebViewClient(new EmbedClient(current, embed));
        mainHandler.postDelayed(embedTimeout, EMBED_TIMEOUT_MS);
        webView.loadUrl(embed.getUrl(), pageHeaders(embed));
    }

    private void finish() {
        Callback done = callback;
        List<ResolvedStream> streams = new ArrayList<>(resolved);
        cancel();
        if (streams.isEmpty()) {
            done.onError(new IllegalStateException("No embed page requested a stream"));
        } else {
            done.onSuccess(streams);
        }
    }

    /** Runs on the main thread for a media request that the page of the given attempt made. */
    private void onMediaRequest(int requestAttempt, EmbedStream embed, String url,
            Map<String, String> requestHeaders) {
        if (requestAttempt != attempt) return;
        resolved.add(new ResolvedStream(embed.getLabel(), url, streamHeaders(embed, requestHeaders),
                streamType(url)));
        nextEmbed();
    }

    /** The embed's own headers, with the referer and origin the embedding site would send. */
    private static Map<String, String> pageHeaders(EmbedStream embed) {
        Map<String, String> headers = new LinkedHashMap<>(embed.getHeaders());
        if (!TextUtils.isEmpty(embed.getReferer())) putHeader(headers, "Referer", embed.getReferer());
        if (!TextUtils.isEmpty(embed.getOrigin())) putHeader(headers, "Origin", embed.getOrigin());
        return headers;
    }

    /**
     * The player has to repeat what the page sent with its media request. When the request does
     * not show a Referer or Origin, the embed page that made it stands in for them.
     */
    private static Map<String, String> streamHeaders(EmbedStream embed,
            Map<String, String> requestHeaders) {
        Map<String, String> headers = new LinkedHashMap<>(embed.getHeaders());
        String referer = findHeader(requestHeaders, "Referer");
        String origin = findHeader(requestHeaders, "Origin");
        String userAgent = findHeader(requestHeaders, "User-Agent");
        putHeader(headers, "Referer", referer.isEmpty() ? embed.getUrl() : referer);
        putHeader(headers, "Origin", origin.isEmpty() ? originOf(embed.getUrl()) : origin);
        if (!userAgent.isEmpty()) putHeader(headers, "User-Agent", userAgent);
        return headers;
    }

    /**
     * "hls", "dash" or "video/mp4" for a manifest or video URL, judged on the decoded URL so an
     * encoded target in a query counts too; "" for anything else.
     */
    static String streamType(String url) {
        String value = TextUtils.isEmpty(url) ? "" : Uri.decode(url).toLowerCase(Locale.ROOT);
        if (value.contains(".m3u8")) return "hls";
        if (value.contains(".mpd")) return "dash";
        if (value.contains(".mp4")) return "video/mp4";
        return "";
    }

    /**
     * A request counts as the stream when it names a manifest or video and is none of the images,
     * segments, audio-only renditions or trackers that the ad blocker drops.
     */
    static boolean isStreamRequest(String url) {
        return !WebViewAdBlocker.shouldBlockExtractorResource(url) && !streamType(url).isEmpty();
    }

    /**
     * Script jumps of the whole page to another host are ad redirects; server redirects of the
     * embed itself are followed.
     */
    static boolean isAdNavigation(WebView view, WebResourceRequest request) {
        String url = request.getUrl().toString();
        return WebViewAdBlocker.shouldBlockNavigation(url)
                || (request.isForMainFrame() && !request.isRedirect()
                && WebViewAdBlocker.hasDifferentHost(view.getUrl(), url));
    }

    static String originOf(String url) {
        Uri uri = Uri.parse(url == null ? "" : url);
        if (TextUtils.isEmpty(uri.getScheme()) || TextUtils.isEmpty(uri.getHost())) return "";
        String origin = uri.getScheme() + "://" + uri.getHost();
        return uri.getPort() == -1 ? origin : origin + ":" + uri.getPort();
    }

    private static String findHeader(Map<String, String> headers, String name) {
        if (headers == null) return "";
        for (Map.Entry<String, String> entry : headers.entrySet()) {
            if (name.equalsIgnoreCase(entry.getKey()) && entry.getValue() != null) {
                return entry.getValue().trim();
            }
        }
        return "";
    }

    // Replaces a header of the same name in any case, so a configured "referer" is not doubled.
    private static void putHeader(Map<String, String> headers, String name, String value) {
        headers.keySet().removeIf(key -> key.equalsIgnoreCase(name));
        headers.put(name, value);
    }

    private final class EmbedClient extends WebViewClient {
        private final int clientAttempt;
        private final EmbedStream embed;

        EmbedClient(int clientAttempt, EmbedStream embed) {
            this.clientAttempt = clientAttempt;
            this.embed = embed;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Called on a WebView thread; the result is handed to the main thread.
            String url = request.getUrl().toString();
            if (isStreamRequest(url)) {
                Map<String, String> headers = request.getRequestHeaders() == null
                        ? Collections.emptyMap()
                        : new LinkedHashMap<>(request.getRequestHeaders());
                mainHandler.post(() -> onMediaRequest(clientAttempt, embed, url, headers));
                // The stream is known; the page need not fetch or play it.
                return WebViewAdBlocker.emptyResponse();
            }
            return WebViewAdBlocker.shouldBlockExtractorResource(url)
                    ? WebViewAdBlocker.emptyResponse()
                    : null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return isAdNavigation(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (clientAttempt == attempt) WebViewAdBlocker.injectPopupGuard(view);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // A page that cannot load has no media to offer: move on without waiting for the
            // timeout.
            if (request.isForMainFrame() && clientAttempt == attempt) nextEmbed();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                WebResourceResponse errorResponse) {
            if (request.isForMainFrame() && clientAttempt == attempt) nextEmbed();
        }
    }
}
