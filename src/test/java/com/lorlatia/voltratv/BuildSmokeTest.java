package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;

import org.robolectric.RuntimeEnvironment;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.databinding.FragmentProfileBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void boundLayoutInflatesUnderTheAppTheme() {
        Application app = RuntimeEnvironment.getApplication();
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(app, R.style.Theme_QuavatecTV));
        FragmentProfileBinding binding = FragmentProfileBinding.inflate(inflater);
        assertNotNull(binding.profileRedeemCode);
        assertNotNull(binding.profileTelegramPromotion.telegramPromotionCard);
    }

    @Test
    public void remoteConfigIsFetchedFromTheStandIn() throws Exception {
        StandInServer.ensureStarted();
        RemoteConfigManager config = new RemoteConfigManager(RuntimeEnvironment.getApplication());
        AtomicReference<Boolean> network = new AtomicReference<>();
        config.refresh((c, fromNetwork) -> network.set(fromNetwork));
        long deadline = System.currentTimeMillis() + 20_000;
        while (network.get() == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        assertEquals(Boolean.TRUE, network.get());
        assertTrue(config.fetchedAt() > 0);
    }
}
