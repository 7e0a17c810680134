/*
 * Drives a code-redemption screen that is operated only through an on-screen key grid. Key presses
 * go into a raw uppercase alphanumeric buffer, which is shown in a hyphen-grouped form and
 * survives recreation. On create it asks QuavatecCodeManager for the current status and shows it
 * only when it is active or expired. Submitting sends the code to QuavatecCodeManager.redeem, with
 * input locked until the callback arrives. A result with a duration starts a 30-second countdown
 * toward an elapsed-realtime deadline, which each new result replaces and onDestroy cancels.
 */
package com.lorlatia.voltratv.tv;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.tv.databinding.ActivityRedeemCodeBinding;

public final class RedeemCodeActivity extends AppCompatActivity {
    private static final String STATE_RAW_CODE = "raw_code";
    /**
     * Caps the raw buffer, which holds no hyphens; appendRawCode stops adding once this many
     * characters are held.
     */
    private static final int MAX_RAW_CODE_LENGTH = 26;
    private static final int KEYBOARD_COLUMNS = 6;

    /**
     * Raw code as typed, holding only uppercase A-Z and 0-9; the field text is derived from it by
     * updateCodeDisplay.
     */
    private final StringBuilder codeInput = new StringBuilder();
    private ActivityRedeemCodeBinding binding;
    private TvKeyboardAdapter keyboardAdapter;
    /**
     * Elapsed-realtime instant when the shown pass runs out, or 0 when no countdown runs; elapsed
     * realtime is not moved by wall-clock changes.
     */
    private long resultDeadlineElapsed;
    private final Runnable countdown = new Runnable() {
        @Override public void run() {
            if (binding == null || resultDeadlineElapsed <= 0L) return;
            // Recomputes from the fixed deadline on each tick instead of decrementing, so late
            // posts do not drift; e.g. 95,000 ms left gives 95 s, formatted as minutes (95 / 60 =
            // 1).
            long remaining = Math.max(0L, (resultDeadlineElapsed - SystemClock.elapsedRealtime()) / 1000L);
            binding.redeemRemaining.setText(formatRemaining(remaining));
            // Re-posts itself every 30 s until nothing remains; then the expired text stays and
            // the chain ends.
            if (remaining > 0L) binding.redeemRemaining.postDelayed(this, 30_000L);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the redemption screen in a fixed landscape orientation.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        binding = ActivityRedeemCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The span lookup reads keyboardAdapter at layout time, so each key's width in the
        // 6-column grid comes from the adapter.
        keyboardAdapter = TvKeyboardAdapter.forCodeEntry(this, this::onKeyboardKey);
        GridLayoutManager layoutManager = new GridLayoutManager(this, KEYBOARD_COLUMNS);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override public int getSpanSize(int position) {
                return keyboardAdapter.getSpanSize(position);
            }
        });
        binding.redeemKeyboard.setLayoutManager(layoutManager);
        binding.redeemKeyboard.setAdapter(keyboardAdapter);
        binding.redeemKeyboard.setItemAnimator(null);
        // The field is display-only, with no soft keyboard, cursor or focus, so the key grid is
        // the only way to change codeInput.
        binding.redeemCodeInput.setShowSoftInputOnFocus(false);
        binding.redeemCodeInput.setCursorVisible(false);
        binding.redeemCodeInput.setFocusable(false);
        binding.redeemBack.setOnClickListener(v -> finish());
        binding.redeemSubmit.setOnClickListener(v -> redeem());
        // Restored text goes through appendRawCode, so it is normalized and capped again like
        // typed input.
        if (savedInstanceState != null) appendRawCode(savedInstanceState.getString(STATE_RAW_CODE, ""));
        updateCodeDisplay();
        // The code field is not focusable, so give initial focus to the back button.
        binding.redeemBack.requestFocus();
        refreshStatus();
    }

    /**
     * Handles one key from the grid. Keys are ignored while submit is disabled, which setBusy does
     * during a request, so the buffer cannot change under an in-flight code.
     */
    private void onKeyboardKey(TvKeyboardAdapter.Action action, String value) {
        if (binding == null || !binding.redeemSubmit.isEnabled()) return;
        switch (action) {
            case CHARACTER -> appendRawCode(value);
            case DELETE -> {
                if (codeInput.length() > 0) codeInput.deleteCharAt(codeInput.length() - 1);
            }
            case CLEAR -> codeInput.setLength(0);
            // Space is not part of a code, so it returns before the error and result are cleared.
            case SPACE -> { return; }
            case SUBMIT -> {
                redeem();
                return;
            }
        }
        // Any edit clears the earlier error and hides the last result, since they no longer
        // describe the typed code.
        binding.redeemInputLayout.setError(null);
        binding.redeemResult.setVisibility(View.GONE);
        updateCodeDisplay();
    }

    /**
     * Uppercases each character and skips anything outside A-Z and 0-9 until 26 are held; e.g.
     * "ab-12" appends "AB12". Null input is ignored.
     */
    private void appendRawCode(String value) {
        if (value == null || codeInput.length() >= MAX_RAW_CODE_LENGTH) return;
        for (int i = 0; i < value.length() && codeInput.length() < MAX_RAW_CODE_LENGTH; i++) {
            char normalized = Character.toUpperCase(value.charAt(i));
            if ((normalized >= 'A' && normalized <= 'Z') || (normalized >= '0' && normalized <= '9'))
                codeInput.append(normalized);
        }
    }

    /**
     * Chooses the field text. A raw code starting with VOLTRA shows the prefix and then groups of
     * 4, so "VOLTRA12345678" becomes "VOLTRA-1234-5678". Other codes longer than 9 show groups of
     * 6, so "ABCDEFGHIJ" becomes "ABCDEF-GHIJ". Anything else is shown as typed.
     */
    private void updateCodeDisplay() {
        String raw = codeInput.toString();
        String display = raw;
        if (raw.startsWith("VOLTRA")) {
            String tail = raw.substring(6);
            display = tail.isEmpty() ? "VOLTRA" : "VOLTRA-" + group(tail, 4);
        } else if (raw.length() > 9) {
            display = group(raw, 6);
        }
        binding.redeemCodeInput.setText(display);
    }

    /**
     * Inserts a hyphen before each index that is a positive multiple of size; the builder capacity
     * leaves room for those hyphens.
     */
    private static String group(String raw, int size) {
        StringBuilder out = new StringBuilder(raw.length() + raw.length() / size);
        for (int i = 0; i < raw.length(); i++) {
            if (i > 0 && i % size == 0) out.append('-');
            out.append(raw.charAt(i));
        }
        return out.toString();
    }

    /**
     * At startup only an active or expired status is shown; any other result leaves the result
     * panel hidden.
     */
    private void refreshStatus() {
        QuavatecCodeManager.refresh(this, result -> {
            if (binding == null) return;
            if ("active".equals(result.status) || "expired".equals(result.status)) showResult(result);
        });
    }

    private void redeem() {
        if (binding == null || !binding.redeemSubmit.isEnabled()) return;
        String raw = codeInput.toString();
        // Codes longer than 9 are sent in their hyphenated display form, read back from the field.
        // Shorter ones are sent raw, even when the field shows a VOLTRA- hyphen.
        String code = raw.length() > 9 ? String.valueOf(binding.redeemCodeInput.getText()).trim() : raw;
        // Locking first also blocks a second redeem, since both entry points return while submit
        // is disabled.
        setBusy(true);
        binding.redeemInputLayout.setError(null);
        QuavatecCodeManager.redeem(this, code, result -> {
            // The callback can arrive after onDestroy has cleared binding, in which case it is
            // dropped.
            if (binding == null) return;
            setBusy(false);
            showResult(result);
            // A format error also marks the input itself, on top of the result panel.
            if ("invalid_code_format".equals(result.status))
                binding.redeemInputLayout.setError(getString(R.string.redeem_code_invalid_message));
            binding.redeemSubmit.requestFocus();
        });
    }

    private void setBusy(boolean busy) {
        binding.redeemSubmit.setEnabled(!busy);
        binding.redeemCodeInput.setEnabled(!busy);
        if (keyboardAdapter != null) keyboardAdapter.setInputEnabled(!busy);
        binding.redeemProgressPanel.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    /**
     * Maps a status to its title and message strings. Unlisted statuses, including
     * invalid_code_format, keep the invalid-code pair set above. Duration and countdown appear
     * only when durationDays is positive.
     */
    private void showResult(QuavatecCodeManager.Result result) {
        int title = R.string.redeem_code_invalid_title;
        int message = R.string.redeem_code_invalid_message;
        switch (result.status) {
            case "active" -> { title = R.string.redeem_code_active_title; message = R.string.redeem_code_active_message; }
            case "redeemed" -> { title = R.string.redeem_code_success_title; message = R.string.redeem_code_success_message; }
            case "expired" -> { title = R.string.redeem_code_expired_title; message = R.string.redeem_code_expired_message; }
            case "active_pass_exists" -> { title = R.string.redeem_code_active_pass_title; message = R.string.redeem_code_active_pass_message; }
            case "already_redeemed_on_this_device" -> { title = R.string.redeem_code_same_device_title; message = R.string.redeem_code_same_device_message; }
            case "already_redeemed" -> { title = R.string.redeem_code_used_title; message = R.string.redeem_code_used_message; }
            case "code_unavailable" -> { title = R.string.redeem_code_unavailable_title; message = R.string.redeem_code_unavailable_message; }
            case "coupon_rate_limited" -> { title = R.string.redeem_code_rate_limited_title; message = R.string.redeem_code_rate_limited_message; }
            case "invalid_device_credentials", "device_unavailable" -> { title = R.string.redeem_code_device_title; message = R.string.redeem_code_device_message; }
            case "network_error", "server_error" -> { title = R.string.redeem_code_network_title; message = R.string.redeem_code_network_message; }
            default -> {}
        }
        binding.redeemResult.setVisibility(View.VISIBLE);
        binding.redeemResultTitle.setText(title);
        binding.redeemResultMessage.setText(message);
        boolean hasDuration = result.durationDays > 0;
        binding.redeemCodeInfo.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        // Cancels any countdown from an earlier result, so only one chain is posted at a time.
        binding.redeemRemaining.removeCallbacks(countdown);
        resultDeadlineElapsed = 0L;
        if (hasDuration) {
            binding.redeemDuration.setText(getResources().getQuantityString(R.plurals.redeem_code_duration_days, result.durationDays, result.durationDays));
            binding.redeemRemaining.setText(formatRemaining(result.remainingSeconds));
            if (result.remainingSeconds > 0L) {
                // Turns server seconds into an elapsed-realtime deadline; e.g. 3,600 s left at
                // elapsed 10,000 ms gives 3,610,000 ms.
                resultDeadlineElapsed = SystemClock.elapsedRealtime() + result.remainingSeconds * 1000L;
                binding.redeemRemaining.postDelayed(countdown, 30_000L);
            }
        }
    }

    /**
     * Picks the largest whole unit: 90,000 s shows 1 day, 7,200 s shows 2 hours, and anything
     * under a minute still shows 1 minute. Zero or negative shows the expired text.
     */
    private String formatRemaining(long seconds) {
        if (seconds <= 0L) return getString(R.string.redeem_code_expired);
        int days = (int) (seconds / 86_400L);
        if (days > 0) return getResources().getQuantityString(R.plurals.profile_premium_days_left, days, days);
        int hours = (int) (seconds / 3_600L);
        if (hours > 0) return getResources().getQuantityString(R.plurals.profile_premium_hours_left, hours, hours);
        int minutes = Math.max(1, (int) (seconds / 60L));
        return getResources().getQuantityString(R.plurals.profile_premium_minutes_left, minutes, minutes);
    }

    /**
     * Saves the raw buffer rather than the hyphenated display, so the restore can rebuild the
     * display from it.
     */
    @Override protected void onSaveInstanceState(Bundle outState) {
        outState.putString(STATE_RAW_CODE, codeInput.toString());
        super.onSaveInstanceState(outState);
    }

    /**
     * Stops the countdown and drops the view references; late callbacks and the Runnable check for
     * the null binding.
     */
    @Override protected void onDestroy() {
        if (binding != null) binding.redeemRemaining.removeCallbacks(countdown);
        keyboardAdapter = null;
        binding = null;
        super.onDestroy();
    }
}
