/*
 * resolveMovie and resolveEpisode only build a path. resolve then queues collect on a single
 * worker thread, and collect walks the configured servers, calling fetch for each and merging
 * their answers. Sources go into parallel lists and subtitles into two label-keyed maps, which are
 * joined at the end into one PlaybackSources that deliver posts to the main thread. The volatile
 * shutdown flag is the only state shared between the caller and the worker: it is checked before
 * queuing, before each server and again on the main thread before any callback runs.
 */
package com.lorlatia.voltratv.playback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lorlatia.voltratv.backend.RemoteConfigManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Finds the playable sources of a movie or an episode and hands them to the player as
 * {@link PlaybackSources}. The sources are the remote config's "movies" servers, asked in display
 * order at {@code <api_url>movie/<id>} and {@code <api_url>tv/<id>/<season>/<episode>}; each
 * answers with its sources and the subtitles it offers.
 */
public final class MovieStreamResolver {
    private static final String SERVER_FAMILY = "movies";

    /**
     * One of the two methods runs per request, on the main thread, unless shutdown() came first.
     */
    public interface Callback {
        void onSuccess(PlaybackSources sources);

        void onError(Exception error);
    }

    /**
     * Supplies the server list and the connect and read timeouts.
     */
    private final RemoteConfigManager remoteConfig;
    private final Locale locale;
    private final String subtitleLanguage;
    private final boolean longTermPremium;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Volatile because shutdown() writes it on the caller's thread while the worker reads it
     * between servers.
     */
    private volatile boolean shutdown;

    /**
     * The locale names the subtitle languages; subtitleLanguage (a code such as "en", or "off")
     * puts that language's subtitles first. The premium-only server is asked only with a
     * long-term premium pass.
     */
    public MovieStreamResolver(Context context, Locale locale, String subtitleLanguage,
            boolean longTermPremium) {
        this.remoteConfig = new RemoteConfigManager(context);
        this.locale = locale;
        // A null language becomes "", which equals the language of any subtitle that has none, so
        // those would go first.
        this.subtitleLanguage = subtitleLanguage == null ? "" : subtitleLanguage;
        this.longTermPremium = longTermPremium;
    }

    public void resolveMovie(int tmdbId, Callback callback) {
        // For id 550 the path is "movie/550".
        resolve("movie/" + tmdbId, callback);
    }

    public void resolveEpisode(int tmdbId, int season, int episode, Callback callback) {
        // For id 1399, season 1, episode 2 the path is "tv/1399/1/2".
        resolve("tv/" + tmdbId + "/" + season + "/" + episode, callback);
    }

    /**
     * No callback runs after this. The request in progress is not interrupted (an interrupted host
     * lookup can be remembered as a failed one); the work stops before the next server.
     */
    public void shutdown() {
        shutdown = true;
        executor.shutdown();
    }

    private void resolve(String path, Callback callback) {
        // A request made after shutdown() is dropped without any callback.
        if (shutdown) return;
        executor.execute(() -> {
            try {
                PlaybackSources sources = collect(path);
                deliver(() -> callback.onSuccess(sources));
            } catch (Exception error) {
                deliver(() -> callback.onError(error));
            }
        });
    }

    private void deliver(Runnable result) {
        mainHandler.post(() -> {
            // Checked when the result runs, so a shutdown() between posting and running still
            // suppresses the callback.
            if (!shutdown) result.run();
        });
    }

