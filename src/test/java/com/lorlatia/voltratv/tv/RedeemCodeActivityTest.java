/*
 * Tests the redeem-code screen on a television through its own on-screen keyboard, using only
 * focus and D-pad centre presses. A three-character code is rejected on the device with an error
 * on the input layout. A nine-character code is sent to the licence server behind StandInServer,
 * which answers with the invalid-code result, and premium stays off. The helpers type, press and
 * text share the activity, and each press idles the main looper so that posted work runs before
 * the next step.
 */
package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class RedeemCodeActivityTest {

    @Test
    public void malformedCodeIsRefusedLocallyAndAWellFormedOneByTheLicenceServer() throws Exception {
        StandInServer.ensureStarted();
        RedeemCodeActivity activity = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        // The invalid-result title is read first so that the server's answer can be compared with
        // it at the end.
        String invalidTitle = activity.getString(R.string.redeem_code_invalid_title);

        // Three characters are too short for the nine-character form, so this attempt must fail
        // locally.
        type(activity, "ABC");
        press(activity, activity.findViewById(R.id.redeem_submit));
        Wait.until(() -> activity.findViewById(R.id.redeem_result).getVisibility() == View.VISIBLE);
        // A local rejection leaves the typed code in the input.
        assertEquals("ABC", text(activity, R.id.redeem_code_input));
        assertEquals(activity.getString(R.string.redeem_code_invalid_message),
                String.valueOf(((com.google.android.material.textfield.TextInputLayout)
                        activity.findViewById(R.id.redeem_input_layout)).getError()));

        // Clear, then a code of the nine-character form: it goes to the licence server.
        type(activity, activity.getString(R.string.search_key_clear));
        type(activity, "ABCDEF123");
        press(activity, activity.findViewById(R.id.redeem_submit));
        // The result view may still be visible from the first attempt, so the wait also needs the
        // submit button to be enabled again before it asserts.
        Wait.until(() -> activity.findViewById(R.id.redeem_result).getVisibility() == View.VISIBLE
                && activity.findViewById(R.id.redeem_submit).isEnabled());
        // A refusal by the server clears the local input error instead of setting it.
        assertNull(((com.google.android.material.textfield.TextInputLayout)
                activity.findViewById(R.id.redeem_input_layout)).getError());
        assertEquals(invalidTitle, text(activity, R.id.redeem_result_title));
        // After a refused code, the premium flag read from the application is still false.
        assertFalse(QuavatecCodeManager.isPremium(RuntimeEnvironment.getApplication()));
    }

    /** Each key is focused and confirmed with the D-pad centre key. */
    private static void type(RedeemCodeActivity activity, String keys) {
        RecyclerView keyboard = activity.findViewById(R.id.redeem_keyboard);
        // A multi-character string that is not all capitals and digits is taken as one key label,
        // such as the clear key. Anything else is split into single characters, so "ABCDEF123"
        // becomes nine presses.
        String[] labels = keys.length() > 1 && !keys.matches("[A-Z0-9]+")
                ? new String[] {keys} : keys.split("");
        for (String label : labels) {
            View key = null;
            // The last child whose text matches is used. If none matches, key stays null and press
            // fails on it.
            for (int i = 0; i < keyboard.getChildCount(); i++) {
                View child = keyboard.getChildAt(i);
                // Every keyboard child is cast to TextView, so a key of another view type would
                // throw.
                if (label.contentEquals(((TextView) child).getText())) key = child;
            }
            press(activity, key);
        }
    }

    private static void press(RedeemCodeActivity activity, View view) {
        // The centre key goes to the focused view, so focus has to move first. Idling the looper
        // afterwards runs whatever the press posted.
        view.requestFocus();
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        ShadowLooper.idleMainLooper();
    }

    private static String text(RedeemCodeActivity activity, int id) {
        // String.valueOf turns a null text into "null" instead of throwing.
        return String.valueOf(((TextView) activity.findViewById(id)).getText());
    }
}
