/*
 * Shows a modal loading dialog with one message and returns it so the caller can close it later
 * through dismiss. After showing, the window gets a transparent background, a 72% dim behind it, a
 * width capped at 330dp and at the screen width minus 32dp, and a height that wraps the content.
 */
package com.lorlatia.voltratv;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

final class StreamLoadingDialog {

    private StreamLoadingDialog() {}

    static Dialog show(AppCompatActivity activity, int messageResource) {
        Dialog dialog = new Dialog(activity);
        View root = activity.getLayoutInflater()
                .inflate(R.layout.dialog_stream_loading_mobile, null, false);
        TextView message = root.findViewById(R.id.stream_loading_message);
        message.setText(messageResource);
        dialog.setContentView(root);
        // Neither back nor a touch outside closes it; it stays until dismissed in code.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();

        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            WindowManager.LayoutParams params = window.getAttributes();
            params.dimAmount = 0.72f;
            window.setAttributes(params);
            float density = activity.getResources().getDisplayMetrics().density;
            // At density 2.0 on a 600 px wide screen, maxWidth is 660 and sideMargin 64, so the
            // width is min(660, 536) = 536 px.
            int maxWidth = Math.round(330f * density);
            int sideMargin = Math.round(32f * density);
            window.setLayout(
                    Math.min(maxWidth, activity.getResources().getDisplayMetrics().widthPixels - sideMargin),
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    /**
     * Accepts null and dialogs that are no longer showing, so calling it more than once is
     * harmless.
     */
    static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
