/*
 * Wraps the banner layout, whose root element is itself the banner image, in a binding object.
 * Both inflate methods end in bind, which does no child lookup: it checks for null and casts the
 * root to ImageView.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlatia.voltratv.tv.R;

public final class ViewRemoteBannerBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView remoteBanner;

  private ViewRemoteBannerBinding(@NonNull ImageView rootView, @NonNull ImageView remoteBanner) {
    this.rootView = rootView;
    this.remoteBanner = remoteBanner;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewRemoteBannerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewRemoteBannerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_remote_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewRemoteBannerBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The banner is the root itself, so remoteBanner and the private root field refer to the same
    // ImageView. A root of another type fails here with a ClassCastException.
    ImageView remoteBanner = (ImageView) rootView;

    return new ViewRemoteBannerBinding((ImageView) rootView, remoteBanner);
  }
}
