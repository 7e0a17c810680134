/*
 * Types a query into MovieSearchActivity's search field and fires the search IME action. A partial
 * name must list the matching title in the results, matched by content description. A query with
 * no match must show the no-results status and hide the list. Both searches run on one activity,
 * so the second also replaces the first one's results.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MovieSearchActivityTest {
    @Test
    public void partOfANameFindsTheTitleAndNonsenseFindsNothing() {
        StandInServer.ensureStarted();
        UiWait.animationsOff();
        MovieSearchActivity activity = Robolectric.buildActivity(MovieSearchActivity.class).setup().get();
        EditText input = activity.findViewById(R.id.search_input);
        RecyclerView results = activity.findViewById(R.id.search_results);
        TextView status = activity.findViewById(R.id.search_status);

        input.setText("orch");
        // The query is submitted through the editor action, the way the keyboard's search key
        // sends it.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UiWait.until(() -> UiWait.descriptions(results).contains("The Glass Orchard"));

        input.setText("qzxv");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        UiWait.until(() -> status.getVisibility() == View.VISIBLE
                && status.getText().toString().equals(activity.getString(R.string.search_no_results)));
        // The result list is hidden, not just left empty, when nothing matches.
        assertEquals(View.GONE, results.getVisibility());
    }
}
