/*
 * Binds the inflated profile layout to typed view references, so callers read fields instead of
 * searching the hierarchy themselves. Both inflate overloads inflate R.layout.fragment_profile and
 * pass the new root to bind. bind looks up twenty-three views by id in a fixed order and casts the
 * root itself into a twenty-fourth field. It passes them all to the private constructor. Because
 * bind throws as soon as any lookup returns null, every instance holds a complete set of non-null
 * views, and one of them is wrapped in a nested binding of its own rather than held as a plain
 * view.
 */
package com.lorlatia.voltratv.tv.databinding;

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

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;

/**
 * Immutable holder: every field is final and is set exactly once in the private constructor, so a
 * binding never points at a different view later.
 */
public final class FragmentProfileBinding implements ViewBinding {
    /**
     * Layout root, kept private and exposed through getRoot; it is the very same object stored in
     * profileScroll.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Each public view field is non-null for the life of the binding, because bind refuses to
     * build an instance when any lookup comes back empty.
     */
    @NonNull
    public final TextView profileAccessBadge;

    @NonNull
    public final ImageView profileAccessMark;

    @NonNull
    public final TextView profileAccessTimeLabel;

    @NonNull
    public final LinearLayout profileAccessTimePanel;

    @NonNull
    public final TextView profileContentDisclaimer;

    @NonNull
    public final MaterialButton profileDefaultSubtitles;

    @NonNull
    public final MaterialButton profileLanguage;

    @NonNull
    public final MaterialButton profileMyList;

    @NonNull
    public final TextView profilePremiumDuration;

    @NonNull
    public final LinearLayout profilePremiumOffer;

    @NonNull
    public final ImageView profilePremiumQrCode;

    @NonNull
    public final LinearLayout profilePremiumStatus;

    @NonNull
    public final TextView profilePremiumTitle;

    @NonNull
    public final MaterialButton profileRedeemCode;

    @NonNull
    public final MaterialButton profileResetOnboarding;

    /**
     * Not found by id: bind casts the root view into this field, so profileScroll and getRoot()
     * return the same ScrollView.
     */
    @NonNull
    public final ScrollView profileScroll;

    @NonNull
    public final MaterialButton profileStripPremium;

    @NonNull
    public final SwitchCompat profileTelegramCard;

    /**
     * Holds a nested binding instead of the view, so the child views of that included layout are
     * reached through this object's own fields rather than through another lookup.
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
     * Private, so instances come only from bind, which has already checked every argument against
     * null; the constructor repeats none of those checks.
     */
    private FragmentProfileBinding(@NonNull ScrollView rootView, @NonNull TextView profileAccessBadge,
            @NonNull ImageView profileAccessMark, @NonNull TextView profileAccessTimeLabel,
            @NonNull LinearLayout profileAccessTimePanel, @NonNull TextView profileContentDisclaimer,
            @NonNull MaterialButton profileDefaultSubtitles, @NonNull MaterialButton profileLanguage,
            @NonNull MaterialButton profileMyList, @NonNull TextView profilePremiumDuration,
            @NonNull LinearLayout profilePremiumOffer, @NonNull ImageView profilePremiumQrCode,
            @NonNull LinearLayout profilePremiumStatus, @NonNull TextView profilePremiumTitle,
            @NonNull MaterialButton profileRedeemCode, @NonNull MaterialButton profileResetOnboarding,
            @NonNull ScrollView profileScroll, @NonNull MaterialButton profileStripPremium,
            @NonNull SwitchCompat profileTelegramCard,
            @NonNull ViewTelegramPromotionBinding profileTelegramPromotion,
            @NonNull LinearLayout profileTelegramRow, @NonNull TextView profileTitle,
            @NonNull TextView profileQuavatecIdAction, @NonNull LinearLayout profileQuavatecIdRow,
            @NonNull TextView profileQuavatecIdValue) {
        // Plain reference assignments with no copying or wrapping, so each field is the exact view
        // instance that lives in the inflated hierarchy.
        this.rootView = rootView;
        this.profileAccessBadge = profileAccessBadge;
        this.profileAccessMark = profileAccessMark;
        this.profileAccessTimeLabel = profileAccessTimeLabel;
        this.profileAccessTimePanel = profileAccessTimePanel;
        this.profileContentDisclaimer = profileContentDisclaimer;
        this.profileDefaultSubtitles = profileDefaultSubtitles;
        this.profileLanguage = profileLanguage;
        this.profileMyList = profileMyList;
        this.profilePremiumDuration = profilePremiumDuration;
        this.profilePremiumOffer = profilePremiumOffer;
        this.profilePremiumQrCode = profilePremiumQrCode;
        this.profilePremiumStatus = profilePremiumStatus;
        this.profilePremiumTitle = profilePremiumTitle;
        this.profileRedeemCode = profileRedeemCode;
        this.profileResetOnboarding = profileResetOnboarding;
        this.profileScroll = profileScroll;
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
     * Satisfies ViewBinding with a narrowed return type; the value is the root given to bind,
     * which was cast to ScrollView there.
     */
    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Convenience overload with no parent and no attachment; without a parent the inflater creates
     * no layout parameters from the layout root's layout attributes.
     */
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates against parent so the root gets layout parameters suited to that container, but
     * attaches separately, so bind always receives the layout root rather than the parent.
     */
    @NonNull
    public static FragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is forced to false here because inflating with true would return the parent, and
        // bind would then search from the wrong view.
        View root = inflater.inflate(R.layout.fragment_profile, parent, false);
        // When attachToParent is true the parent must be non-null, or addView throws a
        // NullPointerException before any binding is made.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the root has been added, so a missing view still throws even though the
        // parent already contains the new root.
        return bind(root);
    }

