/*
 * Binds the activity_movie_search layout under a FrameLayout root: a back button, an EditText for
 * the query, a TabLayout, a results RecyclerView, a status TextView and a QuavatecLoadingView.
 * Both inflate overloads end in bind, which looks up all six children by ID in a fixed order and
 * throws on the first missing one, so every field of a returned instance holds a view. Wiring the
 * input to searches, filling the list and switching tabs is left to the caller.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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

public final class ActivityMovieSearchBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton searchBack;

  /**
   * Declared as EditText, so any subclass used in the layout with this ID binds fine, but only
   * EditText methods are reachable without a cast.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final QuavatecLoadingView searchProgress;

  @NonNull
  public final RecyclerView searchResults;

  @NonNull
  public final TextView searchStatus;

  /**
   * The tabs are bound with no behaviour added here; tab entries and selection listeners come from
   * the layout or the caller.
   */
  @NonNull
  public final TabLayout searchTabs;

  private ActivityMovieSearchBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton searchBack, @NonNull EditText searchInput,
      @NonNull QuavatecLoadingView searchProgress, @NonNull RecyclerView searchResults,
      @NonNull TextView searchStatus, @NonNull TabLayout searchTabs) {
    this.rootView = rootView;
    this.searchBack = searchBack;
    this.searchInput = searchInput;
    this.searchProgress = searchProgress;
    this.searchResults = searchResults;
    this.searchStatus = searchStatus;
    this.searchTabs = searchTabs;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMovieSearchBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMovieSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching here keeps the returned view the layout root rather than parent;
    // attachToParent true with a null parent makes addView throw NullPointerException.
    View root = inflater.inflate(R.layout.activity_movie_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMovieSearchBinding bind(@NonNull View rootView) {
    @SuppressWarnings("ConstantConditions")
    int id;
    // id is reassigned before each lookup, so a missing search_results leaves id as
    // R.id.search_results at the break, and search_status and search_tabs are skipped.
    missingId: {
      id = R.id.search_back;
      AppCompatImageButton searchBack = ViewBindings.findChildViewById(rootView, id);
      if (searchBack == null) {
        break missingId;
      }

      id = R.id.search_input;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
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

      return new ActivityMovieSearchBinding((FrameLayout) rootView, searchBack, searchInput,
          searchProgress, searchResults, searchStatus, searchTabs);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
