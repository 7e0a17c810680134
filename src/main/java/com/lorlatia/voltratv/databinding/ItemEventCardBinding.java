/*
 * Wraps an event card layout whose root is a MaterialCardView, exposing the card itself plus a
 * poster image and source, time and title texts. inflate inflates the layout, adds it to the
 * parent on request, and passes it to bind. bind reuses the root as the card and finds the other
 * four views by id. It constructs the instance only when all are found and otherwise reports the
 * first missing id by its resource name.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ItemEventCardBinding {
  private final MaterialCardView rootView;

  /**
   * Refers to the same view as rootView; both fields come from the single root cast in bind.
   */
  public final MaterialCardView cardRoot;

  public final ImageView posterImage;

  public final TextView sourceText;

  public final TextView timeText;

  public final TextView titleText;

  private ItemEventCardBinding(MaterialCardView rootView, MaterialCardView cardRoot,
      ImageView posterImage, TextView sourceText, TextView timeText, TextView titleText) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.posterImage = posterImage;
    this.sourceText = sourceText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemEventCardBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEventCardBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation never attaches, so bind gets the card root rather than the parent. parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(LayoutIds.item_event_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEventCardBinding bind(View rootView) {
    int id;
    // Lookups run poster, source, time, then title, and id keeps the last one tried. So a layout
    // missing both time and title reports only the time id.
    missingId: {
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = ViewIdRes.posterImage;
      ImageView posterImage = (ImageView) ViewFinder.findChildView(id, rootView);
      if (posterImage == null) {
        break missingId;
      }

      id = ViewIdRes.sourceText;
      TextView sourceText = (TextView) ViewFinder.findChildView(id, rootView);
      if (sourceText == null) {
        break missingId;
      }

      id = ViewIdRes.timeText;
      TextView timeText = (TextView) ViewFinder.findChildView(id, rootView);
      if (timeText == null) {
        break missingId;
      }

      id = ViewIdRes.titleText;
      TextView titleText = (TextView) ViewFinder.findChildView(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      return new ItemEventCardBinding((MaterialCardView) rootView, cardRoot, posterImage,
          sourceText, timeText, titleText);
    }
    // The null return after the failure report is reached only if BindingErrors.fail returns
    // normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
