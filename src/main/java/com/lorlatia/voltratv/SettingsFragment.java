/*
 * Builds the profile screen and wires its rows to other activities, the clipboard, external links
 * and two preference stores. The premium card is drawn from the cached remaining seconds in
 * QuavatecCodeManager; while the view is resumed, premiumTicker redraws it every 30 seconds, and
 * it is redrawn again after a background refresh. onViewCreated sets the listeners and does a
 * first pass. onResume rebuilds the RemoteConfigManager and repeats the refreshes, so changes made
 * in the launched activities show on return. The binding and remoteConfig fields are shared by all
 * callbacks and cleared in onDestroyView, so the refresh methods check them before touching views.
 */
package com.lorlatia.voltratv;

import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.TelegramPromotionPreferences;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.backend.QuavatecIdManager;
import com.lorlatia.voltratv.databinding.FragmentProfileBinding;
import com.lorlatia.voltratv.player.SubtitlePreferences;

/**
 * Profile and settings screen: premium status, Quavatec ID, redeem code, language, subtitles and the
 * Telegram promotion.
 */
public final class SettingsFragment extends Fragment {
    private FragmentProfileBinding binding;
    private RemoteConfigManager remoteConfig;
    /**
     * Last known ID; null while it is unregistered or after a failed registration, and in that
     * case a tap on the row retries instead of copying.
     */
    private String quavatecId;

