/*
 * Holds the message text and progress indicator of the mobile stream-loading dialog layout, whose
 * root is a LinearLayout. inflate expands the layout and passes its root to bind. bind looks up
 * both views and builds the binding, or throws an exception naming the first one that is absent.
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

public final class DialogStreamLoadingMobileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView streamLoadingMessage;

  @NonNull
  public final ProgressBar streamLoadingProgress;

  private DialogStreamLoadingMobileBinding(@NonNull LinearLayout rootView,
      @NonNull TextView streamLoadingMessage, @NonNull ProgressBar streamLoadingProgress) {
    this.rootView = rootView;
    this.streamLoadingMessage = streamLoadingMessage;
    this.streamLoadingProgress = streamLoadingProgress;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStreamLoadingMobileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStreamLoadingMobileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached, so the return value is the layout's own root; parent only
    // supplies layout parameters. parent must be non-null if attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_stream_loading_mobile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStreamLoadingMobileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // With two lookups, a missing message view is reported even when the progress view is also
    // missing, because id still holds stream_loading_message when the first break happens.
    missingId: {
      id = R.id.stream_loading_message;
      TextView streamLoadingMessage = ViewBindings.findChildViewById(rootView, id);
      if (streamLoadingMessage == null) {
        break missingId;
      }

      id = R.id.stream_loading_progress;
      ProgressBar streamLoadingProgress = ViewBindings.findChildViewById(rootView, id);
      if (streamLoadingProgress == null) {
        break missingId;
      }

      // The cast assumes the layout root is a LinearLayout; any other root throws
      // ClassCastException here.
      return new DialogStreamLoadingMobileBinding((LinearLayout) rootView, streamLoadingMessage,
          streamLoadingProgress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
