/*
 * Redeems premium codes and keeps the resulting entitlement in a private preferences file. redeem
 * normalizes the code and rejects anything that does not match CODE_PATTERN. Codes that pass
 * StatelessQuizCoupon are handled locally, and the rest go through request, which gets device
 * credentials from QuavatecIdManager, runs performRequest on the NETWORK pool and retries once
 * with recovered credentials. refresh and initialize use the same path with the status action
 * unless a local quiz pass is still active. Query methods such as isPremium read only the cache
 * written by cacheEntitlement, and callbacks arrive on the main looper.
 */
package com.lorlatia.voltratv.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Client for the Quavatec premium redemption service.
 *
 * Codes that pass the {@link StatelessQuizCoupon} checksum are redeemed locally as a one-day
 * quiz pass, unless a long-term premium pass is already cached. All other correctly formatted
 * codes are sent as JSON to the configured redemption service together with this device's
 * Quavatec ID credentials. Confirmed entitlements are cached locally with their expiry.
 */
public final class QuavatecCodeManager {
    /**
     * Marks a cached entitlement as a local quiz pass; activeLocalQuizResult and refresh look for
     * this value.
     */
    private static final String SOURCE_LOCAL_QUIZ = "local_quiz";
    private static final String SOURCE_SERVER = "server";
    private static final String PREFS = "quavatec_code_entitlement";
    /**
     * Holds the server's own expiry string, which is only echoed back; the live expiry check uses
     * KEY_EXPIRES_AT_MILLIS.
     */
    private static final String KEY_ACCESS_EXPIRES_AT = "access_expires_at";
    private static final String KEY_DURATION_DAYS = "duration_days";
    /**
     * Absolute wall-clock expiry in milliseconds, computed locally when the entitlement is cached.
     */
    private static final String KEY_EXPIRES_AT_MILLIS = "expires_at_millis";
    private static final String KEY_SOURCE = "source";
    /**
     * Caps the response body at 8,192 characters; readFully throws past this and the request
     * reports network_error.
     */
    private static final int MAX_RESPONSE_CHARS = 8 * 1024;
    private static final long LOCAL_QUIZ_DURATION_SECONDS = 24L * 60L * 60L;
    private static final int LOCAL_QUIZ_DURATION_DAYS = 1;
    /**
     * The character class leaves out I, L, O and U. It accepts four shapes: nine symbols, six plus
     * three with a hyphen, four hyphenated groups of six, or VOLTRA followed by five groups of
     * four. Only the unhyphenated nine-symbol form can pass StatelessQuizCoupon, which requires
     * exactly nine characters and no hyphen.
     */
    private static final Pattern CODE_PATTERN = Pattern.compile(
            "^(?:[0-9A-HJKMNP-TV-Z]{9}|[0-9A-HJKMNP-TV-Z]{6}-[0-9A-HJKMNP-TV-Z]{3}|[0-9A-HJKMNP-TV-Z]{6}(?:-[0-9A-HJKMNP-TV-Z]{6}){3}|VOLTRA-[0-9A-HJKMNP-TV-Z]{4}(?:-[0-9A-HJKMNP-TV-Z]{4}){4})$");
    /**
     * Two worker threads, so at most two redemption or status requests run at once.
     */
    private static final ExecutorService NETWORK = Executors.newFixedThreadPool(2);
    /**
     * Used to post every callback result to the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private QuavatecCodeManager() {
        // Static service only.
    }

    /**
     * Immutable outcome of a redeem, refresh or strip call; status carries either a server status
     * or a local code such as invalid_code_format, network_error or device_unavailable.
     */
    public static final class Result {
        public final String status;
        public final boolean premium;
        public final int durationDays;
        public final long remainingSeconds;
        public final String accessExpiresAt;

        private Result(String status, boolean premium, int durationDays,
                       long remainingSeconds, String accessExpiresAt) {
            this.status = status;
            this.premium = premium;
            this.durationDays = durationDays;
            // Negative remaining time from the server is clamped, so a value of -5 is stored as 0.
            this.remainingSeconds = Math.max(0L, remainingSeconds);
            this.accessExpiresAt = accessExpiresAt;
        }

