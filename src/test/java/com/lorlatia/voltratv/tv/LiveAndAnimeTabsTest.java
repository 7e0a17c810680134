package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.backend.RemoteConfigManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class LiveAndAnimeTabsTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void televisionWithConfig() {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, false);
        ReflectionHelpers.callStaticMethod(ValueAnimator.class, "setDurationScale",
                ClassParameter.from(float.class, 0f));
        StandInServer.ensureStarted();
        StandInServer.useConfig("");
        AtomicBoolean fetched = new AtomicBoolean();
        new RemoteConfigManager(app).refresh((config, network) -> fetched.set(true));
        waitUntil(fetched::get);
    }

    @Test
    public void channelsListPerServerAndCountry() {
        View screen = host(new ChannelsFragment());
        RecyclerView results = screen.findViewById(R.id.channels_results);
        waitUntil(() -> names(results).contains("Thames One"));
        assertEquals(10, names(results).size());
        screen.findViewById(R.id.channels_server_four).performClick();
        waitUntil(() -> names(results).contains("Pulse Music"));
        screen.findViewById(R.id.channels_country_filters).findViewWithTag("Music").performClick();
        assertEquals(Arrays.asList("Pulse Music"), names(results));
    }

    @Test
    public void channelSearchNarrowsTheServersChannels() {
        AppCompatActivity search = Robolectric.buildActivity(ChannelSearchActivity.class,
                ChannelSearchActivity.createIntent(app, 1)).setup().get();
        RecyclerView keyboard = search.findViewById(R.id.search_keyboard);
        for (String key : new String[] {"n", "e", "w", "s"}) {
            for (View row : rows(keyboard)) {
                // Each row is the key button itself.
                if (key.equals(((TextView) row).getText().toString())) row.performClick();
            }
        }
        RecyclerView results = search.findViewById(R.id.search_results);
        waitUntil(() -> !names(results).isEmpty());
        assertEquals(Arrays.asList("Horizon News", "Maple News"), names(results));
    }

    @Test
    public void sportsListLiveAndTodaysMatchesAndFilterBySport() {
        View screen = host(new SportsFragment());
        RecyclerView matches = screen.findViewById(R.id.sports_matches);
        waitUntil(() -> texts(matches, R.id.sports_match_title).size() == 2);
        assertEquals(Arrays.asList("Harbour City vs North Vale", "Lakeside vs Granite Bay"),
                texts(matches, R.id.sports_match_title));
        RecyclerView filters = screen.findViewById(R.id.sports_filters);
        waitUntil(() -> filters.getAdapter().getItemCount() == 7);
        rows(filters).get(1).performClick();
        waitUntil(() -> texts(matches, R.id.sports_match_title).contains("Football Classics Channel"));
        View basketball = rows(filters).get(3);
        assertEquals("Basketball", ((TextView) basketball.findViewById(R.id.sport_filter_name)).getText().toString());
        basketball.performClick();
        waitUntil(() -> texts(matches, R.id.sports_match_title).equals(
                Arrays.asList("Lakeside vs Granite Bay", "Summit vs Pinewood")));
    }

    @Test
    public void animeTabShowsItsRows() {
        View screen = host(new AnimeFragment());
        LinearLayout sections = screen.findViewById(R.id.movies_sections);
        waitUntil(() -> sections.getChildCount() > 0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.add(((TextView) sections.getChildAt(i).findViewById(R.id.section_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Categories", "Trending", "Popular", "Airing", "Finished", "Dubbed"), titles);
        RecyclerView trending = sections.getChildAt(1).findViewById(R.id.section_list);
        assertTrue(trending.getAdapter().getItemCount() > 0);
        assertEquals("Starfall Academy", ((TextView) screen.findViewById(R.id.hero_title)).getText().toString());
    }

    private static View host(Fragment fragment) {
        org.robolectric.android.controller.ActivityController<AppCompatActivity> controller =
                Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.Theme_QuavatecTV);
        AppCompatActivity activity = controller.setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        return fragment.requireView();
    }

    private static List<String> names(RecyclerView list) {
        return texts(list, R.id.channel_name);
    }

    /** The texts of one view id in the laid-out rows of a list (rows without it are skipped). */
    private static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            View text = row.findViewById(id);
            if (text instanceof TextView) texts.add(((TextView) text).getText().toString());
        }
        return texts;
    }

    private static List<View> rows(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 20000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) rows.add(list.getChildAt(i));
        return rows;
    }

    private static void waitUntil(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) throw new AssertionError("condition not met in time");
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
