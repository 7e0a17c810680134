/*
 * Holds a LinearLayout root with four TextViews and one ImageView: cancelButton, dialogMessage,
 * dialogTitle, installButton and playerIcon. inflate builds the tree from
 * LayoutIds.dialog_player_install and passes its root to bind. bind resolves each ID in that order
 * and casts each view to its field type. It calls the private constructor only when all five are
 * found, so the public final fields never hold null.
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

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for DialogPlayerInstall. */
public final class DialogPlayerInstallBinding {
  /**
   * The root passed to bind, cast to LinearLayout, which both getRoot and getRootLayout return.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView installButton;

  @NonNull
  public final ImageView playerIcon;

  private DialogPlayerInstallBinding(@NonNull LinearLayout rootView,
      @NonNull TextView cancelButton, @NonNull TextView dialogMessage,
      @NonNull TextView dialogTitle, @NonNull TextView installButton,
      @NonNull ImageView playerIcon) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.installButton = installButton;
    this.playerIcon = playerIcon;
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
  public static DialogPlayerInstallBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogPlayerInstallBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root and uses parent only for layout
    // params. The addView below needs a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(LayoutIds.dialog_player_install, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogPlayerInstallBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup exits the block with id still set to it. For example, if playerIcon,
    // the last view, is absent, the four TextView lookups all succeed first and the error names
    // ViewIdRes.playerIcon.
    missingId: {
      id = ViewIdRes.cancelButton;
      TextView cancelButton = (TextView) ViewFinder.find(id, rootView);
      if (cancelButton == null) {
        break missingId;
      }

      id = ViewIdRes.dialogMessage;
      TextView dialogMessage = (TextView) ViewFinder.find(id, rootView);
      if (dialogMessage == null) {
        break missingId;
      }

      id = ViewIdRes.dialogTitle;
      TextView dialogTitle = (TextView) ViewFinder.find(id, rootView);
      if (dialogTitle == null) {
        break missingId;
      }

      id = ViewIdRes.installButton;
      TextView installButton = (TextView) ViewFinder.find(id, rootView);
      if (installButton == null) {
        break missingId;
      }

      id = ViewIdRes.playerIcon;
      ImageView playerIcon = (ImageView) ViewFinder.find(id, rootView);
      if (playerIcon == null) {
        break missingId;
      }

      // The binding is created only after every lookup has passed its null check; a root that is
      // not a LinearLayout throws ClassCastException at this cast.
      return new DialogPlayerInstallBinding((LinearLayout) rootView, cancelButton, dialogMessage,
          dialogTitle, installButton, playerIcon);
    }
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
