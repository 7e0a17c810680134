/*
 * Startup gate that decides which screen comes first. onCreate redirects to language choice or
 * onboarding if either is unfinished. Otherwise it shows a blinking logo, asks for notification
 * permission, subscribes to a push topic and checks connectivity. With a network, it polls on the
 * main thread until the shared config loads or 7 s pass, then runs a country lookup on a
 * background thread. Back on the main thread it may hand off to an update screen, or it starts
 * prefetching and polls until that is ready or 2.5 s pass before opening home. launchingHome and
 * the callback removal in onDestroy stop queued polls from acting twice or after teardown.
 */
package com.lorlatia.voltratv.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.lorlatia.voltratv.databinding.ActivityMainBinding;
import com.lorlatia.voltratv.util.AppConfig;
import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.AnimRes;
import unnamed.DelayedAction;
import unnamed.PermissionCompat;
import unnamed.PrefetchState;

public class MainActivity extends BaseActivity {

    /**
     * Upper bounds on the two polling waits. Both loops check every 100 ms, so the config wait
     * makes about 70 checks at most and the prefetch wait about 25 before moving on anyway.
     */
    private static final long PREFETCH_STARTUP_TIMEOUT_MS = 2500L;
    private static final long CONFIG_STARTUP_TIMEOUT_MS = 7000L;

    private ActivityMainBinding binding;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private long prefetchWaitStartedAt;
    private long configWaitStartedAt;
    /**
     * Set once by launchHome. The polls and proceedAfterGeoCheck return early once it is true, so
     * HomeActivity is started at most once from here.
     */
    private boolean launchingHome = false;

    private void checkGeoBlock(AppConfig appConfig) {
        new Thread(() -> runGeoCheck(appConfig)).start();
    }

    /**
     * Also serves as the retry handler. With no network it swaps the logo for the no-internet
     * layout and stops; with one it resets the config wait start, so each attempt gets a full 7 s
     * window.
     */
    private void checkInternetAndProceed() {
        boolean connected = isInternetAvailable();

        if (!connected) {
            binding.logo.setVisibility(View.GONE);
            binding.noInternetLayout.setVisibility(View.VISIBLE);
        } else {
            binding.logo.setVisibility(View.VISIBLE);
            binding.noInternetLayout.setVisibility(View.GONE);
            binding.logo.startAnimation(
                    AnimationUtils.loadAnimation(this, AnimRes.blink));
            configWaitStartedAt = System.currentTimeMillis();
            waitForConfigThenPrefetch();
        }
    }

