/*
 * Binds the shimmer_poster_row layout, whose root is a ShimmerFrameLayout with no child views
 * exposed. Both inflate overloads inflate the layout and pass the root to bind, which casts it and
 * wraps it.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.facebook.shimmer.ShimmerFrameLayout;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class ShimmerPosterRowBinding implements ViewBinding {
  private final ShimmerFrameLayout rootView;

  private ShimmerPosterRowBinding(@NonNull ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ShimmerPosterRowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ShimmerPosterRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards, so bind receives the
    // layout's own root rather than the parent. The cast in bind expects that root to be a
    // ShimmerFrameLayout.
    View root = inflater.inflate(LayoutIds.shimmer_poster_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ShimmerPosterRowBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      BindingErrors.fail("rootView");
      return null;
    }
    return new ShimmerPosterRowBinding((ShimmerFrameLayout) rootView);
  }
}
