/*
 * Keeps references to four TextViews (cancelButton, dialogMessage, dialogTitle and exitButton)
 * under a LinearLayout root. inflate builds the tree from LayoutIds.dialog_exit, and bind then
 * resolves the four IDs in order. The private constructor runs only after all four lookups return
 * non-null. The root is reachable through getRoot as a View, or through getRootLayout as a
 * LinearLayout.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for DialogExit. */
public final class DialogExitBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView dialogMessage;

  @NonNull
  public final TextView dialogTitle;

  @NonNull
  public final TextView exitButton;

  private DialogExitBinding(@NonNull LinearLayout rootView, @NonNull TextView cancelButton,
      @NonNull TextView dialogMessage, @NonNull TextView dialogTitle,
      @NonNull TextView exitButton) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
    this.exitButton = exitButton;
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
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogExitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflated root is returned and attached separately. Passing
    // attachToParent true with a null parent fails at addView.
    View root = inflater.inflate(LayoutIds.dialog_exit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogExitBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null, with id left on that ID. For example, if only exitButton is
    // missing, the first three lookups succeed and the error names ViewIdRes.exitButton.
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

      id = ViewIdRes.exitButton;
      TextView exitButton = (TextView) ViewFinder.find(id, rootView);
      if (exitButton == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here; a layout whose root is another type throws
      // ClassCastException instead of returning a binding.
      return new DialogExitBinding((LinearLayout) rootView, cancelButton, dialogMessage,
          dialogTitle, exitButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
