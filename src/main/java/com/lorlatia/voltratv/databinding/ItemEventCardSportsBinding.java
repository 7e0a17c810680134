/*
 * Wraps a sports event card layout with home and away team images and names plus source, time and
 * title texts; the root is the card itself. inflate inflates the layout, adds it to the parent on
 * request, and passes it to bind. bind looks the seven child views up by id in alphabetical field
 * order and takes cardRoot by casting the root partway through. It builds the instance only when
 * all lookups succeed; otherwise it reports the first missing id by resource name.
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

public final class ItemEventCardSportsBinding {
  private final MaterialCardView rootView;

  public final ImageView awayTeamImage;

  public final TextView awayTeamText;

  public final MaterialCardView cardRoot;

  public final ImageView homeTeamImage;

  public final TextView homeTeamText;

  public final TextView sourceText;

  public final TextView timeText;

  public final TextView titleText;

  /**
   * Parameters follow field name order, with cardRoot third. rootView and cardRoot end up
   * referring to the same view.
   */
  private ItemEventCardSportsBinding(MaterialCardView rootView, ImageView awayTeamImage,
      TextView awayTeamText, MaterialCardView cardRoot, ImageView homeTeamImage,
      TextView homeTeamText, TextView sourceText, TextView timeText, TextView titleText) {
    this.rootView = rootView;
    this.awayTeamImage = awayTeamImage;
    this.awayTeamText = awayTeamText;
    this.cardRoot = cardRoot;
    this.homeTeamImage = homeTeamImage;
    this.homeTeamText = homeTeamText;
    this.sourceText = sourceText;
    this.timeText = timeText;
    this.titleText = titleText;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemEventCardSportsBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEventCardSportsBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(LayoutIds.item_event_card_sports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEventCardSportsBinding bind(View rootView) {
    int id;
    // Both away-team lookups run before the root is cast, so a missing away view is reported by
    // name even when the root is not a MaterialCardView. Only past that point does a wrong root
    // type surface as a ClassCastException.
    missingId: {
      id = ViewIdRes.awayTeamImage;
      ImageView awayTeamImage = (ImageView) ViewFinder.findChildView(id, rootView);
      if (awayTeamImage == null) {
        break missingId;
      }

      id = ViewIdRes.awayTeamText;
      TextView awayTeamText = (TextView) ViewFinder.findChildView(id, rootView);
      if (awayTeamText == null) {
        break missingId;
      }

      // Not looked up, because the card is the root itself. No id is set, so a failure here cannot
      // produce the missing-id message.
      MaterialCardView cardRoot = (MaterialCardView) rootView;

      id = ViewIdRes.homeTeamImage;
      ImageView homeTeamImage = (ImageView) ViewFinder.findChildView(id, rootView);
      if (homeTeamImage == null) {
        break missingId;
      }

      id = ViewIdRes.homeTeamText;
      TextView homeTeamText = (TextView) ViewFinder.findChildView(id, rootView);
      if (homeTeamText == null) {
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

      // The root is cast a second time here, giving the same object as cardRoot.
      return new ItemEventCardSportsBinding((MaterialCardView) rootView, awayTeamImage,
          awayTeamText, cardRoot, homeTeamImage, homeTeamText, sourceText, timeText, titleText);
    }
    // For example, when every team view is found but sourceText is absent, id holds the sourceText
    // id and the message names it. null is returned only if BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
