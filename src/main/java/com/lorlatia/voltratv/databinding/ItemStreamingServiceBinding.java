/*
 * Binds the streaming-service item layout, whose MaterialCardView root also serves as serviceCard.
 * Beneath it are a FrameLayout container, a logo image and a name text. inflate creates the root
 * and optionally attaches it, then bind resolves the three children in order and builds the
 * binding, or reports the first missing id.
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

public final class ItemStreamingServiceBinding {
  private final MaterialCardView rootView;

  /**
   * Holds the same object as the root returned by getRoot().
   */
  public final MaterialCardView serviceCard;

  public final FrameLayout serviceContainer;

  public final ImageView serviceLogo;

  public final TextView serviceName;

  private ItemStreamingServiceBinding(MaterialCardView rootView,
      MaterialCardView serviceCard, FrameLayout serviceContainer,
      ImageView serviceLogo, TextView serviceName) {
    this.rootView = rootView;
    this.serviceCard = serviceCard;
    this.serviceContainer = serviceContainer;
    this.serviceLogo = serviceLogo;
    this.serviceName = serviceName;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemStreamingServiceBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemStreamingServiceBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_streaming_service, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemStreamingServiceBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of the wrong type fails here with
      // ClassCastException before any children are checked.
      MaterialCardView serviceCard = (MaterialCardView) rootView;

      id = ViewIdRes.serviceContainer;
      FrameLayout serviceContainer = (FrameLayout) ViewFinder.findChildViewById(id, rootView);
      if (serviceContainer == null) {
        break missingId;
      }

      id = ViewIdRes.serviceLogo;
      ImageView serviceLogo = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (serviceLogo == null) {
        break missingId;
      }

      id = ViewIdRes.serviceName;
      TextView serviceName = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (serviceName == null) {
        break missingId;
      }

      return new ItemStreamingServiceBinding((MaterialCardView) rootView, serviceCard,
          serviceContainer, serviceLogo, serviceName);
    }
    // Runs only after a break. For example, if the container and logo are found but the name is
    // absent, id is left at ViewIdRes.serviceName, which becomes the reported resource name.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
