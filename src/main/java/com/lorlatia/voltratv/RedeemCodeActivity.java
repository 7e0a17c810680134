/*
 * Lets the user type a redeem code, sends it through QuavatecCodeManager.redeem, and maps the
 * returned status string to a title and message, plus a pass duration and a remaining-time line.
 * On open, refreshStatus asks the manager for the current pass and shows it only when the status
 * is "active" or "expired", so a screen with no pass starts blank. The remaining time is anchored
 * to SystemClock.elapsedRealtime when a result arrives, and a Runnable redraws it every 30 seconds
 * until it reaches zero. The binding field is shared by every callback and nulled in onDestroy,
 * which is why each async callback checks it first.
 */
package com.lorlatia.voltratv;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputFilter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;

import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.databinding.ActivityRedeemCodeBinding;

/**
 * Screen for entering a redeem code and showing the pass status returned by QuavatecCodeManager.
 */
public final class RedeemCodeActivity extends AppCompatActivity {
    private ActivityRedeemCodeBinding binding;
    /**
     * Elapsed-realtime instant at which the shown pass runs out; 0 means no countdown is running,
     * and countdown treats it as a stop signal.
     */
    private long resultDeadlineElapsed;

    private final Runnable countdown = new Runnable() {
        @Override
        public void run() {
            if (binding == null || resultDeadlineElapsed <= 0L) {
                return;
            }
            // Elapsed realtime is not moved by wall-clock changes. Integer division floors to
            // whole seconds, and a deadline already passed clamps to 0 rather than going negative;
            // a deadline 125,500 ms ahead gives 125.
            long remaining = Math.max(0L, (resultDeadlineElapsed - SystemClock.elapsedRealtime()) / 1000L);
            binding.redeemRemaining.setText(formatRemaining(remaining));
            // Reposts itself only while time remains, so the loop ends on its own once the text
            // shows the expired string.
            if (remaining > 0L) binding.redeemRemaining.postDelayed(this, 30_000L);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        binding = ActivityRedeemCodeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // The code is upper-cased as it is typed and capped at 50 characters.
        binding.redeemCodeInput.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(50)});
        binding.redeemBack.setOnClickListener(v -> finish());
        binding.redeemSubmit.setOnClickListener(v -> redeem());
        // Any editor action, such as the keyboard's done key, submits; returning true consumes the
        // event.
        binding.redeemCodeInput.setOnEditorActionListener((v, actionId, event) -> { redeem(); return true; });
        refreshStatus();
    }

    private void refreshStatus() {
        QuavatecCodeManager.refresh(this, result -> {
            // Other statuses are dropped, so opening the screen shows nothing unless a pass is
            // active or expired.
            if (binding != null && ("active".equals(result.status) || "expired".equals(result.status))) showResult(result);
        });
    }

    private void redeem() {
        // The submit button's enabled state doubles as an in-flight guard: setBusy disables it, so
        // a second tap or editor action during a request is ignored.
        if (binding == null || !binding.redeemSubmit.isEnabled()) return;
        String code = String.valueOf(binding.redeemCodeInput.getText()).trim();
        setBusy(true);
        // An earlier format error is cleared and the keyboard hidden before the request runs.
        binding.redeemInputLayout.setError(null);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(binding.redeemCodeInput.getWindowToken(), 0);
        QuavatecCodeManager.redeem(this, code, result -> {
            if (binding == null) return;
            // Input is re-enabled before the result is drawn, so the user can correct the code and
            // resubmit.
            setBusy(false);
            showResult(result);
            // Only a malformed code also marks the text field; every other status appears only in
            // the result panel.
            if ("invalid_code_format".equals(result.status)) {
                binding.redeemInputLayout.setError(getString(R.string.redeem_code_invalid_message));
            }
        });
    }

    private void setBusy(boolean busy) {
        binding.redeemSubmit.setEnabled(!busy);
        binding.redeemCodeInput.setEnabled(!busy);
        binding.redeemProgressPanel.setVisibility(busy ? View.VISIBLE : View.GONE);
    }

    private void showResult(QuavatecCodeManager.Result result) {
        // Starts from the invalid-code texts, so any status not matched below, including
        // "invalid_code_format", falls back to them.
        int title = R.string.redeem_code_invalid_title, message = R.string.redeem_code_invalid_message;
        switch (result.status) {
            case "active": title = R.string.redeem_code_active_title; message = R.string.redeem_code_active_message; break;
            case "redeemed":
                title = R.string.redeem_code_success_title;
                message = R.string.redeem_code_success_message;
                break;
            case "expired": title = R.string.redeem_code_expired_title; message = R.string.redeem_code_expired_message; break;
            case "already_redeemed_on_this_device":
                title = R.string.redeem_code_same_device_title; message = R.string.redeem_code_same_device_message; break;
            case "already_redeemed": title = R.string.redeem_code_used_title; message = R.string.redeem_code_used_message; break;
            case "code_unavailable": title = R.string.redeem_code_unavailable_title; message = R.string.redeem_code_unavailable_message; break;
            case "active_pass_exists":
                title = R.string.redeem_code_active_pass_title; message = R.string.redeem_code_active_pass_message; break;
            case "coupon_rate_limited":
                title = R.string.redeem_code_rate_limited_title; message = R.string.redeem_code_rate_limited_message; break;
            // Device failures and network or server failures each share one title and message.
            case "device_unavailable":
            case "invalid_device_credentials":
                title = R.string.redeem_code_device_title; message = R.string.redeem_code_device_message; break;
            case "network_error":
            case "server_error":
                title = R.string.redeem_code_network_title; message = R.string.redeem_code_network_message; break;
        }
        binding.redeemResult.setVisibility(View.VISIBLE);
        binding.redeemResultTitle.setText(title);
        binding.redeemResultMessage.setText(message);
        // The info block appears only for a positive duration; with a zero duration it is hidden
        // and no countdown runs.
        boolean hasDuration = result.durationDays > 0;
        binding.redeemCodeInfo.setVisibility(hasDuration ? View.VISIBLE : View.GONE);
        // Any countdown from an earlier result is cancelled and the deadline reset first, so only
        // one loop runs at a time.
        binding.redeemRemaining.removeCallbacks(countdown);
        resultDeadlineElapsed = 0L;
        if (hasDuration) {
            binding.redeemDuration.setText(getResources().getQuantityString(R.plurals.redeem_code_duration_days, result.durationDays, result.durationDays));
            binding.redeemRemaining.setText(formatRemaining(result.remainingSeconds));
            if (result.remainingSeconds > 0L) {
                // With remainingSeconds 7200, the deadline is set 7,200,000 ms past now; the first
                // tick 30 s later computes 7170 s, which still shows as 1 hour.
                resultDeadlineElapsed = SystemClock.elapsedRealtime() + result.remainingSeconds * 1000L;
                binding.redeemRemaining.postDelayed(countdown, 30_000L);
            }
        }
    }

    private String formatRemaining(long seconds) {
        // Zero or negative seconds show the expired string.
        if (seconds <= 0L) return getString(R.string.redeem_code_expired);
        // Picks the largest whole unit: 90,000 s gives 1 day, 5,400 s gives 1 hour, and 90 s gives
        // 1 minute; anything under 60 s still shows 1 minute through the max.
        int days = (int) (seconds / 86_400L);
        if (days > 0) return getResources().getQuantityString(R.plurals.profile_premium_days_left, days, days);
        int hours = (int) (seconds / 3_600L);
        if (hours > 0) return getResources().getQuantityString(R.plurals.profile_premium_hours_left, hours, hours);
        int minutes = Math.max(1, (int) (seconds / 60L));
        return getResources().getQuantityString(R.plurals.profile_premium_minutes_left, minutes, minutes);
    }

    @Override protected void onDestroy() {
        // The pending tick is removed while the view it was posted to is still reachable.
        if (binding != null) binding.redeemRemaining.removeCallbacks(countdown);
        binding = null;
        super.onDestroy();
    }
}
