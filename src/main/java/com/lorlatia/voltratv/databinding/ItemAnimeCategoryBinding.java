/*
 * Binds the item_anime_category layout, whose root is itself a single TextView, so no child lookup
 * is needed and bind never reports a missing id.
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

public final class ItemAnimeCategoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView animeCategoryName;

  /**
   * rootView and animeCategoryName are set from the same TextView, so both fields refer to one
   * view and a change made through either shows in the other.
   */
  private ItemAnimeCategoryBinding(@NonNull TextView rootView,
      @NonNull TextView animeCategoryName) {
    this.rootView = rootView;
    this.animeCategoryName = animeCategoryName;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimeCategoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeCategoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_anime_category, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeCategoryBinding bind(@NonNull View rootView) {
    // An explicit null check stands in for the id lookups used elsewhere: a null root throws
    // NullPointerException with message rootView, and a root that is not a TextView fails at the
    // cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    TextView animeCategoryName = (TextView) rootView;

    return new ItemAnimeCategoryBinding((TextView) rootView, animeCategoryName);
  }
}
