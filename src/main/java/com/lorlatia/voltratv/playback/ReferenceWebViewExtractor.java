package com.lorlatia.voltratv.playback;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Map;
import java.util.concurrent.TimeoutException;

/**
 * Loads one page in a hidden WebView of its own and reports the first stream manifest or video the
 * page requests. The same approach as {@link SportsStreamExtractor}, for a single page.
 */
public final class ReferenceWebViewExtractor {
    /** How long the page may take to request its stream. */
    static final long TIMEOUT_MS = 30_000L;

    public interface Callback {
        void onExtracted(String streamUrl);

        void onFailed(Exception error);
    }

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Runnable timeout =
            () -> finish(null, new TimeoutException("The page requested no stream in time"));
    private WebView webView;
    private Callback callback;
    /** Bumped by every extract and cancel, so events of an earlier page are ignored. */
    private int attempt;

    public ReferenceWebViewExtractor(Activity activity) {
        this.activity = activity;
    }

    /**
     * Replaces any running extraction. The callback runs once, on the main thread: with the stream
     * URL, or with the failure (page error or timeout).
     */
    public void extract(String url, Map<String, String> headers, Callback callback) {
        cancel();
        this.callback = callback;
        int current = attempt;
        webView = new WebView(activity);
        WebViewAdBlocker.configureExtractor(webView);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebViewClient(new PageClient(current));
        // Attached to the window so the page runs as it would on screen; the 1x1 size and the
        // offset keep it out of sight.
        ViewGroup root = (ViewGroup) activity.getWindow().getDecorView();
        root.addView(webView, new ViewGroup.LayoutParams(1, 1));
        webView.setTranslationX(-9999f);
        mainHandler.postDelayed(timeout, TIMEOUT_MS);
        webView.loadUrl(url, headers);
    }

    /** Stops and removes the page; the running extraction reports nothing more. */
    public void cancel() {
        attempt++;
        callback = null;
        mainHandler.removeCallbacks(timeout);
        if (webView == null) return;
        WebViewAdBlocker.stopMedia(webView);
        ViewGroup parent = (ViewGroup) webView.getParent();
        if (parent != null) parent.removeView(webView);
        webView.destroy();
        webView = null;
    }

    private void finish(String streamUrl, Exception error) {
        Callback done = callback;
        // Cleared first, so the callback may start the next extraction right away.
        cancel();
        if (done == null) return;
        if (streamUrl != null) {
            done.onExtracted(streamUrl);
        } else {
            done.onFailed(error);
        }
    }

    private final class PageClient extends WebViewClient {
        private final int clientAttempt;

        PageClient(int clientAttempt) {
            this.clientAttempt = clientAttempt;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Called on a WebView thread; the result is handed to the main thread.
            String url = request.getUrl().toString();
            if (SportsStreamExtractor.isStreamRequest(url)) {
                mainHandler.post(() -> {
                    if (clientAttempt == attempt) finish(url, null);
                });
                return WebViewAdBlocker.emptyResponse();
            }
            return WebViewAdBlocker.shouldBlockExtractorResource(url)
                    ? WebViewAdBlocker.emptyResponse()
                    : null;
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return SportsStreamExtractor.isAdNavigation(view, request);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (clientAttempt == attempt) WebViewAdBlocker.injectPopupGuard(view);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame() && clientAttempt == attempt) {
                finish(null, new IllegalStateException("Page failed to load: " + error.getDescription()));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request,
                WebResourceResponse errorResponse) {
            if (request.isForMainFrame() && clientAttempt == attempt) {
                finish(null, new IllegalStateException("Page returned HTTP " + errorResponse.getStatusCode()));
            }
        }
    }
}
