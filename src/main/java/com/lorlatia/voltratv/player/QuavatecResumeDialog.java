/*
 * Shows a prompt that asks whether to resume playback, filling its texts and progress bar from the
 * stored watch progress and a preformatted position string. Each action button dismisses the
 * dialog before it runs its own callback. Cancelling with a back press or an outside tap runs
 * neither callback. After show(), the attached window gets a transparent background, a 0.78 dim
 * and a width capped by the screen size, and focus starts on the continue button.
 */
package com.lorlatia.voltratv.player;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.history.PlaybackProgressEntity;

/**
 * Resume-playback prompt showing the watched progress with start-over and continue actions.
 */
public final class QuavatecResumeDialog {
    private QuavatecResumeDialog() {}

    /**
     * The layout, view ids and strings are all resolved by name through getIdentifier, so a name
     * that does not exist yields id 0.
     */
    public static Dialog show(
            AppCompatActivity activity,
            PlaybackProgressEntity progress,
            String formattedPosition,
            Runnable startOver,
            Runnable continueAt) {
        int layout = resource(activity, "layout", "dialog_resume_playback");
        Dialog dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(layout, null, false);
        TextView title = view.findViewById(resource(activity, "id", "resume_dialog_title"));
        TextView message = view.findViewById(resource(activity, "id", "resume_dialog_message"));
        TextView percent = view.findViewById(resource(activity, "id", "resume_dialog_percent"));
        ProgressBar bar = view.findViewById(resource(activity, "id", "resume_dialog_progress"));
        View restart = view.findViewById(resource(activity, "id", "resume_dialog_start_over"));
        View resume = view.findViewById(resource(activity, "id", "resume_dialog_continue"));

        title.setText(string(activity, "player_resume_title"));
        // formattedPosition fills the placeholder in the message string resource.
        message.setText(activity.getString(string(activity, "player_resume_message"), formattedPosition));
        // One percentage drives both the bar and the label. For example, 42 sets the bar progress
        // to 42 and the text to "42%".
        int watched = progress.watchedPercent();
        bar.setProgress(watched);
        percent.setText(watched + "%");

        restart.setOnClickListener(unused -> {
            dialog.dismiss();
            startOver.run();
        });
        resume.setOnClickListener(unused -> {
            dialog.dismiss();
            continueAt.run();
        });

        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.78f;
            window.setAttributes(params);
            float density = activity.getResources().getDisplayMetrics().density;
            boolean tablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
            // For example, a phone at density 2 on a 720px-wide screen gives min(700, 720 - 56) =
            // 664px.
            int targetWidth = Math.round((tablet ? 500 : 350) * density);
            int margins = Math.round((tablet ? 96 : 28) * density);
            window.setLayout(
                    Math.min(targetWidth, activity.getResources().getDisplayMetrics().widthPixels - margins),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Focus starts on continue, so pressing select straight away resumes from the saved
        // position.
        resume.requestFocus();
        return dialog;
    }

    private static int resource(AppCompatActivity activity, String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }

    /**
     * Shorthand for looking up a string resource id by name.
     */
    private static int string(AppCompatActivity activity, String name) {
        return resource(activity, "string", name);
    }
}
