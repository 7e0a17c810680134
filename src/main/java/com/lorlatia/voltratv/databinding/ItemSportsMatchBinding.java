/*
 * Holds a sports match card, rooted at a MaterialCardView, with references to its five TextViews
 * and its poster ImageView. inflate builds the card from its layout and passes the tree to bind.
 * bind looks up each required child in a fixed order and either returns a fully populated binding
 * or throws, so no field is ever null on a returned instance.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemSportsMatchBinding implements ViewBinding {
    private final MaterialCardView rootView;

    public final TextView sportsMatchCategory;

    public final TextView sportsMatchLive;

    public final TextView sportsMatchPopular;

    public final ImageView sportsMatchPoster;

    public final TextView sportsMatchStart;

    public final TextView sportsMatchTitle;

    private ItemSportsMatchBinding(MaterialCardView rootView, TextView sportsMatchCategory,
            TextView sportsMatchLive, TextView sportsMatchPopular, ImageView sportsMatchPoster,
            TextView sportsMatchStart, TextView sportsMatchTitle) {
        this.rootView = rootView;
        this.sportsMatchCategory = sportsMatchCategory;
        this.sportsMatchLive = sportsMatchLive;
        this.sportsMatchPopular = sportsMatchPopular;
        this.sportsMatchPoster = sportsMatchPoster;
        this.sportsMatchStart = sportsMatchStart;
        this.sportsMatchTitle = sportsMatchTitle;
    }

    @Override
    public MaterialCardView getRoot() {
        return rootView;
    }

    public static ItemSportsMatchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static ItemSportsMatchBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // The one-argument inflate passes a null parent, so the card gets no layout params from a
        // parent. Attaching, when requested, happens through addView after inflation.
        View root = inflater.inflate(R.layout.item_sports_match, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ItemSportsMatchBinding bind(View rootView) {
        int id;
        // Each lookup stores its id in id before searching, so when a child is missing the break
        // leaves id pointing at that child. Lookups search the root's descendants, not the root
        // itself.
        missingId: {
            id = R.id.sports_match_category;
            TextView sportsMatchCategory = ViewBindings.findChildViewById(rootView, id);
            if (sportsMatchCategory == null) {
                break missingId;
            }

            id = R.id.sports_match_live;
            TextView sportsMatchLive = ViewBindings.findChildViewById(rootView, id);
            if (sportsMatchLive == null) {
                break missingId;
            }

            id = R.id.sports_match_popular;
            TextView sportsMatchPopular = ViewBindings.findChildViewById(rootView, id);
            if (sportsMatchPopular == null) {
                break missingId;
            }

            id = R.id.sports_match_poster;
            ImageView sportsMatchPoster = ViewBindings.findChildViewById(rootView, id);
            if (sportsMatchPoster == null) {
                break missingId;
            }

            id = R.id.sports_match_start;
            TextView sportsMatchStart = ViewBindings.findChildViewById(rootView, id);
            if (sportsMatchStart == null) {
                break missingId;
            }

            id = R.id.sports_match_title;
            TextView sportsMatchTitle = ViewBindings.findChildViewById(rootView, id);
            if (sportsMatchTitle == null) {
                break missingId;
            }

            // The cast assumes the root is a MaterialCardView. A view of another type passed to
            // bind throws ClassCastException here, even when all six children were found.
            return new ItemSportsMatchBinding((MaterialCardView) rootView, sportsMatchCategory,
                    sportsMatchLive, sportsMatchPopular, sportsMatchPoster, sportsMatchStart,
                    sportsMatchTitle);
        }
        // Only the first missing child in check order is reported. For example, if both
        // sports_match_live and sports_match_poster are absent, the message names only
        // sports_match_live, in the form package:id/sports_match_live.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
