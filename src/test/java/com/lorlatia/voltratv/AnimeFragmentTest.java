/*
 * Hosts AnimeFragment in a plain AppCompatActivity and checks the anime tab from end to end. It
 * checks the six section rows in order, the category row sized from the label array, a non-empty
 * trending row, the hero title and the remote banner. The remote config is refreshed and awaited
 * before the fragment is added, because the banner's content description comes from that config.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.backend.RemoteConfigManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeFragmentTest {
    @Test
    public void theAnimeTabShowsItsRowsAndItsBanner() {
        StandInServer.ensureStarted();
        // The banner comes from the remote config the app fetched earlier.
        AtomicBoolean fetched = new AtomicBoolean();
        // The callback gets the config and a network flag. The flag is stored only when it is
        // true, so the wait ends only after a refresh that reports coming from the network.
        new RemoteConfigManager(RuntimeEnvironment.getApplication()).refresh((config, network) -> fetched.set(network));
        UiWait.until(fetched::get);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // commitNow adds the fragment synchronously, so its views exist for the lookups below.
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AnimeFragment()).commitNow();
        // Each section row is a child of this layout and holds its own section_title and
        // section_list.
        LinearLayout sections = host.findViewById(R.id.movies_sections);
        UiWait.until(() -> sections.getChildCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.add(((TextView) sections.getChildAt(i).findViewById(R.id.section_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Categories", "Trending", "Popular", "Airing", "Finished", "Dubbed"), titles);
        // The Categories row holds one item per entry in anime_category_labels.
        RecyclerView categories = sections.getChildAt(0).findViewById(R.id.section_list);
        assertEquals(host.getResources().getStringArray(R.array.anime_category_labels).length,
                categories.getAdapter().getItemCount());
        RecyclerView trending = sections.getChildAt(1).findViewById(R.id.section_list);
        assertTrue(trending.getAdapter().getItemCount() > 0);
        assertTrue(UiWait.shown(host.findViewById(R.id.movies_scroll)));
        // The hero shows Starfall Academy, and the banner's content description is the text from
        // the fetched config.
        assertEquals("Starfall Academy", ((TextView) host.findViewById(R.id.hero_title)).getText().toString());
        View banner = host.findViewById(R.id.remote_banner);
        assertTrue(UiWait.shown(banner));
        assertEquals("Anime, subbed and dubbed", banner.getContentDescription().toString());
    }
}
