/*
 * Builds and shows a modal that asks whether to leave the player, and wires its stay and confirm
 * buttons to the caller's callbacks. The confirm path sets a shared flag before it dismisses. The
 * dismiss listener runs for every way the dialog closes, so the flag makes it run the stay
 * callback only when exit was not chosen. On screens whose smallest width is at least 600dp, focus
 * is locked to the two buttons, outside taps do not cancel, and the window is wider. The window is
 * styled after show(), once it is attached.
 */
package com.lorlatia.voltratv.player;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/** In-player exit confirmation. */
public final class QuavatecExitDialog {
    private QuavatecExitDialog() {}

    /**
     * Returns the dialog already shown. A back press, or an outside tap on narrower screens,
     * dismisses it and counts as staying.
     */
    public static Dialog show(
            AppCompatActivity activity,
            Runnable exit,
            Runnable stay) {
        int layout = resource(activity, "layout", "dialog_player_exit");
        Dialog dialog = new Dialog(activity);
        View root = activity.getLayoutInflater().inflate(layout, null, false);
        View stayButton = root.findViewById(resource(activity, "id", "player_exit_stay"));
        View exitButton = root.findViewById(resource(activity, "id", "player_exit_confirm"));
        boolean tablet = activity.getResources().getConfiguration().smallestScreenWidthDp >= 600;
        // A single-element array lets the click lambda set the flag and the dismiss listener read
        // it, since lambdas can only capture effectively final locals.
        boolean[] confirmed = {false};

        stayButton.setOnClickListener(view -> dialog.dismiss());
        exitButton.setOnClickListener(view -> {
            confirmed[0] = true;
            dialog.dismiss();
            exit.run();
        });
        bindFocusAnimation(stayButton);
        bindFocusAnimation(exitButton);
        // Each button's focus neighbours point to itself or to the other button, so directional
        // keys can only move between stay on the left and exit on the right.
        if (tablet) {
            stayButton.setNextFocusLeftId(stayButton.getId());
            stayButton.setNextFocusRightId(exitButton.getId());
            stayButton.setNextFocusUpId(stayButton.getId());
            stayButton.setNextFocusDownId(stayButton.getId());
            exitButton.setNextFocusLeftId(stayButton.getId());
            exitButton.setNextFocusRightId(exitButton.getId());
            exitButton.setNextFocusUpId(exitButton.getId());
            exitButton.setNextFocusDownId(exitButton.getId());
            // Consuming a key stops it from moving focus. Up and down are always swallowed, left
            // only from stay and right only from exit, so focus never leaves the pair. Key-up
            // events and other keys pass through.
            dialog.setOnKeyListener((unused, keyCode, event) -> {
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP || keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    return true;
                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) return stayButton.hasFocus();
                return keyCode == KeyEvent.KEYCODE_DPAD_RIGHT && exitButton.hasFocus();
            });
        }

        dialog.setContentView(root);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(!tablet);
        dialog.setOnDismissListener(ignored -> {
            if (!confirmed[0]) stay.run();
        });
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.82f;
            window.setAttributes(params);
            float density = activity.getResources().getDisplayMetrics().density;
            // Width is the smaller of the target and the screen width minus margins. For example,
            // a tablet at density 2 on a 1200px-wide screen gives min(1040, 1200 - 224) = 976px.
            int targetWidth = Math.round((tablet ? 520 : 360) * density);
            int horizontalMargins = Math.round((tablet ? 112 : 28) * density);
            window.setLayout(
                    Math.min(targetWidth, activity.getResources().getDisplayMetrics().widthPixels - horizontalMargins),
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Posted to the button's queue so that focus is requested after the shown dialog has
        // processed its pending layout work.
        stayButton.post(stayButton::requestFocus);
        return dialog;
    }

    private static void bindFocusAnimation(View button) {
        // A focused button grows by 3.5% and lifts by 8dp over 110ms. Losing focus animates it
        // back to normal size and zero elevation.
        button.setOnFocusChangeListener((view, focused) -> view.animate()
                .scaleX(focused ? 1.035f : 1f)
                .scaleY(focused ? 1.035f : 1f)
                .translationZ(focused ? dp(view, 8) : 0f)
                .setDuration(110L)
                .start());
    }

    private static int dp(View view, int value) {
        return Math.round(value * view.getResources().getDisplayMetrics().density);
    }

    /**
     * Looks up a resource by name at runtime. getIdentifier returns 0 when the app package has no
     * match.
     */
    private static int resource(AppCompatActivity activity, String type, String name) {
        return activity.getResources().getIdentifier(name, type, activity.getPackageName());
    }
}
