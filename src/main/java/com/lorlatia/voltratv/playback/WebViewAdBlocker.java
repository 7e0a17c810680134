/*
 * Hardens WebViews used for playback and stream extraction by turning off new windows, file
 * choosers, location prompts and downloads, with configureExtractor adding image blocking on top.
 * The static URL checks are pure functions of their arguments, and emptyResponse supplies a body
 * for a request that has been refused. injectPopupGuard runs page scripts that neutralize popups
 * and mute media on the current document, and stopMedia tears the page down. No state is kept
 * between calls, and each method that takes a WebView returns early when it is null.
 */
package com.lorlatia.voltratv.playback;

import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.GeolocationPermissions;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.util.Locale;

public final class WebViewAdBlocker {
    /**
     * Substrings matched anywhere in the decoded, lower-cased URL, so a short marker such as
     * "ads." or "onclick" hits any host or path that merely contains it.
     */
    private static final String[] BLOCKED_MARKERS = {
        "bolsterate.net", "exposestrat.com", "onandasmilee.com", "doubleclick.net",
        "googlesyndication.com", "googleadservices.com", "adnxs.com",
        "amazon-adsystem.com", "scorecardresearch.com", "quantserve.com",
        "popads.net", "popcash.net", "propellerads", "exoclick", "juicyads", "trafficjunky",
        "adsterra", "hilltopads", "clickadu", "pushground", "monetag", "taboola",
        "outbrain", "mgid.com", "onclick", "popunder", "adserver", "adserv",
        "analytics", "google-analytics.com", "googletagmanager.com", "hotjar.com",
        "clarity.ms", "segment.io", "mixpanel.com", "amplitude.com", "sentry.io",
        "newrelic.com", "matomo", "facebook.com/tr", "/ads/", "ads."
    };
    /**
     * Suffixes refused only by the extractor, covering images, fonts, audio and media segment
     * types; hasExtension makes them count only at the end of the path or before a query, fragment
     * or '&'.
     */
    private static final String[] EXTRACTOR_BLOCKED_EXTENSIONS = {
        ".gif", ".png", ".jpg", ".jpeg", ".webp", ".avif", ".bmp", ".ico", ".svg",
        ".woff", ".woff2", ".ttf", ".otf", ".eot", ".mp3", ".m4a", ".aac", ".flac",
        ".ogg", ".ts", ".m4s", ".cmfv", ".cmfa"
    };
    /**
     * A window flag installs the guard once per page. It replaces window.open with a stub
     * returning null and, in the capture phase, cancels clicks on links that open a new tab, leave
     * the origin or use a non-http(s) scheme. It also strips target from the links present when it
     * runs.
     */
    private static final String POPUP_GUARD_SCRIPT =
        "(function(){"
            + "if(window.__quavatecPopupGuard)return;window.__quavatecPopupGuard=true;"
            + "try{window.open=function(){return null;};}catch(e){}"
            + "document.addEventListener('click',function(event){"
            + "try{var target=event.target;var anchor=target&&target.closest?target.closest('a[href]'):null;if(!anchor)return;"
            + "var raw=anchor.getAttribute('href')||'';var url=new URL(raw,location.href);var external=url.origin!==location.origin;"
            + "var unsafe=!/^https?:$/i.test(url.protocol);if(anchor.target==='_blank'||external||unsafe){event.preventDefault();event.stopImmediatePropagation();}"
            + "}catch(e){}},true);"
            + "document.querySelectorAll('a[target]').forEach(function(anchor){anchor.removeAttribute('target');});"
            + "})();";
    /**
     * Mutes every video and audio element now and again on each DOM change through a
     * MutationObserver on the whole tree; a window flag keeps it from being installed twice.
     */
    private static final String MEDIA_MUTE_SCRIPT =
        "(function(){"
            + "if(window.__quavatecMediaMute)return;window.__quavatecMediaMute=true;"
            + "function mute(){try{document.querySelectorAll('video,audio').forEach(function(media){media.muted=true;media.defaultMuted=true;media.volume=0;});}catch(e){}}"
            + "mute();try{new MutationObserver(mute).observe(document.documentElement||document,{childList:true,subtree:true});}catch(e){}"
            + "})();";
    /**
     * Has no guard flag, unlike the other scripts: each media element is paused, loses its src and
     * is reloaded empty so it drops the stream.
     */
    private static final String MEDIA_STOP_SCRIPT =
        "(function(){try{document.querySelectorAll('video,audio').forEach(function(media){media.muted=true;media.volume=0;media.pause();media.removeAttribute('src');media.load();});}catch(e){}})();";

    private WebViewAdBlocker() {}

    /**
     * With multiple windows off and onCreateWindow returning false, window-opening requests create
     * no new WebView.
     */
    public static void configure(WebView webView) {
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(false);
        // The Safe Browsing setting exists only from API 26.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            settings.setSafeBrowsingEnabled(true);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                return false;
            }

