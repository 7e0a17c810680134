/*
 * Holds references to the five required views of the activity_my_list layout under a FrameLayout
 * root. Either inflate overload builds the view tree and passes its root to bind. bind resolves
 * each child id in a fixed order and constructs the object only when every view is present;
 * otherwise it throws, naming the first absent id. The references never change after construction.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMyListBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton myListBack;

  @NonNull
  public final QuavatecLoadingView myListProgress;

  @NonNull
  public final RecyclerView myListResults;

  @NonNull
  public final TextView myListStatus;

  @NonNull
  public final TabLayout myListTabs;

  private ActivityMyListBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton myListBack, @NonNull QuavatecLoadingView myListProgress,
      @NonNull RecyclerView myListResults, @NonNull TextView myListStatus,
      @NonNull TabLayout myListTabs) {
    this.rootView = rootView;
    this.myListBack = myListBack;
    this.myListProgress = myListProgress;
    this.myListResults = myListResults;
    this.myListStatus = myListStatus;
    this.myListTabs = myListTabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMyListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed while attachToRoot stays false, so the inflater can build layout params
    // for that parent without adding the root to it. The add happens just below, which means a
    // true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_my_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMyListBinding bind(@NonNull View rootView) {
    // Each id is recorded just before its lookup, so after a break it still holds the id of the
    // view that was not found.
    int id;
    missingId: {
      id = R.id.my_list_back;
      AppCompatImageButton myListBack = ViewBindings.findChildViewById(rootView, id);
      if (myListBack == null) {
        break missingId;
      }

      id = R.id.my_list_progress;
      QuavatecLoadingView myListProgress = ViewBindings.findChildViewById(rootView, id);
      if (myListProgress == null) {
        break missingId;
      }

      id = R.id.my_list_results;
      RecyclerView myListResults = ViewBindings.findChildViewById(rootView, id);
      if (myListResults == null) {
        break missingId;
      }

      id = R.id.my_list_status;
      TextView myListStatus = ViewBindings.findChildViewById(rootView, id);
      if (myListStatus == null) {
        break missingId;
      }

      id = R.id.my_list_tabs;
      TabLayout myListTabs = ViewBindings.findChildViewById(rootView, id);
      if (myListTabs == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed. A root that is not a FrameLayout fails here
      // with a ClassCastException instead of the missing-view error.
      return new ActivityMyListBinding((FrameLayout) rootView, myListBack, myListProgress,
          myListResults, myListStatus, myListTabs);
    }
    // For example, if my_list_results is absent, the lookups for status and tabs are skipped and
    // the message names my_list_results.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
