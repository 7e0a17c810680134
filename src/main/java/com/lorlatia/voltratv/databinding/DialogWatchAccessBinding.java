/*
 * Holds typed references to the seventeen views of the watch-access dialog layout, whose root is a
 * FrameLayout. Callers reach its buttons, code entry field and wrapper, text views, containers,
 * progress bar and image view without doing their own lookups. inflate expands the layout and
 * passes its root to bind, which can also be used on a tree expanded elsewhere. bind checks all
 * seventeen ids in a fixed order and either builds the binding or throws an exception naming the
 * first absent one. Every field is final, so a binding stays tied to one view tree.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogWatchAccessBinding implements ViewBinding {
  /**
   * Typed as FrameLayout because bind casts the passed root to it; a layout whose root element is
   * another class fails in bind, not here.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton watchAccessClose;

  @NonNull
  public final TextInputEditText watchAccessCodeInput;

  /**
   * A Material TextInputLayout carries hint and error display, which TextInputEditText does not.
   * The entered text itself is read and set on watchAccessCodeInput.
   */
  @NonNull
  public final TextInputLayout watchAccessCodeLayout;

  /**
   * This is a LinearLayout, not a ProgressBar, so through this field only its visibility and
   * children can change. The one ProgressBar in this binding is watchAccessProgress.
   */
  @NonNull
  public final LinearLayout watchAccessCodeProgress;

  @NonNull
  public final TextView watchAccessCodeResult;

  @NonNull
  public final MaterialButton watchAccessCodeSubmit;

  @NonNull
  public final TextView watchAccessError;

  @NonNull
  public final TextView watchAccessMessage;

  @NonNull
  public final LinearLayout watchAccessPanel;

  @NonNull
  public final ProgressBar watchAccessProgress;

  /**
   * watchAccessQr, watchAccessQrContainer, watchAccessScanMessage and watchAccessQuavatecId exist
   * only in this binding, not in DialogWatchAccessMobileBinding. Code shared by both must not rely
   * on them.
   */
  @NonNull
  public final ImageView watchAccessQr;

  @NonNull
  public final LinearLayout watchAccessQrContainer;

  @NonNull
  public final TextView watchAccessScanMessage;

  @NonNull
  public final FrameLayout watchAccessStage;

  @NonNull
  public final TextView watchAccessTitle;

  @NonNull
  public final MaterialButton watchAccessUnlock;

  @NonNull
  public final TextView watchAccessQuavatecId;

  /**
   * Private, so instances come only from bind, which passes each view after a null check; that
   * keeps every NonNull field true.
   */
  private DialogWatchAccessBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton watchAccessClose, @NonNull TextInputEditText watchAccessCodeInput,
      @NonNull TextInputLayout watchAccessCodeLayout,
      @NonNull LinearLayout watchAccessCodeProgress, @NonNull TextView watchAccessCodeResult,
      @NonNull MaterialButton watchAccessCodeSubmit, @NonNull TextView watchAccessError,
      @NonNull TextView watchAccessMessage, @NonNull LinearLayout watchAccessPanel,
      @NonNull ProgressBar watchAccessProgress, @NonNull ImageView watchAccessQr,
      @NonNull LinearLayout watchAccessQrContainer, @NonNull TextView watchAccessScanMessage,
      @NonNull FrameLayout watchAccessStage, @NonNull TextView watchAccessTitle,
      @NonNull MaterialButton watchAccessUnlock, @NonNull TextView watchAccessQuavatecId) {
    this.rootView = rootView;
    this.watchAccessClose = watchAccessClose;
    this.watchAccessCodeInput = watchAccessCodeInput;
    this.watchAccessCodeLayout = watchAccessCodeLayout;
    this.watchAccessCodeProgress = watchAccessCodeProgress;
    this.watchAccessCodeResult = watchAccessCodeResult;
    this.watchAccessCodeSubmit = watchAccessCodeSubmit;
    this.watchAccessError = watchAccessError;
    this.watchAccessMessage = watchAccessMessage;
    this.watchAccessPanel = watchAccessPanel;
    this.watchAccessProgress = watchAccessProgress;
    this.watchAccessQr = watchAccessQr;
    this.watchAccessQrContainer = watchAccessQrContainer;
    this.watchAccessScanMessage = watchAccessScanMessage;
    this.watchAccessStage = watchAccessStage;
    this.watchAccessTitle = watchAccessTitle;
    this.watchAccessUnlock = watchAccessUnlock;
    this.watchAccessQuavatecId = watchAccessQuavatecId;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWatchAccessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWatchAccessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false, so the result is always the layout's own root and parent
    // only shapes its layout parameters. When attachToParent is true the root is added by hand,
    // which requires a non-null parent.
    View root = inflater.inflate(R.layout.dialog_watch_access, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWatchAccessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each id is stored before its lookup, so a null result breaks out of this block with id still
    // naming the absent view. Checks run in the written order and stop at the first failure.
    missingId: {
      id = R.id.watch_access_close;
      // The return type is inferred from this variable, so a view of another class under this id
      // throws ClassCastException here instead of yielding null.
      MaterialButton watchAccessClose = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessClose == null) {
        break missingId;
      }

      id = R.id.watch_access_code_input;
      TextInputEditText watchAccessCodeInput = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessCodeInput == null) {
        break missingId;
      }

      id = R.id.watch_access_code_layout;
      TextInputLayout watchAccessCodeLayout = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessCodeLayout == null) {
        break missingId;
      }

      id = R.id.watch_access_code_progress;
      LinearLayout watchAccessCodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessCodeProgress == null) {
        break missingId;
      }

      id = R.id.watch_access_code_result;
      TextView watchAccessCodeResult = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessCodeResult == null) {
        break missingId;
      }

      id = R.id.watch_access_code_submit;
      MaterialButton watchAccessCodeSubmit = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessCodeSubmit == null) {
        break missingId;
      }

      id = R.id.watch_access_error;
      TextView watchAccessError = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessError == null) {
        break missingId;
      }

      id = R.id.watch_access_message;
      TextView watchAccessMessage = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessMessage == null) {
        break missingId;
      }

      id = R.id.watch_access_panel;
      LinearLayout watchAccessPanel = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessPanel == null) {
        break missingId;
      }

      id = R.id.watch_access_progress;
      ProgressBar watchAccessProgress = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessProgress == null) {
        break missingId;
      }

      id = R.id.watch_access_qr;
      ImageView watchAccessQr = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessQr == null) {
        break missingId;
      }

      id = R.id.watch_access_qr_container;
      LinearLayout watchAccessQrContainer = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessQrContainer == null) {
        break missingId;
      }

      id = R.id.watch_access_scan_message;
      TextView watchAccessScanMessage = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessScanMessage == null) {
        break missingId;
      }

      id = R.id.watch_access_stage;
      FrameLayout watchAccessStage = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessStage == null) {
        break missingId;
      }

      id = R.id.watch_access_title;
      TextView watchAccessTitle = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessTitle == null) {
        break missingId;
      }

      id = R.id.watch_access_unlock;
      MaterialButton watchAccessUnlock = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessUnlock == null) {
        break missingId;
      }

      // Checked last, so a tree lacking both this view and an earlier one reports the earlier one.
      id = R.id.watch_access_quavatec_id;
      TextView watchAccessQuavatecId = ViewBindings.findChildViewById(rootView, id);
      if (watchAccessQuavatecId == null) {
        break missingId;
      }

      // Arguments are positional, and several share a type, such as the six TextViews. Swapping
      // two of them still compiles but binds fields to the wrong views, so the order must follow
      // the constructor's parameter list.
      return new DialogWatchAccessBinding((FrameLayout) rootView, watchAccessClose,
          watchAccessCodeInput, watchAccessCodeLayout, watchAccessCodeProgress,
          watchAccessCodeResult, watchAccessCodeSubmit, watchAccessError, watchAccessMessage,
          watchAccessPanel, watchAccessProgress, watchAccessQr, watchAccessQrContainer,
          watchAccessScanMessage, watchAccessStage, watchAccessTitle, watchAccessUnlock,
          watchAccessQuavatecId);
    }
    // Turns the id into a resource name of the form package:id/entry for the message. For example,
    // a tree holding only the thirteen ids that DialogWatchAccessMobileBinding checks passes the
    // first ten lookups here and fails at watch_access_qr, so the message ends with
    // id/watch_access_qr.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
