package com.lorlatia.voltratv.movies;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.lorlatia.voltratv.BuildConfig;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Blocking client for TMDB's v3 API. Each call opens its own connection and the client keeps no
 * state between calls, so one instance can be shared by several worker threads.
 */
public final class TmdbClient {
    private static final String BASE_URL = "https://api.themoviedb.org/3";

    public TmdbClient() {
    }

    /**
     * The context is not needed for requests; this form exists so screens can pass theirs.
     */
    public TmdbClient(Context context) {
        this();
    }

    /**
     * Sends a GET for path (for example "/movie/popular") with the given query parameters and the
     * API key, and returns the parsed body. A status outside 2xx throws an IOException carrying
     * TMDB's status_message when the body has one.
     */
    public JSONObject get(String path, Map<String, String> params) throws IOException, JSONException {
        Uri.Builder builder = Uri.parse(BASE_URL + path).buildUpon();
        builder.appendQueryParameter("api_key", BuildConfig.TMDB_API_KEY);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(builder.build().toString()).openConnection();
        try {
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(12_000);
            connection.setReadTimeout(20_000);
            connection.setRequestProperty("Accept", "application/json");
            int status = connection.getResponseCode();
            boolean success = status >= 200 && status < 300;
            InputStream input = success ? connection.getInputStream() : connection.getErrorStream();
            String body = input == null ? "" : readFully(input);
            if (!success) {
                throw new IOException("TMDB " + status + ": " + statusMessage(body));
            }
            return new JSONObject(body);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Joins an image size base such as "https://image.tmdb.org/t/p/w342" with a TMDB file path.
     * An absolute URL passes through unchanged, and a null or empty path gives "".
     */
    public static String imageUrl(String base, String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        if (path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return base + path;
    }

    private static String statusMessage(String body) {
        // Error bodies look like {"success":false,"status_code":34,"status_message":"..."}. Any
        // other body is reported as it came.
        try {
            String message = new JSONObject(body).optString("status_message", "");
            if (!message.isEmpty()) {
                return message;
            }
        } catch (Exception ignored) {
        }
        return body;
    }

    private static String readFully(InputStream input) throws IOException {
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                out.append(buffer, 0, read);
            }
        }
        return out.toString();
    }
}
