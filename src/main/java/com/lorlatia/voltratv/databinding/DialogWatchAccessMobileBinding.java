/*
 * Holds typed references to the views of the mobile watch-access dialog layout and is built the
 * same way as DialogWatchAccessBinding. inflate expands the layout and passes the root to bind,
 * which checks thirteen ids in a fixed order and either constructs the binding or throws an
 * exception naming the first absent view. The two classes share no type beyond ViewBinding, so
 * code serving both must take the individual views it needs rather than either binding.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

/**
 * Binds dialog_watch_access_mobile, whose root is a FrameLayout. Its thirteen views use the same
 * names and types as in DialogWatchAccessBinding, minus the QR, scan message and
 * watchAccessQuavatecId views.
 */
public final class DialogWatchAccessMobileBinding implements ViewBinding {
  /**
   * bind casts the root to FrameLayout, and getRoot returns it with that type, so callers can use
   * FrameLayout methods without their own cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final MaterialButton watchAccessClose;

  @NonNull
  public final TextInputEditText watchAccessCodeInput;

  @NonNull
  public final TextInputLayout watchAccessCodeLayout;

  /**
   * A LinearLayout rather than a ProgressBar, so it can be shown, hidden or filled but has no
   * progress value; the ProgressBar here is watchAccessProgress.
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

  @NonNull
  public final FrameLayout watchAccessStage;

  @NonNull
  public final TextView watchAccessTitle;

  @NonNull
  public final MaterialButton watchAccessUnlock;

  /**
   * Only bind calls this, after checking each view against null, so none of the fields below is
   * ever null.
   */
  private DialogWatchAccessMobileBinding(@NonNull FrameLayout rootView,
      @NonNull MaterialButton watchAccessClose, @NonNull TextInputEditText watchAccessCodeInput,
      @NonNull TextInputLayout watchAccessCodeLayout,
      @NonNull LinearLayout watchAccessCodeProgress, @NonNull TextView watchAccessCodeResult,
      @NonNull MaterialButton watchAccessCodeSubmit, @NonNull TextView watchAccessError,
      @NonNull TextView watchAccessMessage, @NonNull LinearLayout watchAccessPanel,
      @NonNull ProgressBar watchAccessProgress, @NonNull FrameLayout watchAccessStage,
      @NonNull TextView watchAccessTitle, @NonNull MaterialButton watchAccessUnlock) {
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
    this.watchAccessStage = watchAccessStage;
    this.watchAccessTitle = watchAccessTitle;
    this.watchAccessUnlock = watchAccessUnlock;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWatchAccessMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWatchAccessMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root and not parent, and
    // parent is used only for layout parameters. Adding the root by hand below needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.dialog_watch_access_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWatchAccessMobileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is reassigned before every lookup, so breaking out on a null leaves it holding the
    // missing view's id. bind only checks that these thirteen ids exist with the expected classes
    // and ignores extra views, so any FrameLayout-rooted tree holding them binds.
    missingId: {
      id = R.id.watch_access_close;
      // The result type follows this variable, so a view of another class under the same id throws
      // ClassCastException instead of giving null.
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

      // Arguments are positional, four of them TextViews, and swapping same-typed ones compiles
      // yet points fields at the wrong views. The root cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new DialogWatchAccessMobileBinding((FrameLayout) rootView, watchAccessClose,
          watchAccessCodeInput, watchAccessCodeLayout, watchAccessCodeProgress,
          watchAccessCodeResult, watchAccessCodeSubmit, watchAccessError, watchAccessMessage,
          watchAccessPanel, watchAccessProgress, watchAccessStage, watchAccessTitle,
          watchAccessUnlock);
    }
    // The name has the form package:id/entry. For example, if every view up to
    // watch_access_progress is found but watch_access_stage is not, the message ends with
    // id/watch_access_stage.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
