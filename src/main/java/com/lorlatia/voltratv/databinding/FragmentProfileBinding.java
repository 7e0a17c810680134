/*
 * Gives typed, fixed references to the views of the fragment_profile layout: twenty-five children
 * looked up by ID, the ScrollView root exposed a second time as profileScroll, and a
 * ViewTelegramPromotionBinding built over one more child. The inflate overloads inflate the layout
 * and hand its root to bind, and bind can also be called on a root inflated elsewhere. bind
 * resolves twenty-six IDs in a fixed order and either constructs the binding or throws naming the
 * first ID it could not find, so a returned binding never has a null field. All fields are final
 * and set once by the private constructor.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class FragmentProfileBinding implements ViewBinding {
  /**
   * Returned by getRoot; the casts in bind require the inflated root to be a ScrollView.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView profileAccessBadge;

  @NonNull
  public final ImageView profileAccessMark;

  @NonNull
  public final TextView profileAccessTimeLabel;

  @NonNull
  public final LinearLayout profileAccessTimePanel;

  @NonNull
  public final MaterialButton profileAnimeDebugger;

  @NonNull
  public final TextView profileBuyPremium;

  @NonNull
  public final TextView profileContentDisclaimer;

  @NonNull
  public final MaterialButton profileDefaultSubtitles;

  @NonNull
  public final TextView profileDescription;

  @NonNull
  public final MaterialButton profileLanguage;

  @NonNull
  public final MaterialButton profileMyList;

  @NonNull
  public final TextView profilePremiumDuration;

  @NonNull
  public final LinearLayout profilePremiumOffer;

  @NonNull
  public final LinearLayout profilePremiumStatus;

  @NonNull
  public final TextView profilePremiumTitle;

  @NonNull
  public final MaterialButton profileRedeemCode;

  @NonNull
  public final MaterialButton profileResetOnboarding;

  /**
   * Not looked up by ID: bind assigns the root itself here, so this is the same object getRoot
   * returns.
   */
  @NonNull
  public final ScrollView profileScroll;

  @NonNull
  public final MaterialButton profileStreamDebugger;

  @NonNull
  public final MaterialButton profileStripPremium;

  @NonNull
  public final SwitchCompat profileTelegramCard;

  /**
   * A binding object rather than a view: bind finds the child with ID profile_telegram_promotion
   * and passes it to ViewTelegramPromotionBinding.bind, so that child's own views are reached
   * through this field.
   */
  @NonNull
  public final ViewTelegramPromotionBinding profileTelegramPromotion;

  @NonNull
  public final LinearLayout profileTelegramRow;

  @NonNull
  public final TextView profileTitle;

  @NonNull
  public final TextView profileQuavatecIdAction;

  @NonNull
  public final LinearLayout profileQuavatecIdRow;

  @NonNull
  public final TextView profileQuavatecIdValue;

  /**
   * Private; bind is the only caller and passes everything positionally. Many parameters share a
   * type, such as the eight MaterialButton ones, so arguments swapped between two of them still
   * compile and silently put the wrong view in a field. Adding a view needs a matching parameter,
   * assignment and argument at the same position.
   */
  private FragmentProfileBinding(@NonNull ScrollView rootView,
      @NonNull TextView profileAccessBadge, @NonNull ImageView profileAccessMark,
      @NonNull TextView profileAccessTimeLabel, @NonNull LinearLayout profileAccessTimePanel,
      @NonNull MaterialButton profileAnimeDebugger, @NonNull TextView profileBuyPremium,
      @NonNull TextView profileContentDisclaimer,
      @NonNull MaterialButton profileDefaultSubtitles, @NonNull TextView profileDescription,
      @NonNull MaterialButton profileLanguage, @NonNull MaterialButton profileMyList,
      @NonNull TextView profilePremiumDuration, @NonNull LinearLayout profilePremiumOffer,
      @NonNull LinearLayout profilePremiumStatus, @NonNull TextView profilePremiumTitle,
      @NonNull MaterialButton profileRedeemCode, @NonNull MaterialButton profileResetOnboarding,
      @NonNull ScrollView profileScroll, @NonNull MaterialButton profileStreamDebugger,
      @NonNull MaterialButton profileStripPremium, @NonNull SwitchCompat profileTelegramCard,
      @NonNull ViewTelegramPromotionBinding profileTelegramPromotion,
      @NonNull LinearLayout profileTelegramRow, @NonNull TextView profileTitle,
      @NonNull TextView profileQuavatecIdAction, @NonNull LinearLayout profileQuavatecIdRow,
      @NonNull TextView profileQuavatecIdValue) {
    this.rootView = rootView;
    this.profileAccessBadge = profileAccessBadge;
    this.profileAccessMark = profileAccessMark;
    this.profileAccessTimeLabel = profileAccessTimeLabel;
    this.profileAccessTimePanel = profileAccessTimePanel;
    this.profileAnimeDebugger = profileAnimeDebugger;
    this.profileBuyPremium = profileBuyPremium;
    this.profileContentDisclaimer = profileContentDisclaimer;
    this.profileDefaultSubtitles = profileDefaultSubtitles;
    this.profileDescription = profileDescription;
    this.profileLanguage = profileLanguage;
    this.profileMyList = profileMyList;
    this.profilePremiumDuration = profilePremiumDuration;
    this.profilePremiumOffer = profilePremiumOffer;
    this.profilePremiumStatus = profilePremiumStatus;
    this.profilePremiumTitle = profilePremiumTitle;
    this.profileRedeemCode = profileRedeemCode;
    this.profileResetOnboarding = profileResetOnboarding;
    this.profileScroll = profileScroll;
    this.profileStreamDebugger = profileStreamDebugger;
    this.profileStripPremium = profileStripPremium;
    this.profileTelegramCard = profileTelegramCard;
    this.profileTelegramPromotion = profileTelegramPromotion;
    this.profileTelegramRow = profileTelegramRow;
    this.profileTitle = profileTitle;
    this.profileQuavatecIdAction = profileQuavatecIdAction;
    this.profileQuavatecIdRow = profileQuavatecIdRow;
    this.profileQuavatecIdValue = profileQuavatecIdValue;
  }

  /**
   * Declared with the ScrollView return type, so callers get the root without a cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the root detached; same as inflate(inflater, null, false).
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Attachment is forced off in the inflater call because attaching there would return the parent,
   * not the layout root; addView afterwards attaches the root itself, and bind receives it either
   * way. attachToParent true needs a non-null parent, or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Requires a ScrollView root with all twenty-six IDs beneath it; lookups run in the order
   * written, and that order decides which ID an error names when several are missing.
   */
  @NonNull
  public static FragmentProfileBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each null result breaks out here with id still set to that lookup's ID; only getting through
    // all twenty-six lookups reaches the return below.
    missingId: {
      id = R.id.profile_access_badge;
      TextView profileAccessBadge = ViewBindings.findChildViewById(rootView, id);
      if (profileAccessBadge == null) {
        break missingId;
      }

      id = R.id.profile_access_mark;
      ImageView profileAccessMark = ViewBindings.findChildViewById(rootView, id);
      if (profileAccessMark == null) {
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

      id = R.id.profile_buy_premium;
      TextView profileBuyPremium = ViewBindings.findChildViewById(rootView, id);
      if (profileBuyPremium == null) {
        break missingId;
      }

      id = R.id.profile_content_disclaimer;
      TextView profileContentDisclaimer = ViewBindings.findChildViewById(rootView, id);
      if (profileContentDisclaimer == null) {
        break missingId;
      }

      id = R.id.profile_default_subtitles;
      MaterialButton profileDefaultSubtitles = ViewBindings.findChildViewById(rootView, id);
      if (profileDefaultSubtitles == null) {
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

      id = R.id.profile_premium_offer;
      LinearLayout profilePremiumOffer = ViewBindings.findChildViewById(rootView, id);
      if (profilePremiumOffer == null) {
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

      id = R.id.profile_redeem_code;
      MaterialButton profileRedeemCode = ViewBindings.findChildViewById(rootView, id);
      if (profileRedeemCode == null) {
        break missingId;
      }

      id = R.id.profile_reset_onboarding;
      MaterialButton profileResetOnboarding = ViewBindings.findChildViewById(rootView, id);
      if (profileResetOnboarding == null) {
        break missingId;
      }

      // This cast runs after the first seventeen lookups, so a root that is not a ScrollView
      // throws ClassCastException only when those seventeen IDs are all present; otherwise the
      // missing-view message comes first.
      ScrollView profileScroll = (ScrollView) rootView;

      id = R.id.profile_stream_debugger;
      MaterialButton profileStreamDebugger = ViewBindings.findChildViewById(rootView, id);
      if (profileStreamDebugger == null) {
        break missingId;
      }

      id = R.id.profile_strip_premium;
      MaterialButton profileStripPremium = ViewBindings.findChildViewById(rootView, id);
      if (profileStripPremium == null) {
        break missingId;
      }

      id = R.id.profile_telegram_card;
      SwitchCompat profileTelegramCard = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramCard == null) {
        break missingId;
      }

      id = R.id.profile_telegram_promotion;
      // Fetched as a plain View because it is only handed to the nested bind; the null check
      // reports a missing profile_telegram_promotion child by its ID before the nested bind is
      // tried.
      View profileTelegramPromotion = ViewBindings.findChildViewById(rootView, id);
      if (profileTelegramPromotion == null) {
        break missingId;
      }
      // Created before the remaining five lookups, so whatever this call raises takes precedence
      // over any ID missing further down.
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

      id = R.id.profile_quavatec_id_action;
      TextView profileQuavatecIdAction = ViewBindings.findChildViewById(rootView, id);
      if (profileQuavatecIdAction == null) {
        break missingId;
      }

      id = R.id.profile_quavatec_id_row;
      LinearLayout profileQuavatecIdRow = ViewBindings.findChildViewById(rootView, id);
      if (profileQuavatecIdRow == null) {
        break missingId;
      }

      id = R.id.profile_quavatec_id_value;
      TextView profileQuavatecIdValue = ViewBindings.findChildViewById(rootView, id);
      if (profileQuavatecIdValue == null) {
        break missingId;
      }

      // The root is cast again here although profileScroll already holds it as a ScrollView; both
      // arguments are the same object.
      return new FragmentProfileBinding((ScrollView) rootView, profileAccessBadge, profileAccessMark,
          profileAccessTimeLabel, profileAccessTimePanel, profileAnimeDebugger, profileBuyPremium,
          profileContentDisclaimer, profileDefaultSubtitles, profileDescription, profileLanguage,
          profileMyList, profilePremiumDuration, profilePremiumOffer, profilePremiumStatus,
          profilePremiumTitle, profileRedeemCode, profileResetOnboarding, profileScroll,
          profileStreamDebugger, profileStripPremium, profileTelegramCard,
          binding_profileTelegramPromotion, profileTelegramRow, profileTitle, profileQuavatecIdAction,
          profileQuavatecIdRow, profileQuavatecIdValue);
    }
    // id still holds the ID whose lookup failed. For example, a layout lacking only profile_title
    // yields "Missing required view with ID: com.lorlatia.voltratv:id/profile_title". A failure
    // inside the nested bind never reaches this line.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
