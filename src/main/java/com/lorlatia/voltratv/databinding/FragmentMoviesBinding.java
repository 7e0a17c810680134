/*
 * Holds typed references to the root and thirteen named children of the fragment_movies layout, so
 * callers reach them without repeated ID lookups. A binding comes from one of the inflate
 * overloads, which inflate the layout and pass its root to bind, or from bind called directly on a
 * root inflated elsewhere. bind looks up every child once, in a fixed order, and either returns a
 * binding whose fields are all non-null or throws on the first ID it cannot find. The fields are
 * final, so each keeps pointing at the same view for the life of the binding.
 */
package com.lorlatia.voltratv.databinding;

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

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class FragmentMoviesBinding implements ViewBinding {
  /**
   * The layout's root, cast to FrameLayout in bind; the cast runs only at construction, so a root
   * of another type throws ClassCastException once every child lookup has already succeeded.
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
   * Private, so every instance goes through bind and receives only views that were actually found;
   * the arguments are stored as given with no further checks.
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
   * Inflates with no parent, so the root stays detached and gets no layout parameters from a
   * container; same as inflate(inflater, null, false).
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent goes to LayoutInflater only for layout parameters, with attachment forced off,
   * because attaching there would return the parent instead of the inflated root; attaching
   * happens afterwards through addView so bind still gets the root. Passing attachToParent true
   * with a null parent throws NullPointerException at addView.
   */
  @NonNull
  public static FragmentMoviesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_movies, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Usable on any already inflated root, provided it is a FrameLayout and every listed ID exists
   * somewhere beneath it.
   */
  @NonNull
  public static FragmentMoviesBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A failed check breaks out of this block with id left at the failing ID; only a full pass
    // through all thirteen lookups reaches the return inside it.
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

      // The FrameLayout cast comes last, so a wrong root type surfaces as ClassCastException here
      // rather than as the missing-view message.
      return new FragmentMoviesBinding((FrameLayout) rootView, heroBackdrop, heroMeta,
          heroOverview, heroSliderIndicators, heroTitle, heroWatchNow, moviesAttribution,
          moviesErrorState, moviesProgress, moviesRetry, moviesScroll, moviesSearch, moviesSections);
    }
    // id still holds the ID whose lookup failed, so the message names it. For example, if only
    // hero_meta is absent it reads "Missing required view with ID:
    // com.lorlatia.voltratv:id/hero_meta".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
