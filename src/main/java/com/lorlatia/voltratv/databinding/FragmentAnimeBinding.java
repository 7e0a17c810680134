/*
 * Wraps the fragment_anime layout, whose root is a LinearLayout and whose children this binding
 * does not reference. The inflate overloads inflate the layout and pass the root to bind, which
 * checks it for null and casts it; getRoot and getRootLayout return that same root.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BindingErrors;
import unnamed.LayoutIds;

public final class FragmentAnimeBinding {
  @NonNull private final LinearLayout rootView;

  private FragmentAnimeBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static FragmentAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    final View root = inflater.inflate(LayoutIds.fragment_anime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAnimeBinding bind(@NonNull View rootView) {
    // This null check is bind's only validation; no child ids are looked up, so the error text
    // carries the parameter name rather than a resource name.
    if (rootView == null) {
      BindingErrors.reportError("rootView");
      return null;
    }
    // A non-null root that is not a LinearLayout fails this cast.
    return new FragmentAnimeBinding((LinearLayout) rootView);
  }
}
