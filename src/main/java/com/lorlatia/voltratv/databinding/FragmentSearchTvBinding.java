/*
 * Wraps the inflated search screen layout and exposes its ten child views as final fields, so
 * callers get typed references instead of repeating lookups. Callers either go through inflate,
 * which inflates the layout and hands the result to bind, or call bind on a view they already
 * hold. bind looks each required id up under the root in a fixed order and builds the instance
 * only when every lookup returns a view. Otherwise it reports the first missing id by its resource
 * name. An instance holds nothing beyond the references captured at construction.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class FragmentSearchTvBinding {
  /**
   * Kept private and reached through getRoot; it is the same object passed to bind, cast to
   * LinearLayout.
   */
  private final LinearLayout rootView;

  public final Chip chipAll;

  public final Chip chipMovies;

  public final Chip chipTv;

  public final ChipGroup filterChipGroup;

  public final TextView searchEmptyText;

  public final ProgressBar searchProgress;

  public final RecyclerView searchResults;

  public final TextView tvClearBtn;

  public final RecyclerView tvKeyboardRecycler;

  public final TextView tvSearchDisplay;

  /**
   * Private, so bind is the only path to an instance, and bind calls it only after every field
   * value was checked non-null.
   */
  private FragmentSearchTvBinding(LinearLayout rootView, Chip chipAll, Chip chipMovies,
      Chip chipTv, ChipGroup filterChipGroup, TextView searchEmptyText, ProgressBar searchProgress,
      RecyclerView searchResults, TextView tvClearBtn, RecyclerView tvKeyboardRecycler,
      TextView tvSearchDisplay) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipMovies = chipMovies;
    this.chipTv = chipTv;
    this.filterChipGroup = filterChipGroup;
    this.searchEmptyText = searchEmptyText;
    this.searchProgress = searchProgress;
    this.searchResults = searchResults;
    this.tvClearBtn = tvClearBtn;
    this.tvKeyboardRecycler = tvKeyboardRecycler;
    this.tvSearchDisplay = tvSearchDisplay;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static FragmentSearchTvBinding inflate(LayoutInflater inflater) {
    // Passes a null parent and false, so the one-argument form never reaches addView and layout
    // parameters on the root are not resolved against any parent.
    return inflate(inflater, null, false);
  }

  public static FragmentSearchTvBinding inflate(LayoutInflater inflater, ViewGroup parent,
      boolean attachToParent) {
    // Inflation is done with attaching off and the view is added by hand below, so bind receives
    // the layout root itself rather than the parent that inflate returns when attaching. When
    // attachToParent is true, parent must be non-null because addView is called on it.
    View root = inflater.inflate(LayoutIds.fragment_search_tv, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSearchTvBinding bind(View rootView) {
    int id;
    // id always holds the id of the lookup just tried, so a break leaves this block with the
    // missing view's id in place. For example, with chipAll and chipMovies found but chipTv
    // absent, the report names the chipTv id. Because lookups run in this order, only the first
    // missing view is named.
    missingId: {
      id = ViewIdRes.chipAll;
      Chip chipAll = (Chip) ViewFinder.findChildView(id, rootView);
      if (chipAll == null) {
        break missingId;
      }

      id = ViewIdRes.chipMovies;
      Chip chipMovies = (Chip) ViewFinder.findChildView(id, rootView);
      if (chipMovies == null) {
        break missingId;
      }

      id = ViewIdRes.chipTv;
      Chip chipTv = (Chip) ViewFinder.findChildView(id, rootView);
      if (chipTv == null) {
        break missingId;
      }

      id = ViewIdRes.filterChipGroup;
      ChipGroup filterChipGroup = (ChipGroup) ViewFinder.findChildView(id, rootView);
      if (filterChipGroup == null) {
        break missingId;
      }

      id = ViewIdRes.searchEmptyText;
      TextView searchEmptyText = (TextView) ViewFinder.findChildView(id, rootView);
      if (searchEmptyText == null) {
        break missingId;
      }

      id = ViewIdRes.searchProgress;
      ProgressBar searchProgress = (ProgressBar) ViewFinder.findChildView(id, rootView);
      if (searchProgress == null) {
        break missingId;
      }

      id = ViewIdRes.searchResults;
      RecyclerView searchResults = (RecyclerView) ViewFinder.findChildView(id, rootView);
      if (searchResults == null) {
        break missingId;
      }

      id = ViewIdRes.tvClearBtn;
      TextView tvClearBtn = (TextView) ViewFinder.findChildView(id, rootView);
      if (tvClearBtn == null) {
        break missingId;
      }

      id = ViewIdRes.tvKeyboardRecycler;
      RecyclerView tvKeyboardRecycler = (RecyclerView) ViewFinder.findChildView(id, rootView);
      if (tvKeyboardRecycler == null) {
        break missingId;
      }

      id = ViewIdRes.tvSearchDisplay;
      TextView tvSearchDisplay = (TextView) ViewFinder.findChildView(id, rootView);
      if (tvSearchDisplay == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the layout root is not a LinearLayout. Each child
      // cast above fails the same way if an id resolves to a view of another type.
      return new FragmentSearchTvBinding((LinearLayout) rootView, chipAll, chipMovies, chipTv,
          filterChipGroup, searchEmptyText, searchProgress, searchResults, tvClearBtn,
          tvKeyboardRecycler, tvSearchDisplay);
    }
    // Reached only through a break. getResourceName turns the id into a name of the form
    // package:type/entry, such as one ending in id/chipTv. The null return is reached only if
    // BindingErrors.fail returns normally.
    BindingErrors.fail("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
