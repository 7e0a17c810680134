/*
 * Collects the views of the fragment_profile layout into typed, non-null fields, with a ScrollView
 * as the root. Both inflate overloads build the tree and pass it to bind. bind finds seventeen
 * children by id in a fixed order and stops at the first missing one with an exception naming it.
 * One child is an included layout, which bind wraps in its own ViewTelegramPromotionBinding, so
 * its inner views are reached through that nested object rather than through fields here.
 * profileScroll is not looked up; it is the root itself. Instances hold only the references set
 * once by the constructor.
 */
package com.quavatec.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatec.voltratv.R;
import com.quavatec.voltratv.ui.PremiumCrownView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Root of the inflated tree. It is the same object as profileScroll, because bind passes the
   * root for both.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView profileAccessBadge;

  @NonNull
  public final PremiumCrownView profileAccessCrown;

  @NonNull
  public final TextView profileAccessTimeLabel;

  @NonNull
  public final LinearLayout profileAccessTimePanel;

  @NonNull
  public final MaterialButton profileAnimeDebugger;

  @NonNull
  public final TextView profileDescription;

  @NonNull
  public final MaterialButton profileLanguage;

  @NonNull
  public final MaterialButton profileMyList;

  @NonNull
  public final TextView profilePremiumDuration;

  @NonNull
  public final LinearLayout profilePremiumStatus;

  @NonNull
  public final TextView profilePremiumTitle;

  @NonNull
  public final MaterialButton profileResetOnboarding;

  @NonNull
  public final ScrollView profileScroll;

  @NonNull
  public final MaterialButton profileStreamDebugger;

  @NonNull
  public final SwitchCompat profileTelegramCard;

  /**
   * Nested binding for an included layout. It is built by ViewTelegramPromotionBinding.bind from
   * the included root view, and that layout's children are reached through it.
   */
  @NonNull
  public final ViewTelegramPromotionBinding profileTelegramPromotion;

  @NonNull
  public final LinearLayout profileTelegramRow;

  @NonNull
  public final TextView profileTitle;

  /**
   * Private so that only bind, after its null checks, can create instances.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull TextView profileAccessBadge,
      @NonNull PremiumCrownView profileAccessCrown, @NonNull TextView profileAccessTimeLabel,
      @NonNull LinearLayout profileAccessTimePanel, @NonNull MaterialButton profileAnimeDebugger,
      @NonNull TextView profileDescription, @NonNull MaterialButton profileLanguage,
      @NonNull MaterialButton profileMyList, @NonNull TextView profilePremiumDuration,
      @NonNull LinearLayout profilePremiumStatus, @NonNull TextView profilePremiumTitle,
      @NonNull MaterialButton profileResetOnboarding, @NonNull ScrollView profileScroll,
      @NonNull MaterialButton profileStreamDebugger, @NonNull SwitchCompat profileTelegramCard,
      @NonNull ViewTelegramPromotionBinding profileTelegramPromotion,
      @NonNull LinearLayout profileTelegramRow, @NonNull TextView profileTitle) {
    this.rootView = rootView;
    this.profileAccessBadge = profileAccessBadge;
    this.profileAccessCrown = profileAccessCrown;
    this.profileAccessTimeLabel = profileAccessTimeLabel;
    this.profileAccessTimePanel = profileAccessTimePanel;
    this.profileAnimeDebugger = profileAnimeDebugger;
    this.profileDescription = profileDescription;
    this.profileLanguage = profileLanguage;
    this.profileMyList = profileMyList;
    this.profilePremiumDuration = profilePremiumDuration;
    this.profilePremiumStatus = profilePremiumStatus;
    this.profilePremiumTitle = profilePremiumTitle;
    this.profileResetOnboarding = profileResetOnboarding;
    this.profileScroll = profileScroll;
    this.profileStreamDebugger = profileStreamDebugger;
    this.profileTelegramCard = profileTelegramCard;
    this.profileTelegramPromotion = profileTelegramPromotion;
    this.profileTelegramRow = profileTelegramRow;
    this.profileTitle = profileTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root element's layout_ attributes are not turned into layout params, so
   * the caller must supply them when adding the root to a container.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false even when attachToParent is true. The parent still supplies layout
    // params, and adding to the parent happens by hand below. This way bind receives the layout's
    // own root and not the parent that inflate would return after attaching.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order of the field names, not the order of the views on screen. The
   * ScrollView cast of the root happens partway through. So a root that is not a ScrollView, but
   * has all of the first twelve ids, fails with ClassCastException before profile_stream_debugger
   * and the later ids are checked.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported after the block.
    int id;
    // A failed lookup breaks out with id still set to the id that failed. For example, if
    // profile_language and profile_title are both absent, the message names profile_language, the
    // seventh check, and profile_title is never searched for.
    missingId: {
      id = R.id.profile_access_badge;
      TextView profileAccessBadge = ViewBindings.findChildViewById(rootView, id);
      if (profileAccessBadge == null) {
        break missingId;
      }

      id = R.id.profile_access_crown;
      PremiumCrownView profileAccessCrown = ViewBindings.findChildViewById(rootView, id);
      if (profileAccessCrown == null) {
        break missingId;
      }

      id = R.id.profile_access_time_label;
      TextView profileAccessTimeLabel = ViewBindings.findChildViewById(rootView, id);
      if (profileAccessTimeLabel == null) {
        break missingId;
      }

      id = R.id.profile_access_time_panel;
      LinearLayout profileAccessTimePanel = ViewBindings.findChildViewById(rootView, id);
      if (profileAccessTimePanel == null) {
        break missingId;
      }

      id = R.id.profile_anime_debugger;
      MaterialButton profileAnimeDebugger = ViewBindings.findChildViewById(rootView, id);
      if (profileAnimeDebugger == null) {
        break missingId;
      }

      id = R.id.profile_description;
      TextView profileDescription = ViewBindings.findChildViewById(rootView, id);
      if (profileDescription == null) {
        break missingId;
      }

      id = R.id.profile_language;
      MaterialButton profileLanguage = ViewBindings.findChildViewById(rootView, id);
      if (profileLanguage == null) {
        break missingId;
      }

      id = R.id.profile_my_list;
      MaterialButton profileMyList = ViewBindings.findChildViewById(rootView, id);
      if (profileMyList == null) {
        break missingId;
      }

      id = R.id.profile_premium_duration;
      TextView profilePremiumDuration = ViewBindings.findChildViewById(rootView, id);
      if (profilePremiumDuration == null) {
        break missingId;
      }

      id = R.id.profile_premium_status;
      LinearLayout profilePremiumStatus = ViewBindings.findChildViewById(rootView, id);
      if (profilePremiumStatus == null) {
        break missingId;
      }

      id = R.id.profile_premium_title;
      TextView profilePremiumTitle = ViewBindings.findChildViewById(rootView, id);
      if (profilePremiumTitle == null) {
        break missingId;
      }

      id = R.id.profile_reset_onboarding;
      MaterialButton profileResetOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (profileResetOnboarding == null) {
        break missingId;
      }

      // Takes the root itself instead of looking it up, so this field and getRoot() hold the same
      // view. The cast throws ClassCastException when the root is not a ScrollView.
      ScrollView profileScroll = (ScrollView) rootView;

      id = R.id.profile_stream_debugger;
      MaterialButton profileStreamDebugger = ViewBindings.findChildViewById(rootView, id);
      if (profileStreamDebugger == null) {
        break missingId;
      }

      id = R.id.profile_telegram_card;
      SwitchCompat profileTelegramCard = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramCard == null) {
        break missingId;
      }

      id = R.id.profile_telegram_promotion;
      // Fetched as a plain View because it is wrapped in a binding rather than used as a widget.
      // If the include is absent, the null check still reports profile_telegram_promotion.
      View profileTelegramPromotion = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramPromotion == null) {
        break missingId;
      }
      // Delegates to the included layout's own bind, which resolves that layout's children inside
      // this view. Any failure inside that call does not go through the missingId break here.
      ViewTelegramPromotionBinding binding_profileTelegramPromotion = ViewTelegramPromotionBinding.bind(profileTelegramPromotion);

      id = R.id.profile_telegram_row;
      LinearLayout profileTelegramRow = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramRow == null) {
        break missingId;
      }

      id = R.id.profile_title;
      TextView profileTitle = ViewBindings.findChildViewById(rootView, id);
      if (profileTitle == null) {
        break missingId;
      }

      // The root is cast a second time here. By this point the earlier cast for profileScroll has
      // already succeeded, so this one cannot fail.
      return new FragmentProfileBinding((ScrollView) rootView, profileAccessBadge,
          profileAccessCrown, profileAccessTimeLabel, profileAccessTimePanel, profileAnimeDebugger,
          profileDescription, profileLanguage, profileMyList, profilePremiumDuration,
          profilePremiumStatus, profilePremiumTitle, profileResetOnboarding, profileScroll,
          profileStreamDebugger, profileTelegramCard, binding_profileTelegramPromotion,
          profileTelegramRow, profileTitle);
    }
    // Converts the failing numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so no caller ever holds a partly bound object.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
