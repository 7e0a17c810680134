/*
 * Wraps the hero-banner shimmer layout. The binding holds nothing but its ShimmerFrameLayout root,
 * so callers reach any inner views only through getRoot(). Both inflate overloads end in bind.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.shimmer.ShimmerFrameLayout;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class ShimmerHeroBannerBinding {
  private final ShimmerFrameLayout rootView;

  private ShimmerHeroBannerBinding(ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  public static ShimmerHeroBannerBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShimmerHeroBannerBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Any parent only shapes layout parameters here. Adding the root to it happens next, and only
    // when attachToParent is true.
    View root = inflater.inflate(LayoutIds.shimmer_hero_banner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShimmerHeroBannerBinding bind(View rootView) {
    if (rootView == null) {
      BindingErrors.fail("rootView");
      return null;
    }

    return new ShimmerHeroBannerBinding((ShimmerFrameLayout) rootView);
  }
}
