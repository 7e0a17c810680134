/*
 * Walks a new user from the splash screen through onboarding, interface language and subtitle
 * language to the home screen, and checks that a second launch goes straight to home. It also
 * checks that destroying onboarding during its page slide does not crash, that each bottom tab
 * shows its own single fragment, and that Back on home asks before leaving. Screens are chained by
 * taking each started intent and building the next activity from it. The application locale is
 * reset after every test because the language step changes it for the whole process.
 */
package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.player.SubtitlePreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class TvStartTest {
    /**
     * The Robolectric application. Setup completion and the default subtitle language are read
     * from it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void television() {
        // A television declares leanback and has no touchscreen.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        // Leanback and no touchscreen are set before each test, before any activity is built.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
    }

    @After
    public void resetLocale() {
        // Application locales are process-wide. Without the reset, the German chosen in the setup
        // test would carry into later tests.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    @Test
    public void aNewUserGoesThroughSetupToHomeAndTheNextLaunchOpensHome() {
        StandInServer.ensureStarted();
        // On first launch, with setup not yet complete, the splash screen hands over to
        // onboarding.
        Intent next = launch();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        // D-pad right pages on; Skip jumps to the last page, whose Next goes on to the language.
        onboarding.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        // Page changes animate. Advancing the clock by a second lets each slide finish before the
        // next step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        onboarding.findViewById(R.id.onboarding_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        next = clickAndFollow(onboarding, R.id.onboarding_next);
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        // Choosing German and confirming sets the application locale to the tag "de".
        language.findViewById(R.id.language_german).performClick();
        next = clickAndFollow(language, R.id.language_confirm);
        assertEquals("de", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals(SubtitleLanguageActivity.class.getName(), next.getComponent().getClassName());

        SubtitleLanguageActivity subtitles = Robolectric.buildActivity(SubtitleLanguageActivity.class, next).setup().get();
        subtitles.findViewById(R.id.language_group).findViewWithTag("en").performClick();
        // Setup is still incomplete until the subtitle language is confirmed, which is the last
        // step before home.
        assertFalse(SetupPreferences.isComplete(app));
        next = clickAndFollow(subtitles, R.id.language_confirm);
        // Confirming stores the subtitle choice before home opens.
        assertEquals("en", SubtitlePreferences.getDefaultLanguage(app));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        assertTrue(shownScreen(home) instanceof HomeFragment);
        // Setup is now marked complete, so a second splash launch opens home directly.
        assertEquals(HomeActivity.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void leavingDuringThePageSlideClosesOnboardingQuietly() {
        // setup() takes onboarding to resumed, so Skip starts its slide on a live screen.
        ActivityController<OnboardingActivity> onboarding =
                Robolectric.buildActivity(OnboardingActivity.class).setup();
        onboarding.get().findViewById(R.id.onboarding_skip).performClick();
        // The test passes if advancing the clock after destroy throws nothing.
        onboarding.pause().stop().destroy();
        // The slide-out ends after onDestroy; its end action must not reach the released views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void eachTabOpensItsScreenAndBackAsksBeforeLeaving() {
        StandInServer.ensureStarted();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // The tabs are visited in this order and paired by index with the expected fragments,
        // ending on home so that the Back check starts from the home tab.
        int[] tabs = {R.id.nav_sports, R.id.nav_channels, R.id.nav_movies, R.id.nav_anime,
                R.id.nav_settings, R.id.nav_home};
        Class<?>[] screens = {SportsFragment.class, ChannelsFragment.class, MoviesFragment.class,
                AnimeFragment.class, SettingsFragment.class, HomeFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            // The tab switch is posted, so the looper is idled before the shown fragment is read.
            ShadowLooper.idleMainLooper();
            assertTrue(screens[i].isInstance(shownScreen(home)));
            // Only the shown tab's screen is kept.
            assertEquals(1, home.getSupportFragmentManager().getFragments().size());
            assertTrue(home.findViewById(tabs[i]).isSelected());
        }

        home.getOnBackPressedDispatcher().onBackPressed();
        ShadowLooper.idleMainLooper();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Back shows a confirmation dialog instead of finishing the activity.
        assertFalse(home.isFinishing());
    }

    /** Starts the launcher screen and returns the screen it opens once the splash is over. */
    private static Intent launch() {
        // The splash screen waits before it moves on. The clock is advanced three seconds, and the
        // started intent is also waited for in case it comes later.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        // The splash screen finishes itself, so it does not stay behind the screen it opens.
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    private static Intent clickAndFollow(AppCompatActivity activity, int viewId) {
        // Each setup step starts the next screen and finishes itself. The intent is returned for
        // the caller to build that screen.
        activity.findViewById(viewId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next;
    }

    private static Fragment shownScreen(HomeActivity home) {
        // Pending transactions run first, so findFragmentById sees the fragment of the tab that
        // was clicked last.
        home.getSupportFragmentManager().executePendingTransactions();
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }
}
