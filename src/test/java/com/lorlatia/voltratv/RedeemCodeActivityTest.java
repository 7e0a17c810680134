/*
 * Drives RedeemCodeActivity through two redemptions against the local HTTPS server that
 * StandInServer starts. The first code has the wrong shape and the second is well shaped. Each
 * submission disables the submit button until an answer arrives, so the test waits for it to be
 * enabled again before it reads the result views.
 */
package com.lorlatia.voltratv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.view.View;
import android.widget.TextView;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.google.android.material.textfield.TextInputLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RedeemCodeActivityTest {
    /**
     * Application context used to resolve the expected strings and to read the stored premium
     * state.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void aMalformedCodeIsRefusedHereAndAWellFormedOneByTheLicenceServer() {
        StandInServer.ensureStarted();
        RedeemCodeActivity redeem = Robolectric.buildActivity(RedeemCodeActivity.class).setup().get();
        TextView input = redeem.findViewById(R.id.redeem_code_input);
        TextInputLayout inputLayout = redeem.findViewById(R.id.redeem_input_layout);
        View submit = redeem.findViewById(R.id.redeem_submit);

        input.setText("abc-123");
        submit.performClick();
        // The button being enabled again marks the end of the submission, whether the code was
        // refused locally or by the server.
        Wait.until(submit::isEnabled);
        assertEquals(app.getString(R.string.redeem_code_invalid_title), text(redeem, R.id.redeem_result_title));
        // A malformed code is also reported as the input layout's error, which the server's
        // refusal below does not set.
        assertEquals(app.getString(R.string.redeem_code_invalid_message), String.valueOf(inputLayout.getError()));

        // Typed in lower case; the field upper-cases it as a well-formed code.
        input.setText("abcdef-ghjkmn-pqrstv-wxyz23");
        assertEquals("ABCDEF-GHJKMN-PQRSTV-WXYZ23", input.getText().toString());
        submit.performClick();
        Wait.until(submit::isEnabled);
        assertEquals(View.VISIBLE, redeem.findViewById(R.id.redeem_result).getVisibility());
        assertEquals(app.getString(R.string.redeem_code_invalid_title), text(redeem, R.id.redeem_result_title));
        // Once a code has the right shape, the earlier format error is cleared, even though the
        // server still refuses the code.
        assertNull(inputLayout.getError());
        // A refused code must leave the app without premium access.
        assertFalse(QuavatecCodeManager.isPremium(app));
    }

    /**
     * Reads the text of the view with this id; the cast throws ClassCastException if that view is
     * not a TextView.
     */
    private static String text(RedeemCodeActivity redeem, int id) {
        return ((TextView) redeem.findViewById(id)).getText().toString();
    }
}
