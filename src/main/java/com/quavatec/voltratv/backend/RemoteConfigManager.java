package com.quavatec.voltratv.backend;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runtime control plane for the single published remote config.
 * A failed or malformed refresh leaves the last valid response/config active.
 */
public final class RemoteConfigManager {
    private static final String CONFIG_URL = "https://api.nimbus.example/nimbusnewv9.json";
    private static final String PREFS = "quavatec_remote_config";
    private static final String KEY_RESPONSE = "published_response";
    private static final String KEY_FETCHED_AT = "fetched_at";
    /**
     * The limit is counted in decoded UTF-16 chars, 256 * 1024 = 262,144, and readFully aborts
     * before appending past it.
     */
    private static final int MAX_RESPONSE_CHARS = 256 * 1024;
    /**
     * One thread is shared by every instance, so overlapping refresh calls run one after another,
     * each as a full fetch.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    /**
     * Field swaps and callbacks are posted here, so callbacks always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * refreshed is true only when a new document passed validation and was installed, and false
     * for any network, HTTP, size, parse or schema failure.
     */
    public interface RefreshCallback { void onComplete(RemoteConfigManager manager, boolean refreshed); }

    /**
     * Describes a screen that blocks the app; blockingGate here only builds the MAINTENANCE type.
     */
    public static final class Gate {
        public static final String MAINTENANCE = "maintenance";
        public static final String UPDATE = "update";
        public final String type, title, message, actionUrl, actionLabel;

        private Gate(String type, String title, String message, String actionUrl, String actionLabel) {
            this.type = type;
            this.title = title;
            this.message = message;
            this.actionUrl = actionUrl;
            this.actionLabel = actionLabel;
        }
    }

    /**
     * An update or install offer; availableUpdate sets required from the minimum version and the
     * force flag, while platformReplacement always sets it to true.
     */
    public static final class UpdateInfo {
        public final String title, message, changelog, downloadUrl;
        public final long latestVersionCode;
        public final boolean required;

        private UpdateInfo(
                String title, String message, String changelog, String downloadUrl,
                long latestVersionCode, boolean required) {
            this.title = title;
            this.message = message;
            this.changelog = changelog;
            this.downloadUrl = downloadUrl;
            this.latestVersionCode = latestVersionCode;
            this.required = required;
        }
    }

    /**
     * Push settings read from config.notifications.mobile; when that section is absent, both flags
     * are false and the id is empty.
     */
    public static final class PushNotifications {
        public final boolean enabled, requestPermission;
        public final String oneSignalAppId;

        private PushNotifications(boolean enabled, String appId, boolean requestPermission) {
            this.enabled = enabled;
            this.oneSignalAppId = appId;
            this.requestPermission = requestPermission;
        }
    }

    public static final class BannerPlacement {
        public final String id, adUnitId, eyebrow, title, message, ctaLabel, actionUrl, imageUrl;
        public final int refreshSeconds;

        private BannerPlacement(
                String id, String adUnitId, int refreshSeconds, String eyebrow, String title,
                String message, String ctaLabel, String actionUrl, String imageUrl) {
            this.id = id;
            this.adUnitId = adUnitId;
            this.refreshSeconds = refreshSeconds;
            this.eyebrow = eyebrow;
            this.title = title;
            this.message = message;
            this.ctaLabel = ctaLabel;
            this.actionUrl = actionUrl;
            this.imageUrl = imageUrl;
        }
    }

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Both fields are read from any thread but written only in loadCached during construction and
     * on the main looper in fetch; volatile makes a swapped object visible to other threads.
     */
    private volatile JSONObject response;
    private volatile JSONObject config;

