/*
 * Hosts MoviesFragment after fetching the default config and waits until the hero has a title and
 * every visible section's list has items. It then checks the titles of the visible sections in
 * layout order. Tapping the hero's watch-now button must open MediaDetailActivity with the hero's
 * title in its "media_title" extra. The remote banner must carry the content description set by
 * the config's movies_bottom placement.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MoviesFragmentTest {
    @Test
    public void theMoviesTabListsItsRowsUnderTheHeroAndItsBanner() throws Exception {
        LiveScreens.fetchConfig(null);
        UiWait.animationsOff();
        AppCompatActivity host = LiveScreens.host(new MoviesFragment()).get();
        ViewGroup sections = host.findViewById(R.id.movies_sections);
        TextView heroTitle = host.findViewById(R.id.hero_title);
        // Both conditions are needed: without allRowsSettled, sections still loading could be
        // counted before they are shown or hidden.
        UiWait.until(() -> heroTitle.length() > 0 && allRowsSettled(sections));

        List<String> rows = new ArrayList<>();
        for (int index = 0; index < sections.getChildCount(); index++) {
            View section = sections.getChildAt(index);
            // Hidden sections are skipped, so the list holds only the visible rows, in their order
            // in movies_sections.
            if (section.getVisibility() == View.VISIBLE) {
                rows.add(((TextView) section.findViewById(R.id.section_title)).getText().toString());
            }
        }
        assertEquals(Arrays.asList("Studios", "Top 10 today", "In theaters", "Trending movies",
                "Trending series", "Top rated movies", "Top rated series", "Netflix originals",
                "Romance & drama", "Popular movies", "Popular series"), rows);

        // The hero is the first trending movie; watch now opens its details.
        host.findViewById(R.id.hero_watch_now).performClick();
        // The started activity is read back and consumed from the host's shadow.
        Intent details = Shadows.shadowOf(host).getNextStartedActivity();
        assertEquals(MediaDetailActivity.class.getName(), details.getComponent().getClassName());
        // The title travels as the "media_title" string extra and must match the hero text on
        // screen.
        assertEquals(heroTitle.getText().toString(), details.getStringExtra("media_title"));
        // The movies_bottom placement of the served config.
        assertEquals("New every week", host.findViewById(R.id.remote_banner).getContentDescription().toString());
    }

    /**
     * Returns false while any visible section's adapter has no items; hidden sections are ignored
     * whatever they hold. Every section is expected to have a section_list with an adapter set.
     */
    private static boolean allRowsSettled(ViewGroup sections) {
        for (int index = 0; index < sections.getChildCount(); index++) {
            View section = sections.getChildAt(index);
            RecyclerView list = section.findViewById(R.id.section_list);
            if (section.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() == 0) return false;
        }
        // An empty container counts as unsettled, so the wait cannot pass before any section has
        // been built.
        return sections.getChildCount() > 0;
    }
}
