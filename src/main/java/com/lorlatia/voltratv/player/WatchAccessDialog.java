/*
 * Manages a full-screen, non-cancelable screen for obtaining watch access, either through an
 * unlock flow the owner runs or by redeeming a code typed into the dialog. show() inflates a
 * television or mobile layout, caches its views in fields and sizes the panel. The caller then
 * drives what is visible with showLoading(), showQr() and showError(), and closes the dialog with
 * dismiss(). Code redemption goes through QuavatecCodeManager; the redeeming flag and the disabled
 * inputs prevent overlapping requests, and a success is reported through the Listener. Views are
 * found by resource name, and many updates are null-guarded.
 */
package com.lorlatia.voltratv.player;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * One instance can be shown, dismissed and shown again. Each show() inflates fresh views and
 * replaces the cached references.
 */
public final class WatchAccessDialog {
    /**
     * Callbacks to the owner. Unlock and close come straight from their buttons, and
     * onAccessGranted follows a successful code redemption.
     */
    public interface Listener {
        void onUnlockRequested();

        void onCloseRequested();

        void onAccessGranted();
    }

    private final Context context;
    /**
     * Selects the layout, panel size limits, QR display and focus handling used for remote-driven
     * screens.
     */
    private final boolean television;
    private final Listener listener;

    /**
     * Null until show() and again after dismiss(). Pending redemption callbacks check it so that
     * results arriving after dismissal are ignored.
     */
    private Dialog dialog;
    private View progress;
    private View qrContainer;
    private ImageView qrImage;
    private TextView quavatecId;
    private TextView message;
    private TextView error;
    private MaterialButton unlock;
    private TextInputLayout codeLayout;
    private TextInputEditText codeInput;
    private MaterialButton codeSubmit;
    private View codeProgress;
    private TextView codeResult;
    /**
     * True while a redemption request is in flight. It blocks further submissions until the
     * callback or dismiss() clears it.
     */
    private boolean redeeming;

    public WatchAccessDialog(Context context, boolean television, Listener listener) {
        this.context = context;
        this.television = television;
        this.listener = listener;
    }

    public void show() {
        // Calls made while the dialog is visible are ignored, and a missing layout resource leaves
        // nothing shown.
        if (dialog != null && dialog.isShowing()) return;
        int layout = resource(television ? "dialog_watch_access" : "dialog_watch_access_mobile", "layout");
        if (layout == 0) return;
        View root = LayoutInflater.from(context).inflate(layout, null, false);
        View stage = root.findViewById(resource("watch_access_stage", "id"));
        View panel = root.findViewById(resource("watch_access_panel", "id"));
        qrContainer = root.findViewById(resource("watch_access_qr_container", "id"));
        qrImage = root.findViewById(resource("watch_access_qr", "id"));
        quavatecId = root.findViewById(resource("watch_access_quavatec_id", "id"));
        progress = root.findViewById(resource("watch_access_progress", "id"));
        message = root.findViewById(resource("watch_access_message", "id"));
        error = root.findViewById(resource("watch_access_error", "id"));
        unlock = root.findViewById(resource("watch_access_unlock", "id"));
        codeLayout = root.findViewById(resource("watch_access_code_layout", "id"));
        codeInput = root.findViewById(resource("watch_access_code_input", "id"));
        codeSubmit = root.findViewById(resource("watch_access_code_submit", "id"));
        codeProgress = root.findViewById(resource("watch_access_code_progress", "id"));
        codeResult = root.findViewById(resource("watch_access_code_result", "id"));
        MaterialButton close = root.findViewById(resource("watch_access_close", "id"));

        int width = context.getResources().getDisplayMetrics().widthPixels;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        // Panel width is the screen width minus a margin, capped by a per-form maximum and floored
        // at 300dp. For example, mobile portrait at density 3 on a 1080px screen gives min(1080 -
        // 72, 1560) = 1008, and max(900, 1008) = 1008px.
        boolean wide = width > height;
        int hostMargin = dp(television ? 56 : 24);
        int maxPanelWidth = dp(television ? 1040 : (wide ? 900 : 520));
        if (panel != null) {
            ViewGroup.LayoutParams params = panel.getLayoutParams();
            params.width = Math.max(dp(300), Math.min(width - hostMargin, maxPanelWidth));
            panel.setLayoutParams(params);
        }
        // The stage is at least the screen height less 24dp, floored at zero for very short
        // displays.
        if (stage != null) stage.setMinimumHeight(Math.max(0, height - dp(24)));

        unlock.setOnClickListener(view -> listener.onUnlockRequested());
        close.setOnClickListener(view -> listener.onCloseRequested());
        // Typed codes are upper-cased and capped at 50 characters.
        codeInput.setFilters(new InputFilter[] {new InputFilter.AllCaps(), new InputFilter.LengthFilter(50)});
        // Any editor action, such as the keyboard's done key, submits the code and is consumed.
        codeInput.setOnEditorActionListener((view, actionId, event) -> {
            submitCode();
            return true;
        });
        codeSubmit.setOnClickListener(view -> submitCode());

        // Back presses and outside taps cannot close the dialog, so closing is left to the owner
        // through dismiss().
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        dialog.setContentView(root);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // Window setup waits for the show event, when the dialog's window and decor view exist.
        dialog.setOnShowListener(shown -> configureWindow());
        dialog.show();
    }