    /**
     * Keeps the application context rather than the passed one, and loads the cache before
     * returning, so getters work right after construction.
     */
    public RemoteConfigManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadCached();
    }

    /**
     * Returns at once and the callback arrives later on the main thread; callback must be non-null
     * because both outcomes invoke it.
     */
    public void refresh(RefreshCallback callback) {
        NETWORK.execute(() -> fetch(callback));
    }

    private void fetch(RefreshCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
            connection.setRequestMethod("GET");
            // These fixed timeouts apply to the config fetch itself; the connectTimeoutMs and
            // readTimeoutMs getters play no part here.
            connection.setConnectTimeout(12_000);
            connection.setReadTimeout(20_000);
            connection.setUseCaches(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "NimbusTV/10 Android");
            int code = connection.getResponseCode();
            // Any status outside 200–299 becomes an exception, so the catch reports
            // refreshed=false.
            if (code < 200 || code >= 300) throw new IllegalStateException("HTTP " + code);
            JSONObject parsed = new JSONObject(readFully(connection.getInputStream()));
            JSONObject nested = parsed.optJSONObject("config");
            // Only schema_version 1 is accepted; a missing config object, or a missing version
            // read as 0, rejects the whole response.
            if (nested == null || nested.optInt("schema_version", 0) != 1) {
                throw new IllegalStateException("Unsupported config schema");
            }
            // These are assigned only after every check has passed, so a failed or rejected
            // refresh leaves the previous response and config active. Both are replaced together
            // on the main looper, right before the callback.
            // The whole response is stored, not just the nested config, so publishedVersion
            // survives restarts. loadCached applies the same schema check on reading it back.
            preferences.edit()
                    .putString(KEY_RESPONSE, parsed.toString())
                    .putLong(KEY_FETCHED_AT, System.currentTimeMillis())
                    .apply();
            MAIN.post(() -> {
                response = parsed;
                config = nested;
                callback.onComplete(this, true);
            });
        } catch (Exception ignored) {
            MAIN.post(() -> callback.onComplete(this, false));
        } finally {
            // Runs on both success and failure, releasing the connection after the body is read or
            // the error is raised.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Reads the whole body as UTF-8 in 4096-char chunks, checking the size before each append.
     * With 260,000 chars already held and a 4096-char read, 264,096 exceeds 262,144 and the read
     * throws, so the builder never grows past the limit.
     */
    private static String readFully(InputStream input) throws Exception {
        StringBuilder builder = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(
                new InputStreamReader(input, StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int count;
            while ((count = reader.read(buffer)) != -1) {
                if (builder.length() + count > MAX_RESPONSE_CHARS) {
                    throw new IllegalStateException("Config response is too large");
                }
                builder.append(buffer, 0, count);
            }
        }
        return builder.toString();
    }

    /**
     * Reads version from the top-level response, not the nested config, and gives 0 while no
     * response has been accepted.
     */
    public long publishedVersion() { return response.optLong("version", 0L); }
    /**
     * Epoch millis of the last accepted fetch, or 0 when nothing is cached.
     */
    public long fetchedAt() { return preferences.getLong(KEY_FETCHED_AT, 0L); }

    /**
     * The fallback is returned when features or the key is missing, and also, through optBoolean's
     * default, when the value is not a boolean.
     */
    public boolean isFeatureEnabled(String key, boolean fallback) {
        JSONObject features = config.optJSONObject("features");
        return features != null && features.has(key) ? features.optBoolean(key, fallback) : fallback;
    }

    public String quizGooglePlayUrl() {
        JSONObject quiz = config.optJSONObject("quiz_apps");
        return httpsOrFallback(quiz == null ? "" : quiz.optString("google_play_url"),
                "https://play.google.com/store/apps");
    }

    public String quizAppStoreUrl() {
        JSONObject quiz = config.optJSONObject("quiz_apps");
        return httpsOrFallback(quiz == null ? "" : quiz.optString("app_store_url"),
                "https://apps.apple.com/");
    }

    /**
     * Once the mobile section exists, request_permission defaults to true while enabled defaults
     * to false; the app id is trimmed and may be empty.
     */
    public PushNotifications pushNotifications() {
        JSONObject notifications = config.optJSONObject("notifications");
        JSONObject mobile = notifications == null ? null : notifications.optJSONObject("mobile");
        if (mobile == null) return new PushNotifications(false, "", false);
        return new PushNotifications(mobile.optBoolean("enabled", false),
                mobile.optString("onesignal_app_id", "").trim(),
                mobile.optBoolean("request_permission", true));
    }

    public boolean isTelegramPromotionEnabled() {
        JSONObject telegram = config.optJSONObject("telegram");
        // An absent telegram section counts as enabled, so only an explicit false turns the
        // promotion off.
        return telegram == null || telegram.optBoolean("enabled", true);
    }

    /**
     * Accepts only an https URL whose host is t.me or telegram.me, ignoring case; a blank value,
     * another scheme or host, or a parse error all give the built-in channel link.
     */
    public String telegramChannelUrl() {
        JSONObject telegram = config.optJSONObject("telegram");
        String configuredUrl = telegram == null ? "" : telegram.optString("url", "").trim();
        String url = configuredUrl.isEmpty() ? "https://t.me/nimbustv" : configuredUrl;
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if ("https".equalsIgnoreCase(uri.getScheme()) && host != null
                    && ("t.me".equalsIgnoreCase(host) || "telegram.me".equalsIgnoreCase(host))) {
                return url;
            }
        } catch (RuntimeException ignored) {
            return "https://t.me/nimbustv";
        }
        return "https://t.me/nimbustv";
    }

    /**
     * A connect_timeout_ms of 500 returns 1,000, and one of 90,000 returns 60,000.
     */
    public int connectTimeoutMs(int fallback) {
        JSONObject network = config.optJSONObject("network");
        return boundedInt(network, "connect_timeout_ms", fallback, 1_000, 60_000);
    }

    /**
     * Allows reads up to 120,000 ms, twice the connect ceiling; a value of 200 becomes 1,000.
     */
    public int readTimeoutMs(int fallback) {
        JSONObject network = config.optJSONObject("network");
        return boundedInt(network, "read_timeout_ms", fallback, 1_000, 120_000);
    }

    /**
     * retry_count is clamped to 0..5, so 9 becomes 5.
     */
    public int retryCount(int fallback) {
        JSONObject network = config.optJSONObject("network");
        return boundedInt(network, "retry_count", fallback, 0, 5);
    }

    /**
     * Wraps one server entry. A missing entry becomes an empty object, so every accessor returns
     * its default and isEnabled returns true.
     */
    public static final class ServerConfig {
        private final JSONObject value;

        private ServerConfig(JSONObject value) {
            this.value = value == null ? new JSONObject() : value;
        }

        public boolean isEnabled() { return value.optBoolean("enabled", true); }
        /**
         * Trims the value; a blank or absent value yields the fallback.
         */
        public String string(String key, String fallback) {
            String configured = value.optString(key, "").trim();
            return configured.isEmpty() ? fallback : configured;
        }
        /**
         * has is checked first so an absent key gives the fallback; a present value that cannot be
         * read as a number also gives it, through optInt.
         */
        public int integer(String key, int fallback) {
            return value.has(key) ? value.optInt(key, fallback) : fallback;
        }
        public JSONObject headers() {
            JSONObject headers = value.optJSONObject("headers");
            return headers == null ? new JSONObject() : headers;
        }
    }

    /**
     * Looks up servers.<category> and returns the first entry whose id equals serverId exactly,
     * skipping entries that are not objects; serverId must be non-null.
     */
    public ServerConfig server(String category, String serverId) {
        JSONObject servers = config.optJSONObject("servers");
        JSONArray categoryServers = servers == null ? null : servers.optJSONArray(category);
        if (categoryServers != null) {
            for (int index = 0; index < categoryServers.length(); index++) {
                JSONObject entry = categoryServers.optJSONObject(index);
                if (entry != null && serverId.equals(entry.optString("id"))) {
                    return new ServerConfig(entry);
                }
            }
        }
        return new ServerConfig(null);
    }

    /**
     * Returns null when ads are off, when the user is a premium subscriber and exclude_premium is
     * true (its default), or when no entry qualifies.
     */
    public BannerPlacement banner(String placementId, boolean premiumSubscriber, String countryCode) {
        JSONObject monetization = config.optJSONObject("ads");
        if (monetization == null || !monetization.optBoolean("enabled", false)
                || premiumSubscriber && monetization.optBoolean("exclude_premium", true)) {
            return null;
        }
        JSONArray placements = monetization.optJSONArray("placements");
        if (placements == null) return null;
        for (int index = 0; index < placements.length(); index++) {
            JSONObject placement = placements.optJSONObject(index);
            // A placement must match the id, be enabled, and list this device's platform; an
            // absent platforms array matches every platform through contains.
            if (placement == null || !placementId.equals(placement.optString("id"))
                    || !placement.optBoolean("enabled", false)
                    || !contains(placement.optJSONArray("platforms"), platform())) continue;
            long version = versionCode();
            // minimum_version_code defaults to 1, and the maximum applies only when present and
            // not JSON null. For example, build 42 with minimum 40 and maximum 41 is skipped.
            if (version < placement.optLong("minimum_version_code", 1L)
                    || !placement.isNull("maximum_version_code")
                    && version > placement.optLong("maximum_version_code", Long.MAX_VALUE)) continue;
            JSONArray countries = placement.optJSONArray("countries");
            // An absent or empty countries list targets every country. Otherwise the code is
            // upper-cased with Locale.US, and a null code becomes an empty string that matches
            // only a blank entry.
            if (countries != null && countries.length() > 0
                    && !contains(countries, countryCode == null ? "" : countryCode.toUpperCase(Locale.US))) {
                continue;
            }
            String title = placement.optString("title", "").trim();
            String actionUrl = httpsOrEmpty(placement.optString("action_url"));
            String imageUrl = httpsOrEmpty(placement.optString(
                    "tv".equals(platform()) ? "image_url_tv" : "image_url_mobile",
                    placement.optString("image_url", "")));
            // The first placement that passes every filter decides the result: without a usable
            // image, null is returned rather than trying later entries.
            if (imageUrl.isEmpty()) return null;
            return new BannerPlacement(
                    placementId,
                    placement.optString("ad_unit_id", "").trim(),
                    Math.max(30, placement.optInt("refresh_seconds", 60)),
                    nonEmpty(placement.optString("eyebrow"), "NIMBUS"),
                    title,
                    placement.optString("message", "").trim(),
                    placement.optString("cta_label", "").trim(),
                    actionUrl,
                    imageUrl);
        }
        return null;
    }

    /**
     * Returns null unless maintenance is enabled and targets this platform; blank text fields and
     * non-https action URLs take built-in defaults.
     */
    public Gate blockingGate() {
        JSONObject maintenance = config.optJSONObject("maintenance");
        if (maintenance != null && maintenance.optBoolean("enabled", false)
                && contains(maintenance.optJSONArray("platforms"), platform())) {
            return new Gate(Gate.MAINTENANCE,
                    nonEmpty(maintenance.optString("title"), "Nimbus is under maintenance"),
                    nonEmpty(maintenance.optString("message"), "Please try again shortly."),
                    httpsOrFallback(maintenance.optString("action_url"), "https://activate.nimbus.example"),
                    nonEmpty(maintenance.optString("action_label"), "Visit Nimbus"));
        }
        return null;
    }

    /**
     * latest_version_code defaults to the installed version, so a missing value means no update.
     * Installed 10, latest 12 and minimum 11 give a required update; with minimum 10 the update is
     * optional unless force_latest is true.
     */
    public UpdateInfo availableUpdate() {
        JSONObject update = updateConfig(platform());
        if (update == null || !update.optBoolean("enabled", true)) return null;
        long currentVersion = versionCode();
        long latestVersion = update.optLong("latest_version_code", currentVersion);
        if (latestVersion <= currentVersion) return null;
        boolean required = currentVersion < update.optLong("minimum_version_code", currentVersion)
                || update.optBoolean("force_latest", false);
        return new UpdateInfo(nonEmpty(update.optString("title"), "Update Nimbus"),
                nonEmpty(update.optString("message"), "A newer version of Nimbus is available."),
                update.optString("changelog", "").trim(),
                httpsOrFallback(update.optString("url"), "https://www.nimbus.example"),
                latestVersion, required);
    }

    /** Returns install info for the target platform's package if it is not older than this build. */
    public UpdateInfo platformReplacement(String platform) {
        // Only mobile and tv are recognised. An entry under packages.<platform> wins over
        // updates.<platform>, and its version comes from version_code, then latest_version_code,
        // then 0. Unlike availableUpdate, an equal version qualifies, a download URL is mandatory,
        // and the result is always marked required.
        if (!"mobile".equals(platform) && !"tv".equals(platform)) return null;
        JSONObject packages = config.optJSONObject("packages");
        JSONObject explicit = packages == null ? null : packages.optJSONObject(platform);
        JSONObject update = updateConfig(platform);
        if (explicit == null && update == null) return null;
        JSONObject selected = explicit != null ? explicit : update;
        String downloadUrl = httpsOrEmpty(selected.optString("url"));
        long packageVersion = selected.optLong("version_code", selected.optLong("latest_version_code", 0L));
        if (downloadUrl.isEmpty() || packageVersion < versionCode()) return null;
        return new UpdateInfo(
                nonEmpty(selected.optString("title"), "Install Nimbus"),
                nonEmpty(selected.optString("message"),
                        "Install the correct Nimbus version for this device."),
                selected.optString("changelog", "").trim(),
                downloadUrl, packageVersion, true);
    }

    /**
     * Returns updates.<platform>, or null when either level is missing.
     */
    private JSONObject updateConfig(String platform) {
        JSONObject updates = config.optJSONObject("updates");
        return updates == null ? null : updates.optJSONObject(platform);
    }

    /**
     * Starts both fields as empty objects so getters never see null. The cached response is
     * installed only if it passes the same schema check as fetch; a bad cache is deleted together
     * with its timestamp.
     */
    private void loadCached() {
        response = new JSONObject();
        config = new JSONObject();
        String cached = preferences.getString(KEY_RESPONSE, null);
        if (cached == null) return;
        try {
            JSONObject parsed = new JSONObject(cached);
            JSONObject nested = parsed.optJSONObject("config");
            if (nested == null || nested.optInt("schema_version", 0) != 1) {
                throw new IllegalStateException("Invalid cached config");
            }
            response = parsed;
            config = nested;
        } catch (Exception ignored) {
            preferences.edit().remove(KEY_RESPONSE).remove(KEY_FETCHED_AT).apply();
        }
    }

    private String platform() { return DeviceClassDetector.platform(context); }

    private long versionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and later expose the full long version code, while older releases read the
            // int field; a missing package yields 0.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            return 0L;
        }
    }

    /**
     * An absent key returns the fallback without clamping, but a present non-numeric value yields
     * a fallback that is then clamped into minimum..maximum.
     */
    private static int boundedInt(JSONObject object, String key, int fallback, int minimum, int maximum) {
        if (object == null || !object.has(key)) return fallback;
        return Math.max(minimum, Math.min(maximum, object.optInt(key, fallback)));
    }

    /**
     * A null array means no restriction and matches everything, while an empty array matches
     * nothing; comparisons ignore case.
     */
    private static boolean contains(JSONArray values, String value) {
        if (values == null) return true;
        for (int index = 0; index < values.length(); index++) {
            if (value.equalsIgnoreCase(values.optString(index))) return true;
        }
        return false;
    }

    /**
     * The trimmed value is returned, not only tested.
     */
    private static String nonEmpty(String value, String fallback) {
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static String httpsOrFallback(String value, String fallback) {
        String url = value == null ? "" : value.trim();
        return url.startsWith("https://") ? url : fallback;
    }

    /**
     * Same rule as httpsOrFallback, but with an empty string as the fallback, which callers treat
     * as absent.
     */
    private static String httpsOrEmpty(String value) {
        String url = value == null ? "" : value.trim();
        return url.startsWith("https://") ? url : "";
    }
}
