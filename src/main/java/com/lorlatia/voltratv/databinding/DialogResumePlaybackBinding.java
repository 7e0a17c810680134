/*
 * Holds direct references to the six views of the resume-playback dialog layout, whose root is a
 * LinearLayout. Instances come from inflate, which expands the layout and hands its root to bind,
 * or from bind on a tree expanded elsewhere. bind either finds every required view or throws an
 * exception naming the first missing one.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class DialogResumePlaybackBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton resumeDialogContinue;

  @NonNull
  public final TextView resumeDialogMessage;

  @NonNull
  public final TextView resumeDialogPercent;

  @NonNull
  public final ProgressBar resumeDialogProgress;

  @NonNull
  public final MaterialButton resumeDialogStartOver;

  @NonNull
  public final TextView resumeDialogTitle;

  /**
   * Private, so every instance comes through bind. bind passes only lookups it has already checked
   * against null, which keeps each NonNull field true.
   */
  private DialogResumePlaybackBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton resumeDialogContinue, @NonNull TextView resumeDialogMessage,
      @NonNull TextView resumeDialogPercent, @NonNull ProgressBar resumeDialogProgress,
      @NonNull MaterialButton resumeDialogStartOver, @NonNull TextView resumeDialogTitle) {
    this.rootView = rootView;
    this.resumeDialogContinue = resumeDialogContinue;
    this.resumeDialogMessage = resumeDialogMessage;
    this.resumeDialogPercent = resumeDialogPercent;
    this.resumeDialogProgress = resumeDialogProgress;
    this.resumeDialogStartOver = resumeDialogStartOver;
    this.resumeDialogTitle = resumeDialogTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogResumePlaybackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogResumePlaybackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, so the result is the layout's own root and not
    // parent; parent still supplies layout parameters. Attaching is done by hand below, so parent
    // must be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_resume_playback, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogResumePlaybackBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so a null result breaks out of this block with id still
    // holding the absent view's id. Lookups run in the written order, and only the first absent
    // view is reported.
    missingId: {
      id = R.id.resume_dialog_continue;
      // The return type is inferred from this variable, so a view of another class under this id
      // throws ClassCastException here rather than yielding null.
      MaterialButton resumeDialogContinue = ViewBindings.findChildViewById(rootView, id);
      if (resumeDialogContinue == null) {
        break missingId;
      }

      id = R.id.resume_dialog_message;
      TextView resumeDialogMessage = ViewBindings.findChildViewById(rootView, id);
      if (resumeDialogMessage == null) {
        break missingId;
      }

      id = R.id.resume_dialog_percent;
      TextView resumeDialogPercent = ViewBindings.findChildViewById(rootView, id);
      if (resumeDialogPercent == null) {
        break missingId;
      }

      id = R.id.resume_dialog_progress;
      ProgressBar resumeDialogProgress = ViewBindings.findChildViewById(rootView, id);
      if (resumeDialogProgress == null) {
        break missingId;
      }

      id = R.id.resume_dialog_start_over;
      MaterialButton resumeDialogStartOver = ViewBindings.findChildViewById(rootView, id);
      if (resumeDialogStartOver == null) {
        break missingId;
      }

      id = R.id.resume_dialog_title;
      TextView resumeDialogTitle = ViewBindings.findChildViewById(rootView, id);
      if (resumeDialogTitle == null) {
        break missingId;
      }

      return new DialogResumePlaybackBinding((LinearLayout) rootView, resumeDialogContinue,
          resumeDialogMessage, resumeDialogPercent, resumeDialogProgress, resumeDialogStartOver,
          resumeDialogTitle);
    }
    // Converts the id to a name of the form package:id/entry. For example, if the continue button
    // is found but the message view is not, the text ends with id/resume_dialog_message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
