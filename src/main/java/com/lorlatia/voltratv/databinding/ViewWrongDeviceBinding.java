/*
 * Wraps an inflated view_wrong_device layout, whose root is a ScrollView, and holds typed
 * references to its install button, message, progress bar, status and title views. Callers get an
 * instance from inflate, which inflates the layout and then binds it, or from bind on a view they
 * already have. Both paths end in bind, which looks up each child by id and throws as soon as one
 * is absent.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.button.MaterialButton;

public final class ViewWrongDeviceBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton wrongDeviceInstallButton;

  @NonNull
  public final TextView wrongDeviceMessage;

  @NonNull
  public final ProgressBar wrongDeviceProgress;

  @NonNull
  public final TextView wrongDeviceStatus;

  @NonNull
  public final TextView wrongDeviceTitle;

  private ViewWrongDeviceBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton wrongDeviceInstallButton, @NonNull TextView wrongDeviceMessage,
      @NonNull ProgressBar wrongDeviceProgress, @NonNull TextView wrongDeviceStatus,
      @NonNull TextView wrongDeviceTitle) {
    this.rootView = rootView;
    this.wrongDeviceInstallButton = wrongDeviceInstallButton;
    this.wrongDeviceMessage = wrongDeviceMessage;
    this.wrongDeviceProgress = wrongDeviceProgress;
    this.wrongDeviceStatus = wrongDeviceStatus;
    this.wrongDeviceTitle = wrongDeviceTitle;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewWrongDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewWrongDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, and the view is added to parent afterwards only
    // when attachToParent is set, so root is the inflated layout itself rather than the parent
    // that an attaching inflate would return.
    View root = inflater.inflate(R.layout.view_wrong_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewWrongDeviceBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before searching, so when a child is missing the labeled
    // block is left with id naming that child; the ids are checked in a fixed order and only the
    // first missing one is reported.
    missingId: {
      id = R.id.wrong_device_install_button;
      MaterialButton wrongDeviceInstallButton = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceInstallButton == null) {
        break missingId;
      }

      id = R.id.wrong_device_message;
      TextView wrongDeviceMessage = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceMessage == null) {
        break missingId;
      }

      id = R.id.wrong_device_progress;
      ProgressBar wrongDeviceProgress = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceProgress == null) {
        break missingId;
      }

      id = R.id.wrong_device_status;
      TextView wrongDeviceStatus = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceStatus == null) {
        break missingId;
      }

      id = R.id.wrong_device_title;
      TextView wrongDeviceTitle = ViewBindings.findChildViewById(rootView, id);
      if (wrongDeviceTitle == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so binding a view whose root is another type throws
      // ClassCastException even when every child is present.
      return new ViewWrongDeviceBinding((ScrollView) rootView, wrongDeviceInstallButton,
          wrongDeviceMessage, wrongDeviceProgress, wrongDeviceStatus, wrongDeviceTitle);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
