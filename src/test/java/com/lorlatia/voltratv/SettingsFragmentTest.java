/*
 * Exercises the settings screen of HomeActivity, which is reached by tapping the settings
 * navigation item and running the pending fragment transaction. The tests cover copying the device
 * ID loaded from the local server and the Telegram promotion switch with its effect on the home
 * card. They also cover changing the default subtitle language through SubtitleLanguageActivity
 * without marking setup complete, and restarting onboarding. openSettings keeps the
 * ActivityController in a field so that a test can later pause and resume the same activity.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lorlatia.voltratv.backend.TelegramPromotionPreferences;
import com.lorlatia.voltratv.player.SubtitlePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by openSettings; only tests that go through it may drive the lifecycle with it.
     */
    private ActivityController<HomeActivity> controller;

    @Test
    public void theQuavatecIdComesFromTheDeviceRegistryAndCopies() {
        StandInServer.ensureStarted();
        HomeActivity home = openSettings();
        TextView id = home.findViewById(R.id.profile_quavatec_id_value);
        // The ID arrives asynchronously, so the test waits until the label shows a value with the
        // expected prefix rather than reading it at once.
        Wait.until(() -> id.getText().toString().startsWith("VLT-"));
        // Tapping the row copies the value shown, so the clipboard's first item must equal the
        // label text exactly.
        home.findViewById(R.id.profile_quavatec_id_row).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(id.getText().toString(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void theTelegramSwitchHidesTheCardOnHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        View homeCard = home.findViewById(R.id.telegram_promotion);
        assertEquals(View.VISIBLE, homeCard.getVisibility());
        home.findViewById(R.id.nav_settings).performClick();
        // Runs the fragment switch immediately, so the visibility checks below see the settings
        // screen and not the pending state.
        home.getSupportFragmentManager().executePendingTransactions();
        // Settings shows its own card, so the home one steps aside.
        assertEquals(View.GONE, homeCard.getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.profile_telegram_promotion).getVisibility());

        // Tapping the row turns the promotion off; the stored preference and the settings card are
        // checked right after.
        home.findViewById(R.id.profile_telegram_row).performClick();
        assertFalse(TelegramPromotionPreferences.shouldShowCard(app));
        assertEquals(View.GONE, home.findViewById(R.id.profile_telegram_promotion).getVisibility());
        home.findViewById(R.id.nav_home).performClick();
        // Once switched off, the home card stays hidden after returning to the home tab.
        assertEquals(View.GONE, homeCard.getVisibility());
    }

    @Test
    public void theDefaultSubtitleLanguageChangesWithoutRedoingSetup() {
        HomeActivity home = openSettings();
        home.findViewById(R.id.profile_default_subtitles).performClick();
        Intent picker = shadowOf(home).getNextStartedActivity();
        // The picker intent that settings started is replayed into a real
        // SubtitleLanguageActivity; the options are looked up by their language-code tag.
        SubtitleLanguageActivity subtitles = Robolectric.buildActivity(SubtitleLanguageActivity.class, picker).setup().get();
        ((RadioGroup) subtitles.findViewById(R.id.language_group)).findViewWithTag("de").performClick();
        subtitles.findViewById(R.id.language_confirm).performClick();
        assertTrue(subtitles.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(subtitles).getResultCode());
        assertEquals("de", SubtitlePreferences.getDefaultLanguage(app));
        // Choosing a language from settings must leave setup incomplete, unlike the same screen
        // inside the setup flow.
        assertFalse(SetupPreferences.isComplete(app));

        // Pausing and resuming the same activity makes settings show the newly stored language in
        // its row label.
        controller.pause().resume();
        assertEquals(app.getString(R.string.profile_default_subtitles, "🇩🇪  Deutsch"),
                ((TextView) home.findViewById(R.id.profile_default_subtitles)).getText().toString());
    }

    @Test
    public void resetOnboardingStartsSetupAgain() {
        SetupPreferences.markComplete(app);
        HomeActivity home = openSettings();
        home.findViewById(R.id.profile_reset_onboarding).performClick();
        assertFalse(SetupPreferences.isComplete(app));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // The clear-task flag makes onboarding start on a fresh task instead of stacking on top of
        // home.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    /**
     * Builds and sets up HomeActivity, keeps its controller for later lifecycle calls, then opens
     * settings and runs the fragment transaction so that its views can be found.
     */
    private HomeActivity openSettings() {
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();
        home.findViewById(R.id.nav_settings).performClick();
        home.getSupportFragmentManager().executePendingTransactions();
        return home;
    }
}