        /**
         * Only these two statuses count as success; active_pass_exists is cached by performRequest
         * but is not reported as success here.
         */
        public boolean isSuccessForThisDevice() {
            return "redeemed".equals(status) || "already_redeemed_on_this_device".equals(status);
        }
    }

    public interface Callback {
        void onComplete(Result result);
    }

    public static void initialize(Context context) {
        // Runs a status refresh with a no-op callback, so the side effect is updating or clearing
        // the cached entitlement.
        refresh(context, result -> {});
    }

    public static boolean isPremium(Context context) {
        // Reads only the cache, so it stays true offline until the stored expiry passes.
        return cachedRemainingSeconds(context) > 0L;
    }

    /** True while an unexpired local quiz pass is cached. */
    public static boolean hasActiveLocalQuizPass(Context context) {
        return activeLocalQuizResult(context, "active") != null;
    }

    /** True when premium is active with a cached duration of at least seven days. */
    public static boolean hasLongTermPremiumPass(Context context) {
        return isPremium(context) && cachedDurationDays(context) >= 7;
    }

    public static long cachedRemainingSeconds(Context context) {
        final SharedPreferences p = preferences(context);
        // Integer division truncates, so an expiry 90,500 ms ahead yields 90 seconds; a past or
        // missing expiry yields 0.
        return Math.max(0L, (p.getLong(KEY_EXPIRES_AT_MILLIS, 0L)
                - System.currentTimeMillis()) / 1000L);
    }

    public static int cachedDurationDays(Context context) {
        // Returns 0 when nothing is cached, which keeps hasLongTermPremiumPass false.
        return preferences(context).getInt(KEY_DURATION_DAYS, 0);
    }

    public static void refresh(Context context, Callback callback) {
        // An unexpired local quiz pass is reported without contacting the server.
        final Result local = activeLocalQuizResult(context, "active");
        if (local != null) {
            MAIN.post(() -> callback.onComplete(local));
            return;
        }
        request(context, "status", null, callback);
    }

    public static void redeem(Context context, String rawCode, Callback callback) {
        // A null code becomes empty, which then fails the pattern check.
        final String code = rawCode == null ? "" : rawCode.trim().toUpperCase(Locale.US);
        if (!CODE_PATTERN.matcher(code).matches()) {
            // Posted rather than called inline so the callback runs on the main thread like the
            // asynchronous paths.
            MAIN.post(() -> callback.onComplete(
                    new Result("invalid_code_format", false, 0, 0L, "")));
            return;
        }
        // Local coupons never reach the server; the network path below is used only for other
        // well-formed codes.
        if (StatelessQuizCoupon.isValid(code)) {
            redeemLocalQuizCoupon(context, callback);
            return;
        }
        request(context, "redeem", code, callback);
    }

    /**
     * Test-only hook that clears the local premium cache and asks the server to strip
     * premium for this device.
     */
    public static void stripPremiumForTesting(Context context, Callback callback) {
        // Clears the cache before the server replies, so isPremium turns false immediately even if
        // the request later fails.
        preferences(context).edit().clear().apply();
        request(context, "debug_strip_premium", null, callback);
    }

    private static void request(Context context, String action, String code, Callback callback) {
        // The application context is passed along so the long-running callbacks hold no reference
        // to a shorter-lived caller.
        final Context appContext = context.getApplicationContext();
        // The credentials callback arrives on the main thread; requestWithCredentials moves the
        // actual HTTP work to NETWORK.
        QuavatecIdManager.requestCredentials(appContext, credentials -> {
            if (credentials == null) {
                // Without a Quavatec ID no request can be signed, so the call ends with
                // device_unavailable.
                callback.onComplete(new Result("device_unavailable", false, 0, 0L, ""));
                return;
            }
            requestWithCredentials(appContext, credentials, action, code, true, callback);
        });
    }

