/*
 * Binds the dialog_stream_loading layout to typed fields: a root LinearLayout holding a message
 * TextView and a title TextView. Both inflate overloads inflate the layout and delegate to bind,
 * which also accepts a root inflated elsewhere. The binding exists only after both child lookups
 * return a view.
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

public final class DialogStreamLoadingBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView dialogMessage;

  @NonNull public final TextView dialogTitle;

  private DialogStreamLoadingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dialogMessage, @NonNull TextView dialogTitle) {
    this.rootView = rootView;
    this.dialogMessage = dialogMessage;
    this.dialogTitle = dialogTitle;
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
  public static DialogStreamLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root gets no layout parameters from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStreamLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation itself never attaches; when attachToParent is true the root is added with addView,
    // so parent must then be non-null.
    final View root = inflater.inflate(LayoutIds.dialog_stream_loading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStreamLoadingBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.dialogMessage;
    TextView dialogMessage = (TextView) ViewFinder.findChildViewById(id, rootView);
    if (dialogMessage != null) {
      id = ViewIdRes.dialogTitle;
      TextView dialogTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (dialogTitle != null) {
        // Each found view is cast to its field type and rootView to LinearLayout, so a view of
        // another type fails the cast instead of reaching the error message.
        return new DialogStreamLoadingBinding((LinearLayout) rootView, dialogMessage, dialogTitle);
      }
    }
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
