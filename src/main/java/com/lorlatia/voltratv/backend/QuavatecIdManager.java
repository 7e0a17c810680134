/*
 * Registers the installation with the device registry and caches the returned ID together with the
 * identity it was issued for. prepareIdentity derives a device signal from ANDROID_ID or a
 * persisted fallback seed and keeps a random credential secret, wiping the cached ID and secret
 * whenever the signal changes. ensureRegistered reuses a cached ID that matches the current
 * signal; otherwise it queues the callback and starts at most one registration at a time on a
 * single thread, and finish hands the result to every queued callback on the main thread.
 * requestCredentials and recoverCredentials build on ensureRegistered to give QuavatecCodeManager
 * an ID plus a hashed credential signal.
 */
package com.lorlatia.voltratv.backend;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Registers this installation with the device registry and caches the returned Quavatec ID
 * (VLT-XXXX-XXXX-XXXX-XXXX-XXXX). The device signal is a hash of ANDROID_ID, or of a random
 * fallback seed when ANDROID_ID is unusable. A random per-install secret is kept locally and only
 * its hash is sent as the credential signal. When Quavatec IDs are disabled, no network request is
 * made and only the cached ID is reported.
 */
public final class QuavatecIdManager {
    /**
     * Private preferences file holding the ID, identity signal, identity source, fallback seed and
     * credential secret.
     */
    private static final String PREFS = "quavatec_identity";
    private static final String KEY_QUAVATEC_ID = "quavatec_id";
    private static final String KEY_IDENTITY_SIGNAL = "identity_signal";
    private static final String KEY_IDENTITY_SOURCE = "identity_source";
    private static final String KEY_FALLBACK_SEED = "fallback_seed";
    private static final String KEY_CREDENTIAL_SECRET = "credential_secret";
    /**
     * Registry replies longer than 4,096 characters make readFully throw, so registration yields
     * null.
     */
    private static final int MAX_RESPONSE_CHARS = 4_096;

    public interface Callback {
        void onComplete(String quavatecId);
    }

    public interface CredentialsCallback {
        void onComplete(DeviceCredentials credentials);
    }

    /**
     * The credentialSignal is a SHA-256 hex digest of the local secret, never the secret itself.
     */
    public static final class DeviceCredentials {
        public final String quavatecId;
        public final String credentialSignal;

        private DeviceCredentials(String quavatecId, String credentialSignal) {
            this.quavatecId = quavatecId;
            this.credentialSignal = credentialSignal;
        }
    }

    /**
     * Requires exactly 16 lowercase hex characters; the raw value is trimmed and lowercased before
     * it is matched.
     */
    private static final Pattern ANDROID_ID_PATTERN =
            Pattern.compile("^[0-9a-f]{16}$");
    /**
     * Accepts only uppercase hex, for example VLT- followed by five groups of four; lowercase
     * replies are rejected.
     */
    private static final Pattern QUAVATEC_ID_PATTERN =
            Pattern.compile("^VLT-[0-9A-F]{4}(?:-[0-9A-F]{4}){4}$");
    private static final SecureRandom RANDOM = new SecureRandom();
    /**
     * A single thread, so at most one registration runs at a time.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Guards CALLBACKS and inFlight, and serializes the read-then-write sequences on the
     * preferences.
     */
    private static final Object LOCK = new Object();
    /**
     * Callbacks waiting for the current registration; finish empties the list.
     */
    private static final List<Callback> CALLBACKS = new ArrayList<>();
    /**
     * Set by the first caller that needs a network registration and cleared in finish; later
     * callers only queue.
     */
    private static boolean inFlight;

    private QuavatecIdManager() {
        // Static service only.
    }

    /** Starts registration in the background when Quavatec IDs are enabled. */
    public static void initialize(Context context) {
        // A null callback starts registration if needed without queuing a waiter.
        ensureRegistered(context, null);
    }

    /**
     * Provides the Quavatec ID plus the credential signal derived from the local secret, or null
     * when no ID is available.
     */
    public static void requestCredentials(
            Context context,
            CredentialsCallback callback) {
        final Context appContext = context.getApplicationContext();
        ensureRegistered(appContext, quavatecId -> {
            if (quavatecId == null) {
                callback.onComplete(null);
                return;
            }
            // prepareIdentity runs again here to read the credential secret. Normally it reuses
            // the stored secret, but a secret regenerated after an identity change would produce a
            // different signal.
            final Identity identity = prepareIdentity(appContext, new RemoteConfigManager(appContext));
            callback.onComplete(
                    new DeviceCredentials(quavatecId, identity.credentialSignal));
        });
    }

    /**
     * Drops a rejected ID so the following requestCredentials call sees no cached ID and registers
     * again. The credential secret is kept, so the same credential signal is re-sent.
     */
    public static void recoverCredentials(
            Context context,
            String rejectedQuavatecId,
            CredentialsCallback callback) {
        final Context appContext = context.getApplicationContext();
        synchronized (LOCK) {
            final SharedPreferences p = preferences(appContext);
            final String currentQuavatecId = p.getString(KEY_QUAVATEC_ID, "");
            // Another caller may already have stored a new ID; only drop the rejected one.
            if (rejectedQuavatecId == null || rejectedQuavatecId.equals(currentQuavatecId)) {
                // commit writes synchronously, so the requestCredentials call below already sees
                // the ID removed.
                p.edit().remove(KEY_QUAVATEC_ID).commit();
            }
        }
        requestCredentials(appContext, callback);
    }

