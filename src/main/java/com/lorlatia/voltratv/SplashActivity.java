/*
 * Runs the launch screen, which waits for two things before routing the user: a fixed minimum
 * display time and a remote config refresh. Each of the two async paths sets its own flag and then
 * calls resolveStartupIfReady, which acts only once both flags are set. It then picks one outcome:
 * the wrong-device screen, a blocking gate, an update screen, or onboarding/home. The update
 * download and install steps share remoteUpdate and downloadedUpdate, and the active* helpers
 * choose widgets by platformMismatch. onDestroy drops pending callbacks and nulls binding, so late
 * callbacks become no-ops.
 */
package com.lorlatia.voltratv;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.lorlatia.voltratv.backend.AppUpdateInstaller;
import com.lorlatia.voltratv.backend.DeviceClassDetector;
import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.databinding.ActivitySplashBinding;
import com.google.android.material.button.MaterialButton;

import java.io.File;
import java.util.Locale;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Request code passed to openUnknownSourcesSettings and matched again in onActivityResult to
     * retry the install.
     */
    private static final int REQUEST_UNKNOWN_SOURCES = 4107;
    /**
     * Minimum splash time; even a fast config refresh waits for this before the user is routed.
     */
    private static final long SPLASH_DURATION_MS = 3000L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Sends the user to onboarding until setup is complete, otherwise home; it serves as the
     * default route, the update "later" button and the optional-update back action.
     */
    private final Runnable openNextScreen = () -> {
        if (!SetupPreferences.isComplete(this)) {
            openDestination(OnboardingActivity.class);
        } else {
            openDestination(HomeActivity.class);
        }
    };

    private ActivitySplashBinding binding;
    private AppUpdateInstaller updateInstaller;
    private RemoteConfigManager.Gate remoteGate;
    private RemoteConfigManager.UpdateInfo remoteUpdate;
    private String lockedActionUrl;
    private File downloadedUpdate;
    /**
     * True when the device is detected as a television; it fixes orientation, selects the
     * wrong-device screen, switches the active* widgets and passes "tv" to the download.
     */
    private boolean platformMismatch;
    /**
     * Set by the delayed timer; paired with remoteCheckComplete so resolveStartupIfReady runs its
     * routing only after both have happened.
     */
    private boolean minimumSplashElapsed;
    private boolean remoteCheckComplete;
    /**
     * True while the update or wrong-device screen is shown and false on the gate; canUpdateUi and
     * the back handler both depend on it.
     */
    private boolean updateScreenVisible;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        platformMismatch = DeviceClassDetector.isTelevision(this);
        setRequestedOrientation(platformMismatch
                ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Switch a saved Arabic locale to English before showing anything.
        if (migrateRemovedLocale()) {
            // Returning here skips binding, listeners, timer and config refresh for this instance,
            // so binding stays null.
            return;
        }

        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        updateInstaller = new AppUpdateInstaller(this);
        animateLogo();
        binding.officialReleaseButton.setOnClickListener(v -> openOfficialRelease());
        binding.updateInstallButton.setOnClickListener(v -> downloadOrInstallUpdate());
        binding.wrongDeviceContent.wrongDeviceInstallButton.setOnClickListener(v -> downloadOrInstallUpdate());
        binding.updateLaterButton.setOnClickListener(v -> openNextScreen.run());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // Never let the mismatch screen progress into onboarding/home.
                if (platformMismatch) {
                    return;
                }
                // Back skips an optional update; a required one keeps users on the screen.
                if (updateScreenVisible && remoteUpdate != null) {
                    if (!remoteUpdate.required) {
                        openNextScreen.run();
                    }
                    return;
                }
                // Disabling this callback before re-dispatching hands the press to default
                // handling instead of looping back into this method.
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });
        handler.postDelayed(() -> {
            minimumSplashElapsed = true;
            resolveStartupIfReady();
        }, SPLASH_DURATION_MS);
        // The guard covers callbacks that arrive after onDestroy nulled binding. On a mismatch
        // only the "tv" replacement is looked up, so gate and OneSignal setup are skipped.
        new RemoteConfigManager(this).refresh((config, usedCache) -> {
            if (binding == null || isFinishing() || isDestroyed()) return;
            if (!platformMismatch) {
                OneSignalManager.configure(config);
            }
            if (platformMismatch) {
                remoteUpdate = config.platformReplacement("tv");
            } else {
                remoteGate = config.blockingGate();
                remoteUpdate = config.availableUpdate();
            }
            remoteCheckComplete = true;
            resolveStartupIfReady();
        });
    }

    /**
     * Priority is mismatch, then gate, then update, then next screen; e.g. a config with both a
     * gate and an update shows only the gate.
     */
    private void resolveStartupIfReady() {
        if (!minimumSplashElapsed || !remoteCheckComplete || binding == null) return;
        if (platformMismatch) {
            showWrongDeviceScreen();
        } else if (remoteGate != null) {
            showRemoteGate(remoteGate);
        } else if (remoteUpdate != null) {
            showUpdateScreen(remoteUpdate);
        } else {
            openNextScreen.run();
        }
    }

    private void showRemoteGate(RemoteConfigManager.Gate gate) {
        updateScreenVisible = false;
        binding.wrongDeviceContent.getRoot().setVisibility(View.GONE);
        lockedActionUrl = gate.actionUrl;
        binding.lockedTitle.setText(gate.title);
        binding.lockedMessage.setText(gate.message);
        binding.officialReleaseButton.setText(gate.actionLabel);
        // Only the host of the action URL is displayed, while the full URL is kept in
        // lockedActionUrl for openOfficialRelease.
        binding.lockedUrl.setText(Uri.parse(lockedActionUrl).getHost());
        binding.splashContent.setVisibility(View.GONE);
        binding.betaLockedContent.setVisibility(View.VISIBLE);
        binding.officialReleaseButton.requestFocus();
    }

    //Used for both optional and required app updates.
    private void showUpdateScreen(RemoteConfigManager.UpdateInfo update) {
        updateScreenVisible = true;
        binding.splashContent.setVisibility(View.GONE);
        binding.betaLockedContent.setVisibility(View.GONE);
        binding.wrongDeviceContent.getRoot().setVisibility(View.GONE);
        binding.updateContent.setVisibility(View.VISIBLE);
        binding.updateEyebrow.setText(update.required ? R.string.update_required : R.string.update_available);
        binding.updateTitle.setText(update.title);
        binding.updateMessage.setText(update.message);
        binding.updateVersion.setVisibility(View.VISIBLE);
        // Shows the installed version code against the advertised latest, using currentVersionCode
        // (0 if the package lookup fails).
        binding.updateVersion.setText(getString(R.string.update_version, currentVersionCode(), update.latestVersionCode));

        // An empty changelog hides both its label and its text view.
        boolean hasChangelog = !update.changelog.isEmpty();
        binding.updateChangelogLabel.setVisibility(hasChangelog ? View.VISIBLE : View.GONE);
        binding.updateChangelog.setVisibility(hasChangelog ? View.VISIBLE : View.GONE);
        binding.updateChangelog.setText(update.changelog);

        // Optional updates can be skipped; mandatory updates leave users on this screen.
        binding.updateLaterButton.setVisibility(update.required ? View.GONE : View.VISIBLE);
        // Resets the button, since a retry or failed download may have left it showing another
        // label or disabled.
        binding.updateInstallButton.setText(R.string.update_download_install);
        binding.updateInstallButton.setEnabled(true);
    }

    private void showWrongDeviceScreen() {
        // Set true so download callbacks pass canUpdateUi on this screen too.
        updateScreenVisible = true;
        binding.splashContent.setVisibility(View.GONE);
        binding.betaLockedContent.setVisibility(View.GONE);
        binding.updateContent.setVisibility(View.GONE);
        binding.wrongDeviceContent.getRoot().setVisibility(View.VISIBLE);
        binding.wrongDeviceContent.wrongDeviceTitle.setText(R.string.wrong_device_title);
        binding.wrongDeviceContent.wrongDeviceMessage.setText(R.string.mobile_app_on_tv_message);
        binding.wrongDeviceContent.wrongDeviceProgress.setVisibility(View.GONE);
        binding.wrongDeviceContent.wrongDeviceInstallButton.setText(R.string.download_tv_version);
        // With no "tv" replacement in the config, the button stays disabled and the status
        // explains that the correct app is unavailable.
        binding.wrongDeviceContent.wrongDeviceInstallButton.setEnabled(remoteUpdate != null);
        if (remoteUpdate == null) {
            showUpdateStatus(getString(R.string.correct_app_unavailable));
        } else {
            binding.wrongDeviceContent.wrongDeviceStatus.setVisibility(View.GONE);
            binding.wrongDeviceContent.wrongDeviceInstallButton.requestFocus();
        }
    }

    /**
     * A file kept from an earlier download is reused if it still exists on disk; otherwise a new
     * download starts, asking for the "tv" variant on a mismatch.
     */
    private void downloadOrInstallUpdate() {
        if (remoteUpdate == null || updateInstaller == null) return;
        if (downloadedUpdate != null && downloadedUpdate.exists()) {
            launchInstaller();
            return;
        }

        // The button stays disabled during the download until onReady or onError re-enables it,
        // which blocks a second concurrent download.
        activeInstallButton().setEnabled(false);
        activeProgress().setVisibility(View.VISIBLE);
        activeProgress().setProgress(0);
        showUpdateStatus(getString(R.string.update_downloading, 0));
        updateInstaller.download(remoteUpdate, platformMismatch ? "tv" : null, new AppUpdateInstaller.Listener() {
            @Override
            public void onProgress(int percent) {
                // Callbacks may arrive after the activity is finishing or destroyed, so each one
                // checks canUpdateUi first.
                if (!canUpdateUi()) return;
                activeProgress().setProgress(percent);
                showUpdateStatus(getString(R.string.update_downloading, percent));
            }

            @Override
            public void onReady(File apk) {
                if (!canUpdateUi()) return;
                // Keeping the file lets later taps and onActivityResult relaunch the installer
                // without downloading again.
                downloadedUpdate = apk;
                activeProgress().setProgress(100);
                activeInstallButton().setText(R.string.update_install);
                activeInstallButton().setEnabled(true);
                showUpdateStatus(getString(R.string.update_ready));
                launchInstaller();
            }

            @Override
            public void onError(String message) {
                if (!canUpdateUi()) return;
                activeProgress().setVisibility(View.GONE);
                activeInstallButton().setText(R.string.update_try_again);
                activeInstallButton().setEnabled(true);
                showUpdateStatus(getString(R.string.update_failed, message));
            }
        });
    }

    /**
     * Maps the installer result to UI: a missing permission sends the user to settings, a missing
     * installer shows a message, and any other result leaves the button ready to install again.
     */
    private void launchInstaller() {
        if (downloadedUpdate == null || updateInstaller == null) return;
        AppUpdateInstaller.InstallResult result = updateInstaller.install(this, downloadedUpdate);
        if (result == AppUpdateInstaller.InstallResult.PERMISSION_REQUIRED) {
            showUpdateStatus(getString(R.string.update_allow_installs));
            // If the settings screen cannot be opened, the button is re-enabled so the user can
            // retry.
            if (!updateInstaller.openUnknownSourcesSettings(this, REQUEST_UNKNOWN_SOURCES)) {
                activeInstallButton().setEnabled(true);
            }
        } else if (result == AppUpdateInstaller.InstallResult.NO_INSTALLER) {
            showUpdateStatus(getString(R.string.update_no_installer));
            activeInstallButton().setEnabled(true);
        } else {
            activeInstallButton().setText(R.string.update_install);
            activeInstallButton().setEnabled(true);
        }
    }

    // Keeps update/mismatch actions operating on whichever screen is currently visible.
    private MaterialButton activeInstallButton() {
        return platformMismatch ? binding.wrongDeviceContent.wrongDeviceInstallButton : binding.updateInstallButton;
    }

    private ProgressBar activeProgress() {
        return platformMismatch ? binding.wrongDeviceContent.wrongDeviceProgress : binding.updateProgress;
    }

    private TextView activeStatus() {
        return platformMismatch ? binding.wrongDeviceContent.wrongDeviceStatus : binding.updateStatus;
    }

    private boolean canUpdateUi() {
        // Requiring updateScreenVisible keeps download callbacks from writing to the widgets while
        // the gate screen is showing.
        return binding != null && !isFinishing() && !isDestroyed() && updateScreenVisible;
    }

    private void showUpdateStatus(String message) {
        activeStatus().setText(message);
        activeStatus().setVisibility(View.VISIBLE);
    }

    private long currentVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            // API 28+ exposes the full long version code; older devices use the int field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode() : info.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            return 0L;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_UNKNOWN_SOURCES && updateInstaller != null) {
            if (updateInstaller.canRequestPackageInstalls()) {
                launchInstaller();
            } else {
                showUpdateStatus(getString(R.string.update_allow_installs));
            }
        }
    }

    private void openOfficialRelease() {
        try {
            // If no app can open the URL, the tap does nothing.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(lockedActionUrl)));
        } catch (ActivityNotFoundException ignored) {
        }
    }

    private void openDestination(Class<?> destination) {
        // Clearing the task and finishing keeps the splash out of the back stack of the
        // destination screen.
        startActivity(new Intent(this, destination)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }

    private boolean migrateRemovedLocale() {
        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        Locale saved = locales.isEmpty() ? null : locales.get(0);
        // Only the first app locale is checked; for example a saved "ar-EG" has language "ar", so
        // the locales switch to "en" and true is returned.
        if (saved == null || !"ar".equals(saved.getLanguage())) return false;
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
        return true;
    }

    private void animateLogo() {
        // The logo starts invisible at 92% scale and grows to full size and opacity over 700 ms.
        binding.splashLogo.setAlpha(0f);
        binding.splashLogo.setScaleX(0.92f);
        binding.splashLogo.setScaleY(0.92f);
        binding.splashLogo.animate()
                .alpha(1f)
                .scaleX(1f)
                .scaleY(1f)
                .setDuration(700)
                .setInterpolator(new DecelerateInterpolator())
                .start();
    }

    @Override
    protected void onDestroy() {
        // Removing pending callbacks stops the timer from routing after destroy, and nulling
        // binding turns the remote callback and canUpdateUi into no-ops.
        handler.removeCallbacksAndMessages(null);
        if (updateInstaller != null) updateInstaller.close();
        updateInstaller = null;
        binding = null;
        super.onDestroy();
    }
}
