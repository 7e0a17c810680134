/*
 * Follows a first launch through SplashActivity, onboarding, the app language screen and the
 * subtitle language screen to home, then checks that a second launch goes straight to home. The
 * helpers turn each screen into the intent for the next one. launch idles the splash and takes
 * what it starts, and clickAndFollow taps a button, takes the started intent and asserts that the
 * screen finishes. Each following screen is built from that intent, so its extras pass along as
 * they would in the app. Application locales are global state, so resetLocale clears them after
 * every test.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.os.LocaleListCompat;
import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.player.SubtitlePreferences;
import com.lorlatia.voltratv.start.AppLocales;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SetupFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetLocale() {
        // Without this reset, the language chosen in one test would carry into the next one.
        AppCompatDelegate.setApplicationLocales(LocaleListCompat.getEmptyLocaleList());
    }

    @Test
    public void aNewUserGoesThroughSetupToHomeAndTheNextLaunchOpensHome() {
        StandInServer.ensureStarted();
        Intent next = launch();
        assertEquals(OnboardingActivity.class.getName(), next.getComponent().getClassName());
        // The served config was cached on the way.
        assertEquals(42L, new RemoteConfigManager(app).publishedVersion());

        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class, next).setup().get();
        // Skip moves to the last page with a slide; idling the main looper for one second lets the
        // slide finish, so the next button shows its final label.
        onboarding.findViewById(R.id.onboarding_skip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        TextView nextButton = onboarding.findViewById(R.id.onboarding_next);
        assertEquals(app.getString(R.string.onboarding_get_started), nextButton.getText().toString());
        next = clickAndFollow(onboarding, R.id.onboarding_next);
        assertEquals(LanguageActivity.class.getName(), next.getComponent().getClassName());

        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class, next).setup().get();
        language.findViewById(R.id.language_spanish).performClick();
        next = clickAndFollow(language, R.id.language_confirm);
        // Confirming applies the choice as the application locale, which reads back as the single
        // tag "es".
        assertEquals("es", AppCompatDelegate.getApplicationLocales().toLanguageTags());
        assertEquals(SubtitleLanguageActivity.class.getName(), next.getComponent().getClassName());

        SubtitleLanguageActivity subtitles = Robolectric.buildActivity(SubtitleLanguageActivity.class, next).setup().get();
        RadioGroup options = subtitles.findViewById(R.id.language_group);
        options.findViewWithTag("fr").performClick();
        // Picking an option alone does not complete setup; only confirming on this screen does.
        assertFalse(SetupPreferences.isComplete(app));
        next = clickAndFollow(subtitles, R.id.language_confirm);
        assertEquals("fr", SubtitlePreferences.getDefaultLanguage(app));
        assertTrue(SetupPreferences.isComplete(app));
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        Fragment shown = home.getSupportFragmentManager().findFragmentByTag("nav_home");
        // Home must open on the fragment tagged nav_home, and that fragment must be a visible
        // HomeFragment.
        assertTrue(shown instanceof HomeFragment && shown.isVisible());

        // With setup now complete, the same launch path opens home instead of onboarding.
        next = launch();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void leavingDuringThePageSlideClosesOnboardingQuietly() {
        ActivityController<OnboardingActivity> onboarding =
                Robolectric.buildActivity(OnboardingActivity.class).setup();
        onboarding.get().findViewById(R.id.onboarding_skip).performClick();
        // Tears the activity down while the slide started by skip is still running. The idle that
        // follows then runs the slide's end; the test passes if nothing throws.
        onboarding.pause().stop().destroy();
        // The slide-out ends after onDestroy; its end action must not reach the released views.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void aLanguageChosenOnTheLanguageScreenShowsOnTheNextScreen() {
        // Each title must be in the language just chosen, which shows that the choice reaches the
        // next screen's resources.
        assertEquals("Subtítulos predeterminados", titleAfterChoosing(R.id.language_spanish));
        assertEquals("Standard-Untertitel", titleAfterChoosing(R.id.language_german));
        assertEquals("Default subtitles", titleAfterChoosing(R.id.language_english));
    }

    /** Confirms a language and returns the title of the screen that follows, in the language the system gave it. */
    private String titleAfterChoosing(int languageId) {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        language.findViewById(languageId).performClick();
        Intent next = clickAndFollow(language, R.id.language_confirm);
        // Applied after confirming and before the next screen is built, so that screen inflates
        // with the chosen locale.
        AppLocales.apply(app);
        Activity shown = Robolectric.buildActivity(SubtitleLanguageActivity.class, next).setup().get();
        return ((TextView) shown.findViewById(R.id.language_title)).getText().toString();
    }

    /** Starts the launcher screen and returns the screen it opens once the splash is over. */
    private static Intent launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advances the paused main looper by three seconds so that the splash's delayed steps run;
        // work that finishes later is covered by the wait below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    /**
     * Taps the view and returns the intent it started. getNextStartedActivity removes that intent
     * from the queue, so each one is read once, and the finishing check shows the screen leaves
     * the back stack.
     */
    private static Intent clickAndFollow(AppCompatActivity activity, int viewId) {
        activity.findViewById(viewId).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertTrue(activity.isFinishing());
        return next;
    }
}