    /** Returns the locally cached ID without starting a network request. */
    public static String cachedId(Context context) {
        // Unlike cachedIdForSignal, this does not check that the ID belongs to the current
        // identity signal.
        final String cached = preferences(context).getString(KEY_QUAVATEC_ID, "");
        return isValidQuavatecId(cached) ? cached : null;
    }

    /** Registers this device unless an ID is already cached for the current identity signal. */
    public static void ensureRegistered(Context context, Callback callback) {
        final Context appContext = context.getApplicationContext();
        final RemoteConfigManager config = new RemoteConfigManager(appContext);
        // When IDs are disabled, no identity or secret is prepared and the cached ID, possibly
        // null, is reported.
        if (!config.isQuavatecIdEnabled()) {
            if (callback != null) {
                MAIN.post(() -> callback.onComplete(cachedId(appContext)));
            }
            return;
        }

        // prepareIdentity must run first because it removes the cached ID when the identity
        // changed, and cachedIdForSignal then returns null.
        final Identity identity = prepareIdentity(appContext, config);
        final String cached = cachedIdForSignal(appContext, identity.signal);
        if (cached != null) {
            if (callback != null) {
                MAIN.post(() -> callback.onComplete(cached));
            }
            return;
        }

        // A second caller arriving while a registration is in flight only queues its callback and
        // receives the result of the registration already running.
        synchronized (LOCK) {
            if (callback != null) {
                CALLBACKS.add(callback);
            }
            if (inFlight) {
                return;
            }
            inFlight = true;
        }

        // Exceptions are turned into a null result so that finish always runs and clears inFlight.
        NETWORK.execute(() -> {
            String result;
            try {
                result = register(appContext, config, identity);
            } catch (Exception ignored) {
                // Registration is best effort; failures are reported as null.
                result = null;
            }
            finish(result);
        });
    }

