/*
 * Holds typed references to the views of the fragment_sports layout so callers reach them without
 * repeated id lookups. A caller either inflates the layout through one of the inflate overloads,
 * which pass the new root to bind, or hands an existing root straight to bind. bind resolves
 * fourteen child views by id in a fixed order and constructs the holder only once every one is
 * found; otherwise it throws, naming the first id that failed. All fields are final and set once
 * in the private constructor, so a binding stays tied to the one view tree it was bound to.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class FragmentSportsBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final WebView sportsExtractorWeb;

  @NonNull
  public final RecyclerView sportsFilters;

  @NonNull
  public final RecyclerView sportsMatches;

  @NonNull
  public final QuavatecLoadingView sportsProgress;

  @NonNull
  public final MaterialButton sportsRetry;

  @NonNull
  public final TextView sportsServerFive;

  @NonNull
  public final TextView sportsServerFour;

  @NonNull
  public final TextView sportsServerOne;

  @NonNull
  public final HorizontalScrollView sportsServerSelector;

  @NonNull
  public final TextView sportsServerSix;

  @NonNull
  public final TextView sportsServerThree;

  @NonNull
  public final TextView sportsServerTwo;

  @NonNull
  public final TextView sportsStatus;

  @NonNull
  public final LinearLayout sportsStatusContainer;

  private FragmentSportsBinding(@NonNull FrameLayout rootView, @NonNull WebView sportsExtractorWeb,
      @NonNull RecyclerView sportsFilters, @NonNull RecyclerView sportsMatches,
      @NonNull QuavatecLoadingView sportsProgress, @NonNull MaterialButton sportsRetry,
      @NonNull TextView sportsServerFive, @NonNull TextView sportsServerFour,
      @NonNull TextView sportsServerOne, @NonNull HorizontalScrollView sportsServerSelector,
      @NonNull TextView sportsServerSix, @NonNull TextView sportsServerThree,
      @NonNull TextView sportsServerTwo, @NonNull TextView sportsStatus,
      @NonNull LinearLayout sportsStatusContainer) {
    this.rootView = rootView;
    this.sportsExtractorWeb = sportsExtractorWeb;
    this.sportsFilters = sportsFilters;
    this.sportsMatches = sportsMatches;
    this.sportsProgress = sportsProgress;
    this.sportsRetry = sportsRetry;
    this.sportsServerFive = sportsServerFive;
    this.sportsServerFour = sportsServerFour;
    this.sportsServerOne = sportsServerOne;
    this.sportsServerSelector = sportsServerSelector;
    this.sportsServerSix = sportsServerSix;
    this.sportsServerThree = sportsServerThree;
    this.sportsServerTwo = sportsServerTwo;
    this.sportsStatus = sportsStatus;
    this.sportsStatusContainer = sportsStatusContainer;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so parent still supplies LayoutParams
    // but the returned view is the layout root rather than parent; addView then attaches it
    // explicitly. parent must be non-null when attachToParent is true, or addView throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_sports, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSportsBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookups run in this fixed order and stop at the first null, so the error names the
      // earliest missing id in this sequence; for example, with sports_server_four and
      // sports_status both absent, the message names sports_server_four.
      id = R.id.sports_extractor_web;
      WebView sportsExtractorWeb = ViewBindings.findChildViewById(rootView, id);
      if (sportsExtractorWeb == null) {
        break missingId;
      }

      id = R.id.sports_filters;
      RecyclerView sportsFilters = ViewBindings.findChildViewById(rootView, id);
      if (sportsFilters == null) {
        break missingId;
      }

      id = R.id.sports_matches;
      RecyclerView sportsMatches = ViewBindings.findChildViewById(rootView, id);
      if (sportsMatches == null) {
        break missingId;
      }

      id = R.id.sports_progress;
      QuavatecLoadingView sportsProgress = ViewBindings.findChildViewById(rootView, id);
      if (sportsProgress == null) {
        break missingId;
      }

      id = R.id.sports_retry;
      MaterialButton sportsRetry = ViewBindings.findChildViewById(rootView, id);
      if (sportsRetry == null) {
        break missingId;
      }

      id = R.id.sports_server_five;
      TextView sportsServerFive = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerFive == null) {
        break missingId;
      }

      id = R.id.sports_server_four;
      TextView sportsServerFour = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerFour == null) {
        break missingId;
      }

      id = R.id.sports_server_one;
      TextView sportsServerOne = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerOne == null) {
        break missingId;
      }

      id = R.id.sports_server_selector;
      HorizontalScrollView sportsServerSelector = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerSelector == null) {
        break missingId;
      }

      id = R.id.sports_server_six;
      TextView sportsServerSix = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerSix == null) {
        break missingId;
      }

      id = R.id.sports_server_three;
      TextView sportsServerThree = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerThree == null) {
        break missingId;
      }

      id = R.id.sports_server_two;
      TextView sportsServerTwo = ViewBindings.findChildViewById(rootView, id);
      if (sportsServerTwo == null) {
        break missingId;
      }

      id = R.id.sports_status;
      TextView sportsStatus = ViewBindings.findChildViewById(rootView, id);
      if (sportsStatus == null) {
        break missingId;
      }

      id = R.id.sports_status_container;
      LinearLayout sportsStatusContainer = ViewBindings.findChildViewById(rootView, id);
      if (sportsStatusContainer == null) {
        break missingId;
      }

      // Reached only when all fourteen lookups succeeded; the cast requires the bound root to be a
      // FrameLayout.
      return new FragmentSportsBinding((FrameLayout) rootView, sportsExtractorWeb, sportsFilters,
          sportsMatches, sportsProgress, sportsRetry, sportsServerFive, sportsServerFour,
          sportsServerOne, sportsServerSelector, sportsServerSix, sportsServerThree,
          sportsServerTwo, sportsStatus, sportsStatusContainer);
    }
    // getResourceName turns the numeric id into its full package:type/entry name for the message,
    // and throws Resources.NotFoundException if the id has no name in these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
