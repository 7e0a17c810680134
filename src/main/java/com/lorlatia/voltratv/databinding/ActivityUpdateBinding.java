/*
 * Wraps a layout with a RelativeLayout root that contains a ProgressBar, three TextViews and a
 * Button. inflate builds the tree from LayoutIds.activity_update and passes its root to bind. bind
 * resolves progressBar, progressText, subtitleText, titleText and updateButton in that order,
 * casting each one. It constructs the binding only after every one of them is found. The fields
 * are final, so the references are fixed for the life of the instance.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for ActivityUpdate. */
public final class ActivityUpdateBinding {
  /**
   * The root handed to bind, cast to RelativeLayout; getRoot and getRootLayout both return this
   * object.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView progressText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button updateButton;

  private ActivityUpdateBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView progressText, @NonNull TextView subtitleText, @NonNull TextView titleText,
      @NonNull Button updateButton) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.progressText = progressText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
    this.updateButton = updateButton;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public RelativeLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // inflate receives false for attachToRoot so that it returns the new root, not the parent. The
    // optional attach below calls addView on parent, which therefore must not be null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.activity_update, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityUpdateBinding bind(@NonNull View rootView) {
    int id;
    // The first null lookup leaves this block, and the remaining views are skipped. For example,
    // if subtitleText is absent, id equals ViewIdRes.subtitleText at the break, and titleText and
    // updateButton are never fetched.
    missingId: {
      id = ViewIdRes.progressBar;
      ProgressBar progressBar = (ProgressBar) ViewFinder.find(id, rootView);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIdRes.progressText;
      TextView progressText = (TextView) ViewFinder.find(id, rootView);
      if (progressText == null) {
        break missingId;
      }

      id = ViewIdRes.subtitleText;
      TextView subtitleText = (TextView) ViewFinder.find(id, rootView);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIdRes.titleText;
      TextView titleText = (TextView) ViewFinder.find(id, rootView);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIdRes.updateButton;
      Button updateButton = (Button) ViewFinder.find(id, rootView);
      if (updateButton == null) {
        break missingId;
      }

      return new ActivityUpdateBinding((RelativeLayout) rootView, progressBar, progressText,
          subtitleText, titleText, updateButton);
    }
    // Reached only after a break. The resource name of the failing ID is appended to the prefix
    // before the message goes to BindingErrors.missingView.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
