/*
 * Wraps an event header layout that is a single text view, so the root and headerTitle are the
 * same object and no id lookup is needed. inflate inflates the layout and passes it to bind, which
 * casts the root and builds the instance.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class ItemEventHeaderBinding {
  private final TextView rootView;

  public final TextView headerTitle;

  private ItemEventHeaderBinding(TextView rootView, TextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static ItemEventHeaderBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemEventHeaderBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_event_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemEventHeaderBinding bind(View rootView) {
    // Guards direct callers of bind: with no root there is nothing to cast. The failure is
    // reported under the name rootView, and null is returned if BindingErrors.fail returns
    // normally.
    if (rootView == null) {
      BindingErrors.fail("rootView");
      return null;
    }

    // A root that is not a TextView fails here with ClassCastException.
    TextView headerTitle = (TextView) rootView;
    return new ItemEventHeaderBinding(headerTitle, headerTitle);
  }
}
