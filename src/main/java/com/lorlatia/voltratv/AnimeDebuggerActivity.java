/*
 * Takes a content id and token from the screen, fetches one episode's video response to build the
 * episode list from its metadata, and on a row tap fetches that episode's stream and subtitle URLs
 * and opens StreamDebugPlayerActivity with them and the request headers. Network and JSON work
 * runs on a single background thread, and results come back through runOnUiThread. Each request
 * raises requestGeneration and keeps its own value; a result is applied only while that value is
 * still the latest and the binding exists, so an earlier request that finishes late, or one
 * finishing after onDestroy, is dropped.
 */
package com.lorlatia.voltratv;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.lorlatia.voltratv.databinding.ActivityAnimeDebuggerBinding;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AnimeDebuggerActivity extends AppCompatActivity {
    /**
     * Episode whose response is fetched when listing; parseEpisodes reads only its metadata block,
     * so the list never depends on this episode's stream.
     */
    private static final int PROBE_EPISODE = 12;
    private static final String API_BASE_URL = "https://api.animeonsen.xyz/v4/content/";

    /**
     * One worker thread runs tasks in the order submitted, so a list load and a playback load
     * never run at the same time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private ActivityAnimeDebuggerBinding binding;
    private AnimeDebugEpisodeAdapter adapter;
    /**
     * Raised by each request and by onDestroy, and read on the main thread by isCurrent to tell
     * the newest request from outdated ones.
     */
    private int requestGeneration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityAnimeDebuggerBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        adapter = new AnimeDebugEpisodeAdapter(this::loadEpisodeForPlayback);
        binding.animeDebuggerResults.setLayoutManager(new LinearLayoutManager(this));
        binding.animeDebuggerResults.setAdapter(adapter);
        binding.animeDebuggerBack.setOnClickListener(view -> finish());
        binding.animeDebuggerLoad.setOnClickListener(view -> loadEpisodes());
        binding.animeDebuggerContentId.setText(R.string.anime_debugger_default_content_id);
        binding.animeDebuggerToken.setText(R.string.anime_debugger_default_token);
    }

    /**
     * Field values are read here on the main thread before the task is queued, so the worker never
     * touches views; an empty content id or token stops with a status message and sends nothing.
     */
    private void loadEpisodes() {
        String contentId = textOf(binding.animeDebuggerContentId);
        String token = textOf(binding.animeDebuggerToken);
        if (contentId.isEmpty() || token.isEmpty()) {
            showStatus(R.string.anime_debugger_missing_fields, false);
            return;
        }

        // Pre-increment gives this request its own id: with the counter at 3 this request keeps 4,
        // and a row tap made before it finishes moves the counter to 5, so this result is ignored.
        int generation = ++requestGeneration;
        setLoading(true, getString(R.string.anime_debugger_loading_episodes));
        executor.execute(() -> {
            try {
                JSONObject response = requestVideo(contentId, PROBE_EPISODE, token);
                EpisodeListResult result = parseEpisodes(response);
                runOnUiThread(() -> {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    adapter.submitList(result.episodes);
                    binding.animeDebuggerTitle.setText(result.contentTitle);
                    setLoading(false, getString(
                        R.string.anime_debugger_episode_count,
                        result.episodes.size()
                    ));
                });
            } catch (Exception exception) {
                // Failures from the connection, a non-2xx status or JSON parsing all end in the
                // same load error message.
                runOnUiThread(() -> {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    showStatus(R.string.anime_debugger_load_error, false);
                });
            }
        });
    }

    /**
     * Unlike loadEpisodes, empty fields are not checked here; the headers are built on the worker
     * and passed to the player so it sends the same Authorization, Origin and Referer values as
     * the metadata request.
     */
    private void loadEpisodeForPlayback(AnimeDebugEpisode episode) {
        String contentId = textOf(binding.animeDebuggerContentId);
        String token = textOf(binding.animeDebuggerToken);
        int generation = ++requestGeneration;
        setLoading(true, getString(R.string.anime_debugger_loading_episode, episode.getNumber()));
        executor.execute(() -> {
            try {
                JSONObject response = requestVideo(contentId, episode.getNumber(), token);
                PlaybackResult result = parsePlayback(response);
                Map<String, String> headers = requestHeaders(token);
                runOnUiThread(() -> {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    setLoading(false, getString(R.string.anime_debugger_ready));
                    startActivity(StreamDebugPlayerActivity.createIntent(
                        this,
                        result.streamUrl,
                        headers,
                        result.subtitles
                    ));
                });
            } catch (Exception exception) {
                runOnUiThread(() -> {
                    if (!isCurrent(generation)) {
                        return;
                    }
                    showStatus(R.string.anime_debugger_playback_load_error, false);
                });
            }
        });
    }

    /**
     * The path is the base URL followed by the content id, "/video/" and the episode number, so
     * content id "abc" and episode 12 end in "abc/video/12".
     */
    private JSONObject requestVideo(String contentId, int episodeNumber, String token) throws Exception {
        URL url = new URL(API_BASE_URL + contentId + "/video/" + episodeNumber);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(15_000);
            connection.setReadTimeout(25_000);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "QuavatecTV/1.0 Android");
            Map<String, String> headers = requestHeaders(token);
            for (Map.Entry<String, String> header : headers.entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }

            int status = connection.getResponseCode();
            // On a non-2xx status the error stream is read and then the body is discarded by the
            // throw below; getErrorStream can return null, which readFully turns into an empty
            // string.
            InputStream stream = status >= 200 && status < 300
                ? connection.getInputStream()
                : connection.getErrorStream();
            String body = readFully(stream);
            if (status < 200 || status >= 300) {
                throw new IllegalStateException("AnimeOnsen HTTP " + status);
            }
            return new JSONObject(body);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * The "Bearer " prefix is added only when missing, so both "xyz" and "Bearer xyz" become
     * "Bearer xyz"; the LinkedHashMap keeps insertion order for both the connection and the
     * player.
     */
    private Map<String, String> requestHeaders(String token) {
        Map<String, String> headers = new LinkedHashMap<>();
        headers.put("Authorization", token.startsWith("Bearer ") ? token : "Bearer " + token);
        headers.put("Origin", "https://animeonsen.xyz");
        headers.put("Referer", "https://animeonsen.xyz/");
        return headers;
    }

    /**
     * The metadata episode array holds objects keyed by episode numbers as strings; non-numeric
     * keys and non-object values are skipped, the English title wins over the Japanese one unless
     * blank, and the TreeMap lets a later duplicate number overwrite an earlier one.
     */
    private EpisodeListResult parseEpisodes(JSONObject response) {
        JSONObject metadata = response.optJSONObject("metadata");
        if (metadata == null) {
            throw new IllegalStateException("Missing metadata");
        }

        int declaredTotal = metadata.optInt("total_episodes", 0);
        Map<Integer, String> titles = new TreeMap<>();
        JSONArray dynamicEpisodes = metadata.optJSONArray("episode");
        if (dynamicEpisodes != null) {
            for (int arrayIndex = 0; arrayIndex < dynamicEpisodes.length(); arrayIndex++) {
                JSONObject dynamicEntry = dynamicEpisodes.optJSONObject(arrayIndex);
                if (dynamicEntry == null) {
                    continue;
                }
                Iterator<String> keys = dynamicEntry.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        int number = Integer.parseInt(key);
                        JSONObject episodeMetadata = dynamicEntry.optJSONObject(key);
                        if (episodeMetadata == null) {
                            continue;
                        }
                        String englishTitle = episodeMetadata.optString("contentTitle_episode_en").trim();
                        String japaneseTitle = episodeMetadata.optString("contentTitle_episode_jp").trim();
                        titles.put(number, englishTitle.isEmpty() ? japaneseTitle : englishTitle);
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }

        // A positive total_episodes wins; otherwise the highest titled number is used, and with no
        // titles the list is empty. With no total and titles for 1, 2 and 5, rows 1 to 5 are built
        // and 3 and 4 get the number label.
        int totalEpisodes = declaredTotal > 0
            ? declaredTotal
            : !titles.isEmpty() ? Collections.max(titles.keySet()) : 0;

        List<AnimeDebugEpisode> episodes = new ArrayList<>();
        for (int number = 1; number <= totalEpisodes; number++) {
            String title = titles.get(number);
            // Catches both numbers with no entry and entries whose English and Japanese titles
            // were both blank.
            if (TextUtils.isEmpty(title)) {
                title = getString(R.string.anime_debugger_episode_number, number);
            }
            episodes.add(new AnimeDebugEpisode(number, title));
        }

        // Falls back from content_title_en to content_title; the title shown may still end up
        // empty.
        String contentTitle = metadata.optString("content_title_en").trim();
        if (contentTitle.isEmpty()) {
            contentTitle = metadata.optString("content_title").trim();
        }
        return new EpisodeListResult(contentTitle, episodes);
    }

    /**
     * metadata.uri.stream is required and a missing part throws, which shows the playback error.
     * Subtitle URLs come from uri.subtitles keyed by language, labelled by metadata.subtitles for
     * the same key or by the key itself; blank URLs are skipped, and a later language with the
     * same label replaces the earlier URL.
     */
    private PlaybackResult parsePlayback(JSONObject response) {
        JSONObject metadata = response.optJSONObject("metadata");
        JSONObject uri = metadata == null ? null : metadata.optJSONObject("uri");
        if (uri == null) {
            throw new IllegalStateException("Missing playback URI");
        }

        String streamUrl = uri.optString("stream").trim();
        if (streamUrl.isEmpty()) {
            throw new IllegalStateException("Missing stream");
        }

        JSONObject subtitleNames = metadata.optJSONObject("subtitles");
        JSONObject rawSubtitles = uri.optJSONObject("subtitles");
        Map<String, String> subtitles = new LinkedHashMap<>();
        if (rawSubtitles != null) {
            Iterator<String> languages = rawSubtitles.keys();
            while (languages.hasNext()) {
                String language = languages.next();
                String subtitleUrl = rawSubtitles.optString(language).trim();
                if (subtitleUrl.isEmpty()) {
                    continue;
                }
                String label = subtitleNames == null ? language : subtitleNames.optString(language, language);
                subtitles.put(label, subtitleUrl);
            }
        }
        return new PlaybackResult(streamUrl, subtitles);
    }

    /**
     * readLine drops line terminators and lines are joined with nothing between them, which leaves
     * JSON meaning unchanged because raw line breaks can only be whitespace there.
     */
    private String readFully(InputStream stream) throws Exception {
        if (stream == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        }
        return builder.toString();
    }

    private String textOf(TextView view) {
        return view.getText() == null ? "" : view.getText().toString().trim();
    }

    /**
     * The binding is null after onDestroy, so late calls do nothing; only the Load button is
     * disabled while loading, and list rows stay tappable.
     */
    private void setLoading(boolean loading, String message) {
        if (binding == null) {
            return;
        }
        binding.animeDebuggerProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        binding.animeDebuggerLoad.setEnabled(!loading);
        binding.animeDebuggerStatus.setText(message);
    }

    private void showStatus(int messageResId, boolean loading) {
        setLoading(loading, getString(messageResId));
    }

    /**
     * Both checks are needed: onDestroy raises the counter and clears the binding, so a callback
     * already queued on the main thread fails either way.
     */
    private boolean isCurrent(int generation) {
        return binding != null && generation == requestGeneration;
    }

    @Override
    protected void onDestroy() {
        // Raised before the executor stops so UI callbacks already posted by the worker fail
        // isCurrent; shutdownNow interrupts the running task, and the binding is cleared last.
        requestGeneration += 1;
        executor.shutdownNow();
        binding = null;
        super.onDestroy();
    }

    /**
     * Carries parsed list data from the worker thread to the UI callback; its fields are set once
     * in the constructor.
     */
    private static final class EpisodeListResult {
        private final String contentTitle;
        private final List<AnimeDebugEpisode> episodes;

        EpisodeListResult(String contentTitle, List<AnimeDebugEpisode> episodes) {
            this.contentTitle = contentTitle;
            this.episodes = episodes;
        }
    }

    /**
     * Carries the stream URL and the label-to-URL subtitle map from the worker thread to the
     * player launch.
     */
    private static final class PlaybackResult {
        private final String streamUrl;
        private final Map<String, String> subtitles;

        PlaybackResult(String streamUrl, Map<String, String> subtitles) {
            this.streamUrl = streamUrl;
            this.subtitles = subtitles;
        }
    }
}
