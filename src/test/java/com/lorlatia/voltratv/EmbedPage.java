package com.lorlatia.voltratv;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.lorlatia.voltratv.playback.StandInPages;

import org.robolectric.Shadows;

/**
 * Plays the browser's part for a stand-in embed page that a screen's extractor loads: reads the
 * page's video source from the stand-in and makes that media request through the WebViewClient
 * the extractor installed (WebView loads nothing under Robolectric).
 */
final class EmbedPage {
    private EmbedPage() {}

    /** Returns the media URL the page requested. */
    static String play(Activity activity, String pageUrl) throws Exception {
        WebResourceRequest media = StandInPages.mediaRequestOf(pageUrl, null);
        WebView page = findWebView(activity.getWindow().getDecorView());
        assertNotNull(page);
        Shadows.shadowOf(page).getWebViewClient().shouldInterceptRequest(page, media);
        return media.getUrl().toString();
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
}
