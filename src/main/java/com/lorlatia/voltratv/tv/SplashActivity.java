/*
 * Decides where the app goes after launch. A 3-second timer and a remote config refresh each set a
 * flag, and only when both are set does resolveStartupIfReady choose a screen: the wrong-device
 * screen on non-TV hardware, a blocking gate with a QR code, an update screen, or the next
 * activity. The update screen downloads through AppUpdateInstaller listener callbacks and then
 * installs. If install permission is missing, it goes through the unknown-sources settings and
 * resumes in onActivityResult. Late callbacks check binding and the activity state, because
 * onDestroy clears binding.
 */
package com.lorlatia.voltratv.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.lorlatia.voltratv.backend.AppUpdateInstaller;
import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.tv.databinding.ActivitySplashBinding;
import com.google.android.material.button.MaterialButton;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.File;
import java.util.Locale;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Minimum time the splash stays up, even when the remote check finishes sooner.
     */
    private static final long SPLASH_DURATION_MS = 3000L;
    /**
     * Request code that onActivityResult matches to resume installing after the settings screen
     * returns.
     */
    private static final int REQUEST_UNKNOWN_SOURCES = 4107;
    /**
     * Bound to the main looper, so the delayed splash callback runs on the UI thread; onDestroy
     * clears its pending callbacks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ActivitySplashBinding binding;
    /**
     * Left null on non-TV devices, so a gate or update never outranks the wrong-device screen.
     */
    private RemoteConfigManager.Gate remoteGate;
    private RemoteConfigManager.UpdateInfo remoteUpdate;
    private AppUpdateInstaller updateInstaller;
    /**
     * Kept after a successful download, so pressing the button again installs the existing file
     * without downloading it again.
     */
    private File downloadedUpdate;
    private boolean platformMismatch;
    private boolean minimumSplashElapsed;
    private boolean remoteCheckComplete;
    /**
     * Also set by the wrong-device screen; canUpdateUi needs it true before download callbacks may
     * touch the views.
     */
    private boolean updateScreenVisible;

    /**
     * Finishes the splash so it is not left on the back stack. Onboarding is chosen until
     * SetupPreferences reports setup as complete.
     */
    private final Runnable openNextScreen = () -> {
        Class<?> next = SetupPreferences.isComplete(this) ? HomeActivity.class : OnboardingActivity.class;
        startActivity(new Intent(this, next));
        finish();
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Non-TV devices get a portrait wrong-device screen instead of the app.
        platformMismatch = !TvDeviceGuard.isTelevision(this);
        setRequestedOrientation(platformMismatch
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // When the application locale is changed here, setup stops early and binding stays null;
        // no timer or remote check is started, and onDestroy copes with the null installer.
        if (migrateRemovedLocale()) {
            return;
        }
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        updateInstaller = new AppUpdateInstaller(this);
        animateLogo();

        binding.updateContent.updateInstallButton.setOnClickListener(view -> downloadOrInstallUpdate());
        binding.updateContent.updateLaterButton.setOnClickListener(view -> openNextScreen.run());
        // Back behaves by state: it closes the app on the wrong-device screen, and on an optional
        // update it moves on. In every other state it disables this callback and dispatches again,
        // so the default Back handling runs.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                if (platformMismatch) {
                    finish();
                    return;
                }
                if (updateScreenVisible && remoteUpdate != null) {
                    // A required update cannot be skipped with Back.
                    if (!remoteUpdate.required) {
                        openNextScreen.run();
                    }
                    return;
                }
                setEnabled(false);
                getOnBackPressedDispatcher().onBackPressed();
            }
        });

        handler.postDelayed(() -> {
            minimumSplashElapsed = true;
            resolveStartupIfReady();
        }, SPLASH_DURATION_MS);
        // Marks the check complete even on non-TV devices, so the wrong-device screen still
        // appears after the timer.
        new RemoteConfigManager(this).refresh((config, fromNetwork) -> {
            // The refresh may answer after the activity is finishing or destroyed, and then
            // nothing is changed.
            if (binding == null || isFinishing() || isDestroyed()) return;
            if (!platformMismatch) {
                remoteGate = config.blockingGate();
                remoteUpdate = config.availableUpdate();
            }
            remoteCheckComplete = true;
            resolveStartupIfReady();
        });
    }

    private void resolveStartupIfReady() {
        // Runs after both the timer and the refresh; whichever finishes second triggers the
        // choice. The wrong device comes first, then the gate, then the update.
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

    /**
     * Offers no button to continue, and it leaves updateScreenVisible false, so Back falls through
     * to the default handling.
     */
    private void showRemoteGate(RemoteConfigManager.Gate gate) {
        updateScreenVisible = false;
        binding.wrongDeviceContent.getRoot().setVisibility(View.GONE);
        binding.lockedTitle.setText(gate.title);
        binding.lockedMessage.setText(gate.message);
        binding.lockedInstruction.setText(gate.actionLabel);
        // Shows only the host of the action URL as readable text; the full URL goes into the QR
        // code.
        binding.lockedUrl.setText(Uri.parse(gate.actionUrl).getHost());
        binding.splashContent.setVisibility(View.GONE);
        binding.betaLockedContent.setVisibility(View.VISIBLE);
        // createQrCode returns null if encoding fails, which leaves the image view empty.
        binding.betaQrCode.setImageBitmap(createQrCode(gate.actionUrl, 360));
    }

    private void showUpdateScreen(RemoteConfigManager.UpdateInfo update) {
        updateScreenVisible = true;
        binding.splashContent.setVisibility(View.GONE);
        binding.betaLockedContent.setVisibility(View.GONE);
        binding.wrongDeviceContent.getRoot().setVisibility(View.GONE);
        binding.updateContent.getRoot().setVisibility(View.VISIBLE);
        binding.updateContent.updateEyebrow.setText(update.required ? R.string.update_required : R.string.update_available);
        binding.updateContent.updateTitle.setText(update.title);
        binding.updateContent.updateMessage.setText(update.message);
        binding.updateContent.updateVersion.setVisibility(View.VISIBLE);
        // The installed version comes from the package manager and the latest from the remote
        // config; the value is 0 if the package lookup fails.
        binding.updateContent.updateVersion.setText(getString(R.string.update_version, currentVersionCode(), update.latestVersionCode));

        // Hides both the changelog label and its text when the changelog is empty.
        boolean hasChangelog = !update.changelog.isEmpty();
        binding.updateContent.updateChangelogLabel.setVisibility(hasChangelog ? View.VISIBLE : View.GONE);
        binding.updateContent.updateChangelog.setVisibility(hasChangelog ? View.VISIBLE : View.GONE);
        binding.updateContent.updateChangelog.setText(update.changelog);

        // A required update hides Later, which matches the Back handler refusing to skip it.
        binding.updateContent.updateLaterButton.setVisibility(update.required ? View.GONE : View.VISIBLE);
        binding.updateContent.updateInstallButton.setText(R.string.update_download_install);
        binding.updateContent.updateInstallButton.setEnabled(true);
        // Puts D-pad focus on the install button, since a TV remote has no touch.
        binding.updateContent.updateInstallButton.requestFocus();
    }

    private void showWrongDeviceScreen() {
        updateScreenVisible = true;
        binding.splashContent.setVisibility(View.GONE);
        binding.betaLockedContent.setVisibility(View.GONE);
        binding.updateContent.getRoot().setVisibility(View.GONE);
        binding.wrongDeviceContent.getRoot().setVisibility(View.VISIBLE);
    }

    private void downloadOrInstallUpdate() {
        if (remoteUpdate == null || updateInstaller == null) return;
        // A file from an earlier download is installed straight away.
        if (downloadedUpdate != null && downloadedUpdate.exists()) {
            launchInstaller();
            return;
        }

        // Disabling the button prevents a second download from starting while one is running.
        activeInstallButton().setEnabled(false);
        activeProgress().setVisibility(View.VISIBLE);
        activeProgress().setProgress(0);
        showUpdateStatus(getString(R.string.update_downloading, 0));

        updateInstaller.download(remoteUpdate, new AppUpdateInstaller.Listener() {
            @Override
            public void onProgress(int percent) {
                // Each listener callback checks canUpdateUi first, so a download that ends after
                // the activity is gone changes no views.
                if (!canUpdateUi()) return;
                activeProgress().setProgress(percent);
                showUpdateStatus(getString(R.string.update_downloading, percent));
            }

            @Override
            public void onReady(File apkFile) {
                if (!canUpdateUi()) return;
                downloadedUpdate = apkFile;
                activeProgress().setProgress(100);
                activeInstallButton().setText(R.string.update_install);
                activeInstallButton().setEnabled(true);
                showUpdateStatus(getString(R.string.update_ready));
                // Installation starts as soon as the file is ready, without another press.
                launchInstaller();
            }

            @Override
            public void onError(String message) {
                if (!canUpdateUi()) return;
                activeProgress().setVisibility(View.GONE);
                activeInstallButton().setText(R.string.update_try_again);
                activeInstallButton().setEnabled(true);
                activeInstallButton().requestFocus();
                showUpdateStatus(getString(R.string.update_failed, message));
            }
        });
    }

    /**
     * PERMISSION_REQUIRED sends the user to settings, and the flow continues in onActivityResult.
     * NO_INSTALLER reports the problem. Any other result leaves the button enabled as Install, so
     * the user can open the installer again.
     */
    private void launchInstaller() {
        if (downloadedUpdate == null || updateInstaller == null) return;
        AppUpdateInstaller.InstallResult result = updateInstaller.install(this, downloadedUpdate);
        if (result == AppUpdateInstaller.InstallResult.PERMISSION_REQUIRED) {
            showUpdateStatus(getString(R.string.update_allow_installs));
            // If the settings screen cannot be opened, no result will come back, so the button is
            // enabled again for a retry.
            if (!updateInstaller.openUnknownSourcesSettings(this, REQUEST_UNKNOWN_SOURCES)) {
                activeInstallButton().setEnabled(true);
                activeInstallButton().requestFocus();
            }
        } else if (result == AppUpdateInstaller.InstallResult.NO_INSTALLER) {
            showUpdateStatus(getString(R.string.update_no_installer));
            activeInstallButton().setEnabled(true);
            activeInstallButton().requestFocus();
        } else {
            activeInstallButton().setText(R.string.update_install);
            activeInstallButton().setEnabled(true);
        }
    }

    /**
     * These helpers all return views in the update layout; the download and install code reaches
     * them only through these helpers.
     */
    private MaterialButton activeInstallButton() {
        return binding.updateContent.updateInstallButton;
    }

    private ProgressBar activeProgress() {
        return binding.updateContent.updateProgress;
    }

    private TextView activeStatus() {
        return binding.updateContent.updateStatus;
    }

    /**
     * Reports whether the update views may still be changed: the activity is alive, binding is set
     * and the update screen is showing.
     */
    private boolean canUpdateUi() {
        return binding != null && !isFinishing() && !isDestroyed() && updateScreenVisible;
    }

    private void showUpdateStatus(String message) {
        activeStatus().setText(message);
        activeStatus().setVisibility(View.VISIBLE);
    }

    /**
     * Uses the long version code on API 28 and later, and the int versionCode on older releases.
     */
    private long currentVersionCode() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? info.getLongVersionCode()
                    : info.versionCode;
        } catch (PackageManager.NameNotFoundException ex) {
            return 0L;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, install resumes only if permission was actually granted;
        // otherwise the prompt stays on screen.
        if (requestCode == REQUEST_UNKNOWN_SOURCES && updateInstaller != null) {
            if (updateInstaller.canRequestPackageInstalls()) {
                launchInstaller();
            } else {
                showUpdateStatus(getString(R.string.update_allow_installs));
            }
        }
    }

    /**
     * The bitmap is filled one pixel at a time from the bit matrix. At size 360 that is 129,600
     * setPixel calls, each black for a set module and white otherwise.
     */
    private Bitmap createQrCode(String value, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, size, size);
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < size; x++) {
                for (int y = 0; y < size; y++) {
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException ex) {
            return null;
        }
    }

    /**
     * Only the first application locale is checked. With an empty list, meaning the app follows
     * the system locale, it returns false. A first locale such as ar-EG has the language "ar" and
     * is replaced with English.
     */
    private boolean migrateRemovedLocale() {
        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        Locale first = locales.isEmpty() ? null : locales.get(0);
        if (first != null && "ar".equals(first.getLanguage())) {
            AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
            return true;
        }
        return false;
    }

    /**
     * The logo starts invisible at 92% scale and eases to full opacity and size over 700 ms.
     */
    private void animateLogo() {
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
        // Removing pending callbacks stops the timer from starting the next screen after
        // destruction. Clearing binding makes any late remote or download callbacks return early.
        handler.removeCallbacksAndMessages(null);
        if (updateInstaller != null) updateInstaller.close();
        updateInstaller = null;
        binding = null;
        super.onDestroy();
    }
}
