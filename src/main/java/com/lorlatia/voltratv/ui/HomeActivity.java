/*
 * Hosts the main screen: a top row of six text tabs, each of which swaps a fragment into one
 * container when clicked, with the home fragment shown first. The selectedTab field records the
 * tab whose content is shown. replaceFragment sets it and refreshes every tab's highlight, while
 * focus listeners keep a tab highlighted when it is focused or current. D-pad left and right go
 * through key listeners that walk the tabs in a fixed order. After the first layout pass, a
 * date/time notice and a first promo dialog are shown together; the second promo opens only once
 * the first is dismissed, and closing the notice or the second promo returns focus to the current
 * tab.
 */
package com.lorlatia.voltratv.ui;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lorlatia.voltratv.databinding.ActivityHomeBinding;
import com.lorlatia.voltratv.util.AppConfig;
import com.bumptech.glide.Glide;

import java.util.Locale;

import unnamed.AppStrings;
import unnamed.BackPressCallback;
import unnamed.HomeFragment;
import unnamed.LayoutIds;
import unnamed.TabContent;
import unnamed.TabContentFactory;
import unnamed.TabContentProvider;
import unnamed.ViewIdRes;

public class HomeActivity extends BaseActivity {

    /**
     * Preference file holding the flag that stops the date/time notice from reappearing once it
     * has been dismissed.
     */
    private static final String PREFS_NAME = "home_activity_prefs";
    private static final String KEY_DATE_TIME_NOTICE_SHOWN = "date_time_notice_shown_v1";
    private static final String KEY_TELEGRAM_PROMO_SHOWN = "telegram_promo_shown_v1";

    private ActivityHomeBinding binding;
    private TextView tabHome;
    private TextView tabEvents;
    private TextView tabChannels;
    private TextView tabSearch;
    private TextView tabMovies;
    private TextView tabSettings;
    /**
     * Tab whose fragment is currently shown; it stays null only until the first replaceFragment
     * call in onCreate. The highlight code reads it, and the dialog dismiss handlers use it to
     * restore focus.
     */
    private TextView selectedTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityHomeBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        tabHome = binding.tabHome;
        tabEvents = binding.tabEvents;
        tabChannels = binding.tabChannels;
        tabSearch = binding.tabSearch;
        tabMovies = binding.tabMovies;
        tabSettings = binding.tabSettings;

        // The world cup tab is always hidden here. When the config says to include it in events,
        // only the events tab's label changes; its click wiring stays the same.
        binding.tabWorldCup.setVisibility(View.GONE);
        if (AppConfig.getInstance().includeWorldCupInEvents()) {
            tabEvents.setText(AppStrings.nav_events_worldcup);
        }

        // Each tab keeps its own content source, whose create() is called again on every click of
        // that tab. The constructor arguments are passed through as given.
        setupTab(tabHome, new TabContentProvider(26));
        setupTab(tabEvents, new TabContentProvider(27));
        setupTab(tabChannels, new TabContentProvider(28));
        setupTab(tabSearch, new TabContentProvider(29));
        setupTab(tabMovies, new TabContentFactory(0));
        setupTab(tabSettings, new TabContentFactory(1));
        // setupTab sets focus-change and click listeners and setupHorizontalFocus sets key
        // listeners, so these are separate listener slots and neither call overwrites the other.
        setupTopNavigationFocus();

