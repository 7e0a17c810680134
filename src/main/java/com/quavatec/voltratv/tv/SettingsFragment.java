/*
 * Shows a settings screen with three focusable rows: my list, a toggle for a promotion card, and
 * language. The toggle saves its state to TelegramPromotionPreferences and then refreshes the
 * promotion panel. That panel is shown only when both the remote config flag and the saved
 * preference allow it, and then it carries a generated QR image. D-pad up and down between the
 * rows are handled by hand, and each focus change scrolls the focused row into view with extra
 * padding. Posted runnables re-check the binding, because onDestroyView may have nulled it by the
 * time they run.
 */
package com.quavatec.voltratv.tv;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quavatec.voltratv.backend.RemoteConfigManager;
import com.quavatec.voltratv.backend.TelegramPromotionPreferences;
import com.quavatec.voltratv.backend.TelegramQrCodeGenerator;
import com.quavatec.voltratv.tv.databinding.FragmentProfileBinding;

public final class SettingsFragment extends Fragment {
    private FragmentProfileBinding binding;
    private RemoteConfigManager remoteConfig;

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState
    ) {
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        remoteConfig = new RemoteConfigManager(requireContext());

        binding.profilePremiumStatus.setVisibility(View.GONE);
        binding.profileMyList.setOnClickListener(
                v -> startActivity(new Intent(requireContext(), MyListActivity.class))
        );
        binding.profileTelegramCard.setShowText(false);
        binding.profileTelegramCard.setTextOn("");
        binding.profileTelegramCard.setTextOff("");
        // The toggle's stored value is applied before the listener is attached, so this initial
        // setChecked does not write the preference back.
        binding.profileTelegramCard.setChecked(
                TelegramPromotionPreferences.shouldShowCard(requireContext())
        );
        binding.profileTelegramCard.setOnCheckedChangeListener(
                (button, checked) -> {
                    TelegramPromotionPreferences.setShowCard(requireContext(), checked);
                    refreshSettingsTelegramPromotion();
                }
        );
        binding.profileLanguage.setOnClickListener(
                v -> startActivity(new Intent(requireContext(), LanguageActivity.class))
        );

        // Focus changes from any source, such as touch or default focus search, reveal the row;
        // bindDpad also reveals after its own moves.
        keepVisibleWhenFocused(
                binding.profileMyList,
                binding.profileTelegramCard,
                binding.profileLanguage
        );
        configureDpadNavigation();
        refreshSettingsTelegramPromotion();
        binding.profileMyList.requestFocus();
    }

    private void keepVisibleWhenFocused(View... settingViews) {
        int focusPadding = Math.round(36 * getResources().getDisplayMetrics().density);
        for (View settingView : settingViews) {
            settingView.setOnFocusChangeListener((focusedView, hasFocus) -> {
                if (hasFocus && binding != null) {
                    revealSetting(focusedView, focusPadding);
                }
            });
        }
    }

    private void configureDpadNavigation() {
        bindDpad(binding.profileMyList, null, binding.profileTelegramCard);
        bindDpad(binding.profileTelegramCard, binding.profileMyList, binding.profileLanguage);
        bindDpad(binding.profileLanguage, binding.profileTelegramCard, null);
    }

    /**
     * Handles only key-down events for up and down; all other keys return false and fall through
     * to default handling. A null up target scrolls to the top and consumes the key. A null down
     * target, or a target that refuses focus, is not consumed, so default focus search can still
     * act.
     */
    private void bindDpad(View source, View up, View down) {
        source.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN
                    || (keyCode != KeyEvent.KEYCODE_DPAD_UP && keyCode != KeyEvent.KEYCODE_DPAD_DOWN)) {
                return false;
            }

            View target = keyCode == KeyEvent.KEYCODE_DPAD_UP ? up : down;
            if (target == null && keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                binding.profileScroll.smoothScrollTo(0, 0);
                return true;
            }
            if (target == null) {
                return false;
            }
            if (!target.requestFocus()) {
                return false;
            }

            // Padding is 36 dp recomputed in pixels, matching keepVisibleWhenFocused.
            int focusPadding = Math.round(36 * getResources().getDisplayMetrics().density);
            revealSetting(target, focusPadding);
            return true;
        });
    }

    /**
     * Posted so the rectangle request runs after the pending focus and layout work. The rectangle
     * is in the view's own coordinates, widened above and below by the padding. At density 2 the
     * padding is 72 px, so a 100 px row asks for -72 to 172.
     */
    private void revealSetting(View focusedView, int focusPadding) {
        focusedView.post(() -> {
            if (binding == null) {
                return;
            }
            Rect revealed = new Rect(0, -focusPadding, focusedView.getWidth(), focusedView.getHeight() + focusPadding);
            focusedView.requestRectangleOnScreen(revealed, true);
        });
    }

    /**
     * Refreshing the promotion panel can change the heights of content above or below the focused
     * row. This re-lays out the scroll view, then, on the next animation frame, reveals whatever
     * now holds focus.
     */
    private void relayoutAndRevealFocus() {
        FragmentProfileBinding currentBinding = binding;
        if (currentBinding == null) {
            return;
        }

        currentBinding.profileScroll.requestLayout();
        currentBinding.profileScroll.postOnAnimation(() -> {
            // The binding is read again inside the callback because the view may have been
            // destroyed between posting and running.
            FragmentProfileBinding liveBinding = binding;
            if (liveBinding == null) {
                return;
            }
            View focused = liveBinding.getRoot().findFocus();
            if (focused != null) {
                revealSetting(focused, Math.round(36 * getResources().getDisplayMetrics().density));
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on each resume, so remote values are read afresh when returning from another
        // screen.
        remoteConfig = new RemoteConfigManager(requireContext());
        refreshSettingsTelegramPromotion();
    }

    private void refreshSettingsTelegramPromotion() {
        if (binding == null || remoteConfig == null) {
            return;
        }

        boolean remoteEnabled = remoteConfig.isTelegramPromotionEnabled();
        // The toggle is enabled only when the remote flag is on, and the panel needs both the
        // remote flag and the saved preference.
        boolean visible = remoteEnabled && TelegramPromotionPreferences.shouldShowCard(requireContext());
        binding.profileTelegramPromotion.getRoot().setVisibility(
                visible ? View.VISIBLE : View.GONE
        );
        binding.profileTelegramCard.setEnabled(remoteEnabled);
        if (visible) {
            binding.profileTelegramPromotion.telegramQrCode.setImageBitmap(
                    TelegramQrCodeGenerator.create(remoteConfig.telegramChannelUrl(), 360)
            );
        } else {
            // Clearing the image when hidden means a visible panel always shows a QR freshly
            // generated from the current channel URL.
            binding.profileTelegramPromotion.telegramQrCode.setImageDrawable(null);
        }
        relayoutAndRevealFocus();
    }

    @Override
    public void onDestroyView() {
        binding = null;
        remoteConfig = null;
        super.onDestroyView();
    }

}
