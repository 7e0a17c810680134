/*
 * Checks that QuavatecIdManager registers the device and gets an id of the form "VLT-" followed by
 * five groups of four uppercase hex digits. It then checks that recovering credentials for that id
 * returns the same id and leaves it cached, and that a cached id with lowercase hex digits is not
 * reported. Both tests use the app's "quavatec_identity" preferences, where the id sits under
 * "quavatec_id".
 */
package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;

import com.lorlatia.voltratv.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QuavatecIdManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDeviceGetsAnIdAndKeepsIt() {
        StandInServer.ensureStarted();
        // ensureRegistered answers through a callback, so Await.result waits for it and returns
        // the id it was given.
        String id = Await.result(done -> QuavatecIdManager.ensureRegistered(app, done::accept));
        // The id is the assertion message, so a failed match shows the value. For example,
        // "VLT-12AB-34CD-56EF-7890-ABCD" passes, and the same id in lowercase does not.
        assertTrue(id, id.matches("VLT-[0-9A-F]{4}(-[0-9A-F]{4}){4}"));

        // Dropped as the licence endpoints' credential refusal drops it: registering again gives
        // this device the same id.
        QuavatecIdManager.DeviceCredentials recovered =
                Await.result(done -> QuavatecIdManager.recoverCredentials(app, id, done::accept));
        assertEquals(id, recovered.quavatecId);
        // Recovery must also leave the id where cachedId reads it.
        assertEquals(id, QuavatecIdManager.cachedId(app));
    }

    @Test
    public void aCachedIdOutOfFormIsNotReported() {
        // commit writes at once, so the read below sees the value. The id has the right layout but
        // lowercase hex digits.
        app.getSharedPreferences("quavatec_identity", Context.MODE_PRIVATE).edit()
                .putString("quavatec_id", "VLT-12ab-34cd-56ef-7890-abcd").commit();
        assertNull(QuavatecIdManager.cachedId(app));
    }
}
