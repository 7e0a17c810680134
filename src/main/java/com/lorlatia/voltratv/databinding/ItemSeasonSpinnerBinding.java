/*
 * Wraps the item_season_spinner layout, which is just a TextView root; the binding exposes it
 * through getRoot and has no other fields.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlatia.voltratv.R;

public final class ItemSeasonSpinnerBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private ItemSeasonSpinnerBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSeasonSpinnerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSeasonSpinnerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only controls the manual addView below, since the inflater itself never
    // attaches; a true flag with a null parent fails there.
    View root = inflater.inflate(R.layout.item_season_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonSpinnerBinding bind(@NonNull View rootView) {
    // Guards the root explicitly because there are no child lookups to fail first; the cast below
    // then requires the root to be a TextView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSeasonSpinnerBinding((TextView) rootView);
  }
}
