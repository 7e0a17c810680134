/*
 * Inflates the profile fragment's generated binding under the app theme and checks that two bound
 * views exist, one of them inside an included layout.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertNotNull;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.lorlatia.voltratv.databinding.FragmentProfileBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void boundLayoutInflatesUnderTheAppTheme() {
        Application app = RuntimeEnvironment.getApplication();
        // The inflater wraps the application in the app theme, so theme attributes used by the
        // layout can resolve.
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_QuavatecTV));
        FragmentProfileBinding binding = FragmentProfileBinding.inflate(inflater);
        assertNotNull(binding.profileRedeemCode);
        // profileTelegramPromotion is the binding of an included layout, and its card is reached
        // through it.
        assertNotNull(binding.profileTelegramPromotion.telegramPromotionCard);
    }
}
