/*
 * Decides, from the remote TV player config, whether playback must go to a separate player app.
 * When it must, the current activity's extras, plus subtitle language, a protocol number and a
 * config snapshot, are sent to that app's fixed entry activity for a result. The request's
 * parceled size is measured first. An oversized request or a failed launch shows a toast and
 * finishes the calling activity. restoreProgress saves progress bundles returned by that player
 * into the playback history, and hasPlaybackReceiver checks that the entry activity exists and can
 * be called.
 */
package com.lorlatia.voltratv.tv;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.util.Log;
import android.widget.Toast;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.history.PlaybackHistoryStore;
import com.lorlatia.voltratv.player.SubtitlePreferences;

import java.util.ArrayList;

/**
 * This starts the separate player app named in the TV player config when the Quavatec player may not
 * be used, and saves progress reported back from it.
 */
final class ExternalPlayerLauncher {
    /**
     * Request code for startActivityForResult, so the caller can recognise this result.
     */
    static final int REQUEST_PLAYBACK = 7401;
    private static final String TAG = "QuavatecExternalPlayer";
    private static final String ENTRY_CLASS =
            "com.lorlatia.voltratv.tv.VolplayerEntryActivity";

    private ExternalPlayerLauncher() {}

    /**
     * True only if the component exists, is enabled and exported, and its application is enabled.
     * A missing package or a denied lookup gives false.
     */
    static boolean hasPlaybackReceiver(Activity activity, String packageName) {
        try {
            ActivityInfo actualInfo = activity.getPackageManager().getActivityInfo(
                    new ComponentName(packageName, ENTRY_CLASS),
                    0);
            return actualInfo.enabled && actualInfo.exported
                    && actualInfo.applicationInfo.enabled;
        } catch (PackageManager.NameNotFoundException | SecurityException exception) {
            return false;
        }
    }

    /**
     * False means the caller may play with its own player. True means this method handled the
     * request, by starting the external player or by finishing the activity after a failure.
     */
    static boolean launchIfRequired(Activity activity) {
        RemoteConfigManager configManager = new RemoteConfigManager(activity);
        RemoteConfigManager.ServerConfig tvConfig = configManager.fireTvPlayerConfig();
        if (RequiredPlayerGate.canUseQuavatec(configManager.isFireTv(),
                tvConfig.string("playin", ""))) {
            return false;
        }
        // Declared outside the try so the failure log can report the measured size; it stays 0 if
        // the failure comes before measuring.
        int payloadBytes = 0;
        String playerPackage = tvConfig.string("playerpackage", "");
        try {
            Intent request = new Intent("com.lorlatia.voltratv.PLAY")
                    .setComponent(new ComponentName(playerPackage, ENTRY_CLASS));
            // Copies every extra of the incoming intent into the request.
            Bundle extras = activity.getIntent().getExtras();
            if (extras != null) request.putExtras(extras);
            request.putExtra("volplayer_subtitle_language",
                    SubtitlePreferences.getDefaultLanguage(activity));
            request.putExtra("volplayer_protocol",
                    1);
            request.putExtra("volplayer_config",
                    configManager.playbackSnapshot());
            // Writes the whole request into a Parcel to count its bytes. Requests above 500000
            // bytes are refused before launch.
            Parcel payloadProbe = Parcel.obtain();
            try {
                request.writeToParcel(payloadProbe, 0);
                payloadBytes = payloadProbe.dataSize();
            } finally {
                payloadProbe.recycle();
            }
            if (payloadBytes > 500000) {
                Log.e(TAG, "Playback request too large: package="
                        + playerPackage + " bytes=" + payloadBytes);
                Toast.makeText(activity, R.string.required_player_request_too_large,
                        Toast.LENGTH_LONG).show();
                activity.finish();
                return true;
            }
            activity.startActivityForResult(request, REQUEST_PLAYBACK);
            return true;
        } catch (RuntimeException exception) {
            Log.e(TAG, "Playback launch failed: package=" + playerPackage
                    + " bytes=" + payloadBytes + " exception="
                    + exception.getClass().getName());
            Toast.makeText(activity, launchFailureMessage(exception),
                    Toast.LENGTH_LONG).show();
            activity.finish();
            return true;
        }
    }

    /**
     * Picks a specific message for a missing receiver or denied access, and a generic one for
     * anything else.
     */
    static int launchFailureMessage(RuntimeException exception) {
        if (exception instanceof ActivityNotFoundException) {
            return R.string.required_player_receiver_missing;
        }
        if (exception instanceof SecurityException) {
            return R.string.required_player_access_denied;
        }
        return R.string.required_player_launch_failed;
    }

    /**
     * A null result saves nothing. A list of more than 100 entries is ignored whole rather than
     * cut.
     */
    static void restoreProgress(Activity activity, Intent result) {
        if (result == null) return;
        try {
        ArrayList<Bundle> entries =
                result.getParcelableArrayListExtra("volplayer_progress");
        if (entries == null || entries.size() > 100) return;
        for (Bundle entry : entries) {
            // Each bundle is wrapped in an Intent so PlaybackHistoryStore's readers can read it.
            // The position defaults to -1 and the duration to 0 when absent.
            Intent progress = new Intent().putExtras(entry);
            PlaybackHistoryStore.save(activity.getApplicationContext(),
                    PlaybackHistoryStore.readKey(progress),
                    PlaybackHistoryStore.readMediaId(progress),
                    PlaybackHistoryStore.readMediaType(progress),
                    PlaybackHistoryStore.readContentId(progress),
                    PlaybackHistoryStore.readTitle(progress),
                    PlaybackHistoryStore.readPosterUrl(progress),
                    PlaybackHistoryStore.readBackdropUrl(progress),
                    PlaybackHistoryStore.readSeason(progress),
                    PlaybackHistoryStore.readEpisode(progress),
                    entry.getLong("volplayer_position", -1L),
                    entry.getLong("volplayer_duration", 0L));
        }
        } catch (RuntimeException exception) {
            // Malformed progress returned by an external player must never crash the client.
        }
    }
}
