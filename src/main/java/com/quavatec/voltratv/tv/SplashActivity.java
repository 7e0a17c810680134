/*
 * Startup screen for the TV app. It plays a logo animation and waits at least three seconds while
 * a remote config refresh runs, then takes one of four routes: a wrong-device screen, a blocking
 * gate, an update offer, or the next activity. The delayed timer and the refresh callback each set
 * a flag and call resolveStartupIfReady, which acts only once both flags are set, so they can
 * finish in either order. The platformMismatch flag is set once in onCreate and decides which set
 * of install button, progress bar and status text the download and install helpers drive.
 * onDestroy cancels the timer, closes the installer and nulls the binding, so callbacks that
 * arrive later stop early.
 */
package com.quavatec.voltratv.tv;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.animation.DecelerateInterpolator;

import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quavatec.voltratv.backend.AppUpdateInstaller;
import com.quavatec.voltratv.backend.RemoteConfigManager;
import com.quavatec.voltratv.tv.databinding.ActivitySplashBinding;

import java.io.File;
import java.util.Locale;

public final class SplashActivity extends AppCompatActivity {
    /**
     * Minimum time the splash stays up; routing also waits for the remote refresh, so the real
     * delay is the longer of the two.
     */
    private static final long SPLASH_DURATION_MS = 3000L;
    /**
     * Request code for the unknown-sources settings screen; onActivityResult matches on it to
     * resume installing.
     */
    private static final int REQUEST_UNKNOWN_SOURCES = 4107;

    private ActivitySplashBinding binding;
    private AppUpdateInstaller updateInstaller;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Goes to HomeActivity when setup is complete, otherwise to OnboardingActivity, and finishes
     * so back cannot return to the splash. The "later" button, back on an optional update, and a
     * startup with nothing to show all use it.
     */
    private final Runnable openNextScreen = () -> {
        Class<?> next = SetupPreferences.isComplete(this) ? HomeActivity.class : OnboardingActivity.class;
        startActivity(new Intent(this, next));
        finish();
    };

