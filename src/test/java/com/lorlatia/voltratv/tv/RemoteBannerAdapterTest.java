package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.backend.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class RemoteBannerAdapterTest {

    @Test
    public void tvScreenShowsTheTvPlacementAndSkipsTheMobileOne() throws Exception {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // A TV declares leanback; that is how the config's platforms see it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        AtomicBoolean fetched = new AtomicBoolean();
        new RemoteConfigManager(app).refresh((config, network) -> fetched.set(network));
        Wait.until(fetched::get);

        // The stand-in's config lists a mobile-only sports_bottom before the TV one.
        RemoteBannerAdapter adapter = new RemoteBannerAdapter(app, "sports_bottom");
        assertEquals(1, adapter.getItemCount());
        // Its row sits in a screen, as in the app.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RemoteBannerAdapter.Holder holder = adapter.onCreateViewHolder(new FrameLayout(screen), 0);
        adapter.onBindViewHolder(holder, 0);
        ImageView banner = holder.itemView.findViewById(R.id.remote_banner);
        assertEquals("Every match live", String.valueOf(banner.getContentDescription()));
        // Its image_url_tv comes from the stand-in's banner host.
        Wait.until(() -> banner.getDrawable() != null);
        assertNotNull(banner.getDrawable());
        // With no app on the TV that opens links, a click does nothing rather than crash.
        shadowOf(app).checkActivities(true);
        banner.performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
    }
}