    private PlaybackSources collect(String path) throws Exception {
        // These four lists are parallel: index i of each describes the same source.
        List<String> urls = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        List<Map<String, String>> headers = new ArrayList<>();
        List<String> types = new ArrayList<>();
        // Subtitles in the preferred language are kept apart so they can go first.
        Map<String, String> preferredSubtitles = new LinkedHashMap<>();
        List<Map<String, String>> preferredSubtitleHeaders = new ArrayList<>();
        Map<String, String> otherSubtitles = new LinkedHashMap<>();
        List<Map<String, String>> otherSubtitleHeaders = new ArrayList<>();
        // Only the most recent failure is kept; earlier ones are lost.
        Exception lastError = null;
        for (RemoteConfigManager.ServerConfig server : remoteConfig.servers(SERVER_FAMILY)) {
            if (shutdown) break;
            // A server counts as premium only when its "premium" flag is true; without a long-term
            // pass it is skipped.
            if (!server.isEnabled() || (server.bool("premium", false) && !longTermPremium)) {
                continue;
            }
            String apiUrl = server.string("api_url", "");
            if (apiUrl.isEmpty()) continue;
            // Adds the missing slash, so an api_url ending in "/v1" and the path "movie/550" join
            // as "/v1/movie/550".
            if (!apiUrl.endsWith("/")) apiUrl += "/";
            String name = server.name(server.id());
            // One map per server, shared by reference across its sources and subtitles here;
            // PlaybackSources copies each one.
            Map<String, String> serverHeaders = serverHeaders(server);
            JSONObject answer;
            try {
                answer = fetch(apiUrl + path, serverHeaders);
            } catch (Exception error) {
                // One server failing leaves the others; the last failure is reported when none
                // has a source.
                lastError = error;
                continue;
            }
            JSONArray sources = answer.optJSONArray("sources");
            for (int index = 0; sources != null && index < sources.length(); index++) {
                JSONObject source = sources.optJSONObject(index);
                String url = source == null ? "" : source.optString("url", "").trim();
                // startsWith("http") keeps http and https URLs and drops empty or relative ones.
                if (!url.startsWith("http")) continue;
                String quality = source.optString("quality", "").trim();
                String type = source.optString("type", "").trim();
                urls.add(url);
                // Server "Alpha" with quality "1080p" is labelled "Alpha · 1080p"; with no
                // quality, just "Alpha".
                labels.add(quality.isEmpty() ? name : name + " · " + quality);
                headers.add(serverHeaders);
                // A source without a type gets one worked out from its URL by
                // SportsStreamExtractor.streamType.
                types.add(type.isEmpty() ? SportsStreamExtractor.streamType(url) : type);
            }
            JSONArray subtitles = answer.optJSONArray("subtitles");
            for (int index = 0; subtitles != null && index < subtitles.length(); index++) {
                JSONObject subtitle = subtitles.optJSONObject(index);
                String url = subtitle == null ? "" : subtitle.optString("url", "").trim();
                // The same file offered by two servers is listed once.
                if (!url.startsWith("http") || preferredSubtitles.containsValue(url)
                        || otherSubtitles.containsValue(url)) {
                    continue;
                }
                // Lowercasing with the root locale makes "EN" match a preference of "en"; the
                // preference itself is compared as stored.
                String language = subtitle.optString("language", "").trim().toLowerCase(Locale.ROOT);
                // The label is checked against both maps, so numbering carries across preferred
                // and other tracks.
                String label = subtitleLabel(language, preferredSubtitles, otherSubtitles);
                if (language.equals(subtitleLanguage)) {
                    preferredSubtitles.put(label, url);
                    preferredSubtitleHeaders.add(serverHeaders);
                } else {
                    otherSubtitles.put(label, url);
                    otherSubtitleHeaders.add(serverHeaders);
                }
            }
        }
        if (urls.isEmpty()) {
            // Errors matter only when no server gave a source; if one server failed and another
            // answered with nothing usable, that failure is still what is thrown.
            throw lastError != null ? lastError : new IllegalStateException("No movie server has a source");
        }
        // Labels are unique across both maps, so putAll only appends, and the header list stays in
        // the same order as the subtitle entries.
        preferredSubtitles.putAll(otherSubtitles);
        preferredSubtitleHeaders.addAll(otherSubtitleHeaders);
        return new PlaybackSources(urls, labels, headers, types, preferredSubtitles,
                preferredSubtitleHeaders);
    }

    /** The server's referer and origin, then its configured headers, as the channels do. */
    private static Map<String, String> serverHeaders(RemoteConfigManager.ServerConfig server) {
        // Configured headers are added last, so one named exactly "Referer" or "Origin" replaces
        // the value set here.
        Map<String, String> headers = new LinkedHashMap<>();
        String referer = server.string("referer", "");
        String origin = server.string("origin", "");
        if (!referer.isEmpty()) headers.put("Referer", referer);
        if (!origin.isEmpty()) headers.put("Origin", origin);
        headers.putAll(server.headerMap());
        return headers;
    }

