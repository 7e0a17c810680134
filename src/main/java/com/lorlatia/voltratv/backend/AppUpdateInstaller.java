/*
 * Downloads an update APK on one background thread, checks it, and hands the finished file to the
 * caller. HTTPS is required on every redirect hop, and each Listener callback is posted to the
 * main thread. Bytes go to a ".part" file first. It becomes the final ".apk" only after the ZIP
 * header, package name, version code and optional platform meta-data all match. Callers then check
 * canRequestPackageInstalls, send the user to settings if needed, and call install with the file
 * from onReady. After close the executor is shut down, so download can no longer be used.
 */
package com.lorlatia.voltratv.backend;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public final class AppUpdateInstaller {
    /**
     * STARTED means an installer activity was launched; PERMISSION_REQUIRED means the user must
     * first allow installs from this app.
     */
    public enum InstallResult { STARTED, PERMISSION_REQUIRED, NO_INSTALLER }

    /**
     * Progress runs 0–99 while bytes arrive, then 100 just before onReady. No error is reported
     * for a download that was cancelled through interruption.
     */
    public interface Listener {
        void onProgress(int percent);

        void onReady(File apkFile);

        void onError(String message);
    }

    /**
     * Meta-data key read from the downloaded APK and compared with the expected platform string.
     */
    private static final String PLATFORM_METADATA =
        "com.lorlatia.voltratv.PLATFORM";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 60000;
    private static final int MAX_REDIRECTS = 5;
    /**
     * 300 MiB (314,572,800 bytes), checked against both the declared Content-Length and the
     * running byte count.
     */
    private static final long MAX_APK_BYTES = 300L * 1024L * 1024L;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * A single worker thread, so downloads run one at a time.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private Future<?> activeDownload;

    public AppUpdateInstaller(Context context) {
        this.context = context.getApplicationContext();
    }

    public void download(RemoteConfigManager.UpdateInfo update, Listener listener) {
        download(update, null, listener);
    }

    /**
     * Any running download is cancelled before the new one is queued. A null expectedPlatform
     * skips the platform meta-data check.
     */
    public void download(RemoteConfigManager.UpdateInfo update, String expectedPlatform, Listener listener) {
        cancelDownload();
        activeDownload = executor.submit(() -> downloadInBackground(update, expectedPlatform, listener));
    }

    /**
     * cancel(true) interrupts the worker. The read loop notices this between chunks, and the catch
     * block then deletes the files without calling onError.
     */
    public void cancelDownload() {
        Future<?> task = activeDownload;
        if (task != null) {
            task.cancel(true);
            activeDownload = null;
        }
    }

    public void close() {
        cancelDownload();
        executor.shutdownNow();
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Before Android O there is no per-app install permission, so this is true there.
     */
    public boolean canRequestPackageInstalls() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
            || context.getPackageManager().canRequestPackageInstalls();
    }

    /**
     * Returns false below O or when no settings screen handles the intent. The user's choice comes
     * back through the activity's onActivityResult with requestCode.
     */
    public boolean openUnknownSourcesSettings(Activity activity, int requestCode) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return false;
        Intent intent = new Intent(
            Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
            Uri.parse("package:" + context.getPackageName()));
        try {
            activity.startActivityForResult(intent, requestCode);
            return true;
        } catch (ActivityNotFoundException ignored) {
            return false;
        }
    }

    /**
     * Tries ACTION_INSTALL_PACKAGE first, then a generic ACTION_VIEW with the APK MIME type. The
     * authority must match a FileProvider the app declares, and the file must lie under a path it
     * shares, or getUriForFile throws.
     */
    public InstallResult install(Activity activity, File apkFile) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !canRequestPackageInstalls()) {
            return InstallResult.PERMISSION_REQUIRED;
        }

        Uri contentUri = FileProvider.getUriForFile(
            context,
            context.getPackageName() + ".fileprovider",
            apkFile);

        // The read grant lets the installer open the content URI, which it could not reach
        // otherwise.
        Intent direct = new Intent(Intent.ACTION_INSTALL_PACKAGE)
            .setData(contentUri)
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(direct);
            return InstallResult.STARTED;
        } catch (ActivityNotFoundException ignored) {
            // Fall back to ACTION_VIEW below.
        }

        Intent view = new Intent(Intent.ACTION_VIEW)
            .setDataAndType(contentUri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(view);
            return InstallResult.STARTED;
        } catch (ActivityNotFoundException ignored) {
            return InstallResult.NO_INSTALLER;
        }
    }

    private void downloadInBackground(RemoteConfigManager.UpdateInfo update,
                                      String expectedPlatform,
                                      Listener listener) {
        File updateDir = new File(context.getCacheDir(), "updates");
        // Both names include the version code, so version 42 writes "quavatec-42.apk.part" and
        // renames it to "quavatec-42.apk".
        File partFile = new File(updateDir, "quavatec-" + update.latestVersionCode + ".apk.part");
        File finalFile = new File(updateDir, "quavatec-" + update.latestVersionCode + ".apk");
        HttpURLConnection connection = null;
        try {
            if (!updateDir.exists() && !updateDir.mkdirs()) {
                throw new IOException("Update storage is unavailable.");
            }
            // Clears leftovers from an earlier attempt at the same version, so a stale file can
            // never be passed to onReady.
            deleteQuietly(partFile);
            deleteQuietly(finalFile);

            connection = openHttpsConnection(update.downloadUrl);
            int statusCode = connection.getResponseCode();
            if (statusCode < 200 || statusCode >= 300) {
                throw new IOException("The update server returned " + statusCode + ".");
            }

            String contentType = connection.getContentType();
            // A 2xx response of type text/... usually means a landing page rather than the binary.
            // A missing content type is let through to the later header check.
            if (contentType != null && contentType.toLowerCase(Locale.US).startsWith("text/")) {
                throw new IOException("The update URL is a web page, not an APK file.");
            }

            // getContentLength is -1 when the length is unknown. In that case no intermediate
            // progress is posted, and only the running count enforces the size cap.
            long totalBytes = connection.getContentLength();
            if (totalBytes > MAX_APK_BYTES) throw new IOException("The update package is too large.");
            long completedBytes = 0L;
            int reportedPercent = -1;
            try (
                InputStream input = new BufferedInputStream(connection.getInputStream());
                OutputStream output = new BufferedOutputStream(new FileOutputStream(partFile))) {
                byte[] buffer = new byte[32 * 1024];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new IOException("Download cancelled.");
                    }
                    completedBytes += read;
                    // The cap is checked before writing, so an oversized body never grows past 300
                    // MiB on disk.
                    if (completedBytes > MAX_APK_BYTES) {
                        throw new IOException("The update package is too large.");
                    }
                    output.write(buffer, 0, read);
                    if (totalBytes > 0L) {
                        // For example, 15,000,000 of 30,000,000 bytes gives 50. The cap at 99
                        // keeps 100 for after validation, and only changed values are posted.
                        int percent = (int) Math.min(
                            99L,
                            (completedBytes * 100L) / totalBytes);
                        if (percent != reportedPercent) {
                            reportedPercent = percent;
                            postProgress(listener, percent);
                        }
                    }
                }
            }

            // Cheap ZIP check first, then the heavier PackageManager parse.
            assertZipHeader(partFile);
            validatePackage(partFile, update.latestVersionCode, expectedPlatform);
            // If the rename fails, the file is copied and the part deleted, so the final file
            // still exists afterwards.
            if (!partFile.renameTo(finalFile)) {
                copyFile(partFile, finalFile);
                deleteQuietly(partFile);
            }

            postProgress(listener, 100);
            mainHandler.post(() -> listener.onReady(finalFile));
        } catch (Exception error) {
            deleteQuietly(partFile);
            deleteQuietly(finalFile);
            if (!Thread.currentThread().isInterrupted()) {
                String message = error.getMessage();
                if (message == null || message.trim().isEmpty()) {
                    message = "The update could not be downloaded.";
                }
                // An effectively final copy is needed for the lambda capture.
                String safeMessage = message;
                mainHandler.post(() -> listener.onError(safeMessage));
            }
        } finally {
            if (connection != null) connection.disconnect();
        }
    }

    /**
     * Follows redirects by hand so every hop can be required to use HTTPS. Up to MAX_REDIRECTS + 1
     * = 6 requests are made. A relative Location header is resolved against the current URL, so
     * "/v2/app.apk" stays on the same host. The first non-3xx response is returned as is, and the
     * caller checks its status.
     */
    private HttpURLConnection openHttpsConnection(String startUrl) throws IOException {
        URL url = new URL(startUrl);
        for (int redirect = 0; redirect <= MAX_REDIRECTS; redirect++) {
            if (!"https".equalsIgnoreCase(url.getProtocol())) {
                throw new IOException("The update URL must use HTTPS.");
            }
            HttpURLConnection connection = (HttpURLConnection) url.openConnection();
            connection.setInstanceFollowRedirects(false);
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(READ_TIMEOUT_MS);
            connection.setRequestProperty(
                "Accept", "application/vnd.android.package-archive, application/octet-stream");
            connection.setRequestProperty("User-Agent", "Quavatec-Android-Updater/1");
            // Sends the request. The code is cached, so the caller's later getResponseCode makes
            // no new request.
            int statusCode = connection.getResponseCode();
            if (statusCode >= 300 && statusCode < 400) {
                String location = connection.getHeaderField("Location");
                connection.disconnect();
                if (location == null || location.trim().isEmpty()) {
                    throw new IOException("The update server returned an invalid redirect.");
                }
                url = new URL(url, location);
                continue;
            }
            return connection;
        }
        throw new IOException("The update server redirected too many times.");
    }

    /**
     * The APK must have this app's package name and exactly the published version code. When a
     * platform is expected, its meta-data must match it too. Missing meta-data reads as an empty
     * string, which fails any non-empty expectation.
     */
    private void validatePackage(File apkFile, long expectedVersionCode, String expectedPlatform) throws IOException {
        PackageManager packageManager = context.getPackageManager();
        PackageInfo info = packageManager.getPackageArchiveInfo(
            apkFile.getAbsolutePath(),
            PackageManager.GET_META_DATA);
        if (info == null || !context.getPackageName().equals(info.packageName)) {
            throw new IOException("The downloaded APK is not a Quavatec update for this device.");
        }
        // getLongVersionCode exists only from Android P. Earlier versions only have the int field.
        long versionCode = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P
            ? info.getLongVersionCode()
            : info.versionCode;
        if (versionCode != expectedVersionCode) {
            throw new IOException("The APK version does not match the published update.");
        }
        if (expectedPlatform != null) {
            String actualPlatform = info.applicationInfo != null
                && info.applicationInfo.metaData != null
                ? info.applicationInfo.metaData.getString(PLATFORM_METADATA, "")
                : "";
            if (!expectedPlatform.equals(actualPlatform)) {
                throw new IOException("The update server returned the wrong Quavatec device version.");
            }
        }
    }

    private void postProgress(Listener listener, int percent) {
        mainHandler.post(() -> listener.onProgress(percent));
    }

    /**
     * A ZIP, and so an APK, starts with the bytes 'P','K'. An empty file reads -1 and fails.
     */
    private static void assertZipHeader(File file) throws IOException {
        try (InputStream input = new FileInputStream(file)) {
            if (input.read() != 'P' || input.read() != 'K') {
                throw new IOException("The update server did not return a valid APK file.");
            }
        }
    }

    /**
     * Syncs the descriptor before closing, so the copied bytes are on disk before the part file is
     * deleted.
     */
    private static void copyFile(File source, File destination) throws IOException {
        try (InputStream input = new FileInputStream(source);
             FileOutputStream output = new FileOutputStream(destination)) {
            byte[] buffer = new byte[32 * 1024];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            output.getFD().sync();
        }
    }

    /**
     * The result of delete is ignored, so cleanup never hides the original error.
     */
    private static void deleteQuietly(File file) {
        if (file.exists()) file.delete();
    }
}
