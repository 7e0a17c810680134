/*
 * Binds layout_movies_section: a LinearLayout holding a title, a "view all" text and a
 * RecyclerView list. Either inflate overload builds the tree and calls bind, which resolves all
 * three children before building the binding. bind throws with the resource name of the first ID
 * that is absent.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class LayoutMoviesSectionBinding implements ViewBinding {
  /**
   * The LinearLayout root, returned typed by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * The list view; adapters and layout managers are set on it by whoever holds the binding.
   */
  @NonNull
  public final RecyclerView sectionList;

  @NonNull
  public final TextView sectionTitle;

  @NonNull
  public final TextView sectionViewAll;

  /**
   * Only bind calls this, with all three views already found.
   */
  private LayoutMoviesSectionBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView sectionList, @NonNull TextView sectionTitle,
      @NonNull TextView sectionViewAll) {
    this.rootView = rootView;
    this.sectionList = sectionList;
    this.sectionTitle = sectionTitle;
    this.sectionViewAll = sectionViewAll;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutMoviesSectionBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMoviesSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only provides layout params; the attach below keeps root the inflated section.
    View root = inflater.inflate(R.layout.layout_movies_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMoviesSectionBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run list, title, view all; with section_list absent the message names it even if the
    // others are missing too.
    missingId: {
      id = R.id.section_list;
      RecyclerView sectionList = ViewBindings.findChildViewById(rootView, id);
      if (sectionList == null) {
        break missingId;
      }

      id = R.id.section_title;
      TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
      if (sectionTitle == null) {
        break missingId;
      }

      id = R.id.section_view_all;
      TextView sectionViewAll = ViewBindings.findChildViewById(rootView, id);
      if (sectionViewAll == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new LayoutMoviesSectionBinding((LinearLayout) rootView, sectionList, sectionTitle,
          sectionViewAll);
    }
    // id still holds the failed ID, which getResourceName makes readable for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
