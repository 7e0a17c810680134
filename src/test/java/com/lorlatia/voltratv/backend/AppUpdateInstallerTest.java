/*
 * Runs an app update end to end. A RemoteConfigManager refresh, served the updates config, reports
 * version code 14. AppUpdateInstaller then downloads that update, and its listener reports
 * progress and then a ready file. Await turns each callback into a return value by spinning the
 * main looper until it fires.
 */
package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AppUpdateInstallerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void anUpdateDownloadsAndTheInstallersChecksRunOnIt() {
        RemoteConfigManager config = new RemoteConfigManager(app);
        // The updates config is set only around the refresh and reset to null in finally, so later
        // tests do not get it even when the assertion fails.
        StandInServer.useConfig("updates");
        try {
            // The refresh callback's second argument is what gets awaited, and it must be true.
            assertTrue(Await.<Boolean>result(done -> config.refresh((c, network) -> done.accept(network))));
        } finally {
            StandInServer.useConfig(null);
        }
        RemoteConfigManager.UpdateInfo update = config.availableUpdate();
        assertEquals(14L, update.latestVersionCode);

        List<Integer> progress = new ArrayList<>();
        // onReady and onError both feed the same outcome string, so an error message surfaces as a
        // mismatch in the assertion below.
        String outcome = Await.result(done -> new AppUpdateInstaller(app).download(update, "mobile",
                new AppUpdateInstaller.Listener() {
                    @Override public void onProgress(int percent) { progress.add(percent); }
                    @Override public void onReady(File apkFile) { done.accept("ready " + apkFile.getName()); }
                    @Override public void onError(String message) { done.accept(message); }
                }));
        // The archive parser read the package, its version and platform, and passed them.
        assertEquals("ready quavatec-14.apk", outcome);
        assertFalse(progress.isEmpty());
        // No .part file may remain in the cache's updates folder once the download is ready.
        assertFalse(new File(app.getCacheDir(), "updates/quavatec-14.apk.part").exists());
    }
}