        // Home is focused and made current directly rather than through a click, so the first
        // fragment does not come from its content source.
        tabHome.requestFocus();
        replaceFragment(new HomeFragment(), tabHome);
        // Posting defers the dialogs until the view hierarchy is attached, so they are not built
        // in the middle of onCreate.
        binding.getRoot().post(this::showStartupPromos);
        getOnBackPressedDispatcher().a(new BackPressCallback(this, 1), this);
    }

    private void showStartupPromos() {
        showDateTimeNoticeIfNeeded();
        showTelegramPromoIfNeeded();
    }

    private void onTabClicked(TabContent tabContent, TextView tab, View clickedView) {
        replaceFragment(tabContent.create(), tab);
    }

    /**
     * A tab stays highlighted while it has focus or while it is current. For example, with Events
     * current, moving focus to Channels highlights Channels and Events stays lit; moving on to
     * Movies clears only Channels.
     */
    private void onTabFocusChanged(View view, boolean hasFocus) {
        view.setSelected(hasFocus || view == selectedTab);
    }

    private static void dismissDateTimeNotice(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void confirmExit(Dialog dialog, View view) {
        dialog.dismiss();
        finish();
    }

    private static void dismissExitDialog(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private static void dismissTelegramPromo(Dialog dialog, View view) {
        dialog.dismiss();
    }

    /**
     * Dismissing the first promo by its button or by back opens the second promo, so the two
     * always appear in sequence.
     */
    private void onTelegramPromoDismissed(DialogInterface dialog) {
        showVpnPromo();
    }

    private static void dismissVpnPromo(Dialog dialog, View view) {
        dialog.dismiss();
    }

    private void onVpnPromoDismissed(DialogInterface dialog) {
        if (selectedTab != null) {
            selectedTab.requestFocus();
        }
    }

    /**
     * Selection is updated before the transaction is committed. Because commit is asynchronous,
     * the highlight changes at once while the fragment swap runs later on the main thread.
     */
    private void replaceFragment(Fragment fragment, TextView tab) {
        updateSelectedTab(tab);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(ViewIdRes.fragmentContainer, fragment)
                .commit();
    }

    private void requestTabFocus(TextView backTarget, TextView currentTab) {
        backTarget.requestFocus();
    }

    /**
     * Sets the framework's next-focus ids and also a key listener that moves focus explicitly. The
     * listener consumes only key-down left and right, so key-up events and other keys such as
     * center fall through to normal click handling.
     */
    private void setupHorizontalFocus(TextView current, TextView left, TextView right) {
        current.setNextFocusLeftId(left.getId());
        current.setNextFocusRightId(right.getId());
        // D-pad left/right moves focus between the top navigation tabs
        current.setOnKeyListener((view, keyCode, event) -> {
            if (event.getAction() != KeyEvent.ACTION_DOWN) {
                return false;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                requestTabFocus(left, current);
                return true;
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                requestTabFocus(right, current);
                return true;
            }
            return false;
        });
    }

    private void setupTab(TextView tab, TabContent tabContent) {
        tab.setOnClickListener(v -> onTabClicked(tabContent, tab, v));
        tab.setOnFocusChangeListener(this::onTabFocusChanged);
    }

    /**
     * The scroll container is taken out of focus so D-pad moves land on tabs, not on the
     * container. The order is Search, Home, Events, Channels, Movies, Settings. Each end points to
     * itself, so left on Search and right on Settings keep focus in place instead of wrapping.
     */
    private void setupTopNavigationFocus() {
        binding.topNavScroll.setFocusable(false);
        binding.topNavScroll.setFocusableInTouchMode(false);
        setupHorizontalFocus(tabSearch, tabSearch, tabHome);
        setupHorizontalFocus(tabHome, tabSearch, tabEvents);
        setupHorizontalFocus(tabEvents, tabHome, tabChannels);
        setupHorizontalFocus(tabChannels, tabEvents, tabMovies);
        setupHorizontalFocus(tabMovies, tabChannels, tabSettings);
        setupHorizontalFocus(tabSettings, tabMovies, tabSettings);
    }

    private void showDateTimeNoticeIfNeeded() {
        SharedPreferences prefs = getSharedPreferences(PREFS_NAME, MODE_PRIVATE);
        if (prefs.getBoolean(KEY_DATE_TIME_NOTICE_SHOWN, false)) {
            return;
        }

        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_date_time_notice);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(true);

        TextView okButton = dialog.findViewById(ViewIdRes.dateTimeNoticeButton);
        okButton.setOnClickListener(v -> dismissDateTimeNotice(dialog, v));
        dialog.setOnDismissListener(d -> {
            // The flag is set on any dismissal, by button or by back, so the notice keeps
            // appearing until the first time it is closed.
            prefs.edit().putBoolean(KEY_DATE_TIME_NOTICE_SHOWN, true).apply();
            if (selectedTab != null) {
                selectedTab.requestFocus();
            }
        });
        dialog.show();
        // Focus goes to the button after show(), once the dialog window is displayed.
        okButton.requestFocus();
    }

    /**
     * Confirm dialog: the exit button dismisses it and finishes this activity, while cancel or
     * back only dismisses it.
     */
    private void showExitDialog() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_exit);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(true);

        TextView btnExit = dialog.findViewById(ViewIdRes.exitButton);
        TextView btnCancel = dialog.findViewById(ViewIdRes.cancelButton);

        btnExit.setOnClickListener(v -> confirmExit(dialog, v));
        btnCancel.setOnClickListener(v -> dismissExitDialog(dialog, v));

        dialog.show();
    }

    /**
     * No stored flag is checked here, so the dialog appears on every call. Its dismiss listener is
     * what opens the second promo.
     */
    private void showTelegramPromoIfNeeded() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_telegram_promo);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(true);

        ImageView promoImage = dialog.findViewById(ViewIdRes.telegramPromoImage);
        Glide.d(this)
                .e(this)
                .load("https://media.example/bn/telegranpromo.png")
                .fitCenter()
                .into(promoImage);

        TextView dismissButton = dialog.findViewById(ViewIdRes.telegramPromoDismiss);
        dismissButton.setOnClickListener(v -> dismissTelegramPromo(dialog, v));
        dialog.setOnDismissListener(this::onTelegramPromoDismissed);
        dialog.show();
        dismissButton.requestFocus();
    }

    private void showVpnPromo() {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutIds.dialog_vpn_promo);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        dialog.setCancelable(true);

        ImageView promoImage = dialog.findViewById(ViewIdRes.vpnPromoImage);
        // The banner is picked by the device's language code. Any language other than the five
        // listed keeps the default image.
        String lang = Locale.getDefault().getLanguage();
        String imageUrl = "https://media.example/bn/en_wider.png";
        switch (lang) {
            case "es": imageUrl = "https://media.example/bn/es_wider.png"; break;
            case "fr": imageUrl = "https://media.example/bn/fr_wider.png"; break;
            case "it": imageUrl = "https://media.example/bn/it_wider.png"; break;
            case "pt": imageUrl = "https://media.example/bn/pr_wider.png"; break;
            case "de": imageUrl = "https://media.example/bn/de_wider.png"; break;
        }
        Glide.d(this).e(this).load(imageUrl).fitCenter().into(promoImage);

        TextView dismissButton = dialog.findViewById(ViewIdRes.vpnPromoDismiss);
        dismissButton.setOnClickListener(v -> dismissVpnPromo(dialog, v));
        dialog.setOnDismissListener(this::onVpnPromoDismissed);
        dialog.show();
        dismissButton.requestFocus();
    }

    /**
     * Every tab is refreshed rather than only the old and new ones, so a tab that was current and
     * is no longer focused loses its highlight. updateTabState skips null tabs.
     */
    private void updateSelectedTab(TextView activeTab) {
        selectedTab = activeTab;
        updateTabState(tabHome);
        updateTabState(tabEvents);
        updateTabState(tabChannels);
        updateTabState(tabSearch);
        updateTabState(tabMovies);
        updateTabState(tabSettings);
    }

    private void updateTabState(TextView tab) {
        if (tab != null) {
            tab.setSelected(tab == selectedTab || tab.hasFocus());
        }
    }
}
