/*
 * Binds item_season_dropdown, a layout made of a single TextView with no children. Nothing is
 * looked up: bind only checks for null and casts the view it is given.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlatia.voltratv.tv.R;

public final class ItemSeasonDropdownBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  /**
   * The TextView is both the root and the only view the binding holds.
   */
  private ItemSeasonDropdownBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonDropdownBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonDropdownBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; attaching happens below so the TextView itself is bound.
    View root = inflater.inflate(R.layout.item_season_dropdown, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonDropdownBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not enforced at run time, so this check gives a null argument an
    // exception whose message is "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The whole layout is this TextView; any other root type throws ClassCastException.
    return new ItemSeasonDropdownBinding((TextView) rootView);
  }
}