    /**
     * Works out the identity source and signal and makes sure a credential secret exists, writing
     * any change with commit. It returns the source, the signal and the hashed credential signal.
     */
    private static Identity prepareIdentity(
            Context context, RemoteConfigManager config) {
        final SharedPreferences p = preferences(context);
        final ContentResolver resolver = context.getContentResolver();
        String androidId = Settings.Secure.getString(
                resolver, Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID becomes empty, which then fails isUsableAndroidId and falls back to
        // the seed.
        androidId = androidId == null ? "" :
                androidId.trim().toLowerCase(Locale.US);

        String source;
        String installId;
        // A value the remote config rejects is treated like an unusable one and uses the fallback
        // seed.
        if (isUsableAndroidId(androidId)
                && !config.isRejectedAndroidId(androidId)) {
            source = "android_id";
            installId = androidId;
        } else {
            source = "fallback";
            // The seed is generated once and persisted, so the fallback signal stays the same
            // across launches until the preferences are cleared.
            installId = p.getString(KEY_FALLBACK_SEED, "");
            if (installId == null || installId.isEmpty()) {
                installId = UUID.randomUUID().toString();
                p.edit().putString(KEY_FALLBACK_SEED, installId).commit();
            }
        }

        // NUL separators keep the prefix, source and install ID apart in the hashed input; the
        // result is 64 lowercase hex characters.
        final String signal = sha256Hex("quavatec-device-v1\0" + source + "\0" + installId);
        String credentialSecret;
        // The compare, wipe and secret creation run under LOCK so concurrent callers cannot each
        // generate and store a different secret.
        synchronized (LOCK) {
            final String oldSignal = p.getString(KEY_IDENTITY_SIGNAL, "");
            final String oldSource = p.getString(KEY_IDENTITY_SOURCE, "");
            if (!signal.equals(oldSignal) || !source.equals(oldSource)) {
                // A changed identity invalidates the cached ID and credential secret.
                p.edit()
                        .putString(KEY_IDENTITY_SIGNAL, signal)
                        .putString(KEY_IDENTITY_SOURCE, source)
                        .remove(KEY_CREDENTIAL_SECRET)
                        .remove(KEY_QUAVATEC_ID)
                        .commit();
            }
            credentialSecret = p.getString(KEY_CREDENTIAL_SECRET, "");
            // 32 random bytes encode to 43 URL-safe Base64 characters without padding, so a stored
            // secret shorter than 32 characters is treated as missing and replaced.
            if (credentialSecret == null || credentialSecret.length() < 32) {
                final byte[] bytes = new byte[32];
                RANDOM.nextBytes(bytes);
                credentialSecret = Base64.encodeToString(
                        bytes, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
                p.edit().putString(KEY_CREDENTIAL_SECRET, credentialSecret).commit();
            }
        }
        // Only a hash of the local secret is ever sent to the server.
        final String credentialSignal = sha256Hex(
                "quavatec-credential-v1\0" + credentialSecret);
        return new Identity(source, signal, credentialSignal);
    }

    /**
     * Runs on NETWORK. It posts the platform, identity source, device signal and credential
     * signal, then stores and returns the validated ID; every failure is thrown.
     */
    private static String register(
            Context context, RemoteConfigManager config, Identity identity) throws Exception {
        final JSONObject request = new JSONObject();
        request.put("platform", DeviceClassDetector.platform(context));
        request.put("identity_source", identity.source);
        request.put("device_signal", identity.signal);
        request.put("credential_signal", identity.credentialSignal);
        final byte[] payload = request.toString().getBytes(StandardCharsets.UTF_8);

        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection)
                    new URL(config.quavatecIdRegistrationUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(config.connectTimeoutMs(12_000));
            connection.setReadTimeout(config.readTimeoutMs(20_000));
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setFixedLengthStreamingMode(payload.length);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("User-Agent", "Quavatec/11 Android");

            try (OutputStream output = connection.getOutputStream()) {
                output.write(payload);
            }

            final int statusCode = connection.getResponseCode();
            final InputStream source = statusCode >= 200 && statusCode < 300
                    ? connection.getInputStream() : connection.getErrorStream();
            // The body is read even for error statuses, and the code then throws with the status
            // code.
            final String body = readFully(source);
            if (statusCode < 200 || statusCode >= 300) {
                throw new IllegalStateException("HTTP " + statusCode);
            }
            // A successful but empty body fails JSON parsing here, and ensureRegistered reports
            // null.
            final String returnedId = new JSONObject(body).optString("quavatec_id", "").trim();
            if (!isValidQuavatecId(returnedId)) {
                throw new IllegalStateException("Invalid Quavatec ID");
            }
            final SharedPreferences p = preferences(context);
            // If prepareIdentity changed the signal while this request was running, the returned
            // ID belongs to the old identity and is not stored.
            if (!identity.signal.equals(p.getString(KEY_IDENTITY_SIGNAL, ""))) {
                throw new IllegalStateException("Device identity changed during registration");
            }
            p.edit().putString(KEY_QUAVATEC_ID, returnedId).commit();
            return returnedId;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    /**
     * Clears inFlight and takes a snapshot of the queue under LOCK. The callbacks then run on the
     * main thread outside the lock, so a callback that calls ensureRegistered again can start a
     * new registration.
     */
    private static void finish(String result) {
        final List<Callback> callbacks;
        synchronized (LOCK) {
            inFlight = false;
            callbacks = new ArrayList<>(CALLBACKS);
            CALLBACKS.clear();
        }
        MAIN.post(() -> {
            for (Callback callback : callbacks) {
                callback.onComplete(result);
            }
        });
    }

    /**
     * Returns the cached ID only when it was stored for the given signal and still matches the ID
     * format.
     */
    private static String cachedIdForSignal(Context context, String signal) {
        final SharedPreferences p = preferences(context);
        if (!signal.equals(p.getString(KEY_IDENTITY_SIGNAL, ""))) {
            return null;
        }
        final String cached = p.getString(KEY_QUAVATEC_ID, "");
        return isValidQuavatecId(cached) ? cached : null;
    }

    private static SharedPreferences preferences(Context context) {
        return context.getApplicationContext()
                .getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static boolean isUsableAndroidId(String value) {
        // The input is already trimmed and lowercased, so for example an uppercase or 15-character
        // value fails here.
        if (!ANDROID_ID_PATTERN.matcher(value).matches()) {
            return false;
        }
        // Known test/broken values often shared across many devices.
        return !"9774d56d682e549c".equals(value)
                && !"0000000000000000".equals(value)
                && !"ffffffffffffffff".equals(value);
    }

    private static boolean isValidQuavatecId(String value) {
        // Null fails, and an empty stored value also fails the pattern, so callers get null
        // instead of an empty ID.
        return value != null && QUAVATEC_ID_PATTERN.matcher(value).matches();
    }

    private static String sha256Hex(String value) {
        try {
            final MessageDigest digest = MessageDigest.getInstance("SHA-256");
            final byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            final StringBuilder hex = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                // Masking with 0xff makes a negative byte such as -1 print as ff; 32 digest bytes
                // give 64 characters.
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException("SHA-256 is unavailable", e);
        }
    }

    /**
     * A null stream returns an empty string; for a non-2xx reply the caller throws before parsing
     * it.
     */
    private static String readFully(InputStream input) throws Exception {
        if (input == null) {
            return "";
        }
        final StringBuilder output = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8))) {
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                // The limit is checked before each append, so the body never grows past 4,096
                // characters.
                if (output.length() + read > MAX_RESPONSE_CHARS) {
                    throw new IllegalStateException("Device registry response is too large");
                }
                output.append(buffer, 0, read);
            }
        }
        return output.toString();
    }

    /**
     * The per-call result of prepareIdentity; only signal is compared against the stored value.
     */
    private static final class Identity {
        final String source;
        final String signal;
        final String credentialSignal;

        Identity(String source, String signal, String credentialSignal) {
            this.source = source;
            this.signal = signal;
            this.credentialSignal = credentialSignal;
        }
    }
}
