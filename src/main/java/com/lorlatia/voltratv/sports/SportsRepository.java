/*
 * Fetches sport lists, match lists and stream lists as JSON from six numbered sports servers and
 * hands the parsed results to callers on the main thread. Each public load method wraps its work
 * in a task for run, which executes it on one background thread and posts onSuccess or onError to
 * the main handler. Addresses come from endpoint, which rejects disabled servers, and fetch adds
 * each server's configured referer, origin and headers. Match sources keep their full stream-list
 * address, so loadStreams finds the owning server again by prefix through serverOf. After shutdown
 * the executor takes no new tasks.
 */
package com.lorlatia.voltratv.sports;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.backend.RemoteConfigManager;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Sports servers 1 to 6, each following its remote config entry in servers.sports (enabled,
 * api_url, referer, origin, headers) and falling back to the bundled API URLs. All six answer
 * sports, matches/{live|today|sport id} and stream/{source}/{id}. A source's id is the address of
 * its stream list on the server that listed it, so loadStreams needs no server number.
 */
public final class SportsRepository {
    /** Called on the main thread. */
    public interface ResultCallback<T> {
        void onSuccess(T result);
        void onError(Exception error);
    }

    /**
     * Servers are numbered 1 to LAST_SERVER, and apiUrls is indexed by server - 1.
     */
    private static final int LAST_SERVER = 6;
    /**
     * One thread runs the tasks one after another in submission order, so a slow loadStreams holds
     * back a later loadSports.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final RemoteConfigManager remoteConfig;
    // Index 0 is server 1; each ends with a slash.
    private final String[] apiUrls;

    public SportsRepository(Context context) {
        this.remoteConfig = new RemoteConfigManager(context);
        // Each API URL is read from remote config once, here, with the bundled string as fallback;
        // the enabled flag, referer, origin and headers are instead read again on every call.
        this.apiUrls = new String[] {
                server(1).string("api_url", context.getString(R.string.sports_api_base_url)),
                server(2).string("api_url", context.getString(R.string.sports_server_2_api_base_url)),
                server(3).string("api_url", context.getString(R.string.sports_server_3_api_base_url)),
                server(4).string("api_url", context.getString(R.string.sports_server_4_api_url)),
                server(5).string("api_url", context.getString(R.string.sports_server_5_api_url)),
                server(6).string("api_url", context.getString(R.string.sports_server_6_api_url))
        };
        // "…/api" and "…/api/" both take paths after the slash.
        for (int index = 0; index < apiUrls.length; index++) {
            if (!apiUrls[index].endsWith("/")) apiUrls[index] += "/";
        }
    }

    public boolean isServerEnabled(int server) {
        // The range check short-circuits, so 0 from serverOf or any out-of-range number is never
        // looked up and never counts as enabled.
        return server >= 1 && server <= LAST_SERVER && server(server).isEnabled();
    }

    /** Returns 0 when no server is enabled. */
    public int firstEnabledServer() {
        // The lowest number wins: with servers 1 and 2 disabled and 3 enabled, this returns 3.
        for (int server = 1; server <= LAST_SERVER; server++) {
            if (isServerEnabled(server)) {
                return server;
            }
        }
        return 0;
    }

