/*
 * Asks a remote watch-access endpoint whether this device may watch, and tracks one watch session
 * token for it. Every public call except pauseSession and hasActiveSession first checks for a
 * local quiz pass; when there is none, request() fetches device credentials. It then posts a JSON
 * body from the NETWORK pool and turns the reply into a Result. The session token, the in-flight
 * flag and the generation counter are shared state guarded by sessionLock. pauseSession bumps the
 * generation, so a start reply that lands after a pause is dropped instead of reviving the
 * session.
 */
package com.lorlatia.voltratv.backend;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

public final class WatchAccessManager {
    /**
     * Cap on characters read from a response body; a longer body throws in readFully, and
     * requestWithCredentials turns that into a network_error result.
     */
    private static final int MAX_RESPONSE_CHARS = 16 * 1024;
    /**
     * Three worker threads shared by every instance; all HTTP calls run here.
     */
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(3);
    /**
     * Posts callbacks onto the main looper.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public interface Callback {
        void onComplete(Result result);
    }

    /**
     * authoritative is true only for a 2xx server reply or a local shortcut; fallback results
     * built by unavailable() are not authoritative.
     */
    public static final class Result {
        public final boolean authoritative;
        public final boolean enabled;
        public final boolean canWatch;
        public final boolean premium;
        public final long remainingWatchSeconds;
        public final String status;

        private Result(boolean authoritative, boolean enabled, boolean canWatch, boolean premium, long remainingWatchSeconds, String status) {
            this.authoritative = authoritative;
            this.enabled = enabled;
            this.canWatch = canWatch;
            this.premium = premium;
            // Negative values from the server are clamped, so -5 becomes 0.
            this.remainingWatchSeconds = Math.max(0L, remainingWatchSeconds);
            this.status = status == null ? "" : status;
        }

        /**
         * Fallback when no real answer exists: not authoritative and not enabled, yet canWatch is
         * true, so callers that read only canWatch let playback continue.
         */
        private static Result unavailable(String status) {
            return new Result(false, false, true, false, 0L, status);
        }
    }

    private final Context context;
    /**
     * Guards sessionToken, sessionGeneration and sessionStartInFlight together.
     */
    private final Object sessionLock = new Object();
    private String sessionToken = "";
    /**
     * Bumped by pauseSession; a start reply whose captured generation differs neither stores its
     * token nor clears the in-flight flag.
     */
    private long sessionGeneration;
    private boolean sessionStartInFlight;

    public WatchAccessManager(Context context) {
        // Keeps the application context so the manager never holds on to an activity.
        this.context = context.getApplicationContext();
    }

    public void checkAccess(Callback callback) {
        // An active local quiz pass answers at once with a premium result and skips the network.
        if (deliverLocalQuizAccess(callback)) return;
        request("status", null, callback);
    }

    public void startSession(Callback callback) {
        if (deliverLocalQuizAccess(callback)) return;
        final long generation;
        synchronized (sessionLock) {
            // An existing token reports session_active with no network call.
            if (!sessionToken.isEmpty()) {
                MAIN.post(() -> callback.onComplete(new Result(true, true, true, false, 0L, "session_active")));
                return;
            }
            // A second start while one is pending returns without ever calling its callback.
            if (sessionStartInFlight) return;
            sessionStartInFlight = true;
            // Captures the generation so the reply can tell whether a pause happened meanwhile.
            generation = sessionGeneration;
        }
        request("start", null, generation, result -> {
            synchronized (sessionLock) {
                // Only clears the flag if no pause intervened; pauseSession has already reset it
                // otherwise, and a newer start may own it now.
                if (generation == sessionGeneration) sessionStartInFlight = false;
            }
            callback.onComplete(result);
        });
    }

    public void heartbeat(Callback callback) {
        String currentToken;
        // Snapshots the token under the lock so the network call runs outside it.
        synchronized (sessionLock) {
            currentToken = sessionToken;
        }
        if (currentToken.isEmpty()) {
            MAIN.post(() -> callback.onComplete(Result.unavailable("session_unavailable")));
            return;
        }
        request("heartbeat", currentToken, callback);
    }

    public void pauseSession() {
        final String token;
        synchronized (sessionLock) {
            token = sessionToken;
            // Clearing the token and flag at once lets a new startSession begin right away, even
            // while the pause request is still in flight.
            sessionToken = "";
            sessionStartInFlight = false;
            sessionGeneration += 1L;
        }
        // The server is told about the old token; its reply is ignored apart from the
        // token-clearing rule in requestWithCredentials.
        if (!token.isEmpty()) request("pause", token, result -> {});
    }

    public boolean hasActiveSession() {
        synchronized (sessionLock) {
            return !sessionToken.isEmpty();
        }
    }

    private boolean deliverLocalQuizAccess(Callback callback) {
        if (!QuavatecCodeManager.hasActiveLocalQuizPass(context)) return false;
        MAIN.post(() -> callback.onComplete(new Result(true, true, true, true, 0L, "local_quiz_active")));
        return true;
    }

    private void request(String action, String sessionToken, Callback callback) {
        // -1 is never compared here, because the generation is only checked for the start action.
        request(action, sessionToken, -1L, callback);
    }

