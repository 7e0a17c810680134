/*
 * Keeps one process-wide manager that starts the OneSignal SDK when remote config enables push
 * with a well-formed App ID, and asks for notification permission once per install. register
 * creates it, hooks lifecycle callbacks and applies config; configure reapplies later config. It
 * remembers the resumed activity, so the prompt appears only while HomeActivity is in front,
 * whether initialization or that resume comes first. The asked flag is saved in shared preferences
 * so the prompt is not repeated on later launches.
 */
package com.lorlatia.voltratv;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.onesignal.Continue;
import com.onesignal.OneSignal;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Pattern;

final class OneSignalManager implements Application.ActivityLifecycleCallbacks {
    private static final String PREFS = "quavatec_onesignal";
    private static final String KEY_PERMISSION_REQUESTED = "permission_requested";
    /**
     * Accepts the UUID layout: 8-4-4-4-12 hex digits, a version digit of 1 to 5 and a variant
     * digit of 8, 9, a or b, in either case.
     */
    private static final Pattern APP_ID = Pattern.compile(
            "^[0-9a-f]{8}-[0-9a-f]{4}-[1-5][0-9a-f]{3}-[89ab][0-9a-f]{3}-[0-9a-f]{12}$",
            Pattern.CASE_INSENSITIVE);

    private static OneSignalManager instance;

    private final Application application;
    /**
     * Seeded from preferences; compareAndSet lets only one queued UI task actually show the
     * prompt.
     */
    private final AtomicBoolean permissionRequested;
    private boolean initialized;
    private boolean requestPermission;
    /**
     * Weak, so the long-lived singleton does not keep a resumed activity alive.
     */
    private WeakReference<Activity> resumedActivity = new WeakReference<>(null);

    private OneSignalManager(Application application) {
        this.application = application;
        SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        permissionRequested = new AtomicBoolean(prefs.getBoolean(KEY_PERMISSION_REQUESTED, false));
    }

    /** Registers the single manager and applies the current remote configuration. */
    static synchronized void register(Application application) {
        if (instance != null) {
            return;
        }
        instance = new OneSignalManager(application);
        application.registerActivityLifecycleCallbacks(instance);
        instance.apply(new RemoteConfigManager(application));
    }

    static synchronized void configure(RemoteConfigManager config) {
        if (instance != null) {
            instance.apply(config);
        }
    }

    // Initializes OneSignal at most once, and only with a valid App ID.
    private synchronized void apply(RemoteConfigManager config) {
        RemoteConfigManager.PushNotifications settings = config.pushNotifications();
        // Recomputed on every apply, so later config can switch prompting off even after
        // initialization.
        requestPermission = settings.enabled && settings.requestPermission;
        // initialized never goes back to false, so a later config with a different App ID does not
        // reinitialize.
        if (!initialized && settings.enabled && APP_ID.matcher(settings.oneSignalAppId).matches()) {
            try {
                OneSignal.initWithContext(application, settings.oneSignalAppId);
            } catch (Exception e) {
                // OneSignal can fail to read back its own saved state (seen off the device, where
                // reflection lists methods in another order). Push then stays off for this run.
                return;
            }
            initialized = true;
            // Covers the case where HomeActivity resumed before initialization succeeded.
            maybeRequestPushPermission(resumedActivity.get());
        }
    }

    private void maybeRequestPushPermission(Activity activity) {
        // instanceof is false for null, which covers an empty resumedActivity.
        if (!initialized || !requestPermission || !(activity instanceof HomeActivity)) {
            return;
        }
        activity.runOnUiThread(() -> {
            // Rechecked on the UI thread because the activity may have finished between posting
            // and running.
            if (activity.isFinishing() || activity.isDestroyed()
                    || !permissionRequested.compareAndSet(false, true)) {
                return;
            }
            // The flag is saved before the prompt is shown.
            application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                    .putBoolean(KEY_PERMISSION_REQUESTED, true).apply();
            requestPushPermission();
        });
    }

    private static void requestPushPermission() {
        OneSignal.getNotifications().requestPermission(true, Continue.none());
    }

    @Override public void onActivityResumed(Activity activity) {
        resumedActivity = new WeakReference<>(activity);
        maybeRequestPushPermission(activity);
    }
    @Override public void onActivityPaused(Activity activity) {
        // Clears only when the paused activity is the recorded one, so a late pause cannot wipe a
        // newer activity's record.
        if (resumedActivity.get() == activity) {
            resumedActivity.clear();
        }
    }
    @Override public void onActivityCreated(Activity activity, Bundle state) {}
    @Override public void onActivityStarted(Activity activity) {}
    @Override public void onActivityStopped(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle state) {}
    @Override public void onActivityDestroyed(Activity activity) {}
}
