/*
 * extract queues one job on a single worker thread. The job calls resolve for the sub category and
 * then the dub category, each making one request to the sources endpoint through get and read. A
 * category that fails or has no file is left out without stopping the other. The collected list is
 * posted to the main thread as a read-only list. Each job remembers the generation it started
 * under; cancel() bumps that counter and replaces the executor, so a result from before a cancel
 * is never delivered.
 */
package com.lorlatia.voltratv.playback;

import android.content.Context;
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
 * Asks MegaPlay for an episode's subbed and dubbed streams. MegaPlay is keyed by the AniList id,
 * or by the MAL id for titles without one; 0 means neither is known. Subtitle labels carry
 * "(MegaPlay)", which the details screen uses to list these tracks first. Calls back once, on the
 * main thread; a missing title, episode or category simply contributes no source.
 */
public final class MegaPlayAnimeExtractor {
    /**
     * The list is never null and is empty when no category produced a stream.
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
     * Stores the header map and subtitle list as given, without copying.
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

    private static final String TAG = "MegaPlayExtractor";
    private static final String ORIGIN = "https://megaplay.streamhost.example";
    private static final String SOURCES_URL = ORIGIN + "/stream/getSources";
    /** Tells the player to send the stream's headers with the subtitle requests too. */
    private static final String APPLY_TO_SUBTITLES_HEADER = "X-Quavatec-Apply-Headers-To-Subtitles";

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Replaced by cancel(); its single thread runs jobs one at a time in call order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /** Bumped by cancel(), so results of earlier requests are dropped. */
    private int generation;

    public MegaPlayAnimeExtractor(Context context) {
    }

    public void extract(int id, int episode, Callback callback) {
        int requestGeneration = generation;
        executor.execute(() -> {
            List<ResolvedSource> sources = new ArrayList<>();
            // An id of 0 or less makes no request at all, but an empty list is still delivered.
            for (String category : id > 0 ? new String[] {"sub", "dub"} : new String[0]) {
                try {
                    ResolvedSource source = resolve(id, episode, category);
                    if (source != null) sources.add(source);
                } catch (Exception exception) {
                    Log.w(TAG, "No MegaPlay " + category + " for " + id + " episode " + episode, exception);
                }
            }
            List<ResolvedSource> result = Collections.unmodifiableList(sources);
            mainHandler.post(() -> {
                // Compared on the main thread: a job started at generation 0 whose result arrives
                // after one cancel() sees 1 and is dropped.
                if (requestGeneration == generation) callback.onComplete(result);
            });
        });
    }

    /** Stops the running lookup; its callback never comes. The extractor stays usable. */
    public void cancel() {
        generation++;
        // shutdownNow interrupts the job in progress; the fresh executor keeps later extract calls
        // working.
        executor.shutdownNow();
        executor = Executors.newSingleThreadExecutor();
    }

    private ResolvedSource resolve(int id, int episode, String category) throws Exception {
        // For id 21, episode 1 and category sub the request ends in
        // getSources?id=21&ep=1&type=sub.
        JSONObject response = new JSONObject(get(SOURCES_URL + "?id=" + id + "&ep=" + episode + "&type=" + category));
        // The stream is one object under "sources", not an array, so each category yields at most
        // one source.
        JSONObject source = response.optJSONObject("sources");
        String url = source == null ? "" : source.optString("file").trim();
        // A missing object or empty file means this category has nothing; returning null rather
        // than throwing keeps it out of the log.
        if (url.isEmpty()) return null;
        List<ResolvedSubtitle> subtitles = new ArrayList<>();
        JSONArray tracks = response.optJSONArray("tracks");
        for (int i = 0; tracks != null && i < tracks.length(); i++) {
            JSONObject track = tracks.getJSONObject(i);
            String trackUrl = track.optString("file").trim();
            if (trackUrl.isEmpty()) continue;
            // A track labelled "English" becomes "English (MegaPlay)", and one with no label
            // becomes "Subtitle (MegaPlay)".
            subtitles.add(new ResolvedSubtitle(track.optString("label", "Subtitle") + " (MegaPlay)", trackUrl));
        }
        // A new header map per call, so the sub and dub sources never share one.
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Referer", ORIGIN + "/");
        headers.put("Origin", ORIGIN);
        headers.put(APPLY_TO_SUBTITLES_HEADER, "true");
        // MegaPlay serves HLS only.
        return new ResolvedSource("dub".equals(category) ? "MegaPlay Dub" : "MegaPlay Sub", url, headers, "hls",
                subtitles);
    }

    private String get(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(20_000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            connection.setRequestProperty("Referer", ORIGIN + "/");
            int status = connection.getResponseCode();
            // A non-2xx status throws, which extract logs for that category only.
            if (status < 200 || status >= 300) throw new IOException("MegaPlay HTTP " + status + " for " + url);
            return read(connection.getInputStream());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Line breaks are dropped as the lines are joined.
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
