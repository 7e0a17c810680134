/*
 * Tests how RemoteConfigManager fetches, stores and checks its config. refresh reports through a
 * callback whether a network copy was taken, and stores it in the "quavatec_remote_config"
 * preferences under published_response, source_url and fetched_at. A new manager built on the same
 * app reads that copy back. A cached copy whose source_url is not CONFIG_URL, or whose schema
 * differs, is dropped, so publishedVersion and fetchedAt read 0.
 */
package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.lorlatia.voltratv.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RemoteConfigManagerTest {
    /**
     * Must equal the URL the manager fetches from, or a cache written with it counts as coming
     * from elsewhere.
     */
    private static final String CONFIG_URL = "https://cdn.streamhost.example/new/config.json";

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void configIsFetchedCachedAndReadBackAfterARestart() {
        StandInServer.ensureStarted();
        // true means the config came from the network.
        assertTrue(refresh(new RemoteConfigManager(app)));

        // A second instance holds none of the first one's memory, so every value below comes from
        // the stored copy.
        RemoteConfigManager restarted = new RemoteConfigManager(app);
        assertEquals(42L, restarted.publishedVersion());
        assertEquals("https://ads.streamhost.example/banners/home_top.png",
                restarted.banner("home_top", false, "DE").imageUrl);
        assertTrue(restarted.pushNotifications().enabled);
        // The served config declares neither a blocking gate nor an update.
        assertNull(restarted.blockingGate());
        assertNull(restarted.availableUpdate());
    }

    @Test
    public void aConfigWithAnotherSchemaKeepsTheOldOne() {
        StandInServer.ensureStarted();
        RemoteConfigManager config = new RemoteConfigManager(app);
        assertTrue(refresh(config));
        // From here the server serves a config with another schema, which refresh must refuse
        // (false) while keeping version 42 in memory and on disk.
        StandInServer.useConfig("schema2");
        try {
            assertFalse(refresh(config));
        } finally {
            // Runs even when the assertion fails, so later tests get the default config again.
            StandInServer.useConfig(null);
        }
        assertEquals(42L, config.publishedVersion());
        assertEquals(42L, new RemoteConfigManager(app).publishedVersion());
    }

    @Test
    public void aCacheFromAnotherUrlIsDropped() {
        // A well-formed cache with version 7, but from another URL.
        cache("{\"schema_version\":1,\"version\":7}", "https://old.streamhost.example/config.json");
        RemoteConfigManager config = new RemoteConfigManager(app);
        assertEquals(0L, config.publishedVersion());
        assertEquals(0L, config.fetchedAt());
    }

    @Test
    public void aCachedConfigWithAnotherSchemaIsDropped() {
        // Right URL, but schema_version 2 under "config", so it is dropped as well.
        cache("{\"version\":7,\"config\":{\"schema_version\":2}}", CONFIG_URL);
        RemoteConfigManager config = new RemoteConfigManager(app);
        assertEquals(0L, config.publishedVersion());
        assertEquals(0L, config.fetchedAt());
    }

    private static boolean refresh(RemoteConfigManager config) {
        // The callback gets the config and a network flag, and only the flag is passed on.
        return Await.<Boolean>result(done -> config.refresh((c, network) -> done.accept(network)));
    }

    private void cache(String response, String sourceUrl) {
        SharedPreferences prefs = app.getSharedPreferences("quavatec_remote_config", Context.MODE_PRIVATE);
        // fetched_at is set to 1 so that a dropped cache shows up as 0, not 1.
        prefs.edit().putString("published_response", response).putString("source_url", sourceUrl)
                .putLong("fetched_at", 1L).commit();
    }
}
