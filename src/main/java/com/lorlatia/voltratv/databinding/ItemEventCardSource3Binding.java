/*
 * Wraps an event card variant that, unlike ItemEventCardBinding, has a league image and no source
 * text; its root is the card itself. inflate inflates the layout, adds it to the parent on
 * request, and passes it to bind. bind casts the root to MaterialCardView for both rootView and
 * cardRoot, then looks up the image, time and title by id. It builds the instance only when all
 * three are found and otherwise reports the first missing id.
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

public final class ItemEventCardSource3Binding {
  private final MaterialCardView rootView;

  public final MaterialCardView cardRoot;

  public final ImageView leagueImage;

  public final TextView timeText;

  public final TextView titleText;

  private ItemEventCardSource3Binding(MaterialCardView rootView, MaterialCardView cardRoot,
      ImageView leagueImage, TextView timeText, TextView titleText) {
    this.rootView = rootView;
    this.cardRoot = cardRoot;
    this.leagueImage = leagueImage;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemEventCardSource3Binding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEventCardSource3Binding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(LayoutIds.item_event_card_source3, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEventCardSource3Binding bind(View rootView) {
    int id;
    missingId: {
      // Taken from the root itself rather than looked up, so rootView and cardRoot are the same
      // object. A root of another type fails here with ClassCastException.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = ViewIdRes.leagueImage;
      ImageView leagueImage = (ImageView) ViewFinder.findChildView(id, rootView);
      if (leagueImage == null) {
        break missingId;
      }

      // If leagueImage was found but timeText is missing, id now holds the timeText id and the
      // report names it.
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

      return new ItemEventCardSource3Binding((MaterialCardView) rootView, cardRoot, leagueImage,
          timeText, titleText);
    }
    // The null return is reached only if BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
