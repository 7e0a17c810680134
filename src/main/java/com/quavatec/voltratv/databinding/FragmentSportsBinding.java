/*
 * Binds the fragment_sports layout, a FrameLayout root with fourteen required children, into
 * typed, non-null fields. The children are a WebView, two RecyclerViews, a loading view, a retry
 * button, a horizontal scroll view, six server TextViews, a status TextView and a status
 * container. Both inflate overloads build the tree and pass it to bind. bind checks each id once,
 * in the alphabetical order of the field names, and throws for the first one that is absent.
 * Objects keep only the references set by the constructor.
 */
package com.quavatec.voltratv.databinding;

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

import com.google.android.material.button.MaterialButton;
import com.quavatec.voltratv.R;
import com.quavatec.voltratv.ui.QuavatecLoadingView;

public final class FragmentSportsBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. Only bind's FrameLayout cast guarantees its type.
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

  @NonNull
  public final TextView sportsServerFive;

  @NonNull
  public final TextView sportsServerFour;

  @NonNull
  public final TextView sportsServerOne;

  /**
   * Looked up by its own id, like the six server TextViews. bind does not check whether those
   * TextViews are its children.
   */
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

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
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
    // With no parent, the root element's layout_ attributes are not turned into layout params, so
    // the caller must set them when adding the root somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSportsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root for bind. The parent,
    // if any, only supplies layout params.
    View root = inflater.inflate(R.layout.fragment_sports, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * All fourteen lookups must succeed before the root is cast to FrameLayout. A root of another
   * type therefore raises ClassCastException only when every id is present.
   */
  @NonNull
  public static FragmentSportsBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported after the block.
    int id;
    // A failed lookup breaks out with id still holding the failing id, and reaching the return
    // means none failed.
    missingId: {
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

      // The server views are checked in the alphabetical order of their field names, not by
      // number: five, four, one, then the selector, then six, three, two. If sports_server_four
      // and sports_server_one are both absent, the message names sports_server_four. If only one
      // and two are absent, it names sports_server_one.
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

      // Every argument has passed its null check at this point, so the object is built with all
      // fields set.
      return new FragmentSportsBinding((FrameLayout) rootView, sportsExtractorWeb, sportsFilters,
          sportsMatches, sportsProgress, sportsRetry, sportsServerFive, sportsServerFour,
          sportsServerOne, sportsServerSelector, sportsServerSix, sportsServerThree, sportsServerTwo,
          sportsStatus, sportsStatusContainer);
    }
    // Converts the failing numeric id into its package:type/entry resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with an absent view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
