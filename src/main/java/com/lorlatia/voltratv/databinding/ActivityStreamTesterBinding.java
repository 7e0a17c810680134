/*
 * Binds a layout rooted at a LinearLayout that holds btnExtract (a TextView), inputUrl (an
 * EditText) and logText (a TextView). inflate creates the tree from
 * LayoutIds.activity_stream_tester and calls bind. bind looks up the three views in that order and
 * builds the instance once all are non-null.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

/** View binding for ActivityStreamTester. */
public final class ActivityStreamTesterBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnExtract;

  @NonNull
  public final EditText inputUrl;

  @NonNull
  public final TextView logText;

  private ActivityStreamTesterBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnExtract, @NonNull EditText inputUrl, @NonNull TextView logText) {
    this.rootView = rootView;
    this.btnExtract = btnExtract;
    this.inputUrl = inputUrl;
    this.logText = logText;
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
  public static ActivityStreamTesterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStreamTesterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflated root itself comes back, with parent used only for
    // layout params. Attaching is done by hand, and it requires parent to be non-null when
    // attachToParent is true.
    View root = inflater.inflate(LayoutIds.activity_stream_tester, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStreamTesterBinding bind(@NonNull View rootView) {
    int id;
    // Each null lookup breaks out with id still set to the ID that failed. For example, a missing
    // inputUrl stops the lookups before logText, and only inputUrl is reported.
    missingId: {
      id = ViewIdRes.btnExtract;
      TextView btnExtract = (TextView) ViewFinder.find(id, rootView);
      if (btnExtract == null) {
        break missingId;
      }

      id = ViewIdRes.inputUrl;
      EditText inputUrl = (EditText) ViewFinder.find(id, rootView);
      if (inputUrl == null) {
        break missingId;
      }

      id = ViewIdRes.logText;
      TextView logText = (TextView) ViewFinder.find(id, rootView);
      if (logText == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after all three lookups succeed; a root of another
      // type throws ClassCastException here.
      return new ActivityStreamTesterBinding((LinearLayout) rootView, btnExtract, inputUrl, logText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.missingView("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
