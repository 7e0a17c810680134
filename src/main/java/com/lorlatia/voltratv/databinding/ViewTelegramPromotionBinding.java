/*
 * Holds a promotion card rooted at a MaterialCardView with one required MaterialButton. inflate
 * builds the card from its layout and passes it to bind, which finds the button among the root's
 * descendants and returns a binding, or throws if the button is absent.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ViewTelegramPromotionBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public final MaterialButton telegramFollowButton;

    /**
     * This is the same object as rootView: the card is the layout's root, so bind takes it from
     * the root rather than looking it up.
     */
    public final MaterialCardView telegramPromotionCard;

    private ViewTelegramPromotionBinding(MaterialCardView rootView,
            MaterialButton telegramFollowButton, MaterialCardView telegramPromotionCard) {
        this.rootView = rootView;
        this.telegramFollowButton = telegramFollowButton;
        this.telegramPromotionCard = telegramPromotionCard;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ViewTelegramPromotionBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ViewTelegramPromotionBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(R.layout.view_telegram_promotion, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ViewTelegramPromotionBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.telegram_follow_button;
            MaterialButton telegramFollowButton = ViewBindings.findChildViewById(rootView, id);
            if (telegramFollowButton != null) {
                // The root is cast once and passed as both the root and the card field. A root of
                // another type throws ClassCastException here.
                MaterialCardView telegramPromotionCard = (MaterialCardView) rootView;
                return new ViewTelegramPromotionBinding(telegramPromotionCard, telegramFollowButton, telegramPromotionCard);
            }
        }
        // Only the button can be missing, so the message always names telegram_follow_button.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
