/*
 * Binds item_sports_match: a card holding five text views, a poster image and a
 * SixteenNineFrameLayout from the app's sports package. Either inflate overload builds the tree
 * and calls bind, which resolves all seven children by ID before building the binding. A failed
 * lookup stops at once and throws with that ID's resource name, so a binding never holds a missing
 * view. Code that already holds an inflated card can call bind directly.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.tv.sports.SixteenNineFrameLayout;
import com.google.android.material.card.MaterialCardView;

public final class ItemSportsMatchBinding implements ViewBinding {
  /**
   * The card root, returned with its own type by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView sportsMatchCategory;

  /**
   * Typed as the app's own layout class, so the view with this ID must be that class or a
   * subclass.
   */
  @NonNull
  public final SixteenNineFrameLayout sportsMatchImageContainer;

  @NonNull
  public final TextView sportsMatchLive;

  @NonNull
  public final TextView sportsMatchPopular;

  @NonNull
  public final ImageView sportsMatchPoster;

  @NonNull
  public final TextView sportsMatchStart;

  @NonNull
  public final TextView sportsMatchTitle;

  /**
   * Private; bind supplies all seven views only once each has been found.
   */
  private ItemSportsMatchBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView sportsMatchCategory,
      @NonNull SixteenNineFrameLayout sportsMatchImageContainer, @NonNull TextView sportsMatchLive,
      @NonNull TextView sportsMatchPopular, @NonNull ImageView sportsMatchPoster,
      @NonNull TextView sportsMatchStart, @NonNull TextView sportsMatchTitle) {
    this.rootView = rootView;
    this.sportsMatchCategory = sportsMatchCategory;
    this.sportsMatchImageContainer = sportsMatchImageContainer;
    this.sportsMatchLive = sportsMatchLive;
    this.sportsMatchPopular = sportsMatchPopular;
    this.sportsMatchPoster = sportsMatchPoster;
    this.sportsMatchStart = sportsMatchStart;
    this.sportsMatchTitle = sportsMatchTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSportsMatchBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the card has no container layout params until it is added
    // somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSportsMatchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; the attach is done by hand so root stays the inflated
    // card.
    View root = inflater.inflate(R.layout.item_sports_match, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSportsMatchBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run category, image container, live, popular, poster, start, title; if both live and
    // title are absent, only sports_match_live is reported because the block exits on the first
    // miss.
    missingId: {
      id = R.id.sports_match_category;
      TextView sportsMatchCategory = ViewBindings.findChildViewById(rootView, id);
      if (sportsMatchCategory == null) {
        break missingId;
      }

      id = R.id.sports_match_image_container;
      // findChildViewById returns whatever type the assignment asks for, so a view with this ID
      // that is not a SixteenNineFrameLayout throws ClassCastException here rather than producing
      // a null.
      SixteenNineFrameLayout sportsMatchImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportsMatchImageContainer == null) {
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

      // The cast requires the layout root to be a MaterialCardView.
      return new ItemSportsMatchBinding((MaterialCardView) rootView, sportsMatchCategory,
          sportsMatchImageContainer, sportsMatchLive, sportsMatchPopular, sportsMatchPoster,
          sportsMatchStart, sportsMatchTitle);
    }
    // id holds the ID that failed; getResourceName turns it into a readable resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
