/*
 * Wraps a hero banner layout whose FrameLayout root holds a backdrop image, a card, and title and
 * subtitle texts. inflate inflates it without attaching, adds it to the parent on request, and
 * passes the root to bind. bind looks all four views up by id, including the card, which here is a
 * child rather than the root. It constructs the instance only if every lookup succeeds and
 * otherwise reports the first missing id.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ItemHeroBannerBinding {
  private final FrameLayout rootView;

  public final ImageView heroBackdrop;

  /**
   * Found by id under the root, unlike the item card bindings, where the card is the root itself.
   */
  public final MaterialCardView heroCard;

  public final TextView heroSubtitle;

  public final TextView heroTitle;

  private ItemHeroBannerBinding(FrameLayout rootView, ImageView heroBackdrop,
      MaterialCardView heroCard, TextView heroSubtitle, TextView heroTitle) {
    this.rootView = rootView;
    this.heroBackdrop = heroBackdrop;
    this.heroCard = heroCard;
    this.heroSubtitle = heroSubtitle;
    this.heroTitle = heroTitle;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemHeroBannerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemHeroBannerBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since it receives addView.
    View root = inflater.inflate(LayoutIds.item_hero_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemHeroBannerBinding bind(View rootView) {
    int id;
    // Lookups run backdrop, card, subtitle, then title; id keeps the last id tried, so the message
    // names the first view that was missing.
    missingId: {
      id = ViewIdRes.heroBackdrop;
      ImageView heroBackdrop = (ImageView) ViewFinder.findChildView(id, rootView);
      if (heroBackdrop == null) {
        break missingId;
      }

      id = ViewIdRes.heroCard;
      MaterialCardView heroCard = (MaterialCardView) ViewFinder.findChildView(id, rootView);
      if (heroCard == null) {
        break missingId;
      }

      id = ViewIdRes.heroSubtitle;
      TextView heroSubtitle = (TextView) ViewFinder.findChildView(id, rootView);
      if (heroSubtitle == null) {
        break missingId;
      }

      id = ViewIdRes.heroTitle;
      TextView heroTitle = (TextView) ViewFinder.findChildView(id, rootView);
      if (heroTitle == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a FrameLayout, a check that happens
      // only after all four children were found.
      return new ItemHeroBannerBinding((FrameLayout) rootView, heroBackdrop, heroCard, heroSubtitle,
          heroTitle);
    }
    // The null return is reached only if BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
