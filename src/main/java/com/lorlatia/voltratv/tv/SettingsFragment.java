/*
 * Builds the settings screen from the inflated profile binding. It wires rows that open other
 * activities, a switch for the Telegram promotion card, and a row that either copies the Quavatec
 * ID or fetches it again. The premium card, Telegram card, ID row and subtitle label are redrawn
 * by refresh methods. These run once in onViewCreated and again on every onResume. Any visibility
 * change re-runs configureDpadNavigation so up and down keys skip hidden rows, then
 * relayoutAndRevealFocus scrolls the focused row into view. While premium time remains,
 * premiumTicker redraws the card every 30 seconds; onPause and onDestroyView remove it.
 */
package com.lorlatia.voltratv.tv;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.TelegramPromotionPreferences;
import com.lorlatia.voltratv.backend.TelegramQrCodeGenerator;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.backend.QuavatecIdManager;
import com.lorlatia.voltratv.player.SubtitlePreferences;
import com.lorlatia.voltratv.tv.databinding.FragmentProfileBinding;

public final class SettingsFragment extends Fragment {
    /**
     * Set in onCreateView and set to null in onDestroyView. Asynchronous callbacks and posted
     * runnables check it for null before touching any view.
     */
    private FragmentProfileBinding binding;
    /**
     * Recreated in onViewCreated and each onResume. The premium and Telegram refreshes read their
     * flags from it, and a null manager counts as every flag being off.
     */
    private RemoteConfigManager remoteConfig;
    /**
     * Posted on profilePremiumDuration. Each run calls refreshPremiumCard, which first removes any
     * pending copy and reposts only while time remains, so at most one tick is ever queued.
     */
    private final Runnable premiumTicker = new Runnable() {
        @Override
        public void run() {
            refreshPremiumCard();
        }
    };
    /**
     * Null until an ID is cached or registration succeeds, and set back to null when registration
     * reports none. copyOrRetryQuavatecId uses null to choose retrying over copying.
     */
    private String quavatecId;

    @Nullable
    @Override
    public View onCreateView(
        @NonNull LayoutInflater inflater,
        @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState
    ) {
        // attachToRoot is false because the fragment attaches the returned root to the container
        // itself.
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Must exist before refreshPremiumCard runs, because that method reads isFireTv and the
        // settings-premium flag from it.
        remoteConfig = new RemoteConfigManager(requireContext());
        refreshPremiumCard();
        binding.profileQuavatecIdRow.setOnClickListener(clicked -> copyOrRetryQuavatecId());
        binding.profileRedeemCode.setOnClickListener(clicked -> startActivity(new Intent(
            requireContext(),
            RedeemCodeActivity.class
        )));
        binding.profileMyList.setOnClickListener(clicked -> startActivity(new Intent(
            requireContext(),
            MyListActivity.class
        )));
        // The switch shows no on or off text. setChecked runs before the listener is attached, so
        // restoring the saved state does not write it back.
        binding.profileTelegramCard.setShowText(false);
        binding.profileTelegramCard.setTextOn("");
        binding.profileTelegramCard.setTextOff("");
        binding.profileTelegramCard.setChecked(TelegramPromotionPreferences.shouldShowCard(requireContext()));
        binding.profileTelegramCard.setOnCheckedChangeListener((button, checked) -> {
            TelegramPromotionPreferences.setShowCard(requireContext(), checked);
            refreshSettingsTelegramPromotion();
        });
        binding.profileLanguage.setOnClickListener(clicked -> startActivity(new Intent(
            requireContext(),
            LanguageActivity.class
        )));
        binding.profileDefaultSubtitles.setOnClickListener(clicked -> startActivity(
            SubtitleLanguageActivity.createSettingsIntent(requireContext())
        ));
        // The premium strip is always hidden on this screen.
        binding.profileStripPremium.setVisibility(View.GONE);
        // Each listed row scrolls into view with an extra margin whenever it gains focus.
        keepVisibleWhenFocused(
            binding.profileQuavatecIdRow,
            binding.profileRedeemCode,
            binding.profileMyList,
            binding.profileTelegramCard,
            binding.profileLanguage,
            binding.profileDefaultSubtitles
        );
        // refreshPremiumCard has already run this once; running it again keeps the links right for
        // the current redeem-row visibility.
        configureDpadNavigation();
        refreshSettingsTelegramPromotion();
        refreshQuavatecId();
        refreshPremiumAccess();
        refreshDefaultSubtitles();
        // Initial focus goes to My List rather than the top row.
        binding.profileMyList.requestFocus();
    }

