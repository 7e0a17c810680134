/*
 * Wraps the events-grid shimmer layout, exposing only its ShimmerFrameLayout root and no child
 * fields. inflate hands the new root to bind, which rejects null and otherwise casts it.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.shimmer.ShimmerFrameLayout;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class ShimmerEventsGridBinding {
  private final ShimmerFrameLayout rootView;

  private ShimmerEventsGridBinding(ShimmerFrameLayout rootView) {
    this.rootView = rootView;
  }

  public ShimmerFrameLayout getRoot() {
    return rootView;
  }

  public static ShimmerEventsGridBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ShimmerEventsGridBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.shimmer_events_grid, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ShimmerEventsGridBinding bind(View rootView) {
    // With no children to look up, null is the only failure checked here. A root that is not a
    // shimmer layout throws ClassCastException at the cast below.
    if (rootView == null) {
      BindingErrors.fail("rootView");
      return null;
    }

    return new ShimmerEventsGridBinding((ShimmerFrameLayout) rootView);
  }
}
