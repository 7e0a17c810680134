/*
 * Gives typed, final references to the views of the fragment_sports layout, whose root is a
 * FrameLayout: a WebView, two RecyclerViews, a loading view, a retry button, six server TextViews,
 * a selector layout and status views. Instances come only from inflate, which inflates the layout
 * and passes its root to bind, or from bind directly. bind checks fourteen child IDs in a fixed
 * order and throws a NullPointerException naming the first absent one. On success the private
 * constructor stores every view in a final field that is never reassigned.
 */
package com.quavatec.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatec.voltratv.tv.R;
import com.quavatec.voltratv.ui.QuavatecLoadingView;

public final class FragmentSportsBinding implements ViewBinding {
  /**
   * Top-level FrameLayout, returned by getRoot.
   */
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

  /**
   * The six server views are separate fields declared in ID-name order (five, four, one, six,
   * three, two), not numeric order, so code needing them in sequence must order them itself.
   */
  @NonNull
  public final TextView sportsServerFive;

  @NonNull
  public final TextView sportsServerFour;

  @NonNull
  public final TextView sportsServerOne;

  @NonNull
  public final LinearLayout sportsServerSelector;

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

  /**
   * Called only from bind once every lookup has succeeded, so no argument is null.
   */
  private FragmentSportsBinding(@NonNull FrameLayout rootView, @NonNull WebView sportsExtractorWeb,
      @NonNull RecyclerView sportsFilters, @NonNull RecyclerView sportsMatches,
      @NonNull QuavatecLoadingView sportsProgress, @NonNull MaterialButton sportsRetry,
      @NonNull TextView sportsServerFive, @NonNull TextView sportsServerFour,
      @NonNull TextView sportsServerOne, @NonNull LinearLayout sportsServerSelector,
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
    // Equivalent to the three-argument form with no parent and no attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater returns the root itself, and parent, if non-null, only
    // provides its layout params.
    View root = inflater.inflate(R.layout.fragment_sports, parent, false);
    // A true flag needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a FrameLayout or the final cast throws ClassCastException. Each lookup
   * searches below rootView, not rootView itself.
   */
  @NonNull
  public static FragmentSportsBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // id is assigned before each lookup so that a break leaves it pointing at the view that was
      // not found.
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

      // The server lookups also run in ID-name order. If both server_five and server_one are
      // missing, the message names server_five.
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
      LinearLayout sportsServerSelector = ViewBindings.findChildViewById(rootView, id);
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

      // Reached only when all fourteen lookups returned views.
      return new FragmentSportsBinding((FrameLayout) rootView, sportsExtractorWeb, sportsFilters,
          sportsMatches, sportsProgress, sportsRetry, sportsServerFive, sportsServerFour,
          sportsServerOne, sportsServerSelector, sportsServerSix, sportsServerThree,
          sportsServerTwo, sportsStatus, sportsStatusContainer);
    }
    // getResourceName gives a name of the form package:id/sports_retry for the failing ID, which
    // becomes the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
