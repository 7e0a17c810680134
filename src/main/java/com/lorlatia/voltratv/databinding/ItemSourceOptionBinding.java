/*
 * Wraps the source-option item layout, a lone TextView root exposed both through getRoot() and as
 * sourceOptionText. inflate inflates the layout, optionally adds it to the parent, and hands it to
 * bind, which only checks for null and casts.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class ItemSourceOptionBinding {
  private final TextView rootView;

  public final TextView sourceOptionText;

  private ItemSourceOptionBinding(TextView rootView,
      TextView sourceOptionText) {
    this.rootView = rootView;
    this.sourceOptionText = sourceOptionText;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static ItemSourceOptionBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSourceOptionBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_source_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSourceOptionBinding bind(View rootView) {
    // Null is the only failure bind can detect here, since there are no children to find. A root
    // of another type fails the cast below with ClassCastException.
    if (rootView == null) {
      BindingErrors.fail("rootView");
      return null;
    }

    TextView sourceOptionText = (TextView) rootView;

    return new ItemSourceOptionBinding((TextView) rootView, sourceOptionText);
  }
}
