/*
 * Binds a LinearLayout-rooted layout to three TextViews named dateTimeNoticeButton,
 * dateTimeNoticeMessage and dateTimeNoticeTitle. inflate creates the tree from
 * LayoutIds.dialog_date_time_notice and passes the root to bind. bind fetches the three views in
 * that order and builds the instance only if none is null. Otherwise it reports the first ID it
 * could not resolve.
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

/** View binding for DialogDateTimeNotice. */
public final class DialogDateTimeNoticeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView dateTimeNoticeButton;

  @NonNull
  public final TextView dateTimeNoticeMessage;

  @NonNull
  public final TextView dateTimeNoticeTitle;

  private DialogDateTimeNoticeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView dateTimeNoticeButton, @NonNull TextView dateTimeNoticeMessage,
      @NonNull TextView dateTimeNoticeTitle) {
    this.rootView = rootView;
    this.dateTimeNoticeButton = dateTimeNoticeButton;
    this.dateTimeNoticeMessage = dateTimeNoticeMessage;
    this.dateTimeNoticeTitle = dateTimeNoticeTitle;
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
  public static DialogDateTimeNoticeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDateTimeNoticeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps inflate's return value as the new root, while parent
    // still provides layout params. The manual addView then needs a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.dialog_date_time_notice, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDateTimeNoticeBinding bind(@NonNull View rootView) {
    int id;
    // id is overwritten before each lookup, so at a break it names exactly the view that was null.
    // If dateTimeNoticeMessage is missing, the title lookup does not run.
    missingId: {
      id = ViewIdRes.dateTimeNoticeButton;
      TextView dateTimeNoticeButton = (TextView) ViewFinder.find(id, rootView);
      if (dateTimeNoticeButton == null) {
        break missingId;
      }

      id = ViewIdRes.dateTimeNoticeMessage;
      TextView dateTimeNoticeMessage = (TextView) ViewFinder.find(id, rootView);
      if (dateTimeNoticeMessage == null) {
        break missingId;
      }

      id = ViewIdRes.dateTimeNoticeTitle;
      TextView dateTimeNoticeTitle = (TextView) ViewFinder.find(id, rootView);
      if (dateTimeNoticeTitle == null) {
        break missingId;
      }

      return new DialogDateTimeNoticeBinding((LinearLayout) rootView, dateTimeNoticeButton,
          dateTimeNoticeMessage, dateTimeNoticeTitle);
    }
    // getResourceName converts the failing ID to its full resource name for the error text passed
    // to BindingErrors.missingView.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
