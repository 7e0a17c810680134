package com.lorlatia.voltratv.backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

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
    public void aCodeWithALetterOutsideTheAlphabetIsMalformed() {
        QuavatecCodeManager.Result result = Await.result(
                done -> QuavatecCodeManager.redeem(app, "ABCDEF-GHI", done::accept));
        assertEquals("invalid_code_format", result.status);
    }
}
