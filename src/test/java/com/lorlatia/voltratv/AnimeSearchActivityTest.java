/*
 * Runs two searches on AnimeSearchActivity in a single test. One query matches exactly one title
 * and shows the results list. The other matches nothing, so the list is replaced by the no-results
 * status.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AnimeSearchActivityTest {
    @Test
    public void searchFindsATitleAndShowsTheEmptyStateForNonsense() {
        StandInServer.ensureStarted();
        AnimeSearchActivity activity = Robolectric.buildActivity(AnimeSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        RecyclerView results = activity.findViewById(R.id.search_results);
        TextView status = activity.findViewById(R.id.search_status);

        search(input, "karuna");
        UiWait.until(() -> UiWait.shown(results));
        // "karuna" is expected to match exactly one title.
        assertEquals(1, results.getAdapter().getItemCount());

        search(input, "zzqxv");
        UiWait.until(() -> UiWait.shown(status));
        assertEquals(activity.getString(R.string.search_no_results), status.getText().toString());
        // After the empty search the list is hidden, so results from the first query do not stay
        // on screen.
        assertFalse(UiWait.shown(results));
    }

    /**
     * Sets the text and then fires the search editor action directly, which is how the activity is
     * expected to run a query.
     */
    private static void search(EditText input, String query) {
        input.setText(query);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }
}