    /**
     * The language's name in the app's locale, e.g. "Spanish" for "es" in English; a second track
     * of the same language gets a number ("Spanish 2").
     */
    private String subtitleLabel(String language, Map<String, String> first,
            Map<String, String> second) {
        // In an English locale "es" gives "Spanish"; when no display name comes back, the next
        // line falls back to the code, or to "Subtitles" when there is no code.
        String name = language.isEmpty() ? "" : Locale.forLanguageTag(language).getDisplayLanguage(locale);
        if (name.isEmpty()) name = language.isEmpty() ? "Subtitles" : language;
        // name is never empty by this point, so the substring calls cannot fail; "español" in a
        // Spanish locale becomes "Español".
        name = name.substring(0, 1).toUpperCase(locale) + name.substring(1);
        String label = name;
        // With "Spanish" taken the label becomes "Spanish 2", then "Spanish 3", and so on.
        for (int number = 2; first.containsKey(label) || second.containsKey(label); number++) {
            label = name + " " + number;
        }
        return label;
    }

    private JSONObject fetch(String url, Map<String, String> headers) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Timeouts come from the remote config, with 12 and 20 seconds as the defaults passed
            // in.
            connection.setConnectTimeout(remoteConfig.connectTimeoutMs(12_000));
            connection.setReadTimeout(remoteConfig.readTimeoutMs(20_000));
            connection.setRequestProperty("Accept", "application/json");
            for (Map.Entry<String, String> header : headers.entrySet()) {
                // Server headers are set after Accept, so a configured Accept replaces it.
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            if (status < 200 || status >= 300) {
                // collect catches this as one server's failure and goes on to the next.
                throw new IllegalStateException("Movie server HTTP " + status);
            }
            StringBuilder body = new StringBuilder();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    connection.getInputStream(), StandardCharsets.UTF_8))) {
                char[] buffer = new char[4096];
                int read;
                while ((read = reader.read(buffer)) != -1) body.append(buffer, 0, read);
            }
            // A body that is not a JSON object throws here, which also counts as that server
            // failing.
            return new JSONObject(body.toString());
        } finally {
            connection.disconnect();
        }
    }

    /**
     * The sources of one title in the order the player tries them, with the subtitles that the
     * sources offer (label to URL, the preferred language first).
     */
    public static final class PlaybackSources implements Serializable {
        /**
         * Held as ArrayList and LinkedHashMap, with each header map copied into a LinkedHashMap,
         * so every part of the object is serializable.
         */
        private final ArrayList<String> urls;
        private final ArrayList<String> labels;
        private final ArrayList<Map<String, String>> headers;
        private final ArrayList<String> types;
        private final LinkedHashMap<String, String> subtitles;
        private final ArrayList<Map<String, String>> subtitleHeaders;

        public PlaybackSources(
                List<String> urls,
                List<String> labels,
                List<Map<String, String>> headers,
                List<String> types,
                Map<String, String> subtitles,
                List<Map<String, String>> subtitleHeaders
        ) {
            this.urls = new ArrayList<>(urls);
            this.labels = new ArrayList<>(labels);
            this.headers = new ArrayList<>();
            // Each header map is copied, so later changes to the caller's maps do not reach these
            // sources.
            for (Map<String, String> map : headers) this.headers.add(new LinkedHashMap<>(map));
            this.types = new ArrayList<>(types);
            this.subtitles = new LinkedHashMap<>(subtitles);
            this.subtitleHeaders = new ArrayList<>();
            for (Map<String, String> map : subtitleHeaders) {
                this.subtitleHeaders.add(new LinkedHashMap<>(map));
            }
        }

        /**
         * The getters return read-only views of the copies; the header maps inside the lists can
         * still be changed.
         */
        public List<String> getUrls() { return Collections.unmodifiableList(urls); }
        public List<String> getLabels() { return Collections.unmodifiableList(labels); }
        public List<Map<String, String>> getHeaders() { return Collections.unmodifiableList(headers); }
        public List<String> getTypes() { return Collections.unmodifiableList(types); }
        public Map<String, String> getSubtitles() { return Collections.unmodifiableMap(subtitles); }
        public List<Map<String, String>> getSubtitleHeaders() {
            return Collections.unmodifiableList(subtitleHeaders);
        }
    }
}
