/*
 * Checks QuavatecCodeManager.redeem through Await in three cases. A well-formed code that the
 * server refuses leaves no premium state. A saved identity that the server does not know is
 * replaced by the one QuavatecIdManager registered. A code with a letter outside the alphabet
 * comes back with a format status.
 */
package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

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
public class QuavatecCodeManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aWellFormedCodeIsRefusedByTheLicenceServer() {
        StandInServer.ensureStarted();
        QuavatecCodeManager.Result result = Await.result(
                done -> QuavatecCodeManager.redeem(app, "abcdef-ghjkmn-pqrstv-wxyz23", done::accept));
        assertEquals("invalid_code", result.status);
        assertFalse(result.premium);
        assertFalse(QuavatecCodeManager.isPremium(app));
    }

    @Test
    public void anIdTheServerDoesNotKnowIsDroppedAndTheDeviceRegistersAgain() {
        StandInServer.ensureStarted();
        // Registering first makes registered hold the id that the server did issue.
        String registered = Await.result(done -> QuavatecIdManager.ensureRegistered(app, done::accept));
        // An id saved on an earlier run, which this server never issued.
        app.getSharedPreferences("quavatec_identity", Context.MODE_PRIVATE).edit()
                .putString("quavatec_id", "VLT-0000-0000-0000-0000-0000").commit();
        // Redeeming with the unknown id still ends in invalid_code, and afterwards the cached id
        // is the registered one again rather than the overwritten one.
        QuavatecCodeManager.Result result = Await.result(
                done -> QuavatecCodeManager.redeem(app, "abcdef-ghjkmn-pqrstv-wxyz23", done::accept));
        assertEquals("invalid_code", result.status);
        assertEquals(registered, QuavatecIdManager.cachedId(app));
    }

    @Test
    public void aCodeWithALetterOutsideTheAlphabetIsMalformed() {
        // This test starts no server itself, and the expected status names the code's format
        // rather than a server refusal.
        QuavatecCodeManager.Result result = Await.result(
                done -> QuavatecCodeManager.redeem(app, "ABCDEF-GHI", done::accept));
        assertEquals("invalid_code_format", result.status);
    }
}
