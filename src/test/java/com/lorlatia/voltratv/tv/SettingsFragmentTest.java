/*
 * Adds the settings screen to a plain activity on a television and checks four things. The
 * registered ID appears with its VLT- prefix, the premium QR code is a bitmap, the promotion card
 * shows with its QR code and its switch hides it, and the default-subtitles entry opens the
 * subtitle screen with the same extras as its settings intent. The remote config is fetched from
 * StandInServer first so that the card's visibility comes from the config and not from defaults.
 */
package com.lorlatia.voltratv.tv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.StandInServer;
import com.lorlatia.voltratv.Wait;
import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.TelegramPromotionPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.atomic.AtomicBoolean;

@RunWith(RobolectricTestRunner.class)
@Config(application = QuavatecTvApplication.class, qualifiers = "television")
public class SettingsFragmentTest {

    @Test
    public void showsTheRegisteredIdAndQrCodesTogglesTheTelegramCardAndOpensSubtitles() throws Exception {
        StandInServer.ensureStarted();
        Application app = RuntimeEnvironment.getApplication();
        // Leanback is declared before the refresh so that the config's platform rules treat the
        // device as a television.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LEANBACK, true);
        AtomicBoolean fetched = new AtomicBoolean();
        new RemoteConfigManager(app).refresh((config, network) -> fetched.set(network));
        // The refresh callback sets the flag only when the config came over the network, so the
        // wait ensures the served config is in place before the fragment reads it.
        Wait.until(fetched::get);

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, new SettingsFragment()).commitNow();
        TextView id = activity.findViewById(R.id.profile_quavatec_id_value);
        // The ID is filled in after registration, so the test waits for the VLT- prefix instead of
        // reading the text once.
        Wait.until(() -> String.valueOf(id.getText()).startsWith("VLT-"));
        assertTrue(((ImageView) activity.findViewById(R.id.profile_premium_qr_code)).getDrawable()
                instanceof BitmapDrawable);
        View card = activity.findViewById(R.id.profile_telegram_promotion);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertNotNull(((ImageView) activity.findViewById(R.id.telegram_qr_code)).getDrawable());

        // The card switch turns the card off.
        activity.findViewById(R.id.profile_telegram_card).performClick();
        assertEquals(View.GONE, card.getVisibility());
        // Hiding the card also stores the choice, so the card's visibility preference reads false
        // afterwards.
        assertFalse(TelegramPromotionPreferences.shouldShowCard(app));

        activity.findViewById(R.id.profile_default_subtitles).performClick();
        Intent subtitles = shadowOf(activity).getNextStartedActivity();
        // Extras are compared through toString because Bundle has no value equality. Together with
        // the class check, this shows the intent matches createSettingsIntent.
        assertEquals(SubtitleLanguageActivity.createSettingsIntent(activity).getExtras().toString(),
                subtitles.getExtras().toString());
        assertEquals(SubtitleLanguageActivity.class.getName(), subtitles.getComponent().getClassName());
    }
}
