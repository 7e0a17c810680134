/*
 * Holds typed references to the nine views of the activity_view_all_media layout, whose root is a
 * FrameLayout. Callers obtain an instance from inflate, which inflates the layout and calls bind,
 * or from bind on an existing tree. bind looks up each view by id, stopping with a
 * NullPointerException at the first missing one, so every field of a returned binding is set.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class ActivityViewAllMediaBinding implements ViewBinding {
  /**
   * Exposed through getRoot as the FrameLayout that bind received.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton viewAllBack;

  @NonNull
  public final QuavatecLoadingView viewAllInitialProgress;

  @NonNull
  public final QuavatecLoadingView viewAllMoreProgress;

  @NonNull
  public final MaterialButton viewAllMoreRetry;

  @NonNull
  public final RecyclerView viewAllResults;

  @NonNull
  public final MaterialButton viewAllRetry;

  @NonNull
  public final TextView viewAllStatus;

  @NonNull
  public final LinearLayout viewAllStatusContainer;

  @NonNull
  public final TextView viewAllTitle;

  /**
   * Private and unchecked; bind is its only caller and passes views it has already found non-null.
   */
  private ActivityViewAllMediaBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton viewAllBack,
      @NonNull QuavatecLoadingView viewAllInitialProgress,
      @NonNull QuavatecLoadingView viewAllMoreProgress, @NonNull MaterialButton viewAllMoreRetry,
      @NonNull RecyclerView viewAllResults, @NonNull MaterialButton viewAllRetry,
      @NonNull TextView viewAllStatus, @NonNull LinearLayout viewAllStatusContainer,
      @NonNull TextView viewAllTitle) {
    this.rootView = rootView;
    this.viewAllBack = viewAllBack;
    this.viewAllInitialProgress = viewAllInitialProgress;
    this.viewAllMoreProgress = viewAllMoreProgress;
    this.viewAllMoreRetry = viewAllMoreRetry;
    this.viewAllResults = viewAllResults;
    this.viewAllRetry = viewAllRetry;
    this.viewAllStatus = viewAllStatus;
    this.viewAllStatusContainer = viewAllStatusContainer;
    this.viewAllTitle = viewAllTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityViewAllMediaBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityViewAllMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the inflater return the layout root itself, which
    // bind needs; attaching, when asked, happens afterwards through addView.
    View root = inflater.inflate(R.layout.activity_view_all_media, parent, false);
    if (attachToParent) {
      // parent must be non-null on this path, or addView throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityViewAllMediaBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // The order of checks decides the report: with both view_all_results and view_all_title
    // absent, the break after view_all_results fires first and view_all_title is never looked up.
    missingId: {
      id = R.id.view_all_back;
      AppCompatImageButton viewAllBack = ViewBindings.findChildViewById(rootView, id);
      if (viewAllBack == null) {
        break missingId;
      }

      id = R.id.view_all_initial_progress;
      // The declared type casts the generic lookup result, so a view of another class under this
      // id throws ClassCastException.
      QuavatecLoadingView viewAllInitialProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewAllInitialProgress == null) {
        break missingId;
      }

      id = R.id.view_all_more_progress;
      QuavatecLoadingView viewAllMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (viewAllMoreProgress == null) {
        break missingId;
      }

      id = R.id.view_all_more_retry;
      MaterialButton viewAllMoreRetry = ViewBindings.findChildViewById(rootView, id);
      if (viewAllMoreRetry == null) {
        break missingId;
      }

      id = R.id.view_all_results;
      RecyclerView viewAllResults = ViewBindings.findChildViewById(rootView, id);
      if (viewAllResults == null) {
        break missingId;
      }

      id = R.id.view_all_retry;
      MaterialButton viewAllRetry = ViewBindings.findChildViewById(rootView, id);
      if (viewAllRetry == null) {
        break missingId;
      }

      id = R.id.view_all_status;
      TextView viewAllStatus = ViewBindings.findChildViewById(rootView, id);
      if (viewAllStatus == null) {
        break missingId;
      }

      id = R.id.view_all_status_container;
      LinearLayout viewAllStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (viewAllStatusContainer == null) {
        break missingId;
      }

      id = R.id.view_all_title;
      TextView viewAllTitle = ViewBindings.findChildViewById(rootView, id);
      if (viewAllTitle == null) {
        break missingId;
      }

      // Only reached once all nine lookups returned views; the root cast needs a FrameLayout.
      return new ActivityViewAllMediaBinding((FrameLayout) rootView, viewAllBack,
          viewAllInitialProgress, viewAllMoreProgress, viewAllMoreRetry, viewAllResults,
          viewAllRetry, viewAllStatus, viewAllStatusContainer, viewAllTitle);
    }
    // getResourceName yields the full resource name, so the message names, say, id/view_all_title
    // instead of an integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
