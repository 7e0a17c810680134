package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeFragmentTest {
    @Test
    public void theAnimeTabShowsItsRows() {
        StandInServer.ensureStarted();
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new AnimeFragment()).commitNow();
        LinearLayout sections = host.findViewById(R.id.movies_sections);
        UiWait.until(() -> sections.getChildCount() > 0);

        List<String> titles = new ArrayList<>();
        for (int i = 0; i < sections.getChildCount(); i++) {
            titles.add(((TextView) sections.getChildAt(i).findViewById(R.id.section_title)).getText().toString());
        }
        assertEquals(Arrays.asList("Categories", "Trending", "Popular", "Airing", "Finished", "Dubbed"), titles);
        RecyclerView categories = sections.getChildAt(0).findViewById(R.id.section_list);
        assertEquals(host.getResources().getStringArray(R.array.anime_category_labels).length,
                categories.getAdapter().getItemCount());
        RecyclerView trending = sections.getChildAt(1).findViewById(R.id.section_list);
        assertTrue(trending.getAdapter().getItemCount() > 0);
        assertTrue(UiWait.shown(host.findViewById(R.id.movies_scroll)));
        assertEquals("Starfall Academy", ((TextView) host.findViewById(R.id.hero_title)).getText().toString());
    }
}
