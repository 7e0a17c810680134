/*
 * Loads, caches and serves a remotely published JSON configuration for the app. The constructor
 * restores the last stored response from SharedPreferences before returning, and refresh fetches a
 * new one on a shared background thread. The fetch checks the response's size and schema and
 * stores it, then swaps the in-memory copy on the main looper before calling back. Two volatile
 * fields hold the full response and the selected config part. The getters read them on demand and
 * turn each setting into a checked value, a clamped number or a built-in default, using small
 * immutable holder classes for grouped results.
 */
package com.lorlatia.voltratv.backend;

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
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public final class RemoteConfigManager {
    /**
     * Each stored response is saved together with this value, and loadCached throws away any cache
     * whose saved source URL differs from it.
     */
    private static final String CONFIG_URL = "https://cdn.streamhost.example/new/config.json";
    // Remote config cannot override the quiz deep link or the quiz access start URL.
    private static final String DEFAULT_QUIZ_DEEP_LINK = "https://quizhost.example/play";
    private static final String DEFAULT_QUIZ_ANDROID_PACKAGE = "com.quavatec.quiz";
    /**
     * Returned by quizGooglePlayUrl when quiz_apps.google_play_url is missing, non-https or holds
     * a placeholder marker.
     */
    private static final String DEFAULT_QUIZ_GOOGLE_PLAY_URL = "https://play.google.com/store/apps/details?id=" + "com.quavatec.quiz";
    /**
     * Used by mobilePlayer when playerlinkorpackage is blank; it passes isUsableAndroidPackage, so
     * hasPackageTarget is true for it.
     */
    private static final String DEFAULT_MOBILE_PLAYER_PACKAGE = "com.mediadock.flixmax";
    private static final String DEFAULT_MOBILE_PLAYER_NAME = "FlixPlayer";
    private static final String DEFAULT_QUIZ_ACCESS_START_URL = "https://project-ref.supabase.co/functions/v1/quiz-access-start";
    private static final String DEFAULT_QUAVATEC_ID_URL = "https://project-ref.supabase.co/functions/v1/quavatec-device-register";
    private static final String DEFAULT_QUAVATEC_CODE_URL = "https://project-ref.supabase.co/functions/v1/quavatec-code-redeem";
    private static final String DEFAULT_QUAVATEC_WATCH_ACCESS_URL = "https://project-ref.supabase.co/functions/v1/quavatec-watch-access";
    /**
     * Name of the private preferences file; the three keys below hold the raw response, the fetch
     * time in epoch milliseconds and the source URL.
     */
    private static final String PREFS = "quavatec_remote_config";
    private static final String KEY_RESPONSE = "published_response";
    private static final String KEY_FETCHED_AT = "fetched_at";
    private static final String KEY_SOURCE_URL = "source_url";
    /**
     * Counted in decoded chars, not bytes: 256 * 1024 = 262,144 chars.
     */
    private static final int MAX_RESPONSE_CHARS = 256 * 1024;
    /**
     * Static and single-threaded, so refreshes from every instance run one after another and never
     * overlap.
     */
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    /**
     * Posts results to the main looper, so refresh callbacks and the swap of response and config
     * always run on the main thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Context context;
    private final SharedPreferences preferences;
    /**
     * Full parsed root. It is never null after construction because loadCached first sets it to an
     * empty object, and getters dereference it without checks.
     */
    private volatile JSONObject response;
    /**
     * Selected config part, either root.config or root itself. Like response it is never null, and
     * it is volatile because the main thread writes it while other threads may read it.
     */
    private volatile JSONObject config;

    /**
     * network is true only when a freshly fetched config has been stored and applied. It is false
     * for any failure, including a non-2xx status, an oversized body or a wrong schema.
     */
    public interface RefreshCallback { void onComplete(RemoteConfigManager config, boolean network); }

    /**
     * Uses the application context so the manager can outlive an Activity. The cached config is
     * usable as soon as the constructor returns, with no fetch needed first.
     */
    public RemoteConfigManager(Context context) {
        this.context = context.getApplicationContext();
        preferences = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        loadCached();
    }

    /**
     * Returns at once. The fetch and the callback happen later, the callback always on the main
     * thread.
     */
    public void refresh(RefreshCallback callback) {
        NETWORK.execute(() -> fetch(callback));
    }

    private void fetch(RefreshCallback callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(CONFIG_URL).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(12_000);
            connection.setReadTimeout(20_000);
            connection.setUseCaches(true);
            connection.setRequestProperty("Accept", "application/json");
            connection.setRequestProperty("User-Agent", "QuavatecTV/10 Android");
            int status = connection.getResponseCode();
            // Turning a non-2xx status into an exception sends it to the catch below, so the
            // callback reports false and the cached config stays in use.
            if (status < 200 || status >= 300) throw new IllegalStateException("HTTP " + status);
            JSONObject root = new JSONObject(readFully(connection.getInputStream()));
            JSONObject selected = extractConfig(root);
            // schema_version must be exactly 1; a missing value reads as 0 and is rejected the
            // same way.
            if (selected == null || selected.optInt("schema_version", 0) != 1) {
                throw new IllegalStateException("Unsupported config schema");
            }
            // Fields are replaced only after parsing and the schema check pass. Any failure before
            // this leaves the previously loaded config in use. Both are replaced together on the
            // main looper, right before the callback.
            // The whole root is stored, not the selected part, so loadCached can run extractConfig
            // again. CONFIG_URL is stored alongside it for the check in loadCached.
            preferences.edit()
                    .putString(KEY_RESPONSE, root.toString())
                    .putLong(KEY_FETCHED_AT, System.currentTimeMillis())
                    .putString(KEY_SOURCE_URL, CONFIG_URL)
                    .apply();
            // The preferences write is queued before this post, so a later loadCached sees the
            // same root that is applied here.
            MAIN.post(() -> {
                response = root;
                config = selected;
                callback.onComplete(this, true);
            });
        } catch (Exception ignored) {
            // Every exception is caught here, whether from the network, parsing, the size limit or
            // the schema check; only the callback learns of the failure, through network=false.
            MAIN.post(() -> callback.onComplete(this, false));
        } finally {
            // Runs on success and on failure alike, releasing the connection once the body has
            // been read or the attempt has failed.
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Reads the stream as UTF-8 in 4096-char chunks and checks the limit before each append. With
     * 260,000 chars held and 4096 more read, the total 264,096 exceeds 262,144 and throws.
     */
    private static String readFully(InputStream input) throws Exception {
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(input, StandardCharsets.UTF_8))) {
            char[] buffer = new char[4096];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                if (out.length() + read > MAX_RESPONSE_CHARS) throw new IllegalStateException("Config response is too large");
                out.append(buffer, 0, read);
            }
        }
        return out.toString();
    }

    public long publishedVersion() {
        // Prefers "version" on the full response and falls back to the one in config, then to 0.
        // When the config sits at root level, both lookups read the same object.
        return response.optLong("version", config.optLong("version", 0L));
    }

    public long fetchedAt() {
        return preferences.getLong(KEY_FETCHED_AT, 0L);
    }


    public MobilePlayerConfig mobilePlayer() {
        JSONObject section = section("mobileplayer");
        // playin defaults to "player", so a missing section or key means external. Any other
        // value, such as "app", gives false.
        boolean external = "player".equalsIgnoreCase((section == null ? "player" : section.optString("playin", "player")).trim());
        String target = section == null ? "" : section.optString("playerlinkorpackage", "").trim();
        if (target.isEmpty()) target = DEFAULT_MOBILE_PLAYER_PACKAGE;
        String name = section == null ? "" : section.optString("playername", "").trim();
        if (name.isEmpty()) name = DEFAULT_MOBILE_PLAYER_NAME;
        String icon = section == null ? "" : section.optString("playericon", "").trim();
        // Only http or https icon URLs are kept; anything else becomes an empty string.
        if (!icon.startsWith("https://") && !icon.startsWith("http://")) icon = "";
        return new MobilePlayerConfig(external, target, name, icon);
    }

    public boolean isFireTv() {
        // Amazon declares this feature on every Fire TV; their model names also start with AFT.
        return context.getPackageManager().hasSystemFeature("amazon.hardware.fire_tv")
                || ("Amazon".equalsIgnoreCase(Build.MANUFACTURER) && Build.MODEL != null && Build.MODEL.startsWith("AFT"));
    }

    public ServerConfig fireTvPlayerConfig() {
        // The TV player section: playin, playerpackage, playername and playericon, read raw by the
        // callers with their own fallbacks. A missing section reads as an empty one.
        return new ServerConfig(section("firetvplayer"));
    }

    /**
     * Serialises the selected part only, never the wrapping root.
     */
    public String playbackSnapshot() {
        // The external player gets the selected config as JSON, so it reads the same servers,
        // headers and network settings as this app.
        return config.toString();
    }

    public boolean isFeatureEnabled(String key, boolean fallback) {
        JSONObject features = config.optJSONObject("features");
        // The feature applies only when the features object has the key. A missing features object
        // or key returns the caller's fallback.
        return features != null && features.has(key) ? features.optBoolean(key, fallback) : fallback;
    }

    public String quizGooglePlayUrl() {
        JSONObject section = config.optJSONObject("quiz_apps");
        String value = usableStoreUrl(section == null ? "" : section.optString("google_play_url"));
        return value.isEmpty() ? DEFAULT_QUIZ_GOOGLE_PLAY_URL : value;
    }

    public String quizAndroidPackage() {
        JSONObject section = config.optJSONObject("quiz_apps");
        String value = section == null ? "" : section.optString("android_package", "").trim();
        // The value must have at least two dot-separated segments, each starting with a letter.
        // "com.quavatec.quiz" passes; "quiz" fails.
        if (isUsableAndroidPackage(value)) return value;

        // Second choice after the configured package: the id query parameter of the Play store
        // URL, which may itself be the default URL. Parse errors are swallowed, and the constant
        // below is the last resort.
        try {
            Uri storeUri = Uri.parse(quizGooglePlayUrl());
            if ("play.google.com".equalsIgnoreCase(storeUri.getHost())) {
                String packageFromStore = storeUri.getQueryParameter("id");
                if (isUsableAndroidPackage(packageFromStore)) return packageFromStore;
            }
        } catch (RuntimeException ignored) {
        }
        return DEFAULT_QUIZ_ANDROID_PACKAGE;
    }

    public String quizAppStoreUrl() {
        JSONObject section = config.optJSONObject("quiz_apps");
        // Unlike the Play URL there is no default here, so callers get "" when the value is
        // missing or unusable.
        return usableStoreUrl(section == null ? "" : section.optString("app_store_url"));
    }

    public boolean isAccessGateEnabled() {
        JSONObject section = config.optJSONObject("access_gate");
        // A missing access_gate section or a missing enabled key both count as enabled.
        return section == null || section.optBoolean("enabled", true);
    }

    public boolean shouldShowPremiumInSettings() {
        JSONObject section = config.optJSONObject("access_gate");
        return section == null || section.optBoolean("showpremium", true);
    }

    public int firstTimeWatchMinutes() {
        // Clamped to 1..1440. For example, 0 becomes 1, 5000 becomes 1440, and a missing key gives
        // 120.
        return boundedInt(config.optJSONObject("access_gate"), "first_time_watch_minutes", 120, 1, 1440);
    }

    public String quizDeepLink() {
        JSONObject section = config.optJSONObject("quiz_apps");
        String value = section == null ? "" : section.optString("deep_link_url", "").trim();
        return DEFAULT_QUIZ_DEEP_LINK.equals(value) ? value
                : DEFAULT_QUIZ_DEEP_LINK;
    }

    public String quizAccessStartUrl() {
        JSONObject section = config.optJSONObject("quiz_apps");
        String value = section == null ? "" : section.optString("access_start_url", "").trim();
        return DEFAULT_QUIZ_ACCESS_START_URL.equals(value) ? value : DEFAULT_QUIZ_ACCESS_START_URL;
    }

    public PushNotifications pushNotifications() {
        JSONObject notifications = config.optJSONObject("notifications");
        JSONObject mobile = notifications == null ? null : notifications.optJSONObject("mobile");
        // Without a notifications.mobile object, push is off with an empty id and no permission
        // request. When the object exists, request_permission defaults to true.
        if (mobile == null) return new PushNotifications(false, "", false);
        return new PushNotifications(
                mobile.optBoolean("enabled", false),
                mobile.optString("onesignal_app_id", "").trim(),
                mobile.optBoolean("request_permission", true));
    }


    public boolean isQuavatecIdEnabled() {
        JSONObject section = config.optJSONObject("quavatec_id");
        // Enabled unless quavatec_id.enabled is explicitly false.
        return section == null || section.optBoolean("enabled", true);
    }

    public String quavatecIdRegistrationUrl() {
        JSONObject section = config.optJSONObject("quavatec_id");
        String value = section == null ? "" : section.optString("registration_url", "").trim();
        return httpsOrFallback(value, DEFAULT_QUAVATEC_ID_URL);
    }

    public String quavatecCodeRedemptionUrl() {
        JSONObject section = config.optJSONObject("quavatec_id");
        String value = section == null ? "" : section.optString("redemption_url", "").trim();
        return httpsOrFallback(value, DEFAULT_QUAVATEC_CODE_URL);
    }

    public String quavatecWatchAccessUrl() {
        JSONObject section = config.optJSONObject("quavatec_id");
        String value = section == null ? "" : section.optString("watch_access_url", "").trim();
        return httpsOrFallback(value, DEFAULT_QUAVATEC_WATCH_ACCESS_URL);
    }

    public boolean isRejectedAndroidId(String androidId) {
        // A null id counts as rejected. Otherwise, each list entry is trimmed and compared
        // case-insensitively, while the argument is compared as given.
        if (androidId == null) return true;
        JSONObject section = config.optJSONObject("quavatec_id");
        JSONArray rejected = section == null ? null : section.optJSONArray("rejected_android_ids");
        // With no rejected_android_ids array, no id is rejected.
        if (rejected == null) return false;
        for (int index = 0; index < rejected.length(); index++) {
            if (androidId.equalsIgnoreCase(rejected.optString(index, "").trim())) return true;
        }
        return false;
    }

    public boolean isTelegramPromotionEnabled() {
        JSONObject section = config.optJSONObject("telegram");
        return section == null || section.optBoolean("enabled", true);
    }

    public String telegramChannelUrl() {
        JSONObject section = config.optJSONObject("telegram");
        return usableTelegramUrl(section == null ? "" : section.optString("url", "").trim());
    }

    public String telegramPremiumUrl() {
        JSONObject section = config.optJSONObject("telegram");
        // The first non-empty key wins before any check, so a non-empty but unusable premiumbot
        // leads to the fallback even when url is valid.
        String premium = section == null ? "" : firstNonEmpty(
                section.optString("premiumbot", "").trim(),
                section.optString("premium_url", "").trim(),
                section.optString("bot_url", "").trim(),
                section.optString("url", "").trim());
        return usableTelegramUrl(premium);
    }

    /**
     * Accepts only https URLs whose host is t.me or telegram.me. Anything else, including an empty
     * value or a parse error, returns the fixed fallback channel.
     */
    private String usableTelegramUrl(String value) {
        String fallback = "https://t.me/example_channel";
        String candidate = value == null || value.isEmpty() ? fallback : value;
        try {
            Uri uri = Uri.parse(candidate);
            String scheme = uri.getScheme();
            String host = uri.getHost();
            if (!"https".equalsIgnoreCase(scheme) || host == null) return fallback;
            if (!"t.me".equalsIgnoreCase(host) && !"telegram.me".equalsIgnoreCase(host)) return fallback;
            return candidate;
        } catch (RuntimeException ignored) {
            return fallback;
        }
    }

    private static String firstNonEmpty(String... values) {
        // Null and empty values are skipped; the result is "" when all are.
        for (String value : values) if (value != null && !value.isEmpty()) return value;
        return "";
    }

    public int connectTimeoutMs(int fallback) {
        // The caller's fallback is returned unclamped when the key is absent, while a configured
        // value is clamped to 1,000..60,000 ms. For example, 500 becomes 1,000.
        return boundedInt(config.optJSONObject("network"), "connect_timeout_ms", fallback, 1_000, 60_000);
    }

    public int readTimeoutMs(int fallback) {
        return boundedInt(config.optJSONObject("network"), "read_timeout_ms", fallback, 1_000, 120_000);
    }

    public int retryCount(int fallback) {
        // Clamped to 0..5, so a configured 9 becomes 5 and -1 becomes 0.
        return boundedInt(config.optJSONObject("network"), "retry_count", fallback, 0, 5);
    }

    /**
     * Never returns null: with no match, the result has isPresent() false and every getter yields
     * its fallback. The id comparison is exact and case-sensitive.
     */
    public ServerConfig server(String family, String id) {
        JSONObject servers = config.optJSONObject("servers");
        JSONArray values = servers == null ? null : servers.optJSONArray(family);
        if (values != null) {
            for (int index = 0; index < values.length(); index++) {
                JSONObject value = values.optJSONObject(index);
                if (value != null && id.equals(value.optString("id"))) {
                    return new ServerConfig(value);
                }
            }
        }
        return new ServerConfig(null);
    }

    public List<ServerConfig> servers(String family) {
        JSONObject servers = config.optJSONObject("servers");
        JSONArray values = servers == null ? null : servers.optJSONArray(family);
        if (values == null) return Collections.emptyList();
        List<ServerConfig> result = new ArrayList<>();
        for (int index = 0; index < values.length(); index++) {
            JSONObject value = values.optJSONObject(index);
            if (value != null) result.add(new ServerConfig(value));
        }
        // Entries without display_order sort last through Integer.MAX_VALUE. List.sort is stable,
        // so entries with equal order keep their JSON order.
        result.sort(Comparator.comparingInt(server -> server.displayOrder(Integer.MAX_VALUE)));
        return Collections.unmodifiableList(result);
    }

    /**
     * Returns the first placement that passes every filter, or null. Ads must be enabled
     * explicitly, and premium users are excluded unless exclude_premium is false.
     */
    public BannerPlacement banner(String id, boolean premium, String country) {
        JSONObject ads = config.optJSONObject("ads");
        if (ads == null || !ads.optBoolean("enabled", false)) return null;
        if (premium && ads.optBoolean("exclude_premium", true)) return null;
        JSONArray placements = ads.optJSONArray("placements");
        if (placements == null) return null;
        for (int index = 0; index < placements.length(); index++) {
            JSONObject value = placements.optJSONObject(index);
            if (value == null || !id.equals(value.optString("id"))
                    || !value.optBoolean("enabled", false)
                    || !contains(value.optJSONArray("platforms"), platform())) continue;
            long version = versionCode();
            if (version < value.optLong("minimum_version_code", 1L)) continue;
            // An absent or JSON-null maximum_version_code means no upper bound. For example, with
            // version 40, min 30 and max 39, the placement is skipped.
            if (!value.isNull("maximum_version_code") && version > value.optLong("maximum_version_code", Long.MAX_VALUE)) continue;
            JSONArray countries = value.optJSONArray("countries");
            // A missing or empty countries array allows every country. Otherwise the country is
            // upper-cased, with null treated as "", and must be listed.
            if (countries != null && countries.length() > 0 && !contains(countries, country == null ? "" : country.toUpperCase(Locale.US))) continue;
            String title = value.optString("title", "").trim();
            String action = httpsOrEmpty(value.optString("action_url"));
            // The tv platform reads image_url_tv and other platforms read image_url_mobile, each
            // falling back to image_url. Only https URLs survive.
            String imageUrl = httpsOrEmpty(value.optString(
                    "tv".equals(platform()) ? "image_url_tv" : "image_url_mobile",
                    value.optString("image_url", "")));
            // The first placement that matches but lacks an image ends the search with null
            // instead of trying later placements.
            if (imageUrl.isEmpty()) return null;
            return new BannerPlacement(id, value.optString("ad_unit_id", "").trim(),
                    Math.max(30, value.optInt("refresh_seconds", 60)),
                    nonEmpty(value.optString("eyebrow"), "QUAVATEC"),
                    title,
                    value.optString("message", "").trim(),
                    value.optString("cta_label", "").trim(), action, imageUrl);
        }
        return null;
    }

    public Gate blockingGate() {
        JSONObject maintenance = config.optJSONObject("maintenance");
        // Maintenance blocks only when it is enabled and lists this platform, or has no platforms
        // array. Otherwise null is returned.
        if (maintenance != null && maintenance.optBoolean("enabled", false)
                && contains(maintenance.optJSONArray("platforms"), platform())) {
            return new Gate(Gate.MAINTENANCE,
                    nonEmpty(maintenance.optString("title"), "Quavatec is under maintenance"),
                    nonEmpty(maintenance.optString("message"), "Please try again shortly."),
                    httpsOrFallback(maintenance.optString("action_url"), "https://activate.streamhost.example"),
                    nonEmpty(maintenance.optString("action_label"), "Visit Quavatec"));
        }
        return null;
    }

    public UpdateInfo availableUpdate() {
        JSONObject update = updateConfig(platform());
        if (update == null || !update.optBoolean("enabled", true)) return null;
        long version = versionCode();
        // A missing latest_version_code defaults to the installed version, which means no update.
        // The same happens when latest is not above the installed version.
        long latest = update.optLong("latest_version_code", version);
        if (latest <= version) return null;
        // For example, with installed 40 and latest 45, a minimum of 42 makes the update required;
        // a minimum of 38 leaves it optional unless force_latest is true.
        boolean required = version < update.optLong("minimum_version_code", version)
                || update.optBoolean("force_latest", false);
        return new UpdateInfo(nonEmpty(update.optString("title"), "Update Quavatec"),
                nonEmpty(update.optString("message"), "A newer version of Quavatec is available."),
                update.optString("changelog", "").trim(),
                httpsOrFallback(update.optString("url"), "https://streamhost.example"),
                latest, required);
    }

    /**
     * Builds a forced install prompt for the other device class. packages.<platform> is preferred,
     * with updates.<platform> as the fallback source.
     */
    public UpdateInfo platformReplacement(String replacementPlatform) {
        if (!"mobile".equals(replacementPlatform) && !"tv".equals(replacementPlatform)) return null;
        JSONObject packages = section("packages");
        JSONObject target = packages == null ? null : packages.optJSONObject(replacementPlatform);
        JSONObject update = updateConfig(replacementPlatform);
        if (target == null && update == null) return null;
        if (target == null) target = update;

        String url = httpsOrEmpty(target.optString("url"));
        // version_code takes priority over latest_version_code. An https URL is required, and the
        // target must be at least the installed version, so an equal version still qualifies.
        long targetVersion = target.optLong("version_code", target.optLong("latest_version_code", 0L));
        if (url.isEmpty() || targetVersion < versionCode()) return null;
        return new UpdateInfo(
                nonEmpty(target.optString("title"), "Install Quavatec"),
                nonEmpty(target.optString("message"), "Install the correct Quavatec version for this device."),
                target.optString("changelog", "").trim(),
                url,
                targetVersion,
                true);
    }

    /**
     * Goes through section, so an updates object at root level is found even when the config is
     * nested.
     */
    private JSONObject updateConfig(String platform) {
        JSONObject updates = section("updates");
        return updates == null ? null : updates.optJSONObject(platform);
    }

    private void loadCached() {
        // Empty objects come first so that getters never see null, even when no usable cache
        // exists.
        response = new JSONObject();
        config = new JSONObject();
        // A cache saved under a different source URL, or never saved at all, is cleared and
        // ignored.
        if (!CONFIG_URL.equals(preferences.getString(KEY_SOURCE_URL, ""))) {
            clearCached();
            return;
        }
        String value = preferences.getString(KEY_RESPONSE, null);
        // No stored response leaves the empty config in place without clearing anything.
        if (value == null) return;
        try {
            JSONObject root = new JSONObject(value);
            JSONObject selected = extractConfig(root);
            if (selected == null || selected.optInt("schema_version", 0) != 1) {
                clearCached();
                return;
            }
            // Same parse and schema rule as fetch, so a cache that fetch would reject is never
            // used.
            response = root;
            config = selected;
        } catch (Exception ignored) {
            clearCached();
        }
    }

    private void clearCached() {
        // apply() writes asynchronously; the in-memory fields were already reset to empty objects
        // by loadCached.
        preferences.edit()
                .remove(KEY_RESPONSE)
                .remove(KEY_FETCHED_AT)
                .remove(KEY_SOURCE_URL)
                .apply();
    }

    private static JSONObject extractConfig(JSONObject root) {
        // Accepts either a root-level config or one nested under "config".
        JSONObject nested = root.optJSONObject("config");
        // If "config" exists but is not an object, the root itself is used.
        return nested == null ? root : nested;
    }

    /**
     * Checks the selected config first, then the root response. mobilePlayer, fireTvPlayerConfig,
     * platformReplacement and updateConfig use this; the other getters read config only.
     */
    private JSONObject section(String name) {
        JSONObject selected = config.optJSONObject(name);
        return selected == null ? response.optJSONObject(name) : selected;
    }

    private String platform() {
        // The returned string is matched against platforms arrays and compared with "tv" when
        // choosing banner images.
        return DeviceClassDetector.platform(context);
    }

    private long versionCode() {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // API 28 and later report the long version code; older devices use the int field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            // If the package lookup fails, version 0 is used. That fails every
            // minimum_version_code of 1 or more, so such banners are skipped and replacements
            // still qualify.
            return 0L;
        }
    }

    private static int boundedInt(JSONObject object, String key, int fallback, int min, int max) {
        // An absent key returns the fallback unclamped. A present value is clamped, and a
        // non-numeric one reads as the fallback before clamping.
        return object == null || !object.has(key) ? fallback : Math.max(min, Math.min(max, object.optInt(key, fallback)));
    }

    private static String usableStoreUrl(String value) {
        String url = value == null ? "" : value.trim();
        if (url.isEmpty() || containsPlaceholder(url)) return "";
        return httpsOrEmpty(url);
    }

    private static boolean isUsableAndroidPackage(String value) {
        // Shared with MobilePlayerConfig.hasPackageTarget. Null fails, and so does any value with
        // ':', '/' or a segment starting with a digit.
        return value != null && value.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
    }

    private static boolean containsPlaceholder(String value) {
        String upper = value == null ? "" : value.toUpperCase(Locale.US);
        // The check is case-insensitive because the value is upper-cased first, so "your_id" also
        // counts as a placeholder.
        return upper.contains("YOUR_") || upper.contains("{PACKAGE}") || upper.contains("{APP_ID}");
    }

    private static boolean contains(JSONArray values, String expected) {
        // A null array means "no restriction" and matches anything, while an empty array matches
        // nothing. Comparison ignores case.
        if (values == null) return true;
        for (int index = 0; index < values.length(); index++) {
            if (expected.equalsIgnoreCase(values.optString(index))) return true;
        }
        return false;
    }

    private static String nonEmpty(String value, String fallback) {
        // The result is trimmed; a blank value gives the fallback.
        return value == null || value.trim().isEmpty() ? fallback : value.trim();
    }

    private static String httpsOrFallback(String value, String fallback) {
        String url = value == null ? "" : value.trim();
        // Only the https scheme passes; http or an empty value gives the fallback.
        return url.startsWith("https://") ? url : fallback;
    }

    private static String httpsOrEmpty(String value) {
        String url = value == null ? "" : value.trim();
        return url.startsWith("https://") ? url : "";
    }

    /**
     * Immutable result of blockingGate, and type holds one of the constants below.
     */
    public static final class Gate {
        public static final String MAINTENANCE = "maintenance";
        public static final String UPDATE = "update";

        public final String type;
        public final String title;
        public final String message;
        public final String actionUrl;
        public final String actionLabel;

        private Gate(String type, String title, String message, String actionUrl, String actionLabel) {
            this.type = type;
            this.title = title;
            this.message = message;
            this.actionUrl = actionUrl;
            this.actionLabel = actionLabel;
        }
    }

    /**
     * Immutable banner data built by banner. imageUrl is always a non-empty https URL, and
     * actionUrl is either an https URL or "".
     */
    public static final class BannerPlacement {
        public final String id;
        public final String adUnitId;
        public final int refreshSeconds;
        public final String eyebrow;
        public final String title;
        public final String message;
        public final String ctaLabel;
        public final String actionUrl;
        public final String imageUrl;

        private BannerPlacement(String id, String adUnitId, int refreshSeconds,
                                String eyebrow, String title, String message, String ctaLabel,
                                String actionUrl, String imageUrl) {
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

    /**
     * Wraps one server entry, or an empty object when the entry is absent, so every getter can run
     * without null checks and return its fallback.
     */
    public static final class ServerConfig {
        private final boolean present;
        private final JSONObject value;

        private ServerConfig(JSONObject value) {
            present = value != null;
            this.value = value == null ? new JSONObject() : value;
        }

        public boolean isPresent() { return present; }
        public String id() { return value.optString("id", "").trim(); }
        public String name(String fallback) { return string("name", fallback); }
        /**
         * A server counts as enabled unless enabled is explicitly false.
         */
        public boolean isEnabled() { return value.optBoolean("enabled", true); }

        public boolean bool(String key, boolean fallback) {
            return value.has(key) ? value.optBoolean(key, fallback) : fallback;
        }

        public String string(String key, String fallback) {
            // A non-string JSON value is returned as its string form; blank text gives the
            // fallback.
            String result = value.optString(key, "").trim();
            return result.isEmpty() ? fallback : result;
        }

        public int integer(String key, int fallback) {
            return value.has(key) ? value.optInt(key, fallback) : fallback;
        }

        public int displayOrder(int fallback) {
            return integer("display_order", fallback);
        }

        public JSONObject headers() {
            JSONObject result = value.optJSONObject("headers");
            // Returns the entry's own headers object when present, otherwise a new empty one.
            return result == null ? new JSONObject() : result;
        }

        /**
         * Names and values are trimmed, and pairs with a blank name or blank value are dropped.
         * The map keeps the order in which keys() returned them.
         */
        public Map<String, String> headerMap() {
            JSONObject source = headers();
            Map<String, String> result = new LinkedHashMap<>();
            Iterator<String> keys = source.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                String value = source.optString(key, "").trim();
                if (!key.trim().isEmpty() && !value.isEmpty()) result.put(key.trim(), value);
            }
            return result;
        }
    }

    public static final class PushNotifications {
        public final boolean enabled;
        public final String oneSignalAppId;
        public final boolean requestPermission;

        private PushNotifications(boolean enabled, String oneSignalAppId, boolean requestPermission) {
            this.enabled = enabled;
            this.oneSignalAppId = oneSignalAppId;
            this.requestPermission = requestPermission;
        }
    }


    /**
     * Built by mobilePlayer, where linkOrPackage and name are never blank because defaults fill
     * them.
     */
    public static final class MobilePlayerConfig {
        public final boolean useExternalPlayer;
        public final String linkOrPackage;
        public final String name;
        public final String iconUrl;

        private MobilePlayerConfig(boolean useExternalPlayer, String linkOrPackage, String name, String iconUrl) {
            this.useExternalPlayer = useExternalPlayer;
            this.linkOrPackage = linkOrPackage;
            this.name = name;
            this.iconUrl = iconUrl;
        }

        public boolean hasPackageTarget() {
            return isUsableAndroidPackage(linkOrPackage);
        }

        public boolean hasWebTarget() {
            return linkOrPackage.startsWith("https://") || linkOrPackage.startsWith("http://");
        }
    }
    /**
     * In platformReplacement, latestVersionCode holds the target version and required is always
     * true.
     */
    public static final class UpdateInfo {
        public final String title;
        public final String message;
        public final String changelog;
        public final String downloadUrl;
        public final long latestVersionCode;
        public final boolean required;

        private UpdateInfo(String title, String message, String changelog, String downloadUrl,
                           long latestVersionCode, boolean required) {
            this.title = title;
            this.message = message;
            this.changelog = changelog;
            this.downloadUrl = downloadUrl;
            this.latestVersionCode = latestVersionCode;
            this.required = required;
        }
    }
}