    private static void requestWithCredentials(
            Context context,
            QuavatecIdManager.DeviceCredentials credentials,
            String action,
            String code,
            boolean allowCredentialRecovery,
            Callback callback) {
        // Any exception from performRequest, including an oversized or non-JSON body, is reported
        // as network_error instead of escaping the worker thread.
        NETWORK.execute(() -> {
            Result result;
            try {
                result = performRequest(context, credentials, action, code);
            } catch (Exception ignored) {
                result = new Result("network_error", false, 0, 0L, "");
            }
            // Recovery happens at most once: the retry below passes false, so a second
            // invalid_device_credentials reply is returned to the caller as is.
            if (allowCredentialRecovery && "invalid_device_credentials".equals(result.status)) {
                // recoverCredentials drops the rejected ID and registers again, and its callback
                // runs on the main thread.
                QuavatecIdManager.recoverCredentials(
                        context,
                        credentials.quavatecId,
                        recovered -> {
                            if (recovered == null) {
                                callback.onComplete(new Result(
                                        "device_unavailable", false, 0, 0L, ""));
                            } else {
                                requestWithCredentials(
                                        context, recovered, action, code, false, callback);
                            }
                        });
                return;
            }
            // A final copy is required because result is reassigned above and the lambda must
            // capture an effectively final value.
            final Result resolved = result;
            MAIN.post(() -> callback.onComplete(resolved));
        });
    }