    private RemoteConfigManager.Gate remoteGate;
    private RemoteConfigManager.UpdateInfo remoteUpdate;
    /**
     * APK from the last successful download; a later install press reuses it while the file still
     * exists instead of downloading again.
     */
    private File downloadedUpdate;
    private boolean minimumSplashElapsed;
    private boolean remoteCheckComplete;
    private boolean updateScreenVisible;
    private boolean platformMismatch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else because orientation, routing, the back behaviour and the choice
        // of views all depend on it; non-TV devices get portrait.
        platformMismatch = !TvDeviceGuard.isTelevision(this);
        setRequestedOrientation(platformMismatch
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        // When the locale was switched, onCreate returns before inflating, so binding stays null
        // and neither the timer nor the refresh is started in this instance.
        if (migrateRemovedLocale()) return;
        binding = ActivitySplashBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        updateInstaller = new AppUpdateInstaller(this);

        animateLogo();
        binding.updateContent.updateInstallButton.setOnClickListener(v -> downloadOrInstallUpdate());
        binding.wrongDeviceContent.wrongDeviceInstallButton.setOnClickListener(v -> downloadOrInstallUpdate());
        binding.updateContent.updateLaterButton.setOnClickListener(v -> openNextScreen.run());
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                // On the wrong-device screen back is swallowed completely.
                if (platformMismatch) return;
                // A required update ignores back and an optional one treats it like "later". In
                // every other case (splash or gate) the callback disables itself and dispatches
                // back again so the default handling runs.
                if (updateScreenVisible && remoteUpdate != null) {
                    if (!remoteUpdate.required) openNextScreen.run();
                } else {
                    setEnabled(false);
                    getOnBackPressedDispatcher().onBackPressed();
                }
            }
        });
        handler.postDelayed(() -> {
            minimumSplashElapsed = true;
            resolveStartupIfReady();
        }, SPLASH_DURATION_MS);
        new RemoteConfigManager(this).refresh((manager, refreshed) -> {
            // The refresh can complete after the activity has gone, so results are dropped if the
            // binding was cleared or the activity is finishing or destroyed.
            if (binding == null || isFinishing() || isDestroyed()) return;
            // On a non-TV device only the "mobile" replacement is looked up; the gate and the
            // normal update are not checked.
            if (platformMismatch) remoteUpdate = manager.platformReplacement("mobile");
            else {
                remoteGate = manager.blockingGate();
                remoteUpdate = manager.availableUpdate();
            }
            remoteCheckComplete = true;
            resolveStartupIfReady();
        });
    }

    private void resolveStartupIfReady() {
        // Both flags must be set. Example: the refresh finishes at 1 s and returns here early; the
        // timer fires at 3 s and resolves. The priority order is wrong device, then gate, then
        // update, then carry on.
        if (!minimumSplashElapsed || !remoteCheckComplete || binding == null) return;
        if (platformMismatch) showWrongDeviceScreen();
        else if (remoteGate != null) showRemoteGate(remoteGate);
        else if (remoteUpdate != null) showUpdateScreen(remoteUpdate);
        else openNextScreen.run();
    }

    private void showRemoteGate(RemoteConfigManager.Gate gate) {
        // The gate offers no button. Keeping updateScreenVisible false means back exits the app
        // and canUpdateUi stays false.
        updateScreenVisible = false;
        binding.wrongDeviceContent.getRoot().setVisibility(android.view.View.GONE);
        binding.lockedTitle.setText(gate.title);
        binding.lockedMessage.setText(gate.message);
        binding.lockedInstruction.setText(gate.actionLabel);
        // Only the host of the action URL is shown as text; the full URL is encoded in the QR
        // code.
        binding.lockedUrl.setText(Uri.parse(gate.actionUrl).getHost());
        binding.splashContent.setVisibility(android.view.View.GONE);
        binding.betaLockedContent.setVisibility(android.view.View.VISIBLE);
        // createQrCode returns null when encoding fails, which leaves the image empty.
        binding.betaQrCode.setImageBitmap(createQrCode(gate.actionUrl, 360));
    }

    private void showUpdateScreen(RemoteConfigManager.UpdateInfo update) {
        updateScreenVisible = true;
        binding.splashContent.setVisibility(android.view.View.GONE);
        binding.betaLockedContent.setVisibility(android.view.View.GONE);
        binding.wrongDeviceContent.getRoot().setVisibility(android.view.View.GONE);
        binding.updateContent.getRoot().setVisibility(android.view.View.VISIBLE);
        binding.updateContent.updateEyebrow.setText(update.required ? R.string.update_required : R.string.update_available);
        binding.updateContent.updateTitle.setText(update.title);
        binding.updateContent.updateMessage.setText(update.message);
        binding.updateContent.updateVersion.setVisibility(android.view.View.VISIBLE);
        // Shows the installed version against the latest; currentVersionCode gives 0 when the
        // package lookup fails.
        binding.updateContent.updateVersion.setText(getString(R.string.update_version, currentVersionCode(), update.latestVersionCode));
        // The changelog label and text are hidden together when there are no notes.
        boolean hasNotes = !update.changelog.isEmpty();
        binding.updateContent.updateChangelogLabel.setVisibility(hasNotes ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.updateContent.updateChangelog.setVisibility(hasNotes ? android.view.View.VISIBLE : android.view.View.GONE);
        binding.updateContent.updateChangelog.setText(update.changelog);
        // A required update hides "later", so the only way forward is installing.
        binding.updateContent.updateLaterButton.setVisibility(update.required ? android.view.View.GONE : android.view.View.VISIBLE);
        binding.updateContent.updateInstallButton.setText(R.string.update_download_install);
        binding.updateContent.updateInstallButton.setEnabled(true);
        binding.updateContent.updateInstallButton.requestFocus();
    }

    private void showWrongDeviceScreen() {
        // Set to true so canUpdateUi lets download callbacks update this screen as well.
        updateScreenVisible = true;
        binding.splashContent.setVisibility(android.view.View.GONE);
        binding.betaLockedContent.setVisibility(android.view.View.GONE);
        binding.updateContent.getRoot().setVisibility(android.view.View.GONE);
        binding.wrongDeviceContent.getRoot().setVisibility(android.view.View.VISIBLE);
        binding.wrongDeviceContent.wrongDeviceTitle.setText(R.string.wrong_device_title);
        binding.wrongDeviceContent.wrongDeviceMessage.setText(R.string.tv_app_on_mobile_message);
        binding.wrongDeviceContent.wrongDeviceProgress.setVisibility(android.view.View.GONE);
        binding.wrongDeviceContent.wrongDeviceInstallButton.setText(R.string.download_mobile_version);
        // With no mobile replacement the button stays disabled and the status explains that the
        // correct app is unavailable.
        binding.wrongDeviceContent.wrongDeviceInstallButton.setEnabled(remoteUpdate != null);
        if (remoteUpdate == null) showUpdateStatus(getString(R.string.correct_app_unavailable));
        else {
            binding.wrongDeviceContent.wrongDeviceStatus.setVisibility(android.view.View.GONE);
            binding.wrongDeviceContent.wrongDeviceInstallButton.requestFocus();
        }
    }

    private void downloadOrInstallUpdate() {
        // Does nothing when there is no update or after onDestroy has cleared the installer.
        if (remoteUpdate == null || updateInstaller == null) return;
        if (downloadedUpdate != null && downloadedUpdate.exists()) {
            launchInstaller();
            return;
        }
        // The button stays disabled during the download so no second download can start; onReady
        // or onError enables it again.
        activeInstallButton().setEnabled(false);
        activeProgress().setVisibility(android.view.View.VISIBLE);
        activeProgress().setProgress(0);
        showUpdateStatus(getString(R.string.update_downloading, 0));
        // The "mobile" variant is requested only on the wrong-device path; the normal update
        // passes null.
        updateInstaller.download(remoteUpdate, platformMismatch ? "mobile" : null, new AppUpdateInstaller.Listener() {
            @Override public void onProgress(int percent) {
                // The download can outlive the screen, so every callback checks canUpdateUi before
                // touching views.
                if (!canUpdateUi()) return;
                activeProgress().setProgress(percent);
                showUpdateStatus(getString(R.string.update_downloading, percent));
            }
            @Override public void onReady(File apk) {
                if (!canUpdateUi()) return;
                downloadedUpdate = apk;
                activeProgress().setProgress(100);
                activeInstallButton().setText(R.string.update_install);
                activeInstallButton().setEnabled(true);
                showUpdateStatus(getString(R.string.update_ready));
                // Installing starts as soon as the file is ready; the button now reads "install"
                // so the user can start it again.
                launchInstaller();
            }
            @Override public void onError(String message) {
                if (!canUpdateUi()) return;
                activeProgress().setVisibility(android.view.View.GONE);
                activeInstallButton().setText(R.string.update_try_again);
                activeInstallButton().setEnabled(true);
                activeInstallButton().requestFocus();
                showUpdateStatus(getString(R.string.update_failed, message));
            }
        });
    }

    private void launchInstaller() {
        if (downloadedUpdate == null || updateInstaller == null) return;
        AppUpdateInstaller.InstallResult result = updateInstaller.install(this, downloadedUpdate);
        // The install needs the unknown-sources permission. Settings is opened with
        // REQUEST_UNKNOWN_SOURCES and the flow resumes in onActivityResult; if settings cannot be
        // opened, the button is enabled again for a retry.
        if (result == AppUpdateInstaller.InstallResult.PERMISSION_REQUIRED) {
            showUpdateStatus(getString(R.string.update_allow_installs));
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
     * This helper and the two below choose views by the same flag, so progress, status and button
     * always belong to the same visible screen.
     */
    private com.google.android.material.button.MaterialButton activeInstallButton() {
        return platformMismatch
                ? binding.wrongDeviceContent.wrongDeviceInstallButton
                : binding.updateContent.updateInstallButton;
    }

    private android.widget.ProgressBar activeProgress() {
        return platformMismatch
                ? binding.wrongDeviceContent.wrongDeviceProgress
                : binding.updateContent.updateProgress;
    }

    private android.widget.TextView activeStatus() {
        return platformMismatch
                ? binding.wrongDeviceContent.wrongDeviceStatus
                : binding.updateContent.updateStatus;
    }

    private boolean canUpdateUi() {
        // Views are touched only while the activity is alive and a download-capable screen (update
        // or wrong device) is showing.
        return binding != null && !isFinishing() && !isDestroyed() && updateScreenVisible;
    }

    private void showUpdateStatus(String text) {
        activeStatus().setText(text);
        activeStatus().setVisibility(android.view.View.VISIBLE);
    }

    private long currentVersionCode() {
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // getLongVersionCode exists from API 28; older releases fall back to the int
            // versionCode field.
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
                    ? packageInfo.getLongVersionCode()
                    : packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
            return 0L;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On return from settings, the permission is checked again: install if granted, otherwise
        // ask again through the status line.
        if (requestCode == REQUEST_UNKNOWN_SOURCES && updateInstaller != null) {
            if (updateInstaller.canRequestPackageInstalls()) launchInstaller();
            else showUpdateStatus(getString(R.string.update_allow_installs));
        }
    }

    /**
     * The QR matrix is encoded at size by size and copied pixel by pixel, opaque black for set
     * modules and white otherwise; at 360 that is 129,600 setPixel calls.
     */
    private Bitmap createQrCode(String value, int size) { try {
        BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, size, size);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) bitmap.setPixel(x, y, matrix.get(x, y) ? 0xff000000 : 0xffffffff);
        }
        return bitmap;
    } catch (WriterException ignored) { return null; } }

    // Users still on the removed Arabic locale are switched to English; returns true when a switch was made.
    private boolean migrateRemovedLocale() {
        // Only the first application locale is checked; an empty list means the system default and
        // is left alone.
        LocaleListCompat locales = AppCompatDelegate.getApplicationLocales();
        Locale current = locales.isEmpty() ? null : locales.get(0);
        if (current == null || !"ar".equals(current.getLanguage())) return false;
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.forLanguageTags("en"));
        return true;
    }

    /**
     * The logo fades in from transparent and grows from 92% to full size over 700 ms, slowing
     * toward the end.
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
        // Cancels the pending splash timer so openNextScreen cannot run after destroy.
        handler.removeCallbacksAndMessages(null);
        if (updateInstaller != null) updateInstaller.close();
        updateInstaller = null;
        // A null binding makes the refresh callback and canUpdateUi return early for anything that
        // arrives late.
        binding = null;
        super.onDestroy();
    }
}