    /**
     * Each run redraws the card, and the redraw reposts this Runnable while premium lasts, forming
     * a 30-second loop that onPause and onDestroyView stop.
     */
    private final Runnable premiumTicker = new Runnable() {
        @Override
        public void run() {
            refreshPremiumCard();
        }
    };

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        binding = FragmentProfileBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must exist before refreshPremiumCard runs, because that method reads it to decide
        // whether to show the offer.
        remoteConfig = new RemoteConfigManager(requireContext());
        refreshPremiumCard();
        binding.profileBuyPremium.setOnClickListener(v -> openPremiumPurchase());
        binding.profileQuavatecIdRow.setOnClickListener(v -> copyOrRetryQuavatecId());
        binding.profileRedeemCode.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), RedeemCodeActivity.class)));
        binding.profileMyList.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), MyListActivity.class)));
        binding.profileLanguage.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), LanguageActivity.class)));
        binding.profileDefaultSubtitles.setOnClickListener(v -> startActivity(
                SubtitleLanguageActivity.createSettingsIntent(requireContext())
        ));
        // The switch shows no on or off text; only its checked state matters.
        binding.profileTelegramCard.setShowText(false);
        binding.profileTelegramCard.setTextOn("");
        binding.profileTelegramCard.setTextOff("");
        binding.profileTelegramCard.setChecked(
                TelegramPromotionPreferences.shouldShowCard(requireContext())
        );
        // Tapping the row toggles the switch, which fires the listener below, so both paths save
        // the preference the same way.
        binding.profileTelegramRow.setOnClickListener(v -> binding.profileTelegramCard.toggle());
        binding.profileTelegramCard.setOnCheckedChangeListener((button, checked) -> {
            TelegramPromotionPreferences.setShowCard(requireContext(), checked);
            refreshSettingsTelegramPromotion();
            // Only a HomeActivity host is told to refresh its own promotion; any other host is
            // left alone.
            if (requireActivity() instanceof HomeActivity) {
                ((HomeActivity) requireActivity()).refreshTelegramPromotion();
            }
        });
        binding.profileTelegramPromotion.telegramFollowButton.setOnClickListener(
                v -> openTelegramChannel()
        );
        binding.profileResetOnboarding.setOnClickListener(v -> resetOnboarding());
        binding.profileStripPremium.setVisibility(View.GONE);
        binding.profileStreamDebugger.setVisibility(View.GONE);
        binding.profileAnimeDebugger.setOnClickListener(v -> startActivity(
                new Intent(requireContext(), AnimeDebuggerActivity.class)));
        refreshSettingsTelegramPromotion();
        refreshQuavatecId();
        refreshPremiumAccess();
        refreshDefaultSubtitles();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh manager is created on each resume, before the refreshes below read from it.
        remoteConfig = new RemoteConfigManager(requireContext());
        refreshSettingsTelegramPromotion();
        refreshQuavatecId();
        refreshPremiumAccess();
        refreshDefaultSubtitles();
    }

    private void refreshDefaultSubtitles() {
        if (binding == null) return;
        String language = SubtitlePreferences.getDefaultLanguage(requireContext());
        binding.profileDefaultSubtitles.setText(getString(
                R.string.profile_default_subtitles,
                subtitleLanguageLabel(language)
        ));
    }

    private String subtitleLanguageLabel(String language) {
        // "off" returns only the off label, with no flag.
        if ("off".equals(language)) return getString(R.string.subtitle_default_off);
        // English with the UK flag is the fallback for any code not listed, including "en"; "pt",
        // for example, gives the Portuguese flag, two spaces and the Portuguese label.
        int resource = R.string.language_english;
        String flag = "🇬🇧";
        switch (language) {
            case "ar": resource = R.string.subtitle_language_arabic; flag = "🇸🇦"; break;
            case "de": resource = R.string.language_german; flag = "🇩🇪"; break;
            case "es": resource = R.string.language_spanish; flag = "🇪🇸"; break;
            case "fr": resource = R.string.language_french; flag = "🇫🇷"; break;
            case "hi": resource = R.string.subtitle_language_hindi; flag = "🇮🇳"; break;
            case "id": resource = R.string.subtitle_language_indonesian; flag = "🇮🇩"; break;
            case "it": resource = R.string.language_italian; flag = "🇮🇹"; break;
            case "pt": resource = R.string.language_portuguese; flag = "🇵🇹"; break;
            default: break;
        }
        return flag + "  " + getString(resource);
    }

    @Override
    public void onPause() {
        // Stops the 30-second ticker while the screen is not in the foreground; onResume restarts
        // it through refreshPremiumAccess.
        if (binding != null) binding.profilePremiumDuration.removeCallbacks(premiumTicker);
        super.onPause();
    }

    private void refreshPremiumAccess() {
        // Draws from the cache at once, then again when the refresh reports back; the callback's
        // result is unused, and the card re-reads the cached values instead.
        refreshPremiumCard();
        QuavatecCodeManager.refresh(requireContext(), ignored -> refreshPremiumCard());
    }

    private void refreshPremiumCard() {
        if (binding == null) return;
        // Any pending tick is cancelled first, so repeated calls never stack several loops.
        binding.profilePremiumDuration.removeCallbacks(premiumTicker);
        long remainingSeconds = QuavatecCodeManager.cachedRemainingSeconds(requireContext());
        boolean premium = remainingSeconds > 0L;
        boolean longTermPremium = QuavatecCodeManager.hasLongTermPremiumPass(requireContext());
        // The offer depends on config and on having no long-term pass, not on whether premium is
        // active, so a short active pass can show both the status and the offer.
        boolean showOffer = remoteConfig != null
                && remoteConfig.shouldShowPremiumInSettings()
                && !longTermPremium;
        binding.profilePremiumStatus.setVisibility(premium ? View.VISIBLE : View.GONE);
        binding.profilePremiumOffer.setVisibility(showOffer ? View.VISIBLE : View.GONE);
        if (premium) {
            binding.profilePremiumDuration.setText(formatRemaining(remainingSeconds));
            binding.profilePremiumDuration.postDelayed(premiumTicker, 30_000L);
        }
    }

    private String formatRemaining(long seconds) {
        // Called only with a positive remainingSeconds. 200,000 s gives 2 days, 7,200 s gives 2
        // hours, and 45 s gives 1 minute through the max below.
        int days = (int) (seconds / 86_400L);
        if (days > 0) {
            return getResources().getQuantityString(
                    R.plurals.profile_premium_days_left, days, days);
        }
        int hours = (int) (seconds / 3_600L);
        if (hours > 0) {
            return getResources().getQuantityString(
                    R.plurals.profile_premium_hours_left, hours, hours);
        }
        int minutes = Math.max(1, (int) (seconds / 60));
        return getResources().getQuantityString(
                R.plurals.profile_premium_minutes_left, minutes, minutes);
    }

    private void refreshSettingsTelegramPromotion() {
        if (binding == null || remoteConfig == null) return;
        boolean promotionEnabled = remoteConfig.isTelegramPromotionEnabled();
        // The card shows only when config enables the promotion and the user has not turned it
        // off; when config disables it, the switch is disabled too.
        boolean visible = promotionEnabled
                && TelegramPromotionPreferences.shouldShowCard(requireContext());
        binding.profileTelegramPromotion.getRoot().setVisibility(
                visible ? View.VISIBLE : View.GONE
        );
        binding.profileTelegramCard.setEnabled(promotionEnabled);
        // Posted so the scroll view measures again after the change in the card's visibility has
        // been applied.
        binding.profileScroll.post(binding.profileScroll::requestLayout);
    }

    private void openTelegramChannel() {
        if (remoteConfig == null) return;
        try {
            startActivity(new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(remoteConfig.telegramChannelUrl())
            ));
        } catch (ActivityNotFoundException error) {
            Toast.makeText(
                    requireContext(),
                    R.string.telegram_open_failed,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void openPremiumPurchase() {
        if (remoteConfig == null) return;
        try {
            Intent intent = new Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse(remoteConfig.telegramPremiumUrl())
            );
            // BROWSABLE limits handlers to those that accept links opened from a browser; if no
            // app handles it, or an IllegalArgumentException is raised, a short toast reports the
            // link as unavailable.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            startActivity(intent);
        } catch (ActivityNotFoundException | IllegalArgumentException error) {
            Toast.makeText(
                    requireContext(),
                    R.string.profile_premium_link_unavailable,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void refreshQuavatecId() {
        if (binding == null) return;
        // A cached ID is shown at once; registration runs only when the cache has none.
        quavatecId = QuavatecIdManager.cachedId(requireContext());
        if (quavatecId != null) {
            binding.profileQuavatecIdValue.setText(quavatecId);
            binding.profileQuavatecIdAction.setVisibility(View.VISIBLE);
            return;
        }

        binding.profileQuavatecIdValue.setText(R.string.profile_quavatec_id_loading);
        // INVISIBLE rather than GONE keeps the row's layout steady while the ID loads.
        binding.profileQuavatecIdAction.setVisibility(View.INVISIBLE);
        QuavatecIdManager.ensureRegistered(requireContext(), id -> {
            // The callback can arrive after the view is destroyed, hence the check.
            if (binding == null) return;
            quavatecId = id;
            if (id == null) {
                binding.profileQuavatecIdValue.setText(R.string.profile_quavatec_id_unavailable);
            } else {
                binding.profileQuavatecIdValue.setText(id);
            }
            binding.profileQuavatecIdAction.setVisibility(
                    id == null ? View.INVISIBLE : View.VISIBLE
            );
        });
    }

    private void copyOrRetryQuavatecId() {
        // With no ID, the tap becomes a retry of registration.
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
            Toast.makeText(
                    requireContext(),
                    R.string.profile_quavatec_id_copied,
                    Toast.LENGTH_SHORT
            ).show();
        }
    }

    private void resetOnboarding() {
        // The setup flag is cleared first; NEW_TASK with CLEAR_TASK then starts onboarding in a
        // new task that replaces the current one, so back cannot return to this screen.
        SetupPreferences.reset(requireContext());
        Intent intent = new Intent(requireContext(), OnboardingActivity.class);
        intent.addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_CLEAR_TASK
        );
        startActivity(intent);
    }

    @Override
    public void onDestroyView() {
        // The ticker is removed while the view still exists; after this, the view refreshes see a
        // null binding and return early.
        binding.profilePremiumDuration.removeCallbacks(premiumTicker);
        binding = null;
        remoteConfig = null;
        super.onDestroyView();
    }
}
