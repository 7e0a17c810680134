/*
 * Binds the activity_media_detail layout under a FrameLayout root: back, favorite, watch and retry
 * buttons, backdrop and poster images, text fields for title, tagline, meta, info, genres and
 * overview, three RecyclerView lists, a season spinner, a studios ChipGroup, a scroll view,
 * containers and two loading views. Both inflate overloads end in bind, which resolves every ID
 * once, in alphabetical order. It either returns an instance whose final fields all hold views or
 * throws on the first absent ID. The fields are plain references; showing, hiding and filling the
 * views is left to the caller.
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
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.ChipGroup;

public final class ActivityMediaDetailBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, whose return type narrows ViewBinding's View to
   * FrameLayout, so callers get the root's real type without casting.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton detailBack;

  @NonNull
  public final ImageView detailBackdrop;

  /**
   * detailCast, detailEpisodes and detailRelated are three separate lists; nothing here gives them
   * an adapter, so each shows no items until the caller sets one.
   */
  @NonNull
  public final RecyclerView detailCast;

  @NonNull
  public final LinearLayout detailCastContainer;

  @NonNull
  public final TextView detailCastTitle;

  @NonNull
  public final RecyclerView detailEpisodes;

  /**
   * A TextView, not a button; any click handling for loading more episodes is attached by the
   * caller.
   */
  @NonNull
  public final TextView detailEpisodesLoadMore;

  /**
   * This is a separate QuavatecLoadingView from detailProgress, with its own ID. Showing one leaves
   * the other unchanged.
   */
  @NonNull
  public final QuavatecLoadingView detailEpisodesProgress;

  @NonNull
  public final TextView detailEpisodesStatus;

  @NonNull
  public final TextView detailEpisodesTitle;

  /**
   * Only the container is bound here; detailRetry is a separate field found by its own ID, whether
   * or not it sits inside this layout.
   */
  @NonNull
  public final LinearLayout detailErrorState;

  @NonNull
  public final MaterialButton detailFavorite;

  @NonNull
  public final TextView detailGenres;

  @NonNull
  public final TextView detailInfo;

  @NonNull
  public final TextView detailMeta;

  @NonNull
  public final TextView detailOverview;

  @NonNull
  public final ImageView detailPoster;

  /**
   * Found by R.id.detail_progress, while detailEpisodesProgress uses
   * R.id.detail_episodes_progress; both have the same type, so swapping those IDs in the layout
   * would swap the fields without any error.
   */
  @NonNull
  public final QuavatecLoadingView detailProgress;

  @NonNull
  public final RecyclerView detailRelated;

  @NonNull
  public final TextView detailRelatedTitle;

  @NonNull
  public final MaterialButton detailRetry;

  @NonNull
  public final NestedScrollView detailScroll;

  @NonNull
  public final LinearLayout detailSeasonContainer;

  /**
   * The spinner gets no adapter from this class, so any season entries come from the caller.
   */
  @NonNull
  public final AppCompatSpinner detailSeasonSpinner;

  /**
   * A ChipGroup rather than a TextView, so its content is child chips, which this class never
   * adds.
   */
  @NonNull
  public final ChipGroup detailStudios;

  @NonNull
  public final LinearLayout detailStudiosContainer;

  @NonNull
  public final TextView detailStudiosTitle;

  @NonNull
  public final TextView detailTagline;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final MaterialButton detailWatchNow;

  /**
   * Thirty parameters follow the root, many sharing a type such as TextView, LinearLayout or
   * RecyclerView. They are matched by position, so the order here, in the assignments and in the
   * call from bind must stay aligned, or fields silently get the wrong views.
   */
  private ActivityMediaDetailBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton detailBack, @NonNull ImageView detailBackdrop,
      @NonNull RecyclerView detailCast, @NonNull LinearLayout detailCastContainer,
      @NonNull TextView detailCastTitle, @NonNull RecyclerView detailEpisodes,
      @NonNull TextView detailEpisodesLoadMore,
      @NonNull QuavatecLoadingView detailEpisodesProgress,
      @NonNull TextView detailEpisodesStatus, @NonNull TextView detailEpisodesTitle,
      @NonNull LinearLayout detailErrorState, @NonNull MaterialButton detailFavorite,
      @NonNull TextView detailGenres, @NonNull TextView detailInfo, @NonNull TextView detailMeta,
      @NonNull TextView detailOverview, @NonNull ImageView detailPoster,
      @NonNull QuavatecLoadingView detailProgress, @NonNull RecyclerView detailRelated,
      @NonNull TextView detailRelatedTitle, @NonNull MaterialButton detailRetry,
      @NonNull NestedScrollView detailScroll, @NonNull LinearLayout detailSeasonContainer,
      @NonNull AppCompatSpinner detailSeasonSpinner, @NonNull ChipGroup detailStudios,
      @NonNull LinearLayout detailStudiosContainer, @NonNull TextView detailStudiosTitle,
      @NonNull TextView detailTagline, @NonNull TextView detailTitle,
      @NonNull MaterialButton detailWatchNow) {
    // Fields are final and set once, so they keep pointing at these view instances even if the
    // caller later replaces parts of the tree.
    this.rootView = rootView;
    this.detailBack = detailBack;
    this.detailBackdrop = detailBackdrop;
    this.detailCast = detailCast;
    this.detailCastContainer = detailCastContainer;
    this.detailCastTitle = detailCastTitle;
    this.detailEpisodes = detailEpisodes;
    this.detailEpisodesLoadMore = detailEpisodesLoadMore;
    this.detailEpisodesProgress = detailEpisodesProgress;
    this.detailEpisodesStatus = detailEpisodesStatus;
    this.detailEpisodesTitle = detailEpisodesTitle;
    this.detailErrorState = detailErrorState;
    this.detailFavorite = detailFavorite;
    this.detailGenres = detailGenres;
    this.detailInfo = detailInfo;
    this.detailMeta = detailMeta;
    this.detailOverview = detailOverview;
    this.detailPoster = detailPoster;
    this.detailProgress = detailProgress;
    this.detailRelated = detailRelated;
    this.detailRelatedTitle = detailRelatedTitle;
    this.detailRetry = detailRetry;
    this.detailScroll = detailScroll;
    this.detailSeasonContainer = detailSeasonContainer;
    this.detailSeasonSpinner = detailSeasonSpinner;
    this.detailStudios = detailStudios;
    this.detailStudiosContainer = detailStudiosContainer;
    this.detailStudiosTitle = detailStudiosTitle;
    this.detailTagline = detailTagline;
    this.detailTitle = detailTitle;
    this.detailWatchNow = detailWatchNow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMediaDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent the root's layout_ attributes are not turned into layout params, so they
    // are ignored until the root is added to a container that supplies params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMediaDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the FrameLayout root that bind casts; an
    // attaching inflate would return parent instead. Attaching by hand then needs parent to be
    // non-null.
    View root = inflater.inflate(R.layout.activity_media_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMediaDetailBinding bind(@NonNull View rootView) {
    @SuppressWarnings("ConstantConditions")
    int id;
    // The block runs thirty lookups, each overwriting id first. If detail_poster is missing, the
    // first sixteen succeed, id holds R.id.detail_poster at the break, and detail_progress through
    // detail_watch_now are skipped.
    missingId: {
      id = R.id.detail_back;
      AppCompatImageButton detailBack = ViewBindings.findChildViewById(rootView, id);
      if (detailBack == null) {
        break missingId;
      }

      id = R.id.detail_backdrop;
      ImageView detailBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (detailBackdrop == null) {
        break missingId;
      }

      // findChildViewById searches below rootView by ID, so a view may move within the layout
      // hierarchy without changing this code, as long as it keeps its ID and type.
      id = R.id.detail_cast;
      RecyclerView detailCast = ViewBindings.findChildViewById(rootView, id);
      if (detailCast == null) {
        break missingId;
      }

      id = R.id.detail_cast_container;
      LinearLayout detailCastContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailCastContainer == null) {
        break missingId;
      }

      id = R.id.detail_cast_title;
      TextView detailCastTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailCastTitle == null) {
        break missingId;
      }

      id = R.id.detail_episodes;
      RecyclerView detailEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (detailEpisodes == null) {
        break missingId;
      }

      id = R.id.detail_episodes_load_more;
      TextView detailEpisodesLoadMore = ViewBindings.findChildViewById(rootView, id);
      if (detailEpisodesLoadMore == null) {
        break missingId;
      }

      // The returned type is inferred from the variable, so a view with this ID that is not a
      // QuavatecLoadingView fails with ClassCastException here rather than taking the missing-view
      // path.
      id = R.id.detail_episodes_progress;
      QuavatecLoadingView detailEpisodesProgress = ViewBindings.findChildViewById(rootView, id);
      if (detailEpisodesProgress == null) {
        break missingId;
      }

      id = R.id.detail_episodes_status;
      TextView detailEpisodesStatus = ViewBindings.findChildViewById(rootView, id);
      if (detailEpisodesStatus == null) {
        break missingId;
      }

      id = R.id.detail_episodes_title;
      TextView detailEpisodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailEpisodesTitle == null) {
        break missingId;
      }

      id = R.id.detail_error_state;
      LinearLayout detailErrorState = ViewBindings.findChildViewById(rootView, id);
      if (detailErrorState == null) {
        break missingId;
      }

      id = R.id.detail_favorite;
      MaterialButton detailFavorite = ViewBindings.findChildViewById(rootView, id);
      if (detailFavorite == null) {
        break missingId;
      }

      id = R.id.detail_genres;
      TextView detailGenres = ViewBindings.findChildViewById(rootView, id);
      if (detailGenres == null) {
        break missingId;
      }

      id = R.id.detail_info;
      TextView detailInfo = ViewBindings.findChildViewById(rootView, id);
      if (detailInfo == null) {
        break missingId;
      }

      id = R.id.detail_meta;
      TextView detailMeta = ViewBindings.findChildViewById(rootView, id);
      if (detailMeta == null) {
        break missingId;
      }

      id = R.id.detail_overview;
      TextView detailOverview = ViewBindings.findChildViewById(rootView, id);
      if (detailOverview == null) {
        break missingId;
      }

      id = R.id.detail_poster;
      ImageView detailPoster = ViewBindings.findChildViewById(rootView, id);
      if (detailPoster == null) {
        break missingId;
      }

      id = R.id.detail_progress;
      QuavatecLoadingView detailProgress = ViewBindings.findChildViewById(rootView, id);
      if (detailProgress == null) {
        break missingId;
      }

      id = R.id.detail_related;
      RecyclerView detailRelated = ViewBindings.findChildViewById(rootView, id);
      if (detailRelated == null) {
        break missingId;
      }

      id = R.id.detail_related_title;
      TextView detailRelatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailRelatedTitle == null) {
        break missingId;
      }

      id = R.id.detail_retry;
      MaterialButton detailRetry = ViewBindings.findChildViewById(rootView, id);
      if (detailRetry == null) {
        break missingId;
      }

      id = R.id.detail_scroll;
      NestedScrollView detailScroll = ViewBindings.findChildViewById(rootView, id);
      if (detailScroll == null) {
        break missingId;
      }

      id = R.id.detail_season_container;
      LinearLayout detailSeasonContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailSeasonContainer == null) {
        break missingId;
      }

      // AppCompatSpinner is required; a plain Spinner in the layout with this ID would fail the
      // implicit cast.
      id = R.id.detail_season_spinner;
      AppCompatSpinner detailSeasonSpinner = ViewBindings.findChildViewById(rootView, id);
      if (detailSeasonSpinner == null) {
        break missingId;
      }

      id = R.id.detail_studios;
      ChipGroup detailStudios = ViewBindings.findChildViewById(rootView, id);
      if (detailStudios == null) {
        break missingId;
      }

      id = R.id.detail_studios_container;
      LinearLayout detailStudiosContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailStudiosContainer == null) {
        break missingId;
      }

      id = R.id.detail_studios_title;
      TextView detailStudiosTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailStudiosTitle == null) {
        break missingId;
      }

      id = R.id.detail_tagline;
      TextView detailTagline = ViewBindings.findChildViewById(rootView, id);
      if (detailTagline == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      // The last lookup; the constructor is reached only once it passes, so a partially populated
      // instance is never built.
      id = R.id.detail_watch_now;
      MaterialButton detailWatchNow = ViewBindings.findChildViewById(rootView, id);
      if (detailWatchNow == null) {
        break missingId;
      }

      // The root must be a FrameLayout, matching getRoot's type; any other root fails this cast
      // with ClassCastException.
      return new ActivityMediaDetailBinding((FrameLayout) rootView, detailBack, detailBackdrop,
          detailCast, detailCastContainer, detailCastTitle, detailEpisodes, detailEpisodesLoadMore,
          detailEpisodesProgress, detailEpisodesStatus, detailEpisodesTitle, detailErrorState,
          detailFavorite, detailGenres, detailInfo, detailMeta, detailOverview, detailPoster,
          detailProgress, detailRelated, detailRelatedTitle, detailRetry, detailScroll,
          detailSeasonContainer, detailSeasonSpinner, detailStudios, detailStudiosContainer,
          detailStudiosTitle, detailTagline, detailTitle, detailWatchNow);
    }
    // The message carries the full resource name, for example
    // "com.lorlatia.voltratv:id/detail_back", never the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException is unchecked, so the failure surfaces at the inflate or bind call site
    // without any declared throws clause.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