    public void loadSports(int server, ResultCallback<List<SportItem>> callback) {
        run(callback, () -> {
            // endpoint runs inside the task, so a disabled server reaches the caller through
            // onError rather than as an exception from loadSports.
            JSONArray items = new JSONArray(fetch(server, endpoint(server, "sports")));
            List<SportItem> sports = new ArrayList<>();
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = items.optJSONObject(index);
                if (item == null) continue;
                String id = item.optString("id", "").trim();
                if (id.isEmpty()) continue;
                // Items that are not objects or have no id are skipped; a missing name falls back
                // to the id.
                sports.add(new SportItem(id, item.optString("name", id).trim()));
            }
            return sports;
        });
    }

    /** filter is "live", "today" or a sport id from loadSports. */
    public void loadMatches(int server, String filter, ResultCallback<List<SportsMatch>> callback) {
        run(callback, () -> {
            // The filter is encoded, so a sport id holding a slash or space stays one path
            // segment.
            JSONArray items = new JSONArray(fetch(server,
                    endpoint(server, "matches/" + Uri.encode(filter))));
            List<SportsMatch> matches = new ArrayList<>();
            for (int index = 0; index < items.length(); index++) {
                JSONObject item = items.optJSONObject(index);
                if (item == null) continue;
                String id = item.optString("id", "").trim();
                String title = item.optString("title", "").trim();
                // Matches without an id or a title are dropped, as are sources below without a
                // name or an id.
                if (id.isEmpty() || title.isEmpty()) continue;
                List<SportsSource> sources = new ArrayList<>();
                JSONArray sourceItems = item.optJSONArray("sources");
                for (int at = 0; sourceItems != null && at < sourceItems.length(); at++) {
                    JSONObject source = sourceItems.optJSONObject(at);
                    if (source == null) continue;
                    String name = source.optString("source", "").trim();
                    String sourceId = source.optString("id", "").trim();
                    if (name.isEmpty() || sourceId.isEmpty()) continue;
                    sources.add(new SportsSource(name, endpoint(server,
                            "stream/" + Uri.encode(name) + "/" + Uri.encode(sourceId))));
                }
                matches.add(new SportsMatch(
                        id,
                        title,
                        item.optString("category", "").trim(),
                        item.optLong("date", 0L),
                        item.optString("poster", "").trim(),
                        item.optBoolean("popular", false),
                        item.optBoolean("live", false),
                        sources
                ));
            }
            return matches;
        });
    }

    /**
     * Fetches every source's stream list. A source that fails is skipped; the call fails only
     * when no stream was found and some source failed.
     */
    public void loadStreams(List<SportsSource> sources, ResultCallback<List<SportsStream>> callback) {
        // Copied on the calling thread, so later changes to the caller's list do not reach the
        // worker.
        List<SportsSource> pending = new ArrayList<>(sources);
        run(callback, () -> {
            List<SportsStream> streams = new ArrayList<>();
            Exception failure = null;
            for (SportsSource source : pending) {
                // The server found here supplies the headers for the fetch and the referer and
                // origin stored on each stream.
                int server = serverOf(source.getId());
                try {
                    JSONArray items = new JSONArray(fetch(server, source.getId()));
                    for (int index = 0; index < items.length(); index++) {
                        JSONObject item = items.optJSONObject(index);
                        if (item == null) continue;
                        String embedUrl = item.optString("embedUrl", "").trim();
                        // Only embed URLs that start with "http" are kept.
                        if (!embedUrl.startsWith("http")) continue;
                        streams.add(new SportsStream(
                                item.optString("name", "").trim(),
                                item.optString("language", "").trim(),
                                item.optBoolean("hd", false),
                                embedUrl,
                                server(server).string("referer", ""),
                                server(server).string("origin", "")
                        ));
                    }
                } catch (Exception exception) {
                    // Only the last failure is kept: if source A fails and B returns 3 streams,
                    // the result is those 3; if both fail, B's exception is reported; if both
                    // return nothing without failing, the result is an empty list.
                    failure = exception;
                }
            }
            if (streams.isEmpty() && failure != null) throw failure;
            return streams;
        });
    }

    /**
     * Every exception from the task, whether a parse error, a bad status or a disabled server,
     * ends in onError, and each task posts exactly one callback.
     */
    private <T> void run(ResultCallback<T> callback, Callable<T> task) {
        executor.execute(() -> {
            try {
                T result = task.call();
                mainHandler.post(() -> callback.onSuccess(result));
            } catch (Exception exception) {
                mainHandler.post(() -> callback.onError(exception));
            }
        });
    }

    private String fetch(int server, String url) throws Exception {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Timeouts come from remote config, with 12 s to connect and 20 s to read as defaults.
            connection.setConnectTimeout(remoteConfig.connectTimeoutMs(12000));
            connection.setReadTimeout(remoteConfig.readTimeoutMs(20000));
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "Mozilla/5.0 QuavatecTV/1.0");
            String referer = server(server).string("referer", "");
            String origin = server(server).string("origin", "");
            if (!referer.isEmpty()) connection.setRequestProperty("Referer", referer);
            if (!origin.isEmpty()) connection.setRequestProperty("Origin", origin);
            // Set after Referer and Origin, so an entry of the same name in the configured headers
            // replaces those values.
            for (Map.Entry<String, String> header : server(server).headerMap().entrySet()) {
                connection.setRequestProperty(header.getKey(), header.getValue());
            }
            int status = connection.getResponseCode();
            // Any status outside 200 to 299 fails with the server number and status, without
            // reading the body.
            if (status < 200 || status >= 300) {
                throw new IllegalStateException("Sports server " + server + " HTTP " + status);
            }
            return read(connection.getInputStream());
        } finally {
            // Runs on success and failure alike, so no connection is left open.
            if (connection != null) connection.disconnect();
        }
    }

    // A disabled or unknown server fails here, before any request.
    private String endpoint(int server, String path) {
        if (!isServerEnabled(server)) {
            throw new IllegalStateException("Sports server " + server + " is disabled remotely");
        }
        // Only reached for servers 1 to 6, so the index is always in range.
        return apiUrls[server - 1] + path;
    }

    // The server whose API URL the address starts with, or 0 (no config) when none does.
    private int serverOf(String url) {
        for (int server = 1; server <= LAST_SERVER; server++) {
            if (url.startsWith(apiUrls[server - 1])) {
                return server;
            }
        }
        return 0;
    }

    private RemoteConfigManager.ServerConfig server(int server) {
        return remoteConfig.server("sports", Integer.toString(server));
    }

    private String read(InputStream inputStream) throws Exception {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(inputStream, StandardCharsets.UTF_8))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops the line breaks, so lines are joined directly; JSON does not need
                // them between tokens.
                builder.append(line);
            }
        }
        return builder.toString();
    }

    public void shutdown() {
        // Interrupts the running task and drops queued ones, whose callbacks then never run.
        executor.shutdownNow();
    }
}