    /**
     * Runs on a NETWORK thread and posts the JSON body to the redemption URL. It turns the reply
     * into a Result and may update the cache as a side effect.
     */
    private static Result performRequest(Context context,
                                         QuavatecIdManager.DeviceCredentials credentials,
                                         String action,
                                         String code) throws Exception {
        final JSONObject body = new JSONObject();
        body.put("action", action);
        body.put("quavatec_id", credentials.quavatecId);
        body.put("credential_signal", credentials.credentialSignal);
        // Only redeem passes a code; status and debug_strip_premium send a null code, so the key
        // is omitted.
        if (code != null) {
            body.put("code", code);
        }
        final byte[] payload = body.toString().getBytes(StandardCharsets.UTF_8);

        final RemoteConfigManager remote = new RemoteConfigManager(context);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(remote.quavatecCodeRedemptionUrl()).openConnection();
            connection.setRequestMethod("POST");
            // Timeouts come from RemoteConfigManager, which is given 12,000 and 20,000 ms.
            connection.setConnectTimeout(remote.connectTimeoutMs(12_000));
            connection.setReadTimeout(remote.readTimeoutMs(20_000));
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            // The exact payload length is declared so the body is streamed with a fixed
            // Content-Length.
            connection.setFixedLengthStreamingMode(payload.length);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", "Quavatec/11 Android");
            try (OutputStream output = connection.getOutputStream()) {
                output.write(payload);
            }

            final int statusCode = connection.getResponseCode();
            // Error replies are read from the error stream; a null stream becomes "{}" in
            // readFully, so parsing still succeeds.
            final InputStream source = statusCode >= 200 && statusCode < 300
                    ? connection.getInputStream() : connection.getErrorStream();
            final JSONObject root = new JSONObject(readFully(source));
            // For a non-2xx reply the status comes from the error field and nothing is cached, so
            // the existing entitlement is kept.
            if (statusCode < 200 || statusCode >= 300) {
                return new Result(
                        root.optString("error", "network_error"), false, 0, 0L, "");
            }
            final Result result = new Result(
                    root.optString("status", "network_error"),
                    root.optBoolean("is_premium", false),
                    root.optInt("duration_days", 0),
                    root.optLong("remaining_seconds", 0L),
                    root.optString("access_expires_at", ""));
            // Redemption responses are cached only when they confirm access for this device.
            if (!"status".equals(action)
                    && !"debug_strip_premium".equals(action)
                    && !result.isSuccessForThisDevice()
                    && !"active_pass_exists".equals(result.status)) {
                return result;
            }
            cacheEntitlement(context, result, SOURCE_SERVER);
            return result;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Grants a 24-hour pass without any network call; the result is posted to the main thread.
     */
    private static void redeemLocalQuizCoupon(Context context, Callback callback) {
        // Do not overwrite long-term premium access with a quiz pass.
        if (hasLongTermPremiumPass(context)) {
            final Result unchanged = new Result(
                    "active_pass_exists",
                    true,
                    cachedDurationDays(context),
                    cachedRemainingSeconds(context),
                    preferences(context).getString(KEY_ACCESS_EXPIRES_AT, ""));
            MAIN.post(() -> callback.onComplete(unchanged));
            return;
        }
        // Any cached pass shorter than seven days, including an earlier quiz pass, is replaced by
        // a fresh 86,400-second pass.
        final Result result = new Result(
                "redeemed",
                true,
                LOCAL_QUIZ_DURATION_DAYS,
                LOCAL_QUIZ_DURATION_SECONDS,
                "");
        cacheEntitlement(context, result, SOURCE_LOCAL_QUIZ);
        MAIN.post(() -> callback.onComplete(result));
    }

    /**
     * Returns a Result only for a cached, unexpired quiz pass. The duration is always reported as
     * one day, whatever the cache holds.
     */
    private static Result activeLocalQuizResult(Context context, String status) {
        final SharedPreferences p = preferences(context);
        if (!SOURCE_LOCAL_QUIZ.equals(p.getString(KEY_SOURCE, ""))) {
            return null;
        }
        final long remaining = cachedRemainingSeconds(context);
        if (remaining <= 0L) {
            // Reading an expired quiz pass wipes the whole cache, so the next checks see no
            // entitlement.
            p.edit().clear().apply();
            return null;
        }
        return new Result(status, true, LOCAL_QUIZ_DURATION_DAYS, remaining,
                p.getString(KEY_ACCESS_EXPIRES_AT, ""));
    }

    /**
     * Stores the entitlement when it is premium with time left and clears the cache otherwise.
     * Non-premium or zero-remaining results therefore remove any earlier pass.
     */
    private static void cacheEntitlement(Context context, Result result, String source) {
        final SharedPreferences.Editor editor = preferences(context).edit();
        if (result.premium && result.remainingSeconds > 0L) {
            long delayMillis;
            try {
                // For example, 86,400 seconds becomes 86,400,000 ms; a product beyond the long
                // range throws instead of wrapping.
                delayMillis = Math.multiplyExact(result.remainingSeconds, 1000L);
            } catch (ArithmeticException tooLarge) {
                // Durations above Long.MAX_VALUE milliseconds collapse to the maximum
                // representable expiry instead of overflowing.
                delayMillis = Long.MAX_VALUE - System.currentTimeMillis();
            }
            long expiresAt = System.currentTimeMillis() + delayMillis;
            // A sum that wraps past Long.MAX_VALUE turns negative, so it is pinned to the maximum
            // expiry.
            if (expiresAt < 0L) {
                expiresAt = Long.MAX_VALUE;
            }
            editor.putLong(KEY_EXPIRES_AT_MILLIS, expiresAt)
                    .putInt(KEY_DURATION_DAYS, result.durationDays)
                    .putString(KEY_ACCESS_EXPIRES_AT, result.accessExpiresAt)
                    .putString(KEY_SOURCE, source)
                    .apply();
        } else {
            editor.clear().apply();
        }
    }

    private static SharedPreferences preferences(Context context) {
        // The application context makes every caller share the same preferences file regardless of
        // which context was passed.
        return context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Reads the whole body as UTF-8, returning "{}" for a null stream so callers can always build
     * a JSONObject.
     */
    private static String readFully(InputStream input) throws Exception {
        if (input == null) {
            return "{}";
        }
        final StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8))) {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                // The check runs before appending: with 8,000 characters read, a further
                // 1,024-character chunk makes 9,024 and throws.
                if (output.length() + read > MAX_RESPONSE_CHARS) {
                    throw new IllegalStateException("Redemption response is too large");
                }
                output.append(buffer, 0, read);
            }
        }
        return output.toString();
    }
}
