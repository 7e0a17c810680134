/*
 * Gathers the views of the fragment_movies layout into one object of typed, non-null references,
 * so callers reach each child without doing their own lookups. Both inflate overloads build the
 * view tree and pass it to bind. bind finds the thirteen children by id in a fixed order and fails
 * with the name of the first one that is absent. bind can also be called on a tree inflated
 * elsewhere, as long as that tree holds every one of those ids and its root is a FrameLayout. The
 * object keeps no state beyond the references set once in the constructor.
 */
package com.quavatec.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.quavatec.voltratv.R;
import com.quavatec.voltratv.ui.QuavatecLoadingView;

public final class FragmentMoviesBinding implements ViewBinding {
  /**
   * The top view of the tree, kept private and exposed only through getRoot, whose declared return
   * type is FrameLayout.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView heroBackdrop;

  @NonNull
  public final TextView heroMeta;

  @NonNull
  public final TextView heroOverview;

  @NonNull
  public final LinearLayout heroSliderIndicators;

  @NonNull
  public final TextView heroTitle;

  @NonNull
  public final MaterialButton heroWatchNow;

  @NonNull
  public final TextView moviesAttribution;

  @NonNull
  public final LinearLayout moviesErrorState;

  @NonNull
  public final QuavatecLoadingView moviesProgress;

  @NonNull
  public final MaterialButton moviesRetry;

  @NonNull
  public final NestedScrollView moviesScroll;

  @NonNull
  public final AppCompatImageButton moviesSearch;

  @NonNull
  public final LinearLayout moviesSections;

  /**
   * Private so that instances come only from bind, which has already checked that every argument
   * is non-null.
   */
  private FragmentMoviesBinding(@NonNull FrameLayout rootView, @NonNull ImageView heroBackdrop,
      @NonNull TextView heroMeta, @NonNull TextView heroOverview,
      @NonNull LinearLayout heroSliderIndicators, @NonNull TextView heroTitle,
      @NonNull MaterialButton heroWatchNow, @NonNull TextView moviesAttribution,
      @NonNull LinearLayout moviesErrorState, @NonNull QuavatecLoadingView moviesProgress,
      @NonNull MaterialButton moviesRetry, @NonNull NestedScrollView moviesScroll,
      @NonNull AppCompatImageButton moviesSearch, @NonNull LinearLayout moviesSections) {
    this.rootView = rootView;
    this.heroBackdrop = heroBackdrop;
    this.heroMeta = heroMeta;
    this.heroOverview = heroOverview;
    this.heroSliderIndicators = heroSliderIndicators;
    this.heroTitle = heroTitle;
    this.heroWatchNow = heroWatchNow;
    this.moviesAttribution = moviesAttribution;
    this.moviesErrorState = moviesErrorState;
    this.moviesProgress = moviesProgress;
    this.moviesRetry = moviesRetry;
    this.moviesScroll = moviesScroll;
    this.moviesSearch = moviesSearch;
    this.moviesSections = moviesSections;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, LayoutInflater does not turn the root element's layout_ attributes into layout
   * params, so the caller has to supply them when adding the root to a container.
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attachToParent is true. The parent still
    // supplies the root's layout params, and attaching is done by hand below. If inflate attached
    // the root itself, it would return the parent, and bind would receive the wrong view.
    View root = inflater.inflate(R.layout.fragment_movies, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view. The children are searched for under rootView, and the FrameLayout cast
   * happens only after every child has been found. So a root of the wrong type raises
   * ClassCastException only when all thirteen ids are present.
   */
  @NonNull
  public static FragmentMoviesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing id is reported after the block.
    int id;
    // Each failed lookup leaves this block with id still holding the id that failed, which lets
    // the code after the block report it. Reaching the return means no lookup failed. For example,
    // if hero_title and movies_retry are both absent, the search stops at hero_title, the fifth
    // check, and movies_retry is never looked up.
    missingId: {
      id = R.id.hero_backdrop;
      ImageView heroBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (heroBackdrop == null) {
        break missingId;
      }

      id = R.id.hero_meta;
      TextView heroMeta = ViewBindings.findChildViewById(rootView, id);
      if (heroMeta == null) {
        break missingId;
      }

      id = R.id.hero_overview;
      TextView heroOverview = ViewBindings.findChildViewById(rootView, id);
      if (heroOverview == null) {
        break missingId;
      }

      id = R.id.hero_slider_indicators;
      LinearLayout heroSliderIndicators = ViewBindings.findChildViewById(rootView, id);
      if (heroSliderIndicators == null) {
        break missingId;
      }

      id = R.id.hero_title;
      TextView heroTitle = ViewBindings.findChildViewById(rootView, id);
      if (heroTitle == null) {
        break missingId;
      }

      id = R.id.hero_watch_now;
      MaterialButton heroWatchNow = ViewBindings.findChildViewById(rootView, id);
      if (heroWatchNow == null) {
        break missingId;
      }

      id = R.id.movies_attribution;
      TextView moviesAttribution = ViewBindings.findChildViewById(rootView, id);
      if (moviesAttribution == null) {
        break missingId;
      }

      id = R.id.movies_error_state;
      LinearLayout moviesErrorState = ViewBindings.findChildViewById(rootView, id);
      if (moviesErrorState == null) {
        break missingId;
      }

      id = R.id.movies_progress;
      QuavatecLoadingView moviesProgress = ViewBindings.findChildViewById(rootView, id);
      if (moviesProgress == null) {
        break missingId;
      }

      id = R.id.movies_retry;
      MaterialButton moviesRetry = ViewBindings.findChildViewById(rootView, id);
      if (moviesRetry == null) {
        break missingId;
      }

      id = R.id.movies_scroll;
      NestedScrollView moviesScroll = ViewBindings.findChildViewById(rootView, id);
      if (moviesScroll == null) {
        break missingId;
      }

      id = R.id.movies_search;
      AppCompatImageButton moviesSearch = ViewBindings.findChildViewById(rootView, id);
      if (moviesSearch == null) {
        break missingId;
      }

      id = R.id.movies_sections;
      LinearLayout moviesSections = ViewBindings.findChildViewById(rootView, id);
      if (moviesSections == null) {
        break missingId;
      }

      return new FragmentMoviesBinding((FrameLayout) rootView, heroBackdrop, heroMeta, heroOverview,
          heroSliderIndicators, heroTitle, heroWatchNow, moviesAttribution, moviesErrorState,
          moviesProgress, moviesRetry, moviesScroll, moviesSearch, moviesSections);
    }
    // Turns the numeric id into its package:type/entry resource name so the message is readable. A
    // missing hero_meta is reported with a name ending in id/hero_meta.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning null means a caller never receives a binding with an absent
    // field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