    /**
     * Only wifi, cellular and ethernet transports count. A null service, no active network or null
     * capabilities are all treated as offline.
     */
    private boolean isInternetAvailable() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if (cm == null) return false;
        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());
        if (nc == null) return false;
        return nc.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)
                || nc.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET);
    }

    private void showBlockedScreen() {
        safeStartActivity(BlockedActivity.class);
        finish();
    }

    // Looks up the device's country and shows the blocked screen if it is on the config's block list
    private void runGeoCheck(AppConfig appConfig) {
        // Runs on the worker thread started by checkGeoBlock, so every UI step is posted back with
        // runOnUiThread.
        try {
            URL url = new URL("https://www.sofascore.com/api/v1/country/alpha2");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Referer", "https://www.sofascore.com/");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);

            StringBuilder body = new StringBuilder();
            // The connection is closed in finally even if reading fails partway.
            try (BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()))) {
                String line;
                while ((line = r.readLine()) != null) body.append(line);
            } finally {
                conn.disconnect();
            }

            JSONObject json = new JSONObject(body.toString());
            // A missing field gives an empty code, which never blocks. The code is upper-cased and
            // contains is case-sensitive, so list entries match only if stored in upper case.
            String countryCode = json.optString("alpha2", "").toUpperCase();

            if (appConfig.isGeoBlockEnabled()) {
                List<String> blocked = appConfig.getBlockedCountries();
                if (!countryCode.isEmpty() && blocked.contains(countryCode)) {
                    runOnUiThread(this::showBlockedScreen);
                    return;
                }
            }
        } catch (Exception ignored) {}

        // Reached after a lookup with no match and after any exception, whether from network,
        // timeout or bad JSON, so a failed lookup never blocks startup.
        runOnUiThread(this::proceedAfterGeoCheck);
    }

    private void onRetryClicked(View view) {
        checkInternetAndProceed();
    }

    private static void onFcmSubscribed(Task task) {
        task.isSuccessful();
    }

    /**
     * The guard turns repeated calls, such as one from a queued poll, into a no-op.
     */
    private void launchHome() {
        if (launchingHome) return;
        launchingHome = true;
        safeStartActivity(HomeActivity.class);
        finish();
    }

    /**
     * Loads the same two banner images that HomeActivity's dialogs use, choosing the second by the
     * same language rule, which warms Glide's cache before home opens.
     */
    private void prefetchPromoImages() {
        String vpnUrl;
        switch (Locale.getDefault().getLanguage()) {
            case "es": vpnUrl = "https://media.example/bn/es_wider.png"; break;
            case "fr": vpnUrl = "https://media.example/bn/fr_wider.png"; break;
            case "it": vpnUrl = "https://media.example/bn/it_wider.png"; break;
            case "pt": vpnUrl = "https://media.example/bn/pr_wider.png"; break;
            case "de": vpnUrl = "https://media.example/bn/de_wider.png"; break;
            default:   vpnUrl = "https://media.example/bn/en_wider.png"; break;
        }
        Glide.d(this)
                .e(this)
                .load("https://media.example/bn/telegranpromo.png")
                .preload();
        Glide.d(this)
                .e(this)
                .load(vpnUrl)
                .preload();
    }

    private void proceedAfterGeoCheck() {
        // The geo thread posts back without knowing the activity's state, so this guards against
        // arriving after finish, destroy or an earlier launch.
        if (isFinishing() || isDestroyed() || launchingHome) return;

        AppConfig appConfig = AppConfig.getInstance();
        if (appConfig.isLoaded() && appConfig.shouldUpdate()) {
            // The installed version defaults to 1 if the package lookup fails. For example, a
            // config target of 5 with 3 installed opens UpdateActivity with the link, while a
            // target of 3 with 3 installed falls through. An empty link also falls through.
            int installedVersion = 1;
            try {
                installedVersion = getPackageManager()
                        .getPackageInfo(getPackageName(), 0).versionCode;
            } catch (Exception ignored) {}
            if (appConfig.getUpdateToVersion() > installedVersion) {
                String link = appConfig.getUpdateLink();
                if (!link.isEmpty()) {
                    Intent intent = new Intent(this, UpdateActivity.class);
                    intent.putExtra("update_url", link);
                    startActivity(intent);
                    finish();
                    return;
                }
            }
        }

        prefetchPromoImages();

        PrefetchState state = PrefetchState.getInstance();
        // The shared state is locked so only one prefetch thread is started. If prefetch has
        // already started or finished, only the wait below runs.
        synchronized (state) {
            if (!state.started && !state.ready) {
                state.started = true;
                Thread prefetchThread = new Thread(new DelayedAction(state, 14));
                prefetchThread.start();
            }
        }
        prefetchWaitStartedAt = System.currentTimeMillis();
        waitForPrefetchThenLaunch();
    }

    private void requestNotificationPermission() {
        // The runtime notification permission exists only from Android 13; 101 is the request code
        // passed along.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (PermissionCompat.checkPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
                PermissionCompat.requestPermission(
                        this,
                        new String[]{Manifest.permission.POST_NOTIFICATIONS},
                        101
                );
            }
        }
    }

    private void subscribeFCM() {
        FirebaseMessaging.getInstance()
                .subscribeToTopic("all")
                .addOnCompleteListener(MainActivity::onFcmSubscribed);
    }

    /**
     * Reschedules itself every 100 ms. After the timeout it continues with the config as it
     * stands, loaded or not, and checkGeoBlock reads it in that state.
     */
    private void waitForConfigThenPrefetch() {
        if (launchingHome) return;
        AppConfig appConfig = AppConfig.getInstance();
        boolean timedOut = System.currentTimeMillis() - configWaitStartedAt >= CONFIG_STARTUP_TIMEOUT_MS;
        if (appConfig.isLoaded() || timedOut) {
            checkGeoBlock(appConfig);
        } else {
            mainHandler.postDelayed(this::waitForConfigThenPrefetch, 100);
        }
    }

    private void waitForPrefetchThenLaunch() {
        if (launchingHome) return;
        PrefetchState state = PrefetchState.getInstance();
        boolean timedOut = System.currentTimeMillis() - prefetchWaitStartedAt >= PREFETCH_STARTUP_TIMEOUT_MS;
        boolean ready;
        // Reads ready under the state's monitor, the same lock taken when the prefetch is started.
        synchronized (state) {
            ready = state.ready;
        }
        if (ready || timedOut) {
            launchHome();
        } else {
            mainHandler.postDelayed(this::waitForPrefetchThenLaunch, 100);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Language choice is checked before the config is initialised, and onboarding after it.
        // Both redirects finish this activity and return before any layout is set.
        if (!getSharedPreferences("quavatec_language", MODE_PRIVATE).getBoolean("completed_v1", false)) {
            safeStartActivity(ChooseLanguageActivity.class);
            finish();
            return;
        }

        AppConfig.getInstance().init(this);

        if (!OnboardingActivity.isCompleted(this)) {
            safeStartActivity(OnboardingActivity.class);
            finish();
            return;
        }

        binding = ActivityMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        Animation blink = AnimationUtils.loadAnimation(this, AnimRes.blink);
        binding.logo.startAnimation(blink);

        binding.retryButton.setOnClickListener(this::onRetryClicked);

        requestNotificationPermission();
        subscribeFCM();
        checkInternetAndProceed();
    }

    @Override
    public void onDestroy() {
        // Drops pending polls so they do not run against a destroyed activity. The geo thread is
        // not stopped by this, and proceedAfterGeoCheck checks isDestroyed on its own.
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
