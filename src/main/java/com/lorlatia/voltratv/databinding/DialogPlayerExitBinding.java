/*
 * Binds the two buttons of the dialog_player_exit layout, whose root is a LinearLayout. inflate
 * ends in bind, which finds both buttons by id and throws NullPointerException naming the first
 * one missing.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class DialogPlayerExitBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton playerExitConfirm;

  @NonNull
  public final MaterialButton playerExitStay;

  private DialogPlayerExitBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton playerExitConfirm, @NonNull MaterialButton playerExitStay) {
    this.rootView = rootView;
    this.playerExitConfirm = playerExitConfirm;
    this.playerExitStay = playerExitStay;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlayerExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayerExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated without attaching so the layout root, not the parent, comes back for bind;
    // addView attaches it when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_player_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayerExitBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // player_exit_confirm is checked first, so if both buttons are absent the error names
    // player_exit_confirm.
    missingId: {
      id = R.id.player_exit_confirm;
      MaterialButton playerExitConfirm = ViewBindings.findChildViewById(rootView, id);
      if (playerExitConfirm == null) {
        break missingId;
      }

      id = R.id.player_exit_stay;
      MaterialButton playerExitStay = ViewBindings.findChildViewById(rootView, id);
      if (playerExitStay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout.
      return new DialogPlayerExitBinding((LinearLayout) rootView, playerExitConfirm, playerExitStay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
