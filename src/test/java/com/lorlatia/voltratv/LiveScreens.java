package com.lorlatia.voltratv;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.playback.SportsStreamExtractor;
import com.lorlatia.voltratv.playback.StandInPages;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/** Hosts the channels and sports screens against the stand-in and plays the browser's part. */
public final class LiveScreens {
    private LiveScreens() {}

    /** Fetches the stand-in's remote config (optionally a variant) as the app does at start. */
    public static void fetchConfig(String variant) {
        StandInServer.useConfig(variant);
        AtomicBoolean done = new AtomicBoolean();
        new RemoteConfigManager(RuntimeEnvironment.getApplication()).refresh((c, network) -> done.set(true));
        Wait.until(done::get);
    }

    static ActivityController<AppCompatActivity> host(Fragment fragment) {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_QuavatecTV);
        controller.setup();
        controller.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** Lays a list out tall enough for all its rows and returns them. */
    static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<View> rows = new ArrayList<>();
        for (int index = 0; index < list.getChildCount(); index++) rows.add(list.getChildAt(index));
        return rows;
    }

    /** The texts of one view id in each row of a list. */
    static List<String> rowTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) texts.add(((TextView) row.findViewById(id)).getText().toString());
        return texts;
    }

    /**
     * Plays the page that the extractor loaded into the WebView: its media request goes through the
     * WebViewClient the extractor installed. A stream URL loaded as the page itself is its own
     * media request.
     */
    public static void playLoadedPage(WebView web) throws Exception {
        String page = Shadows.shadowOf(web).getLastLoadedUrl();
        String referer = Shadows.shadowOf(web).getLastAdditionalHttpHeaders().get("Referer");
        Shadows.shadowOf(web).getWebViewClient().shouldInterceptRequest(web, page.contains(".m3u8")
                ? StandInPages.request(page, Shadows.shadowOf(web).getLastAdditionalHttpHeaders())
                : StandInPages.mediaRequestOf(page, referer));
    }

    /** The live streams the player was started with, or null when no player was started. */
    @SuppressWarnings("unchecked")
    public static List<SportsStreamExtractor.ResolvedStream> startedPlayerStreams(Application app) {
        Intent intent = Shadows.shadowOf(app).peekNextStartedActivity();
        if (intent == null || !StreamDebugPlayerActivity.class.getName().equals(intent.getComponent().getClassName())) {
            return null;
        }
        for (String key : intent.getExtras().keySet()) {
            Object value = intent.getExtras().get(key);
            if (value instanceof List && !((List<?>) value).isEmpty()
                    && ((List<?>) value).get(0) instanceof SportsStreamExtractor.ResolvedStream) {
                return (List<SportsStreamExtractor.ResolvedStream>) value;
            }
        }
        return null;
    }
}
