/*
 * Gets device credentials, POSTs them as JSON to the configured start URL on a shared pool, and
 * checks the returned quiz link against a strict shape. If the server answers
 * "invalid_device_credentials", the credentials are recovered once and the request repeated with
 * the new ones. Every outcome ends in one Result: a failure with a status code string, or a ready
 * link that appDeepLink can turn into an in-app URI.
 */
package com.lorlatia.voltratv.backend;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Obtains a quiz link from the server using this device's credentials. Server and network results
 * are posted to the main thread. The device_unavailable failures are delivered on whichever thread
 * QuavatecIdManager calls back on.
 */
public final class QuizAccessManager {
    /**
     * Caps the response body at 8192 chars. A larger body throws, which request's caller reports
     * as network_error.
     */
    private static final int MAX_RESPONSE_CHARS = 8192;
    /**
     * "VLT-" followed by five hyphen-joined groups of four uppercase hex digits.
     */
    private static final Pattern QUAVATEC_ID = Pattern.compile("^VLT-[0-9A-F]{4}(?:-[0-9A-F]{4}){4}$");
    /**
     * 40 to 100 URL-safe characters: letters, digits, '_' and '-'.
     */
    private static final Pattern TICKET = Pattern.compile("^[A-Za-z0-9_-]{40,100}$");
    /**
     * Static pool of two threads shared by all calls and never shut down.
     */
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private QuizAccessManager() {}

    public interface Callback { void onComplete(Result result); }

    /**
     * Every string field is non-null; a missing value becomes "".
     */
    public static final class Result {
        public final boolean ready;
        public final String status;
        public final String quizUrl;
        public final String quavatecId;
        public final String ticketExpiresAt;
        private Result(boolean ready, String status, String quizUrl, String quavatecId,
                       String ticketExpiresAt) {
            this.ready = ready;
            this.status = status == null ? "" : status;
            this.quizUrl = quizUrl == null ? "" : quizUrl;
            this.quavatecId = quavatecId == null ? "" : quavatecId;
            this.ticketExpiresAt = ticketExpiresAt == null ? "" : ticketExpiresAt;
        }
        private static Result failure(String status) {
            return new Result(false, status, "", "", "");
        }

        /**
         * Returns null unless the result is ready and the ticket taken from quizUrl passes the
         * pattern check again.
         */
        public Uri appDeepLink() {
            if (!ready) return null;
            String ticket = Uri.parse(quizUrl).getQueryParameter("ticket");
            if (!validTicket(ticket)) return null;
            return new Uri.Builder()
                .scheme("voltraquiz")
                .authority("access")
                .appendQueryParameter("ticket", ticket)
                .appendQueryParameter("quavatec_id", quavatecId)
                .build();
        }
    }

    public static void create(Context context, Callback callback) {
        Context applicationContext = context.getApplicationContext();
        QuavatecIdManager.requestCredentials(applicationContext, credentials -> {
            if (credentials == null) {
                callback.onComplete(Result.failure("device_unavailable"));
                return;
            }
            createWithCredentials(applicationContext, credentials, true, callback);
        });
    }

    /**
     * allowRecovery is true only on the first attempt and false on the retry, so recovery happens
     * at most once per create call.
     */
    private static void createWithCredentials(Context applicationContext,
            QuavatecIdManager.DeviceCredentials credentials, boolean allowRecovery, Callback callback) {
        NETWORK.execute(() -> {
            Result result;
            try {
                result = request(applicationContext, credentials);
            } catch (Exception error) {
                result = Result.failure("network_error");
            }
            // Returning here skips the main-thread post; the retry posts its own result, or the
            // recovery failure is delivered directly.
            if (allowRecovery && "invalid_device_credentials".equals(result.status)) {
                QuavatecIdManager.recoverCredentials(applicationContext, credentials.quavatecId, recovered -> {
                    if (recovered == null) {
                        callback.onComplete(Result.failure("device_unavailable"));
                    } else {
                        createWithCredentials(applicationContext, recovered, false, callback);
                    }
                });
                return;
            }
            Result finalResult = result;
            MAIN.post(() -> callback.onComplete(finalResult));
        });
    }

    private static Result request(Context context, QuavatecIdManager.DeviceCredentials credentials)
            throws Exception {
        JSONObject body = new JSONObject();
        body.put("quavatec_id", credentials.quavatecId);
        body.put("credential_signal", credentials.credentialSignal);
        byte[] requestBytes = body.toString().getBytes(StandardCharsets.UTF_8);

        // A fresh RemoteConfigManager on each request. Timeouts fall back to 12000 and 20000 ms
        // through the values passed in.
        RemoteConfigManager config = new RemoteConfigManager(context);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(config.quizAccessStartUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(config.connectTimeoutMs(12000));
            connection.setReadTimeout(config.readTimeoutMs(20000));
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The body length is known up front, so it is streamed without chunking.
            connection.setFixedLengthStreamingMode(requestBytes.length);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", "Quavatec/11 Android");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(requestBytes);
            }

            int status = connection.getResponseCode();
            // Non-2xx bodies come from the error stream. If that is null, readFully returns "{}",
            // and the failure status becomes "server_error".
            InputStream stream = status >= 200 && status < 300
                ? connection.getInputStream() : connection.getErrorStream();
            String rawBody = readFully(stream);
            JSONObject json = new JSONObject(rawBody);
            if (status < 200 || status >= 300) {
                return Result.failure(json.optString("error", "server_error"));
            }
            String quizUrl = json.optString("quiz_url", "").trim();
            String quavatecId = json.optString("linked_quavatec_id", "").trim();
            // The server must echo back the same device ID that was sent. The URL's own
            // quavatec_id must also equal it.
            if (!credentials.quavatecId.equals(quavatecId) || !isValidQuizUrl(quizUrl, quavatecId)) {
                return Result.failure("invalid_quiz_link");
            }
            return new Result(true, "ready", quizUrl, quavatecId,
                json.optString("ticket_expires_at", "").trim());
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    private static boolean isValidQuizUrl(String value, String expectedQuavatecId) {
        try {
            Uri uri = Uri.parse(value);
            Set<String> names = uri.getQueryParameterNames();
            // Requires HTTPS, this host and the /play path, with no user info, port or fragment.
            // Exactly the two parameters ticket and quavatec_id must be present.
            return "https".equalsIgnoreCase(uri.getScheme())
                && "quiz.example".equalsIgnoreCase(uri.getHost())
                && "/play".equals(uri.getPath())
                && uri.getUserInfo() == null
                && uri.getPort() == -1
                && uri.getFragment() == null
                && names.size() == 2
                && names.contains("ticket")
                && names.contains("quavatec_id")
                && validTicket(uri.getQueryParameter("ticket"))
                && expectedQuavatecId.equals(uri.getQueryParameter("quavatec_id"))
                && QUAVATEC_ID.matcher(expectedQuavatecId).matches();
        } catch (RuntimeException ignored) {
            // Parsing problems, such as getQueryParameterNames on an opaque URI, reject the link
            // instead of throwing.
            return false;
        }
    }

    private static boolean validTicket(String value) {
        return value != null && TICKET.matcher(value).matches();
    }

    private static String readFully(InputStream stream) throws Exception {
        // A null stream reads as an empty JSON object, so the caller's parse still succeeds.
        if (stream == null) return "{}";
        StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                if (output.length() + read > MAX_RESPONSE_CHARS) {
                    throw new IllegalStateException("Quiz response is too large");
                }
                output.append(buffer, 0, read);
            }
        }
        return output.toString();
    }
}