    private void keepVisibleWhenFocused(View... targets) {
        // Converts 36dp to pixels. For example, at density 2.0 this gives 72 px of extra space
        // kept visible above and below a focused row.
        int margin = Math.round(36f * getResources().getDisplayMetrics().density);
        for (View target : targets) {
            // Replaces any earlier focus listener on the view. The binding check stops reveals
            // once the view is destroyed.
            target.setOnFocusChangeListener((focused, hasFocus) -> {
                if (hasFocus && binding != null) {
                    revealSetting(focused, margin);
                }
            });
        }
    }

    /**
     * profileRedeemCode is GONE when isFireTv is true, and then the ID row and My List link
     * straight to each other. For example, with redeemVisible false, pressing up on My List goes
     * to the ID row.
     */
    private void configureDpadNavigation() {
        boolean redeemVisible = binding.profileRedeemCode.getVisibility() == View.VISIBLE;
        bindDpad(binding.profileQuavatecIdRow,
            null,
            redeemVisible ? binding.profileRedeemCode : binding.profileMyList);
        bindDpad(binding.profileRedeemCode,
            binding.profileQuavatecIdRow,
            binding.profileMyList);
        bindDpad(binding.profileMyList,
            redeemVisible ? binding.profileRedeemCode : binding.profileQuavatecIdRow,
            binding.profileTelegramCard);
        bindDpad(binding.profileTelegramCard,
            binding.profileMyList,
            binding.profileLanguage);
    bindDpad(binding.profileLanguage,
        binding.profileTelegramCard,
        binding.profileDefaultSubtitles);
    bindDpad(binding.profileDefaultSubtitles,
        binding.profileLanguage,
        null);
    }