    private void configureWindow() {
        if (dialog == null) return;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Dimming is cleared and the window fills the screen in immersive mode, hiding the
            // status and navigation bars. Resize mode lets the layout shrink above the on-screen
            // keyboard.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            window.setLayout(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        // On television the unlock button gets the initial focus, giving the remote a starting
        // point.
        if (television) unlock.requestFocus();
    }

    private void submitCode() {
        // Ignores a submit while a request is pending, or before show() has bound the input.
        if (redeeming || codeInput == null) return;
        String code = String.valueOf(codeInput.getText()).trim();
        // The previous inline error and result message are cleared before each attempt.
        if (codeLayout != null) codeLayout.setError(null);
        if (codeResult != null) codeResult.setVisibility(View.GONE);
        // An empty or whitespace-only code is rejected locally, with no request made.
        if (code.isEmpty()) {
            if (codeLayout != null) codeLayout.setError(text("redeem_code_invalid_message"));
            codeInput.requestFocus();
            return;
        }
        setRedeeming(true);
        // The soft keyboard is hidden once a request starts.
        InputMethodManager inputMethodManager =
                (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
        QuavatecCodeManager.redeem(context, code, result -> {
            // Results that arrive after dismiss() are dropped, because dismiss() nulls the dialog.
            if (dialog == null) return;
            setRedeeming(false);
            // Access counts as granted when the result is premium with time left, or when it
            // reports success for this device. In either case the success message shows and the
            // listener is told.
            if ((result.premium
                            && result.remainingSeconds > 0L)
                    || result.isSuccessForThisDevice()) {
                showCodeResult("watch_access_code_success", true);
                listener.onAccessGranted();
                return;
            }
            String key;
            // Server statuses map to message keys, and unknown statuses fall back to the
            // invalid-code message. Both device statuses share one message, and so do network and
            // server errors.
            switch (result.status) {
                case "invalid_code_format":
                    key = "redeem_code_invalid_message";
                    break;
                case "already_redeemed":
                    key = "redeem_code_used_message";
                    break;
                case "code_unavailable":
                    key = "redeem_code_unavailable_message";
                    break;
                case "device_unavailable":
                case "invalid_device_credentials":
                    key = "redeem_code_device_message";
                    break;
                case "coupon_rate_limited":
                    key = "redeem_code_rate_limited_message";
                    break;
                case "network_error":
                case "server_error":
                    key = "redeem_code_network_message";
                    break;
                default:
                    key = "redeem_code_invalid_message";
                    break;
            }
            // A format error appears inline on the input field, and every other failure goes to
            // the result text.
            if ("invalid_code_format".equals(result.status) && codeLayout != null) {
                codeLayout.setError(text(key));
            } else {
                showCodeResult(key, false);
            }
            // Focus returns to the input so the user can correct the code and submit again.
            codeInput.requestFocus();
        });
    }

    /**
     * While value is true, the input and submit button are locked and the spinner is shown; false
     * restores them.
     */
    private void setRedeeming(boolean value) {
        redeeming = value;
        if (codeInput != null) codeInput.setEnabled(!value);
        if (codeSubmit != null) codeSubmit.setEnabled(!value);
        if (codeProgress != null) codeProgress.setVisibility(value ? View.VISIBLE : View.GONE);
    }

    private void showCodeResult(String key, boolean success) {
        if (codeResult == null) return;
        codeResult.setText(text(key));
        // Success and failure use two distinct fixed colors.
        codeResult.setTextColor(success ? Color.rgb(118, 224, 154) : Color.rgb(255, 134, 110));
        codeResult.setVisibility(View.VISIBLE);
    }

    /**
     * Loading state: the spinner is on, the error and QR are hidden, and unlock stays disabled
     * until showQr() or showError() enables it again.
     */
    public void showLoading() {
        if (progress != null) progress.setVisibility(View.VISIBLE);
        if (error != null) error.setVisibility(View.GONE);
        if (qrContainer != null) qrContainer.setVisibility(View.GONE);
        if (unlock != null) unlock.setEnabled(false);
        if (message != null) message.setText(text("watch_access_preparing_quiz"));
    }

    public void showQr(Bitmap qr, String linkedQuavatecId) {
        if (progress != null) progress.setVisibility(View.GONE);
        if (unlock != null) unlock.setEnabled(true);
        if (message != null) message.setText(text("watch_access_message"));
        // The QR image appears only on television and only when a bitmap is given. Otherwise the
        // image is cleared and its container hidden.
        boolean showQr = television && qr != null;
        if (qrImage != null) {
            if (showQr) qrImage.setImageBitmap(qr);
            else qrImage.setImageDrawable(null);
        }
        if (qrContainer != null) qrContainer.setVisibility(showQr ? View.VISIBLE : View.GONE);
        if (quavatecId != null) {
            // The linked id line shows only with a visible QR and a non-blank id, which is filled
            // into a formatted string resource.
            boolean visible = showQr && linkedQuavatecId != null && !linkedQuavatecId.trim().isEmpty();
            quavatecId.setText(visible
                    ? context.getString(resource("watch_access_linked_quavatec_id", "string"), linkedQuavatecId)
                    : "");
            quavatecId.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        // On television, focus is taken off the code field whenever the QR state is shown.
        if (television && codeInput != null) codeInput.clearFocus();
    }

    /**
     * key names a string resource, and text() shows the key itself when no such resource exists.
     */
    public void showError(String key) {
        if (progress != null) progress.setVisibility(View.GONE);
        if (qrContainer != null) qrContainer.setVisibility(View.GONE);
        if (qrImage != null) qrImage.setImageDrawable(null);
        if (unlock != null) {
            unlock.setEnabled(true);
            if (television) unlock.requestFocus();
        }
        if (message != null) message.setText(text("watch_access_message"));
        if (error != null) {
            error.setText(text(key));
            error.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Also works when the dialog was never shown. Resetting redeeming lets a later show() accept
     * submissions.
     */
    public void dismiss() {
        if (dialog != null) dialog.dismiss();
        dialog = null;
        redeeming = false;
    }

    public boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    /**
     * Falls back to the raw name when no string resource matches.
     */
    private String text(String name) {
        int id = resource(name, "string");
        return id == 0 ? name : context.getString(id);
    }

    private int resource(String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    /**
     * Converts dp to pixels. For example, 24 at density 3 gives 72.
     */
    private int dp(int value) {
        return Math.round(value * context.getResources().getDisplayMetrics().density);
    }
}
