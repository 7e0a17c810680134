/*
 * Binds the movies screen layout to typed references for its hero area, error state, loading view
 * and search button. It follows the same path as the other binding: inflate builds the view tree
 * and hands its root to bind. bind resolves 13 ids in order and either builds the immutable holder
 * or throws naming the first id it could not find.
 */
package com.quavatec.voltratv.tv.databinding;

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
import com.quavatec.voltratv.tv.R;
import com.quavatec.voltratv.ui.QuavatecLoadingView;

public final class FragmentMoviesBinding implements ViewBinding {
  /**
   * The view passed to bind, cast to FrameLayout; callers reach it only through getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * The six hero fields are resolved one by one, so the layout must declare each id even if the
   * hero area is hidden at runtime.
   */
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

  /**
   * moviesErrorState and moviesRetry are separate lookups. The retry button need not sit inside
   * the error container as far as bind is concerned, and any click handling is attached by the
   * caller.
   */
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
   * Reachable only from bind, after each of the 13 views has been found non-null.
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

  /**
   * Narrows the ViewBinding return type to FrameLayout, matching the cast done in bind.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Same as inflating with a null parent and no attach. The caller must place the returned root
   * into a container.
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout root itself, which is what bind has to
    // receive. Passing true would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_movies, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since the root is added to it
    // here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order below, from hero_backdrop to movies_sections. If several are absent,
   * only the earliest one in that order appears in the exception message.
   */
  @NonNull
  public static FragmentMoviesBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which is reported in the exception below.
    int id;
    // Every null check leaves this block through break, so the return inside it runs only when all
    // lookups succeeded.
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

      // The root must be a FrameLayout. This cast is the last check, made after all 13 ids have
      // resolved.
      return new FragmentMoviesBinding((FrameLayout) rootView, heroBackdrop, heroMeta, heroOverview,
          heroSliderIndicators, heroTitle, heroWatchNow, moviesAttribution, moviesErrorState,
          moviesProgress, moviesRetry, moviesScroll, moviesSearch, moviesSections);
    }
    // Reached only after a break, with id holding the lookup that failed; its resource name is
    // looked up for a readable message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so failures from inflate and from bind surface the same
    // way to callers.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
