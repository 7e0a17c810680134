/*
 * Shows a modal, non-cancelable dimmed dialog with one message, sized for TV screens; callers keep
 * the returned Dialog and close it through dismiss.
 */
package com.lorlatia.voltratv.tv;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Shared stream-resolution spinner dialog.
 */
final class StreamLoadingDialog {
    private StreamLoadingDialog() {
    }

    static Dialog show(AppCompatActivity activity, int messageResId) {
        Dialog dialog = new Dialog(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_stream_loading_tv, null, false);
        ((TextView) view.findViewById(R.id.stream_loading_message)).setText(messageResId);
        dialog.setContentView(view);
        // Neither back nor an outside touch closes the dialog, so the caller must always call
        // dismiss.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.78f;
            window.setAttributes(params);
            // The width is 400dp, capped at the screen width minus a 64dp margin. Example: at
            // density 2 on a 1920px-wide screen, min(800, 1920 − 128) = 800px.
            int maxWidth = Math.round(400 * activity.getResources().getDisplayMetrics().density);
            int horizontalMargin = Math.round(64 * activity.getResources().getDisplayMetrics().density);
            window.setLayout(
                    Math.min(maxWidth, activity.getResources().getDisplayMetrics().widthPixels - horizontalMargin),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Null and already-hidden dialogs are ignored, so callers can dismiss without checking state.
     */
    static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
