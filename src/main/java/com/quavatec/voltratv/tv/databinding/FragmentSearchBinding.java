/*
 * Gives typed, final references to the input, tabs, result list, loading, status and title views
 * of the fragment_search layout, whose root is a FrameLayout. inflate builds the tree and hands
 * its root to bind. bind looks up all seven children by ID and throws on the first one that is
 * absent, so any instance the private constructor produces has no null fields.
 */
package com.quavatec.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.quavatec.voltratv.tv.R;
import com.quavatec.voltratv.ui.QuavatecLoadingView;

public final class FragmentSearchBinding implements ViewBinding {
  /**
   * Top-level FrameLayout of the layout, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextInputEditText searchInput;

  @NonNull
  public final TextInputLayout searchInputLayout;

  @NonNull
  public final QuavatecLoadingView searchProgress;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TextView searchStatus;

  @NonNull
  public final TabLayout searchTabs;

  @NonNull
  public final TextView searchTitle;

  private FragmentSearchBinding(@NonNull FrameLayout rootView,
      @NonNull TextInputEditText searchInput, @NonNull TextInputLayout searchInputLayout,
      @NonNull QuavatecLoadingView searchProgress, @NonNull RecyclerView searchResults,
      @NonNull TextView searchStatus, @NonNull TabLayout searchTabs, @NonNull TextView searchTitle) {
    this.rootView = rootView;
    this.searchInput = searchInput;
    this.searchInputLayout = searchInputLayout;
    this.searchProgress = searchProgress;
    this.searchResults = searchResults;
    this.searchStatus = searchStatus;
    this.searchTabs = searchTabs;
    this.searchTitle = searchTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here. The root itself is returned, and it is attached
    // below only when requested.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // parent must be non-null whenever this is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout or the final cast throws ClassCastException. Only its
   * descendants are searched, not rootView itself.
   */
  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Views are checked in this fixed order, and only the first absent one is reported. If
      // search_tabs and search_title are both missing, the message names search_tabs.
      id = R.id.search_input;
      TextInputEditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = R.id.search_input_layout;
      TextInputLayout searchInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (searchInputLayout == null) {
        break missingId;
      }

      id = R.id.search_progress;
      QuavatecLoadingView searchProgress = ViewBindings.findChildViewById(rootView, id);
      if (searchProgress == null) {
        break missingId;
      }

      id = R.id.search_results;
      RecyclerView searchResults = ViewBindings.findChildViewById(rootView, id);
      if (searchResults == null) {
        break missingId;
      }

      id = R.id.search_status;
      TextView searchStatus = ViewBindings.findChildViewById(rootView, id);
      if (searchStatus == null) {
        break missingId;
      }

      id = R.id.search_tabs;
      TabLayout searchTabs = ViewBindings.findChildViewById(rootView, id);
      if (searchTabs == null) {
        break missingId;
      }

      id = R.id.search_title;
      TextView searchTitle = ViewBindings.findChildViewById(rootView, id);
      if (searchTitle == null) {
        break missingId;
      }

      // Reached only when all seven lookups returned non-null views.
      return new FragmentSearchBinding((FrameLayout) rootView, searchInput, searchInputLayout,
          searchProgress, searchResults, searchStatus, searchTabs, searchTitle);
    }
    // The ID left by the failed step is turned into its resource name, of the form
    // package:id/search_status, for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
