/*
 * Decides whether Quavatec playback may start, and when it may not, blocks with a dialog that
 * guides the user to a configured external player. Playback is allowed outright when isFireTv is
 * false, the user is premium, or the config's playin is app. Otherwise ensure also accepts an
 * installed external player that exposes a playback receiver. The dialog offers install and
 * continue for a configured player, or a config refresh when none is configured, and runs the
 * caller's continuation only when that path succeeds.
 */
package com.lorlatia.voltratv.tv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

final class RequiredPlayerGate {
    private RequiredPlayerGate() {}

    static boolean canUseQuavatec(boolean fireTv, String playin) {
        // Without a premium flag, the check treats the user as non-premium.
        return canUseQuavatec(fireTv, playin, false);
    }

    static boolean canUseQuavatec(boolean fireTv, String playin, boolean premiumUser) {
        // playin is trimmed and compared case-insensitively, so " App " counts as app.
        return !fireTv || premiumUser || "app".equalsIgnoreCase(playin.trim());
    }

    static boolean canUseQuavatec(Context context) {
        return canUseQuavatec(context, new RemoteConfigManager(context));
    }

    private static boolean canUseQuavatec(Context context, RemoteConfigManager configManager) {
        return canUseQuavatec(configManager.isFireTv(),
                configManager.fireTvPlayerConfig().string("playin", ""),
                QuavatecCodeManager.isPremium(context));
    }

    static boolean validPackage(String packageName) {
        // Accepts dotted identifiers with at least two segments, each starting with a letter:
        // "com.example.player" matches, while "player" and "com.1x" do not.
        return packageName.matches("[A-Za-z][A-Za-z0-9_]*(\\.[A-Za-z][A-Za-z0-9_]*)+");
    }

    /**
     * Returns true when Quavatec may proceed now. Otherwise it shows a dialog, returns false, and
     * continueQuavatec runs later only if the user resolves the block.
     */
    static boolean ensure(AppCompatActivity activity, Runnable continueQuavatec, boolean finishOnCancel) {
        RemoteConfigManager configManager = new RemoteConfigManager(activity);
        RemoteConfigManager.ServerConfig config = configManager.fireTvPlayerConfig();
        String playin = config.string("playin", "");
        // Passing the same configManager keeps this check and the values read below on one loaded
        // config.
        if (canUseQuavatec(activity, configManager)) return true;

        String playerPackage = config.string("playerpackage", "");
        // A player counts as configured only when playin is player, the package passes
        // validPackage, and it is not this app's own package.
        boolean configured = "player".equalsIgnoreCase(playin)
                && validPackage(playerPackage)
                && !playerPackage.equals(activity.getPackageName());
        // Installed implies configured, which the message choice below relies on.
        boolean installed = configured && installed(activity, playerPackage);
        // An installed player with a playback receiver counts as ready, so no dialog is shown.
        if (installed && ExternalPlayerLauncher.hasPlaybackReceiver(activity, playerPackage)) {
            return true;
        }

        String playerName = config.string("playername",
                activity.getString(R.string.required_player_default_name));
        // The message covers three cases: installed but lacking the receiver, configured but not
        // installed, and not configured at all.
        MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(activity)
                .setTitle(activity.getString(R.string.required_player_title, playerName))
                .setMessage(installed
                        ? activity.getString(R.string.required_player_receiver_required,
                                playerName, playerPackage)
                        : (configured
                        ? activity.getString(R.string.required_player_message, playerName)
                        : activity.getString(R.string.required_player_not_configured)))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    // Cancelling by button or back closes the calling activity only when the
                    // caller asked for that.
                    if (finishOnCancel) activity.finish();
                })
                .setOnCancelListener(dialog -> {
                    if (finishOnCancel) activity.finish();
                });
        String playerIcon = config.string("playericon", "");
        // Only http or https values are loaded as an icon; any other value leaves the dialog
        // without one.
        if (playerIcon.startsWith("https://") || playerIcon.startsWith("http://")) {
            ImageView iconView = new ImageView(activity);
            // 96 dp converted to pixels; e.g. density 2.0 gives 192 px.
            int iconHeight = Math.round(96f * activity.getResources().getDisplayMetrics().density);
            iconView.setMinimumHeight(iconHeight);
            iconView.setMaxHeight(iconHeight);
            iconView.setAdjustViewBounds(true);
            iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            iconView.setContentDescription(playerName);
            builder.setView(iconView);
            RemoteImageLoader.getInstance().loadThumbnail(playerIcon, iconView,
                    R.drawable.ic_quavatec_placeholder_mark);
        }
        if (configured) {
            // These null listeners are replaced in the show listener, so clicks run the handlers
            // there without the dialog closing by itself.
            builder.setPositiveButton(R.string.required_player_install, null);
            builder.setNeutralButton(R.string.required_player_continue, null);
        } else {
            builder.setPositiveButton(R.string.required_player_retry, null);
        }
        AlertDialog dialog = builder.create();
        // Outside taps are ignored, but back still cancels and reaches the cancel listener.
        dialog.setCanceledOnTouchOutside(false);
        // Dialog buttons exist only once the dialog is shown, so their handlers are attached here.
        dialog.setOnShowListener(shown -> {
            if (!configured) {
                // Retry disables itself during the refresh, so repeated presses do not start
                // overlapping requests.
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> {
                    button.setEnabled(false);
                    dialog.setMessage(activity.getString(R.string.required_player_loading_config));
                    configManager.refresh((config2, success) -> {
                        // The refresh result is dropped once the activity is finishing or
                        // destroyed, or the dialog is gone.
                        if (activity.isFinishing() || activity.isDestroyed() || !dialog.isShowing()) return;
                        if (success) {
                            dialog.dismiss();
                            // A successful refresh continues directly, without repeating the gate
                            // checks.
                            continueQuavatec.run();
                        } else {
                            dialog.setMessage(activity.getString(
                                    R.string.required_player_config_failed));
                            button.setEnabled(true);
                            button.requestFocus();
                        }
                    });
                });
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
                return;
            }
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(button -> {
                try {
                    // Opens a store page for the player package through a store URI; if nothing
                    // handles it, a toast reports the store as unavailable.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("amzn://apps/android").buildUpon()
                                    .appendQueryParameter("p", playerPackage).build()));
                } catch (ActivityNotFoundException | SecurityException ignored) {
                    Toast.makeText(activity, R.string.required_player_store_unavailable,
                            Toast.LENGTH_LONG).show();
                }
            });
            dialog.getButton(DialogInterface.BUTTON_NEUTRAL).setOnClickListener(button -> {
                // Continue checks install and receiver again, since the user may have installed
                // the player meanwhile; otherwise a toast names which part is still missing.
                if (installed(activity, playerPackage)
                        && ExternalPlayerLauncher.hasPlaybackReceiver(activity, playerPackage)) {
                    dialog.dismiss();
                    continueQuavatec.run();
                } else {
                    Toast.makeText(activity, installed(activity, playerPackage)
                                    ? R.string.required_player_receiver_missing
                                    : R.string.required_player_still_missing,
                            Toast.LENGTH_LONG).show();
                }
            });
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).requestFocus();
        });
        dialog.show();
        return false;
    }

    /**
     * Counts a package only when it is present, enabled and flagged as installed; a failed lookup
     * counts as not installed.
     */
    private static boolean installed(AppCompatActivity activity, String packageName) {
        try {
            ApplicationInfo info = activity.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled && (info.flags & ApplicationInfo.FLAG_INSTALLED) != 0;
        } catch (PackageManager.NameNotFoundException | SecurityException ignored) {
            return false;
        }
    }
}