            @Override
            public boolean onShowFileChooser(
                WebView view,
                ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams
            ) {
                // Answering with null and returning true cancels the chooser; the callback must be
                // answered or the page's file input stays pending.
                if (filePathCallback != null) filePathCallback.onReceiveValue(null);
                return true;
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(
                String origin,
                GeolocationPermissions.Callback callback
            ) {
                // The final false means the denial is not remembered, so the page may ask again
                // and is refused again.
                if (callback != null) callback.invoke(origin, false, false);
            }
        });
        // An empty listener makes download links do nothing at all.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // Downloads are ignored.
        });
    }

    public static void configureExtractor(WebView webView) {
        configure(webView);
        // configure already returned on null, but this method needs its own check before
        // getSettings.
        if (webView == null) return;
        WebSettings settings = webView.getSettings();
        // The extractor WebView loads no images and never asks for a location.
        settings.setLoadsImagesAutomatically(false);
        settings.setBlockNetworkImage(true);
        settings.setGeolocationEnabled(false);
    }

    /**
     * Both scripts act on the document loaded at call time, so a new page needs a new call; their
     * window flags make a repeat call on the same page do nothing.
     */
    public static void injectPopupGuard(WebView webView) {
        if (webView == null) return;
        webView.evaluateJavascript(POPUP_GUARD_SCRIPT, null);
        webView.evaluateJavascript(MEDIA_MUTE_SCRIPT, null);
    }

    /**
     * The script pauses media while the page still exists, then the WebView is paused, loading
     * stops and about:blank replaces the page; a runtime exception ends the sequence at that step.
     */
    public static void stopMedia(WebView webView) {
        if (webView == null) return;
        try {
            webView.evaluateJavascript(MEDIA_STOP_SCRIPT, null);
            webView.onPause();
            webView.stopLoading();
            webView.loadUrl("about:blank");
        } catch (RuntimeException ignored) {
            // Stopping is best effort; failures are ignored.
        }
    }

    public static boolean shouldBlockResource(String url) {
        if (TextUtils.isEmpty(url)) return false;
        String value = Uri.decode(url).toLowerCase(Locale.ROOT);
        if (hasExtension(value, ".gif")) return true;
        for (String marker : BLOCKED_MARKERS) {
            if (value.contains(marker)) return true;
        }
        return false;
    }

    public static boolean shouldBlockExtractorResource(String url) {
        if (shouldBlockResource(url) || TextUtils.isEmpty(url)) return true;
        String value = Uri.decode(url).toLowerCase(Locale.ROOT);
        for (String extension : EXTRACTOR_BLOCKED_EXTENSIONS) {
            if (hasExtension(value, extension)) return true;
        }
        // Plain substring checks over the whole decoded URL, so these words match in the host,
        // path or query alike.
        return value.contains("/segment")
            || value.contains("/seg-")
            || value.contains("chunk")
            || value.contains("/frag(")
            || value.contains("audio-only")
            || value.contains("audio_only")
            || value.contains("pixel.gif")
            || value.contains("tracking-pixel")
            || value.contains("beacon")
            || value.contains("telemetry");
    }

    public static boolean shouldBlockNavigation(String url) {
        // Beyond empty URLs and those shouldBlockResource flags, only http and https pass, so
        // intent:, javascript: or custom-scheme links are refused, as is a URL with no scheme.
        if (TextUtils.isEmpty(url) || shouldBlockResource(url)) return true;
        String scheme = Uri.parse(url).getScheme();
        return !"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme);
    }

    public static boolean hasDifferentHost(String firstUrl, String secondUrl) {
        if (TextUtils.isEmpty(firstUrl) || TextUtils.isEmpty(secondUrl)) return false;
        String first = Uri.parse(firstUrl).getHost();
        String second = Uri.parse(secondUrl).getHost();
        return !TextUtils.isEmpty(first)
            && !TextUtils.isEmpty(second)
            && !first.equalsIgnoreCase(second);
    }

    /**
     * The response carries no data stream and is returned in place of a resource the checks
     * refused.
     */
    public static WebResourceResponse emptyResponse() {
        return new WebResourceResponse(
            "text/plain",
            "utf-8",
            null
        );
    }

    // The extension counts only when followed by the end, a query, a fragment or '&'.
    private static boolean hasExtension(String value, String extension) {
        // Example: for "/a.png?x" the character after ".png" is '?', so it matches, while
        // "/a.pngx" does not.
        int index = value.indexOf(extension);
        if (index < 0) return false;
        int end = index + extension.length();
        return end == value.length()
            || value.charAt(end) == '?'
            || value.charAt(end) == '#'
            || value.charAt(end) == '&';
    }
}
