/*
 * Wraps the season-chip item layout, whose root is itself the only view of interest: a single
 * TextView. Inflation ends in bind, which does no id lookups and just casts the root.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class ItemSeasonChipBinding {
  private final TextView rootView;

  public final TextView chipText;

  private ItemSeasonChipBinding(TextView rootView, TextView chipText) {
    this.rootView = rootView;
    this.chipText = chipText;
  }

  public TextView getRoot() {
    return rootView;
  }

  public static ItemSeasonChipBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemSeasonChipBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_season_chip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemSeasonChipBinding bind(View rootView) {
    // The null check is explicit because no lookup touches rootView. Without it, a null root would
    // pass the cast silently and produce a binding holding nulls.
    if (rootView == null) {
      BindingErrors.fail("rootView");
      return null;
    }

    // chipText and the root are the same TextView object.
    TextView chipText = (TextView) rootView;

    return new ItemSeasonChipBinding((TextView) rootView, chipText);
  }
}
