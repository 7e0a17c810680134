/*
 * Holds typed references to the five views of the dialog_player_required layout, rooted in a
 * LinearLayout. inflate inflates that layout and hands its root to bind, which finds each view by
 * id in a fixed order and throws NullPointerException naming the first one missing, so a returned
 * binding has every field set.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class DialogPlayerRequiredBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton playerRequiredCancel;

  @NonNull
  public final ImageView playerRequiredIcon;

  @NonNull
  public final MaterialButton playerRequiredInstall;

  @NonNull
  public final TextView playerRequiredMessage;

  @NonNull
  public final TextView playerRequiredTitle;

  /**
   * Private and unchecked; bind is the only caller and has already found every view non-null.
   */
  private DialogPlayerRequiredBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton playerRequiredCancel, @NonNull ImageView playerRequiredIcon,
      @NonNull MaterialButton playerRequiredInstall, @NonNull TextView playerRequiredMessage,
      @NonNull TextView playerRequiredTitle) {
    this.rootView = rootView;
    this.playerRequiredCancel = playerRequiredCancel;
    this.playerRequiredIcon = playerRequiredIcon;
    this.playerRequiredInstall = playerRequiredInstall;
    this.playerRequiredMessage = playerRequiredMessage;
    this.playerRequiredTitle = playerRequiredTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogPlayerRequiredBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayerRequiredBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the layout root that bind needs; attaching
    // is done below only when asked.
    View root = inflater.inflate(R.layout.dialog_player_required, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if asked to attach with a null parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayerRequiredBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // With player_required_icon and player_required_title both missing, the break after the icon
    // lookup fires first and the title is never searched for.
    missingId: {
      id = R.id.player_required_cancel;
      MaterialButton playerRequiredCancel = ViewBindings.findChildViewById(rootView, id);
      if (playerRequiredCancel == null) {
        break missingId;
      }

      id = R.id.player_required_icon;
      // The declared type casts the generic lookup, so a view with this id that is not an
      // ImageView throws ClassCastException.
      ImageView playerRequiredIcon = ViewBindings.findChildViewById(rootView, id);
      if (playerRequiredIcon == null) {
        break missingId;
      }

      id = R.id.player_required_install;
      MaterialButton playerRequiredInstall = ViewBindings.findChildViewById(rootView, id);
      if (playerRequiredInstall == null) {
        break missingId;
      }

      id = R.id.player_required_message;
      TextView playerRequiredMessage = ViewBindings.findChildViewById(rootView, id);
      if (playerRequiredMessage == null) {
        break missingId;
      }

      id = R.id.player_required_title;
      TextView playerRequiredTitle = ViewBindings.findChildViewById(rootView, id);
      if (playerRequiredTitle == null) {
        break missingId;
      }

      return new DialogPlayerRequiredBinding((LinearLayout) rootView, playerRequiredCancel,
          playerRequiredIcon, playerRequiredInstall, playerRequiredMessage, playerRequiredTitle);
    }
    // The resource name makes the message end in, for example, id/player_required_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
