/*
 * Opens the studio screen for provider 8 through createProviderIntent and checks its tabs: the
 * grid first shows a movie, and after the second tab is selected it shows a series and no longer
 * that movie. Animations are turned off before the activity is built, because a loading mark may
 * show before the first wait.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StudioDetailsActivityTest {
    @Test
    public void aStreamingProviderListsItsMoviesThenItsSeries() {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        Application app = RuntimeEnvironment.getApplication();
        StudioDetailsActivity activity = Robolectric.buildActivity(StudioDetailsActivity.class,
                StudioDetailsActivity.createProviderIntent(app, 8, "Netflix")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.studio_results);
        UiWait.until(() -> UiWait.descriptions(grid).contains("The Glass Orchard"));

        TabLayout tabs = activity.findViewById(R.id.studio_tabs);
        // The assertFalse after this switch proves the grid's rows were replaced rather than added
        // to.
        tabs.selectTab(tabs.getTabAt(1));
        UiWait.until(() -> UiWait.descriptions(grid).contains("Harbor Lights"));
        assertFalse(UiWait.descriptions(grid).contains("The Glass Orchard"));
    }
}
