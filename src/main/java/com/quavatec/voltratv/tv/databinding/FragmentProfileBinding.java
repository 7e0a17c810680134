/*
 * Gives typed, final references to the views of the fragment_profile layout, whose top-level view
 * is a ScrollView. Instances come only from inflate or bind, because the constructor is private.
 * inflate builds the tree with a LayoutInflater and passes its root to bind. bind looks up every
 * required child by ID and throws a NullPointerException naming the first one it cannot find, so a
 * returned instance never holds a null field. The promotion block is wrapped in its own
 * ViewTelegramPromotionBinding instead of being exposed as a plain view.
 */
package com.quavatec.voltratv.tv.databinding;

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
import com.quavatec.voltratv.tv.R;
import com.quavatec.voltratv.ui.PremiumCrownView;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Top-level view returned by getRoot; bind also stores this same object in profileScroll.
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

  /**
   * Filled from the root itself rather than from a child lookup, so this field and getRoot refer
   * to one ScrollView.
   */
  @NonNull
  public final ScrollView profileScroll;

  @NonNull
  public final SwitchCompat profileTelegramCard;

  /**
   * Nested binding built from the view found under R.id.profile_telegram_promotion, so that
   * block's inner views are reached through this object.
   */
  @NonNull
  public final ViewTelegramPromotionBinding profileTelegramPromotion;

  @NonNull
  public final LinearLayout profileTelegramRow;

  @NonNull
  public final TextView profileTitle;

  /**
   * Only bind calls this, and only after every lookup has succeeded, so each argument is non-null.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull TextView profileAccessBadge,
      @NonNull PremiumCrownView profileAccessCrown, @NonNull TextView profileAccessTimeLabel,
      @NonNull LinearLayout profileAccessTimePanel, @NonNull MaterialButton profileLanguage,
      @NonNull MaterialButton profileMyList, @NonNull TextView profilePremiumDuration,
      @NonNull LinearLayout profilePremiumStatus, @NonNull TextView profilePremiumTitle,
      @NonNull MaterialButton profileResetOnboarding, @NonNull ScrollView profileScroll,
      @NonNull SwitchCompat profileTelegramCard,
      @NonNull ViewTelegramPromotionBinding profileTelegramPromotion,
      @NonNull LinearLayout profileTelegramRow, @NonNull TextView profileTitle) {
    this.rootView = rootView;
    this.profileAccessBadge = profileAccessBadge;
    this.profileAccessCrown = profileAccessCrown;
    this.profileAccessTimeLabel = profileAccessTimeLabel;
    this.profileAccessTimePanel = profileAccessTimePanel;
    this.profileLanguage = profileLanguage;
    this.profileMyList = profileMyList;
    this.profilePremiumDuration = profilePremiumDuration;
    this.profilePremiumStatus = profilePremiumStatus;
    this.profilePremiumTitle = profilePremiumTitle;
    this.profileResetOnboarding = profileResetOnboarding;
    this.profileScroll = profileScroll;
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
   * Inflates with no parent, so the root gets no layout params from a container and stays
   * detached.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets parent supply layout params for the root while
    // still returning the root rather than the parent. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be the root of fragment_profile, a ScrollView, or the casts below throw
   * ClassCastException. findChildViewById searches only below rootView, never rootView itself.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is set before each lookup so that after a break it still names the absent view. For
      // example, if profile_access_crown is missing, the badge passes and id is left at
      // R.id.profile_access_crown.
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

      // The profile_scroll view is the root, which a child search would not match, so the root is
      // cast and reused here.
      ScrollView profileScroll = (ScrollView) rootView;

      id = R.id.profile_telegram_card;
      SwitchCompat profileTelegramCard = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramCard == null) {
        break missingId;
      }

      id = R.id.profile_telegram_promotion;
      View profileTelegramPromotion = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramPromotion == null) {
        break missingId;
      }
      // Bound as soon as its view is found. Anything thrown from this call comes from
      // ViewTelegramPromotionBinding, not from the missingId check.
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

      // Reached only when all fourteen lookups succeed. The root is passed twice, as rootView and
      // as profileScroll.
      return new FragmentProfileBinding((ScrollView) rootView, profileAccessBadge, profileAccessCrown,
          profileAccessTimeLabel, profileAccessTimePanel, profileLanguage, profileMyList,
          profilePremiumDuration, profilePremiumStatus, profilePremiumTitle, profileResetOnboarding,
          profileScroll, profileTelegramCard, binding_profileTelegramPromotion, profileTelegramRow,
          profileTitle);
    }
    // getResourceName turns the integer ID into a name of the form package:id/entry for the
    // message. For example, it ends in id/profile_title when that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
