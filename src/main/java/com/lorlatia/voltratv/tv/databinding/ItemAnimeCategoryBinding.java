/*
 * Binds the item_anime_category layout, whose root is itself its single TextView, so the binding
 * makes no child lookups. bind checks for null and then uses the root both as the named field and
 * as the root, so animeCategoryName and getRoot return the same view.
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

public final class ItemAnimeCategoryBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView animeCategoryName;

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
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a TextView fails this cast with ClassCastException; no ID is checked, so
    // any TextView is accepted.
    TextView animeCategoryName = (TextView) rootView;

    return new ItemAnimeCategoryBinding((TextView) rootView, animeCategoryName);
  }
}
