/*
 * Binds the stream-option item layout, a LinearLayout root with one TextView child found by id.
 * The inflate overloads produce the root and pass it to bind, which returns a binding only if that
 * child exists.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ItemStreamOptionBinding {
  private final LinearLayout rootView;

  public final TextView streamOptionText;

  private ItemStreamOptionBinding(LinearLayout rootView,
      TextView streamOptionText) {
    this.rootView = rootView;
    this.streamOptionText = streamOptionText;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ItemStreamOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, since it is used directly to add the
   * root.
   */
  public static ItemStreamOptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_stream_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemStreamOptionBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      // With a single lookup, id can only be streamOptionText when the error path runs.
      id = ViewIdRes.streamOptionText;
      TextView streamOptionText = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (streamOptionText == null) {
        break missingId;
      }

      // The root is cast only after the child is found, so a missing child is reported before any
      // type mismatch on the root.
      return new ItemStreamOptionBinding((LinearLayout) rootView, streamOptionText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
