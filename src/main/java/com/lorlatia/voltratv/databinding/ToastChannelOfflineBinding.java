/*
 * Binds the toast_channel_offline layout, a LinearLayout root that holds the offlineText TextView.
 * The inflate overloads inflate the layout unattached, optionally add it to the parent, and then
 * call bind, which looks up the child and builds the binding.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ToastChannelOfflineBinding implements ViewBinding {
  private final LinearLayout rootView;

  @NonNull
  public final TextView offlineText;

  private ToastChannelOfflineBinding(@NonNull LinearLayout rootView,
      @NonNull TextView offlineText) {
    this.rootView = rootView;
    this.offlineText = offlineText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ToastChannelOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ToastChannelOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.toast_channel_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ToastChannelOfflineBinding bind(@NonNull View rootView) {

    int id;
    // The labelled block lets the lookup jump out early while id still holds the view it was
    // searching for, so the failure path below can name the exact missing view.
    missingId: {
      id = ViewIdRes.offlineText;
      TextView offlineText = (TextView) ViewFinder.find(id, rootView);
      if (offlineText == null) {
        break missingId;
      }
      return new ToastChannelOfflineBinding((LinearLayout) rootView, offlineText);
    }
    // Reached only when offlineText was not found. The resource name for id goes into the message
    // passed to BindingErrors.fail, and null is returned if that call returns.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