    /**
     * Builds the binding only when every required view exists under rootView; rootView must also
     * be a ScrollView, or the casts below throw ClassCastException.
     */
    @NonNull
    public static FragmentProfileBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress, so when a lookup fails the exception below names
        // exactly that view.
        int id;
        // Each lookup is nested inside the previous one's null check; the first null skips every
        // deeper level and control falls out of this block to the throw.
        missingId: {
            id = R.id.profile_access_badge;
            // findChildViewById searches only the descendants of rootView, so the root itself can
            // never satisfy any of these ids.
            TextView profileAccessBadge = ViewBindings.findChildViewById(rootView, id);
            if (profileAccessBadge != null) {
                // Example: if the badge is found but profile_access_mark is absent, id was just
                // set to R.id.profile_access_mark, this check fails, and the message names
                // profile_access_mark.
                id = R.id.profile_access_mark;
                ImageView profileAccessMark = ViewBindings.findChildViewById(rootView, id);
                if (profileAccessMark != null) {
                    id = R.id.profile_access_time_label;
                    TextView profileAccessTimeLabel = ViewBindings.findChildViewById(rootView, id);
                    if (profileAccessTimeLabel != null) {
                        id = R.id.profile_access_time_panel;
                        LinearLayout profileAccessTimePanel = ViewBindings.findChildViewById(rootView, id);
                        if (profileAccessTimePanel != null) {
                            id = R.id.profile_content_disclaimer;
                            TextView profileContentDisclaimer = ViewBindings.findChildViewById(rootView, id);
                            if (profileContentDisclaimer != null) {
                                id = R.id.profile_default_subtitles;
                                MaterialButton profileDefaultSubtitles = ViewBindings.findChildViewById(rootView, id);
                                if (profileDefaultSubtitles != null) {
                                    id = R.id.profile_language;
                                    MaterialButton profileLanguage = ViewBindings.findChildViewById(rootView, id);
                                    if (profileLanguage != null) {
                                        id = R.id.profile_my_list;
                                        MaterialButton profileMyList = ViewBindings.findChildViewById(rootView, id);
                                        if (profileMyList != null) {
                                            id = R.id.profile_premium_duration;
                                            TextView profilePremiumDuration = ViewBindings.findChildViewById(rootView, id);
                                            if (profilePremiumDuration != null) {
                                                id = R.id.profile_premium_offer;
                                                LinearLayout profilePremiumOffer = ViewBindings.findChildViewById(rootView, id);
                                                if (profilePremiumOffer != null) {
                                                    id = R.id.profile_premium_qr_code;
                                                    ImageView profilePremiumQrCode = ViewBindings.findChildViewById(rootView, id);
                                                    if (profilePremiumQrCode != null) {
                                                        id = R.id.profile_premium_status;
                                                        LinearLayout profilePremiumStatus = ViewBindings.findChildViewById(rootView, id);
                                                        if (profilePremiumStatus != null) {
                                                            id = R.id.profile_premium_title;
                                                            TextView profilePremiumTitle = ViewBindings.findChildViewById(rootView, id);
                                                            if (profilePremiumTitle != null) {
                                                                id = R.id.profile_redeem_code;
                                                                MaterialButton profileRedeemCode = ViewBindings.findChildViewById(rootView, id);
                                                                if (profileRedeemCode != null) {
                                                                    id = R.id.profile_reset_onboarding;
                                                                    MaterialButton profileResetOnboarding = ViewBindings.findChildViewById(rootView, id);
                                                                    if (profileResetOnboarding != null) {
                                                                        // Taken from the root by a cast, not a lookup, so it
                                                                        // needs no null check; it fails with
                                                                        // ClassCastException if the layout root is another
                                                                        // view type.
                                                                        ScrollView profileScroll = (ScrollView) rootView;

                                                                        id = R.id.profile_strip_premium;
                                                                        MaterialButton profileStripPremium = ViewBindings.findChildViewById(rootView, id);
                                                                        if (profileStripPremium != null) {
                                                                            id = R.id.profile_telegram_card;
                                                                            SwitchCompat profileTelegramCard = ViewBindings.findChildViewById(rootView, id);
                                                                            if (profileTelegramCard != null) {
                                                                                id = R.id.profile_telegram_promotion;
                                                                                // Kept as a plain View here because the next step
                                                                                // hands it to the nested binding's bind, which
                                                                                // resolves the children inside it.
                                                                                View profileTelegramPromotion = ViewBindings.findChildViewById(rootView, id);
                                                                                if (profileTelegramPromotion != null) {
                                                                                    // Nothing here catches exceptions, so anything
                                                                                    // thrown by the nested bind leaves this method
                                                                                    // unchanged, and the lookups after it never run.
                                                                                    ViewTelegramPromotionBinding binding_profileTelegramPromotion = ViewTelegramPromotionBinding.bind(profileTelegramPromotion);
                                                                                    id = R.id.profile_telegram_row;
                                                                                    LinearLayout profileTelegramRow = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (profileTelegramRow != null) {
                                                                                        id = R.id.profile_title;
                                                                                        TextView profileTitle = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (profileTitle != null) {
                                                                                            id = R.id.profile_quavatec_id_action;
                                                                                            TextView profileQuavatecIdAction = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (profileQuavatecIdAction != null) {
                                                                                                id = R.id.profile_quavatec_id_row;
                                                                                                LinearLayout profileQuavatecIdRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (profileQuavatecIdRow != null) {
                                                                                                    id = R.id.profile_quavatec_id_value;
                                                                                                    TextView profileQuavatecIdValue = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (profileQuavatecIdValue != null) {
                                                                                                        // Reached only when all twenty-three lookups
                                                                                                        // succeeded; the root is passed twice, once as
                                                                                                        // rootView and once as profileScroll.
                                                                                                        return new FragmentProfileBinding((ScrollView) rootView, profileAccessBadge,
                                                                                                                profileAccessMark, profileAccessTimeLabel, profileAccessTimePanel,
                                                                                                                profileContentDisclaimer, profileDefaultSubtitles, profileLanguage,
                                                                                                                profileMyList, profilePremiumDuration, profilePremiumOffer,
                                                                                                                profilePremiumQrCode, profilePremiumStatus, profilePremiumTitle,
                                                                                                                profileRedeemCode, profileResetOnboarding, profileScroll,
                                                                                                                profileStripPremium, profileTelegramCard, binding_profileTelegramPromotion,
                                                                                                                profileTelegramRow, profileTitle, profileQuavatecIdAction,
                                                                                                                profileQuavatecIdRow, profileQuavatecIdValue);
                                                                                                    }
                                                                                                }
                                                                                            }
                                                                                        }
                                                                                    }
                                                                                }
                                                                            }
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only after a failed lookup; getResourceName turns the stored id into its full
        // package:type/entry name, so a missing title yields a message ending in id/profile_title.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
