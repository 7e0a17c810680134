/*
 * Binds the item_remote_banner layout, a FrameLayout holding one banner image. inflate builds the
 * tree and passes it to bind, which returns the binding or throws naming remote_banner if that
 * child is absent.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class ItemRemoteBannerBinding implements ViewBinding {
  /**
   * The FrameLayout root, exposed with its own type through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView remoteBanner;

  private ItemRemoteBannerBinding(@NonNull FrameLayout rootView,
      @NonNull ImageView remoteBanner) {
    this.rootView = rootView;
    this.remoteBanner = remoteBanner;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRemoteBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRemoteBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params; the manual attach below keeps root the inflated
    // frame.
    View root = inflater.inflate(R.layout.item_remote_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRemoteBannerBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, report its ID.
    int id;
    // Only remote_banner is looked up, so any break leads to an exception naming that ID.
    missingId: {
      id = R.id.remote_banner;
      ImageView remoteBanner = ViewBindings.findChildViewById(rootView, id);
      if (remoteBanner == null) {
        break missingId;
      }

      // A root of any type other than FrameLayout fails this cast with ClassCastException.
      return new ItemRemoteBannerBinding((FrameLayout) rootView, remoteBanner);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
