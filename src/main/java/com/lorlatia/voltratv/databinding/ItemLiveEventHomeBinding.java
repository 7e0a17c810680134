/*
 * Binds the live-event home item layout: a frame root whose card, poster image and two text views
 * are found by id and kept as final public fields. The inflate overloads inflate the layout and
 * hand the root to bind. bind checks the four children in a fixed order and fails on the first one
 * that is absent.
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

public final class ItemLiveEventHomeBinding {
  private final FrameLayout rootView;

  public final MaterialCardView eventCard;

  public final ImageView eventPoster;

  public final TextView eventTime;

  public final TextView eventTitle;

  private ItemLiveEventHomeBinding(FrameLayout rootView,
      MaterialCardView eventCard, ImageView eventPoster,
      TextView eventTime, TextView eventTitle) {
    this.rootView = rootView;
    this.eventCard = eventCard;
    this.eventPoster = eventPoster;
    this.eventTime = eventTime;
    this.eventTitle = eventTitle;
  }

  public FrameLayout getRoot() {
    return rootView;
  }

  public static ItemLiveEventHomeBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemLiveEventHomeBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns this item's root rather than the parent. The
    // parent only supplies layout parameters, and attaching is done afterwards on the next lines.
    View root = inflater.inflate(LayoutIds.item_live_event_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemLiveEventHomeBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      // Lookups run card, poster, time, title, and if several views are absent, only the first in
      // this order is reported.
      id = ViewIdRes.eventCard;
      MaterialCardView eventCard = (MaterialCardView) ViewFinder.findChildViewById(id, rootView);
      if (eventCard == null) {
        break missingId;
      }

      id = ViewIdRes.eventPoster;
      ImageView eventPoster = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (eventPoster == null) {
        break missingId;
      }

      id = ViewIdRes.eventTime;
      TextView eventTime = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (eventTime == null) {
        break missingId;
      }

      id = ViewIdRes.eventTitle;
      TextView eventTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (eventTitle == null) {
        break missingId;
      }

      return new ItemLiveEventHomeBinding((FrameLayout) rootView, eventCard, eventPoster, eventTime,
          eventTitle);
    }
    // If BindingErrors.fail returns instead of throwing, bind returns null, so callers of both
    // bind and inflate would receive null.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
