/*
 * Asks for a watch session through WatchAccessManager and checks that the refusal it gets is
 * marked authoritative, says watching is not allowed, and leaves the manager without an active
 * session.
 */
package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lorlatia.voltratv.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WatchAccessManagerTest {
    @Test
    public void aWatchSessionIsRefused() {
        StandInServer.ensureStarted();
        WatchAccessManager access = new WatchAccessManager(RuntimeEnvironment.getApplication());
        // startSession answers through a callback, and Await.result waits for the Result.
        WatchAccessManager.Result result = Await.result(done -> access.startSession(done::accept));
        assertTrue(result.authoritative);
        assertFalse(result.canWatch);
        assertFalse(access.hasActiveSession());
    }
}
