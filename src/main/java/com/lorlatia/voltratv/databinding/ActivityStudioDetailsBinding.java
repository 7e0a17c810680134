/*
 * Holds typed references to the ten views of the activity_studio_details layout, rooted in a
 * FrameLayout. The inflate overloads inflate that layout and pass its root to bind, which can also
 * be called on a tree inflated elsewhere. bind resolves each view by id in a fixed order, throws
 * NullPointerException naming the first id not found, and only then builds the binding, so no
 * public field is ever null.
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
import com.google.android.material.tabs.TabLayout;

public final class ActivityStudioDetailsBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view bind received, cast to FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton studioBack;

  @NonNull
  public final QuavatecLoadingView studioInitialProgress;

  @NonNull
  public final QuavatecLoadingView studioMoreProgress;

  @NonNull
  public final MaterialButton studioMoreRetry;

  @NonNull
  public final TextView studioName;

  @NonNull
  public final RecyclerView studioResults;

  @NonNull
  public final MaterialButton studioRetry;

  @NonNull
  public final TextView studioStatus;

  @NonNull
  public final LinearLayout studioStatusContainer;

  @NonNull
  public final TabLayout studioTabs;

  /**
   * Only bind calls this constructor, and it does no checks of its own; the two
   * QuavatecLoadingView and the two MaterialButton parameters are told apart by position alone.
   */
  private ActivityStudioDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton studioBack,
      @NonNull QuavatecLoadingView studioInitialProgress,
      @NonNull QuavatecLoadingView studioMoreProgress, @NonNull MaterialButton studioMoreRetry,
      @NonNull TextView studioName, @NonNull RecyclerView studioResults,
      @NonNull MaterialButton studioRetry, @NonNull TextView studioStatus,
      @NonNull LinearLayout studioStatusContainer, @NonNull TabLayout studioTabs) {
    this.rootView = rootView;
    this.studioBack = studioBack;
    this.studioInitialProgress = studioInitialProgress;
    this.studioMoreProgress = studioMoreProgress;
    this.studioMoreRetry = studioMoreRetry;
    this.studioName = studioName;
    this.studioResults = studioResults;
    this.studioRetry = studioRetry;
    this.studioStatus = studioStatus;
    this.studioStatusContainer = studioStatusContainer;
    this.studioTabs = studioTabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStudioDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attaching, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStudioDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here so the call returns the layout's own root for bind;
    // attaching is done by addView below, and only when asked.
    View root = inflater.inflate(R.layout.activity_studio_details, parent, false);
    if (attachToParent) {
      // Throws NullPointerException if attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStudioDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Both progress views share one type, so only their ids keep them apart: if the layout put
    // studio_initial_progress on the other view, bind would still succeed with the two fields
    // swapped.
    missingId: {
      id = R.id.studio_back;
      AppCompatImageButton studioBack = ViewBindings.findChildViewById(rootView, id);
      if (studioBack == null) {
        break missingId;
      }

      id = R.id.studio_initial_progress;
      // The declared type works as a cast on the generic lookup, so a view with this id but a
      // different class throws ClassCastException.
      QuavatecLoadingView studioInitialProgress = ViewBindings.findChildViewById(rootView, id);
      if (studioInitialProgress == null) {
        break missingId;
      }

      id = R.id.studio_more_progress;
      QuavatecLoadingView studioMoreProgress = ViewBindings.findChildViewById(rootView, id);
      if (studioMoreProgress == null) {
        break missingId;
      }

      id = R.id.studio_more_retry;
      MaterialButton studioMoreRetry = ViewBindings.findChildViewById(rootView, id);
      if (studioMoreRetry == null) {
        break missingId;
      }

      id = R.id.studio_name;
      TextView studioName = ViewBindings.findChildViewById(rootView, id);
      if (studioName == null) {
        break missingId;
      }

      id = R.id.studio_results;
      RecyclerView studioResults = ViewBindings.findChildViewById(rootView, id);
      if (studioResults == null) {
        break missingId;
      }

      id = R.id.studio_retry;
      MaterialButton studioRetry = ViewBindings.findChildViewById(rootView, id);
      if (studioRetry == null) {
        break missingId;
      }

      id = R.id.studio_status;
      TextView studioStatus = ViewBindings.findChildViewById(rootView, id);
      if (studioStatus == null) {
        break missingId;
      }

      id = R.id.studio_status_container;
      LinearLayout studioStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (studioStatusContainer == null) {
        break missingId;
      }

      id = R.id.studio_tabs;
      TabLayout studioTabs = ViewBindings.findChildViewById(rootView, id);
      if (studioTabs == null) {
        break missingId;
      }

      // Runs only after all ten views were found; the root cast fails if the layout root is not a
      // FrameLayout.
      return new ActivityStudioDetailsBinding((FrameLayout) rootView, studioBack,
          studioInitialProgress, studioMoreProgress, studioMoreRetry, studioName, studioResults,
          studioRetry, studioStatus, studioStatusContainer, studioTabs);
    }
    // Turns the numeric id into its resource name, so a missing TabLayout is reported with a name
    // ending in id/studio_tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