    private void request(String action, String sessionToken, long generation, Callback callback) {
        QuavatecIdManager.requestCredentials(context, credentials -> {
            // Missing credentials are reported straight from the credentials callback, not posted
            // through MAIN, so they arrive on whatever thread requestCredentials uses.
            if (credentials == null) {
                callback.onComplete(Result.unavailable("device_unavailable"));
                return;
            }
            requestWithCredentials(credentials, action, sessionToken, generation, true, callback);
        });
    }

    private void requestWithCredentials(
            QuavatecIdManager.DeviceCredentials credentials,
            String action,
            String sessionToken,
            long generation,
            boolean allowCredentialRecovery,
            Callback callback
    ) {
        NETWORK.execute(() -> {
            NetworkResult networkResult;
            try {
                networkResult = performRequest(credentials, action, sessionToken);
            } catch (Exception ignored) {
                networkResult = new NetworkResult(Result.unavailable("network_error"), "");
            }
            // A credentials rejection triggers one recovery and retry; the retry passes false so a
            // second rejection is returned instead of looping.
            if (allowCredentialRecovery &&
                    "invalid_device_credentials".equals(networkResult.result.status)) {
                QuavatecIdManager.recoverCredentials(context, credentials.quavatecId,
                        recovered -> {
                            if (recovered == null) {
                                callback.onComplete(Result.unavailable("device_unavailable"));
                            } else {
                                requestWithCredentials(recovered, action, sessionToken,
                                        generation, false, callback);
                            }
                        });
                return;
            }
            Result result = networkResult.result;
            String newToken = networkResult.sessionToken;
            // A start token is stored only if the generation is unchanged: a start captured at 0
            // and a pause that moved it to 1 before the reply means the token is dropped.
            if ("start".equals(action) && !newToken.isEmpty()) {
                synchronized (sessionLock) {
                    if (generation == sessionGeneration) this.sessionToken = newToken;
                }
            } else if (("heartbeat".equals(action) || "pause".equals(action)) &&
                    !result.authoritative) {
                synchronized (sessionLock) {
                    if (sessionToken != null && sessionToken.equals(this.sessionToken)) {
                        this.sessionToken = "";
                    }
                }
            }
            // Server-derived results always reach the callback on the main thread.
            MAIN.post(() -> callback.onComplete(result));
        });
    }

    private static final class NetworkResult {
        final Result result;
        final String sessionToken;

        NetworkResult(Result result, String sessionToken) {
            this.result = result;
            this.sessionToken = sessionToken;
        }
    }

    private NetworkResult performRequest(
            QuavatecIdManager.DeviceCredentials credentials,
            String action,
            String sessionToken
    ) throws Exception {
        JSONObject body = new JSONObject();
        body.put("action", action);
        body.put("quavatec_id", credentials.quavatecId);
        body.put("credential_signal", credentials.credentialSignal);
        // session_token is sent only for a non-empty token, so status and start bodies omit it.
        if (sessionToken != null && !sessionToken.isEmpty()) body.put("session_token", sessionToken);
        byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);
        // The URL and timeouts come from RemoteConfigManager, passed 12000 and 20000 ms.
        RemoteConfigManager configManager = new RemoteConfigManager(context);
        HttpURLConnection connection = null;
        try {
            URL url = new URL(configManager.quavatecWatchAccessUrl());
            connection = (HttpURLConnection) url.openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(configManager.connectTimeoutMs(12000));
            connection.setReadTimeout(configManager.readTimeoutMs(20000));
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The payload size is known up front, so the body streams with a fixed Content-Length.
            connection.setFixedLengthStreamingMode(payload.length);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", "Quavatec/11 Android");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(payload);
            }
            int code = connection.getResponseCode();
            // Non-2xx bodies come from the error stream, which can be null; readFully maps that to
            // an empty object.
            InputStream stream = code >= 200 && code < 300
                    ? connection.getInputStream()
                    : connection.getErrorStream();
            JSONObject response = new JSONObject(readFully(stream));
            // Only 2xx replies are authoritative; a missing enabled defaults to true and a missing
            // can_watch to false, and the returned token is trimmed.
            if (code >= 200 && code < 300) {
                Result result = new Result(
                        true,
                        response.optBoolean("enabled", true),
                        response.optBoolean("can_watch", false),
                        response.optBoolean("is_premium", false),
                        response.optLong("remaining_watch_seconds", 0L),
                        response.optString("status", "")
                );
                return new NetworkResult(result, response.optString("session_token", "").trim());
            }
            // The server's error string becomes the status; a non-2xx reply with error
            // invalid_device_credentials is what triggers recovery.
            String status = response.optString("error", "server_error");
            return new NetworkResult(Result.unavailable(status), "");
        } finally {
            // Disconnects even when writing or parsing throws.
            if (connection != null) connection.disconnect();
        }
    }

    private static String readFully(InputStream stream) throws Exception {
        // A null stream yields "{}", so parsing succeeds and every opt default applies.
        if (stream == null) return "{}";
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(stream, StandardCharsets.UTF_8))) {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                // The check runs before appending: with 16383 chars held and 2 more read, it
                // throws rather than exceed 16384.
                if (builder.length() + read > MAX_RESPONSE_CHARS) {
                    throw new IllegalStateException("Watch access response is too large");
                }
                builder.append(buffer, 0, read);
            }
        }
        return builder.toString();
    }
}
