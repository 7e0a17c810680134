/*
 * Covers what SplashActivity shows for different served configs: a maintenance gate, an optional
 * update, a required update, and an offer of the TV app on a leanback device. start asks
 * StandInServer to serve a config variant, starts the splash, idles it, and waits until the
 * expected screen is visible and the splash content is gone. The server keeps whichever variant
 * was chosen last, so serveTheUsualConfig switches it back to the base config after each test.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {
    @After
    public void serveTheUsualConfig() {
        // A null variant selects config.json alone; without this call, later tests in the run
        // would still get the last variant.
        StandInServer.useConfig(null);
    }

    @Test
    public void maintenanceForMobileShowsTheGateAndGoesNoFurther() {
        SplashActivity splash = start("maintenance", R.id.beta_locked_content);
        assertEquals("Quavatec is under maintenance", text(splash, R.id.locked_title));
        assertEquals("activate.streamhost.example", text(splash, R.id.locked_url));
        assertEquals("Visit Quavatec", text(splash, R.id.official_release_button));
        // The gate starts no activity, so the launch stops on this screen.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void anOptionalUpdateDownloadsOnRequestAndLaterGoesOn() {
        SplashActivity splash = start("updates", R.id.update_content);
        assertEquals(splash.getString(R.string.update_available), text(splash, R.id.update_eyebrow));
        // The version line shows the installed and offered versions taken from the served variant.
        assertEquals("Version 13 → 14", text(splash, R.id.update_version));

        splash.findViewById(R.id.update_install_button).performClick();
        // The package passes the installer's checks; installs from the app are not allowed yet.
        Wait.until(() -> text(splash, R.id.update_status).equals(splash.getString(R.string.update_allow_installs)));
        Intent allow = shadowOf(splash).getNextStartedActivity();
        // Because installs are not yet allowed, the app sends the user to the system screen for
        // unknown-source permission.
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        // Allowed there, the system's installer is handed the downloaded APK.
        shadowOf(splash.getPackageManager()).setCanRequestPackageInstalls(true);
        // Permission is granted on the shadow package manager first, and then an OK result is
        // delivered as if the user returned from that screen.
        shadowOf(splash).receiveResult(allow, Activity.RESULT_OK, null);
        Intent installer = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, installer.getAction());
        // The installer intent points at the downloaded package file, which is checked by its
        // name.
        assertTrue(installer.getData().getPath().endsWith("quavatec-14.apk"));

        // Later still continues the launch to onboarding, even after an install was started.
        splash.findViewById(R.id.update_later_button).performClick();
        assertEquals(OnboardingActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRequiredUpdateHasNoLaterAndBackKeepsItOpen() {
        SplashActivity splash = start("updates-required", R.id.update_content);
        assertEquals(splash.getString(R.string.update_required), text(splash, R.id.update_eyebrow));
        // A required update hides Later, so the only way on is through the install.
        assertEquals(View.GONE, splash.findViewById(R.id.update_later_button).getVisibility());
        // Back goes through the dispatcher, as a key press would; the required screen must neither
        // finish nor start anything.
        splash.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void onATelevisionThePhoneAppOffersTheTvVersion() {
        // A leanback device, as DeviceClassDetector reads it. The "television" qualifier would
        // also pick the TV app's layout-television/activity_splash.xml, whose views the phone
        // binding cannot take.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        SplashActivity splash = start("updates", R.id.wrong_device_content);
        View install = splash.findViewById(R.id.wrong_device_install_button);
        // On the wrong device, the install button is usable as soon as the screen shows.
        assertTrue(install.isEnabled());
        install.performClick();
        // The TV package is downloaded and passes the installer's platform check.
        Wait.until(() -> text(splash, R.id.wrong_device_status).equals(splash.getString(R.string.update_allow_installs)));
    }

    /** Serves the config variant, starts the splash and waits for the screen it should show. */
    private static SplashActivity start(String variant, int screenId) {
        // The variant is selected before the splash is built, so the splash's first request
        // already gets it.
        StandInServer.useConfig(variant);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Wait.until(() -> splash.findViewById(screenId).getVisibility() == View.VISIBLE);
        // The chosen screen replaces the splash content instead of being shown alongside it.
        assertEquals(View.GONE, splash.findViewById(R.id.splash_content).getVisibility());
        return splash;
    }

    private static String text(SplashActivity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }
}
