/*
 * Binds the movie slider item layout: a frame root holding eight children, which are image views,
 * text views and one LinearLayout. inflate builds the view tree and passes its root to bind. bind
 * resolves the children by id one after another and either returns a binding holding all of them
 * or reports the first id it could not find. The fields are final and the binding keeps no other
 * state, so each inflated view needs its own binding.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ItemMovieSliderBinding {
  private final FrameLayout rootView;

  public final ImageView backdropImage;

  public final ImageView logoImage;

  public final TextView metaText;

  public final TextView overviewText;

  public final TextView titleText;

  /**
   * Typed as a LinearLayout, so only the container view is exposed, and the binding attaches no
   * listeners to it.
   */
  public final LinearLayout watchNowButton;

  public final ImageView zbicon;

  public final TextView zbtext;

  private ItemMovieSliderBinding(FrameLayout rootView, ImageView backdropImage,
      ImageView logoImage, TextView metaText, TextView overviewText,
      TextView titleText, LinearLayout watchNowButton, ImageView zbicon,
      TextView zbtext) {
    this.rootView = rootView;
    this.backdropImage = backdropImage;
    this.logoImage = logoImage;
    this.metaText = metaText;
    this.overviewText = overviewText;
    this.titleText = titleText;
    this.watchNowButton = watchNowButton;
    this.zbicon = zbicon;
    this.zbtext = zbtext;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * No parent and no attachment, so the caller adds getRoot() to a hierarchy itself.
   */
  public static ItemMovieSliderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemMovieSliderBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_movie_slider, parent, false);
    // Attaching after inflation keeps the returned view as the item root. When attachToParent is
    // true, parent must be non-null for this call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemMovieSliderBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    // The labelled block is the single exit for failures: each null lookup breaks out past the
    // return, and id then names the view that was missing.
    missingId: {
      id = ViewIdRes.backdropImage;
      ImageView backdropImage = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (backdropImage == null) {
        break missingId;
      }

      id = ViewIdRes.logoImage;
      ImageView logoImage = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (logoImage == null) {
        break missingId;
      }

      id = ViewIdRes.metaText;
      TextView metaText = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (metaText == null) {
        break missingId;
      }

      id = ViewIdRes.overviewText;
      TextView overviewText = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (overviewText == null) {
        break missingId;
      }

      id = ViewIdRes.titleText;
      TextView titleText = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIdRes.watchNowButton;
      LinearLayout watchNowButton = (LinearLayout) ViewFinder.findChildViewById(id, rootView);
      if (watchNowButton == null) {
        break missingId;
      }

      id = ViewIdRes.zbicon;
      ImageView zbicon = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (zbicon == null) {
        break missingId;
      }

      id = ViewIdRes.zbtext;
      TextView zbtext = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (zbtext == null) {
        break missingId;
      }

      return new ItemMovieSliderBinding((FrameLayout) rootView, backdropImage, logoImage, metaText,
          overviewText, titleText, watchNowButton, zbicon, zbtext);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message. For
    // example, a layout with the backdrop and logo but without metaText stops at the third lookup
    // and reports the metaText id.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
