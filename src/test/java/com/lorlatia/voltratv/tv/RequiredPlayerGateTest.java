/*
 * Checks the gate that sends playback to an external player app on a device declaring the fire_tv
 * system feature. The remote config, fetched from StandInServer, names the player package. With
 * the player missing, the gate returns false and shows a dialog whose Install button opens the
 * player's store URI. After the package and its entry activity are registered in the shadow
 * package manager, the neutral button runs the continuation. ExternalPlayerLauncher then starts
 * the player's PLAY intent with the title and the config attached.
 */
package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.backend.RemoteConfigManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class RequiredPlayerGateTest {
    /**
     * The package the test expects the config to name. It is checked against the store URI, the
     * launch component and the JSON sent with the intent.
     */
    private static final String PLAYER = "com.mediadock.flixmax";
    /**
     * The entry activity class registered for the player, so that an intent sent to the player
     * package can resolve.
     */
    private static final String ENTRY = "com.lorlatia.voltratv.tv.VolplayerEntryActivity";

    @Test
    public void fireTvSendsPlaybackToThePlayerAppNamedInTheConfig() throws Exception {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        // This feature is set before the config refresh, so the gate and the config's platform
        // matching see this kind of device.
        packages.setSystemFeature("amazon.hardware.fire_tv", true);
        AtomicBoolean fetched = new AtomicBoolean();
        new RemoteConfigManager(app).refresh((config, network) -> fetched.set(network));
        // The wait ends only when the refresh callback reports a network fetch, so the player
        // package is known before the gate runs.
        Wait.until(fetched::get);

        // The title extra on the starting intent is what the launcher is expected to copy onto the
        // player intent.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class,
                new Intent().putExtra("title", "Big Buck Bunny")).setup().get();
        AtomicBoolean continued = new AtomicBoolean();
        // The player app is not installed: the gate asks for it and Install opens its store page.
        assertFalse(RequiredPlayerGate.ensure(activity, () -> continued.set(true), false));
        // The dialog is shown from posted work, so the looper is idled before the latest dialog is
        // read.
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("amzn://apps/android?p=" + PLAYER,
                shadowOf(activity).getNextStartedActivity().getData().toString());

        // The player is registered after the store page has opened, so the neutral button's check
        // now finds it installed and runs the continuation.
        installPlayer(packages);
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertTrue(continued.get());
        // Returns true because the player is now present, and the intent it started is the next
        // one taken from the shadow.
        assertTrue(ExternalPlayerLauncher.launchIfRequired(activity));
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.lorlatia.voltratv.PLAY", play.getAction());
        assertEquals(PLAYER, play.getComponent().getPackageName());
        assertEquals("Big Buck Bunny", play.getStringExtra("title"));
        // The config travels as a JSON string extra whose firetvplayer object names the player
        // package.
        assertEquals(PLAYER, new JSONObject(play.getStringExtra("volplayer_config"))
                .getJSONObject("firetvplayer").getString("playerpackage"));
    }

    private static void installPlayer(ShadowPackageManager packages) {
        PackageInfo info = new PackageInfo();
        info.packageName = PLAYER;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PLAYER;
        info.applicationInfo.enabled = true;
        // Marks the package as installed, and the enabled, exported entry activity below lets an
        // intent aimed at PLAYER resolve to it.
        info.applicationInfo.flags |= ApplicationInfo.FLAG_INSTALLED;
        packages.installPackage(info);
        ActivityInfo entry = new ActivityInfo();
        entry.packageName = PLAYER;
        entry.name = ENTRY;
        entry.enabled = true;
        entry.exported = true;
        entry.applicationInfo = info.applicationInfo;
        packages.addOrUpdateActivity(entry);
    }
}
