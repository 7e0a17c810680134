/*
 * Binds item_tv_keyboard_key, whose whole layout is one MaterialButton. bind does no lookups: it
 * rejects null and casts the view, storing the same button both as the root and as keyboardKey.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;

public final class ItemTvKeyboardKeyBinding implements ViewBinding {
  @NonNull
  private final MaterialButton rootView;

  /**
   * The same object as rootView; the key is the layout root, not a child of it.
   */
  @NonNull
  public final MaterialButton keyboardKey;

  private ItemTvKeyboardKeyBinding(@NonNull MaterialButton rootView,
      @NonNull MaterialButton keyboardKey) {
    this.rootView = rootView;
    this.keyboardKey = keyboardKey;
  }

  @Override
  @NonNull
  public MaterialButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTvKeyboardKeyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTvKeyboardKeyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params; the manual attach keeps root the button itself.
    View root = inflater.inflate(R.layout.item_tv_keyboard_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTvKeyboardKeyBinding bind(@NonNull View rootView) {
    // The @NonNull annotation is not checked at run time, so this gives a null argument a clear
    // "rootView" message.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child search is made, because the root is itself the key; a root that is not a
    // MaterialButton throws ClassCastException.
    MaterialButton keyboardKey = (MaterialButton) rootView;
    return new ItemTvKeyboardKeyBinding((MaterialButton) rootView, keyboardKey);
  }
}
