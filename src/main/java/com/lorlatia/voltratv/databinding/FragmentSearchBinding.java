/*
 * Gives typed access to the nine views of the fragment_search layout under a root LinearLayout:
 * three Chips and their ChipGroup, an empty-state TextView, a TextInputEditText with its
 * TextInputLayout, a ProgressBar and a RecyclerView. Both inflate overloads inflate the layout and
 * hand the root to bind, which also accepts a root inflated elsewhere. bind looks up each id in a
 * fixed order and builds the binding only after all nine lookups return a view. getRoot and
 * getRootLayout return the same root.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class FragmentSearchBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final Chip chipAll;

  @NonNull public final Chip chipMovies;

  @NonNull public final Chip chipTv;

  @NonNull public final ChipGroup filterChipGroup;

  @NonNull public final TextView searchEmptyText;

  /**
   * searchInput and searchInputLayout are found by their own ids from the root, each with its own
   * lookup, rather than one being reached through the other.
   */
  @NonNull public final TextInputEditText searchInput;

  @NonNull public final TextInputLayout searchInputLayout;

  @NonNull public final ProgressBar searchProgress;

  @NonNull public final RecyclerView searchResults;

  private FragmentSearchBinding(@NonNull LinearLayout rootView, @NonNull Chip chipAll,
      @NonNull Chip chipMovies, @NonNull Chip chipTv, @NonNull ChipGroup filterChipGroup,
      @NonNull TextView searchEmptyText, @NonNull TextInputEditText searchInput,
      @NonNull TextInputLayout searchInputLayout, @NonNull ProgressBar searchProgress,
      @NonNull RecyclerView searchResults) {
    this.rootView = rootView;
    this.chipAll = chipAll;
    this.chipMovies = chipMovies;
    this.chipTv = chipTv;
    this.filterChipGroup = filterChipGroup;
    this.searchEmptyText = searchEmptyText;
    this.searchInput = searchInput;
    this.searchInputLayout = searchInputLayout;
    this.searchProgress = searchProgress;
    this.searchResults = searchResults;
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
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSearchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is done by the addView call below, so attachToParent true needs a non-null parent.
    final View root = inflater.inflate(LayoutIds.fragment_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSearchBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.chipAll;
    // The three chips are looked up one by one from rootView, by id, not taken from
    // filterChipGroup.
    Chip chipAll = (Chip) ViewFinder.findChildViewById(id, rootView);
    if (chipAll != null) {
      id = ViewIdRes.chipMovies;
      Chip chipMovies = (Chip) ViewFinder.findChildViewById(id, rootView);
      if (chipMovies != null) {
        id = ViewIdRes.chipTv;
        Chip chipTv = (Chip) ViewFinder.findChildViewById(id, rootView);
        if (chipTv != null) {
          id = ViewIdRes.filterChipGroup;
          ChipGroup filterChipGroup = (ChipGroup) ViewFinder.findChildViewById(id, rootView);
          if (filterChipGroup != null) {
            id = ViewIdRes.searchEmptyText;
            TextView searchEmptyText = (TextView) ViewFinder.findChildViewById(id, rootView);
            if (searchEmptyText != null) {
              id = ViewIdRes.searchInput;
              TextInputEditText searchInput =
                  (TextInputEditText) ViewFinder.findChildViewById(id, rootView);
              if (searchInput != null) {
                id = ViewIdRes.searchInputLayout;
                TextInputLayout searchInputLayout =
                    (TextInputLayout) ViewFinder.findChildViewById(id, rootView);
                if (searchInputLayout != null) {
                  id = ViewIdRes.searchProgress;
                  ProgressBar searchProgress =
                      (ProgressBar) ViewFinder.findChildViewById(id, rootView);
                  if (searchProgress != null) {
                    id = ViewIdRes.searchResults;
                    RecyclerView searchResults =
                        (RecyclerView) ViewFinder.findChildViewById(id, rootView);
                    if (searchResults != null) {
                      // This is the only path that returns a binding; a missing view at any depth
                      // falls through to the error below.
                      return new FragmentSearchBinding((LinearLayout) rootView, chipAll,
                          chipMovies, chipTv, filterChipGroup, searchEmptyText, searchInput,
                          searchInputLayout, searchProgress, searchResults);
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
    // getResourceName turns the id where the chain stopped into its full package:type/entry name
    // for the message.
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