    /**
     * Handles only key-down of DPAD_UP and DPAD_DOWN. Key-up and every other key return false, so
     * the default handling still runs. A null neighbour consumes the key and scrolls profileScroll
     * to its top or bottom instead, which shows content above the first row or below the last.
     */
    private void bindDpad(View source, @Nullable View up, @Nullable View down) {
        source.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode != KeyEvent.KEYCODE_DPAD_UP
                && keyCode != KeyEvent.KEYCODE_DPAD_DOWN) {
                return false;
            }
            View nextFocus = keyCode == KeyEvent.KEYCODE_DPAD_UP ? up : down;
            if (nextFocus == null) {
                // No neighbour in this direction: scroll to the matching end instead.
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    binding.profileScroll.smoothScrollTo(0, 0);
                } else {
                    binding.profileScroll.fullScroll(View.FOCUS_DOWN);
                }
                return true;
            }
            // If the target refuses focus, for example because it is hidden, the method returns
            // false and the system searches for focus itself.
            if (nextFocus != null && nextFocus.requestFocus()) {
                revealSetting(nextFocus, Math.round(36f * getResources().getDisplayMetrics().density));
                return true;
            }
            return false;
        });
    }

    /**
     * Posted so the view has its laid-out size first. The rectangle extends margin pixels beyond
     * the view's top and bottom, so the scrolling parent also brings that padding on screen, and
     * immediate=true asks it to jump rather than animate.
     */
    private void revealSetting(View focusedView, int margin) {
        focusedView.post(() -> {
            if (binding == null) return;
            Rect rectangle = new Rect(0, -margin, focusedView.getWidth(),
                focusedView.getHeight() + margin);
            focusedView.requestRectangleOnScreen(rectangle, true);
        });
    }

    /**
     * requestLayout, then postOnAnimation, lets the reveal run on a later frame, after visibility
     * changes have new sizes. findFocus finds whichever row holds focus at that moment.
     */
    private void relayoutAndRevealFocus() {
        if (binding == null) return;
        binding.profileScroll.requestLayout();
        binding.profileScroll.postOnAnimation(() -> {
            if (binding == null) return;
            View focused = binding.getRoot().findFocus();
            if (focused != null) {
                revealSetting(
                    focused,
                    Math.round(36f * getResources().getDisplayMetrics().density)
                );
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new manager is made on each resume, before the refreshes below read its flags.
        remoteConfig = new RemoteConfigManager(requireContext());
        refreshSettingsTelegramPromotion();
        refreshQuavatecId();
        refreshPremiumAccess();
        refreshDefaultSubtitles();
    }

    private void refreshDefaultSubtitles() {
        if (binding == null) return;
        // The stored value is either "off" or a language code, and is shown through
        // subtitleLanguageLabel.
        String language = SubtitlePreferences.getDefaultLanguage(requireContext());
        binding.profileDefaultSubtitles.setText(
            getString(R.string.profile_default_subtitles,
                subtitleLanguageLabel(language))
        );
    }

    /**
     * "off" maps to its own string. Each listed code gives a flag string, two spaces and the
     * localized language name. "en" and any code not listed fall back to the English label.
     */
    private String subtitleLanguageLabel(String language) {
        if ("off".equals(language)) {
            return getString(R.string.subtitle_default_off);
        }
        int labelRes;
        String flag;
        switch (language) {
            case "pt":
                labelRes = R.string.language_portuguese;
                flag = "\uD83C\uDDF5\uD83C\uDDF9";
                break;
            case "es":
                labelRes = R.string.language_spanish;
                flag = "\uD83C\uDDEA\uD83C\uDDF8";
                break;
            case "de":
                labelRes = R.string.language_german;
                flag = "\uD83C\uDDE9\uD83C\uDDEA";
                break;
            case "it":
                labelRes = R.string.language_italian;
                flag = "\uD83C\uDDEE\uD83C\uDDF9";
                break;
            case "ar":
                labelRes = R.string.subtitle_language_arabic;
                flag = "\uD83C\uDDF8\uD83C\uDDE6";
                break;
            case "fr":
                labelRes = R.string.language_french;
                flag = "\uD83C\uDDEB\uD83C\uDDF7";
                break;
            case "hi":
                labelRes = R.string.subtitle_language_hindi;
                flag = "\uD83C\uDDEE\uD83C\uDDF3";
                break;
            case "id":
                labelRes = R.string.subtitle_language_indonesian;
                flag = "\uD83C\uDDEE\uD83C\uDDE9";
                break;
            case "en":
            default:
                labelRes = R.string.language_english;
                flag = "\uD83C\uDDEC\uD83C\uDDE7";
                break;
        }
        return flag + "  " + getString(labelRes);
    }

    @Override
    public void onPause() {
        // Stops the ticker while the fragment is paused; the refreshes in onResume redraw the card
        // and repost it if time remains.
        if (binding != null) {
            binding.profilePremiumDuration.removeCallbacks(premiumTicker);
        }
        super.onPause();
    }

    /**
     * Draws the cached state at once, then redraws when QuavatecCodeManager.refresh reports back.
     * Fire TV skips the refresh.
     */
    private void refreshPremiumAccess() {
        refreshPremiumCard();
        if (remoteConfig != null && remoteConfig.isFireTv()) {
            return;
        }
        // The callback ignores its result and just redraws the card from cached values.
        QuavatecCodeManager.refresh(requireContext(), result -> refreshPremiumCard());
    }

    private void refreshPremiumCard() {
        if (binding == null) return;
        // Clears any pending tick first, so repeated calls never stack up tickers.
        binding.profilePremiumDuration.removeCallbacks(premiumTicker);
        boolean fireTv = remoteConfig != null && remoteConfig.isFireTv();
        // Redeem is hidden when isFireTv is true. configureDpadNavigation below relinks the rows
        // around it.
        binding.profileRedeemCode.setVisibility(fireTv ? View.GONE : View.VISIBLE);
        if (fireTv) {
            binding.profilePremiumStatus.setVisibility(View.GONE);
            binding.profilePremiumOffer.setVisibility(View.GONE);
            binding.profilePremiumQrCode.setImageDrawable(null);
            configureDpadNavigation();
            relayoutAndRevealFocus();
            return;
        }
        long remainingSeconds = QuavatecCodeManager.cachedRemainingSeconds(requireContext());
        boolean hasTime = remainingSeconds > 0;
        boolean hasLongTermPremiumPass =
            QuavatecCodeManager.hasLongTermPremiumPass(requireContext());
        // The offer needs the remote flag and no long-term pass; a null remoteConfig hides it.
        boolean showOffer = remoteConfig != null
            && remoteConfig.shouldShowPremiumInSettings()
            && !hasLongTermPremiumPass;
        binding.profilePremiumStatus.setVisibility(hasTime ? View.VISIBLE : View.GONE);
        binding.profilePremiumOffer.setVisibility(showOffer ? View.VISIBLE : View.GONE);
        configureDpadNavigation();
        if (showOffer) {
            refreshPremiumPurchaseQr();
        } else {
            binding.profilePremiumQrCode.setImageDrawable(null);
        }
        // With no time left, nothing is reposted, so the ticker stops by itself.
        if (!hasTime) {
            relayoutAndRevealFocus();
            return;
        }
        binding.profilePremiumDuration.setText(formatRemaining(remainingSeconds));
        // Each tick reads the cached remaining seconds again and redraws them. The finest unit
        // shown is minutes, so a 30-second period keeps the text at most about one minute out of
        // date.
        binding.profilePremiumDuration.postDelayed(premiumTicker, 30_000L);
        relayoutAndRevealFocus();
    }

    private void refreshPremiumPurchaseQr() {
        if (binding == null || remoteConfig == null) return;
        // 420 is passed to the generator as the size of the purchase QR code.
        binding.profilePremiumQrCode.setImageBitmap(
            TelegramQrCodeGenerator.create(remoteConfig.telegramPremiumUrl(), 420)
        );
    }

    /**
     * Uses the largest whole unit, with integer division rounding down. For example, 90000 s gives
     * 1 day, 7200 s gives 2 hours, and 59 s gives 0 minutes, which is raised to 1. The count picks
     * the plural form.
     */
    private String formatRemaining(long seconds) {
        int days = (int) (seconds / 86_400L);
        if (days > 0) {
            return getResources().getQuantityString(
                R.plurals.profile_premium_days_left,
                days,
                days
            );
        }
        int hours = (int) (seconds / 3_600L);
        if (hours > 0) {
            return getResources().getQuantityString(
                R.plurals.profile_premium_hours_left,
                hours,
                hours
            );
        }
        int minutes = Math.max(1, (int) (seconds / 60L));
        return getResources().getQuantityString(
            R.plurals.profile_premium_minutes_left,
            minutes,
            minutes
        );
    }

    private void refreshSettingsTelegramPromotion() {
        if (binding == null || remoteConfig == null) return;
        // The remote flag decides both whether the card may show and whether the switch is
        // enabled. The user's switch can only hide the card, so with the flag off the switch is
        // disabled and the card stays hidden.
        boolean enabled = remoteConfig.isTelegramPromotionEnabled();
        boolean show = enabled && TelegramPromotionPreferences.shouldShowCard(requireContext());
        binding.profileTelegramPromotion.getRoot().setVisibility(show ? View.VISIBLE : View.GONE);
        binding.profileTelegramCard.setEnabled(enabled);
        if (show) {
            binding.profileTelegramPromotion.telegramQrCode.setImageBitmap(
                TelegramQrCodeGenerator.create(remoteConfig.telegramChannelUrl(), 360));
        } else {
            binding.profileTelegramPromotion.telegramQrCode.setImageDrawable(null);
        }
        relayoutAndRevealFocus();
    }

    private void refreshQuavatecId() {
        if (binding == null) return;
        // A cached ID is shown at once. Otherwise the row shows loading text and asks
        // QuavatecIdManager to register.
        quavatecId = QuavatecIdManager.cachedId(requireContext());
        if (quavatecId != null) {
            binding.profileQuavatecIdValue.setText(quavatecId);
            binding.profileQuavatecIdAction.setVisibility(View.VISIBLE);
            return;
        }
        binding.profileQuavatecIdValue.setText(R.string.profile_quavatec_id_loading);
        // INVISIBLE rather than GONE keeps the action's space, so the row's layout does not shift.
        binding.profileQuavatecIdAction.setVisibility(View.INVISIBLE);
        // The callback rechecks binding because it can arrive after the view is destroyed. A null
        // id shows the unavailable text and keeps the action hidden, so the next click retries.
        QuavatecIdManager.ensureRegistered(requireContext(), id -> {
            if (binding == null) return;
            quavatecId = id;
            if (id == null) {
                binding.profileQuavatecIdValue.setText(R.string.profile_quavatec_id_unavailable);
            } else {
                binding.profileQuavatecIdValue.setText(id);
            }
            binding.profileQuavatecIdAction.setVisibility(
                id == null ? View.INVISIBLE : View.VISIBLE);
            relayoutAndRevealFocus();
        });
    }

    /**
     * With no ID, a click starts registration again. Otherwise the ID goes to the clipboard as
     * labelled plain text, and the toast shows only if the clipboard service was returned.
     */
    private void copyOrRetryQuavatecId() {
        if (quavatecId == null) {
            refreshQuavatecId();
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) requireContext()
            .getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText(
                getString(R.string.profile_quavatec_id_label),
                quavatecId
            ));
            Toast.makeText(requireContext(),
                R.string.profile_quavatec_id_copied,
                Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroyView() {
        // Removes the ticker before binding is dropped, so no tick runs against a destroyed view.
        binding.profilePremiumDuration.removeCallbacks(premiumTicker);
        binding = null;
        // Setting both to null signals pending callbacks and refreshes to do nothing.
        remoteConfig = null;
        super.onDestroyView();
    }
}
