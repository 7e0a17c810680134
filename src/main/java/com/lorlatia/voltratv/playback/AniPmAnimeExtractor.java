/*
 * Runs each lookup on a single worker thread. extract queues resolve, which makes two JSON
 * requests through get and read: first a search whose first result supplies the id, then a watch
 * request for that id and episode. Each stream with a file becomes a ResolvedSource. The list, or
 * an empty one after any exception, is posted to the main thread. Every request remembers the
 * generation it started under, and cancel() bumps that counter and swaps in a fresh executor, so a
 * result from before a cancel is dropped rather than delivered.
 */
package com.lorlatia.voltratv.playback;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds an anime episode's streams on AniPm: the title is looked up by its AniList or MAL id, or by
 * name and year, then that episode's subbed and dubbed streams are listed with their subtitles.
 * Calls back once, on the main thread. A title or episode AniPm does not have, or any failure,
 * gives an empty list, so the caller can go on with its other sources.
 */
public final class AniPmAnimeExtractor {
    /**
     * Gets a list that is never null; it is empty when nothing was found or the lookup failed.
     */
    public interface Callback {
        void onComplete(List<ResolvedSource> sources);
    }

    public static final class ResolvedSubtitle {
        private final String label;
        private final String url;

        public ResolvedSubtitle(String label, String url) {
            this.label = label;
            this.url = url;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
    }

    /**
     * Keeps the header map and subtitle list it is given as they are, without copying.
     */
    public static final class ResolvedSource {
        private final String label;
        private final String url;
        private final Map<String, String> headers;
        private final String type;
        private final List<ResolvedSubtitle> subtitles;

        public ResolvedSource(String label, String url, Map<String, String> headers, String type,
                              List<ResolvedSubtitle> subtitles) {
            this.label = label;
            this.url = url;
            this.headers = headers;
            this.type = type;
            this.subtitles = subtitles;
        }

        public String getLabel() { return label; }
        public String getUrl() { return url; }
        public Map<String, String> getHeaders() { return headers; }
        public String getType() { return type; }
        public List<ResolvedSubtitle> getSubtitles() { return subtitles; }
    }

    private static final String TAG = "AniPmExtractor";
    private static final String ORIGIN = "https://anipm.streamhost.example";
    private static final String API_BASE_URL = ORIGIN + "/api/";
    /** Tells the player to send the stream's headers with the subtitle requests too. */
    private static final String APPLY_TO_SUBTITLES_HEADER = "X-Quavatec-Apply-Headers-To-Subtitles";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Not final because cancel() replaces it; one thread means lookups run one at a time in the
     * order extract was called.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Bumped by cancel(), so results of earlier requests are dropped. */
    private int generation;

    /**
     * The context is not used.
     */
    public AniPmAnimeExtractor(Context context) {
    }

    public void extract(String title, String year, int anilistId, int malId, int episode, Callback callback) {
        // The generation is read here and compared on the main thread when the result arrives;
        // with generation 0 captured and one cancel() in between, the counter is 1 and the
        // callback is skipped.
        int requestGeneration = generation;
        executor.execute(() -> {
            List<ResolvedSource> sources;
            try {
                sources = resolve(title, year, anilistId, malId, episode);
            } catch (Exception exception) {
                Log.w(TAG, "No AniPm sources for " + title + " episode " + episode, exception);
                sources = Collections.emptyList();
            }
            List<ResolvedSource> result = sources;
            mainHandler.post(() -> {
                if (requestGeneration == generation) callback.onComplete(result);
            });
        });
    }

    /** Stops the running lookup; its callback never comes. The extractor stays usable. */
    public void cancel() {
        generation++;
        // shutdownNow interrupts a running lookup, which may end it with an exception; the fresh
        // executor lets later extract calls run.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    private List<ResolvedSource> resolve(String title, String year, int anilistId, int malId, int episode)
            throws Exception {
        // Both ids are sent as given, even 0, beside the name and year; a null title or year is
        // sent as an empty value, and Uri.encode escapes the rest, so "Cowboy Bebop" goes out as
        // "Cowboy%20Bebop".
        JSONArray results = new JSONObject(get(API_BASE_URL + "search?anilist=" + anilistId
                + "&mal=" + malId
                + "&q=" + Uri.encode(title == null ? "" : title)
                + "&year=" + Uri.encode(year == null ? "" : year))).optJSONArray("results");
        // No match ends the lookup here, before the watch request is made.
        if (results == null || results.length() == 0) return Collections.emptyList();
        // Only the first search result is used.
        String id = results.getJSONObject(0).optString("id");
        JSONArray streams = new JSONObject(get(API_BASE_URL + "watch/" + Uri.encode(id) + "/" + episode))
                .optJSONArray("streams");
        List<ResolvedSource> sources = new ArrayList<>();
        for (int i = 0; streams != null && i < streams.length(); i++) {
            JSONObject stream = streams.getJSONObject(i);
            String url = stream.optString("file").trim();
            // A stream without a file URL is skipped, so the list can be shorter than the streams
            // array.
            if (url.isEmpty()) continue;
            List<ResolvedSubtitle> subtitles = new ArrayList<>();
            JSONArray tracks = stream.optJSONArray("subtitles");
            for (int t = 0; tracks != null && t < tracks.length(); t++) {
                JSONObject track = tracks.getJSONObject(t);
                String trackUrl = track.optString("file").trim();
                if (!trackUrl.isEmpty()) subtitles.add(new ResolvedSubtitle(track.optString("lang", "Subtitle"), trackUrl));
            }
            // Each source gets its own header map, so changing one source's headers leaves the
            // others alone.
            Map<String, String> headers = new LinkedHashMap<>();
            headers.put("Referer", ORIGIN + "/");
            headers.put("Origin", ORIGIN);
            headers.put(APPLY_TO_SUBTITLES_HEADER, "true");
            // Only the category "dub" is labelled Dub; anything else, including a missing
            // category, counts as Sub.
            String label = "dub".equals(stream.optString("category")) ? "AniPm Dub" : "AniPm Sub";
            sources.add(new ResolvedSource(label, url, headers, stream.optString("type", "hls"), subtitles));
        }
        return sources;
    }

    private String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(20_000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Referer", ORIGIN + "/");
            int status = connection.getResponseCode();
            // A non-2xx status throws before the body is read; extract logs it and reports an
            // empty list.
            if (status < 200 || status >= 300) throw new IOException("AniPm HTTP " + status + " for " + url);
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins the lines without their line breaks.
     */
    private static String read(InputStream stream) throws IOException {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) builder.append(line);
        }
        return builder.toString();
    }
}
