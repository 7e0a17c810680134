/*
 * Binds item_season_spinner, whose whole layout is one TextView. bind performs no child lookups:
 * it rejects null and casts the given view.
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

/**
 * The root TextView is the only view, so the binding exposes it only through getRoot.
 */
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
    // parent supplies layout params only; the attach is done by hand so the TextView is what gets
    // bound.
    View root = inflater.inflate(R.layout.item_season_spinner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSeasonSpinnerBinding bind(@NonNull View rootView) {
    // Explicit, since the @NonNull annotation does not stop a null from arriving at run time.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView throws ClassCastException here.
    return new ItemSeasonSpinnerBinding((TextView) rootView);
  }
}
