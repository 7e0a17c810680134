/*
 * Keeps direct references to the twenty child views of the anime details screen, so callers can
 * reach them without repeated lookups. A caller either uses one of the inflate methods, which
 * inflate the activity_anime_details layout and pass its root to bind, or calls bind on a view
 * tree it already has. bind looks up every id in a fixed order and calls the private constructor
 * only after all of them are found. An instance therefore never holds a null view. getRoot returns
 * the FrameLayout at the top of that tree.
 */
package com.lorlatia.voltratv.tv.databinding;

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

import com.lorlatia.voltratv.tv.R;
import com.lorlatia.voltratv.ui.QuavatecLoadingView;
import com.google.android.material.button.MaterialButton;

public final class ActivityAnimeDetailsBinding implements ViewBinding {
  /**
   * Top of the bound tree and the value getRoot returns. bind casts the view it receives to
   * FrameLayout, so a layout whose root is some other type fails there with a ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  /**
   * Each public view field is assigned once in the constructor. Because bind checks every lookup
   * before building the object, none of these fields is null on a live instance.
   */
  @NonNull
  public final AppCompatImageButton animeDetailBack;

  @NonNull
  public final ImageView animeDetailBackdrop;

  @NonNull
  public final RecyclerView animeDetailEpisodes;

  @NonNull
  public final TextView animeDetailEpisodesTitle;

  @NonNull
  public final LinearLayout animeDetailError;

  @NonNull
  public final MaterialButton animeDetailFavorite;

  @NonNull
  public final FrameLayout animeDetailHero;

  @NonNull
  public final TextView animeDetailJapanese;

  @NonNull
  public final TextView animeDetailMeta;

  @NonNull
  public final TextView animeDetailOverview;

  @NonNull
  public final ImageView animeDetailPoster;

  /**
   * Typed as the app's own loading view class rather than a framework widget. The element carrying
   * this id must be that class or a subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final QuavatecLoadingView animeDetailProgress;

  @NonNull
  public final MaterialButton animeDetailReadMore;

  @NonNull
  public final RecyclerView animeDetailRelated;

  @NonNull
  public final TextView animeDetailRelatedTitle;

  @NonNull
  public final MaterialButton animeDetailRetry;

  @NonNull
  public final NestedScrollView animeDetailScroll;

  @NonNull
  public final TextView animeDetailTitle;

  @NonNull
  public final MaterialButton animeDetailWatch;

  @NonNull
  public final AppCompatSpinner animeEpisodeRange;

  /**
   * Private, so bind is the only path that builds an instance. It stores the references exactly as
   * given and does no checking of its own.
   */
  private ActivityAnimeDetailsBinding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageButton animeDetailBack, @NonNull ImageView animeDetailBackdrop,
      @NonNull RecyclerView animeDetailEpisodes, @NonNull TextView animeDetailEpisodesTitle,
      @NonNull LinearLayout animeDetailError, @NonNull MaterialButton animeDetailFavorite,
      @NonNull FrameLayout animeDetailHero, @NonNull TextView animeDetailJapanese,
      @NonNull TextView animeDetailMeta, @NonNull TextView animeDetailOverview,
      @NonNull ImageView animeDetailPoster, @NonNull QuavatecLoadingView animeDetailProgress,
      @NonNull MaterialButton animeDetailReadMore, @NonNull RecyclerView animeDetailRelated,
      @NonNull TextView animeDetailRelatedTitle, @NonNull MaterialButton animeDetailRetry,
      @NonNull NestedScrollView animeDetailScroll, @NonNull TextView animeDetailTitle,
      @NonNull MaterialButton animeDetailWatch, @NonNull AppCompatSpinner animeEpisodeRange) {
    this.rootView = rootView;
    this.animeDetailBack = animeDetailBack;
    this.animeDetailBackdrop = animeDetailBackdrop;
    this.animeDetailEpisodes = animeDetailEpisodes;
    this.animeDetailEpisodesTitle = animeDetailEpisodesTitle;
    this.animeDetailError = animeDetailError;
    this.animeDetailFavorite = animeDetailFavorite;
    this.animeDetailHero = animeDetailHero;
    this.animeDetailJapanese = animeDetailJapanese;
    this.animeDetailMeta = animeDetailMeta;
    this.animeDetailOverview = animeDetailOverview;
    this.animeDetailPoster = animeDetailPoster;
    this.animeDetailProgress = animeDetailProgress;
    this.animeDetailReadMore = animeDetailReadMore;
    this.animeDetailRelated = animeDetailRelated;
    this.animeDetailRelatedTitle = animeDetailRelatedTitle;
    this.animeDetailRetry = animeDetailRetry;
    this.animeDetailScroll = animeDetailScroll;
    this.animeDetailTitle = animeDetailTitle;
    this.animeDetailWatch = animeDetailWatch;
    this.animeEpisodeRange = animeEpisodeRange;
  }

  /**
   * Returns the same root instance on every call. The narrower FrameLayout return type lets
   * callers use it without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Shorthand for no parent and no attachment. The inflater then has no container from which to
   * build layout params for the root.
   */
  @NonNull
  public static ActivityAnimeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnimeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false for attachToRoot, even when attachToParent is true. With true,
    // LayoutInflater would return the parent instead of the layout's own root, and bind needs that
    // root. A given parent still lets the inflater build matching layout params.
    View root = inflater.inflate(R.layout.activity_anime_details, parent, false);
    // When attachToParent is true, parent must be non-null, or the addView call throws
    // NullPointerException. The view is added before bind runs, so if bind then throws, the view
    // stays attached to the parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view tree that contains these ids, not only one from the inflate methods. Ids are
   * checked in the order below, so when several are absent the exception names only the first one
   * in that order.
   */
  @NonNull
  public static ActivityAnimeDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    // Each step stores the id before its lookup, so the id is already in place when a lookup fails
    // and breaks. The code after the block runs only through a break.
    missingId: {
      id = R.id.anime_detail_back;
      // findChildViewById searches the children of rootView and their descendants. The root's own
      // id is never matched, and a root that is not a ViewGroup yields null for every id.
      AppCompatImageButton animeDetailBack = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailBack == null) {
        break missingId;
      }

      id = R.id.anime_detail_backdrop;
      ImageView animeDetailBackdrop = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailBackdrop == null) {
        break missingId;
      }

      id = R.id.anime_detail_episodes;
      RecyclerView animeDetailEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailEpisodes == null) {
        break missingId;
      }

      id = R.id.anime_detail_episodes_title;
      TextView animeDetailEpisodesTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailEpisodesTitle == null) {
        break missingId;
      }

      id = R.id.anime_detail_error;
      LinearLayout animeDetailError = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailError == null) {
        break missingId;
      }

      id = R.id.anime_detail_favorite;
      MaterialButton animeDetailFavorite = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailFavorite == null) {
        break missingId;
      }

      id = R.id.anime_detail_hero;
      FrameLayout animeDetailHero = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailHero == null) {
        break missingId;
      }

      id = R.id.anime_detail_japanese;
      TextView animeDetailJapanese = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailJapanese == null) {
        break missingId;
      }

      id = R.id.anime_detail_meta;
      TextView animeDetailMeta = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailMeta == null) {
        break missingId;
      }

      id = R.id.anime_detail_overview;
      TextView animeDetailOverview = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailOverview == null) {
        break missingId;
      }

      id = R.id.anime_detail_poster;
      ImageView animeDetailPoster = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailPoster == null) {
        break missingId;
      }

      id = R.id.anime_detail_progress;
      QuavatecLoadingView animeDetailProgress = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailProgress == null) {
        break missingId;
      }

      id = R.id.anime_detail_read_more;
      MaterialButton animeDetailReadMore = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailReadMore == null) {
        break missingId;
      }

      id = R.id.anime_detail_related;
      RecyclerView animeDetailRelated = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailRelated == null) {
        break missingId;
      }

      id = R.id.anime_detail_related_title;
      TextView animeDetailRelatedTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailRelatedTitle == null) {
        break missingId;
      }

      id = R.id.anime_detail_retry;
      MaterialButton animeDetailRetry = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailRetry == null) {
        break missingId;
      }

      id = R.id.anime_detail_scroll;
      NestedScrollView animeDetailScroll = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailScroll == null) {
        break missingId;
      }

      id = R.id.anime_detail_title;
      TextView animeDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailTitle == null) {
        break missingId;
      }

      id = R.id.anime_detail_watch;
      MaterialButton animeDetailWatch = ViewBindings.findChildViewById(rootView, id);
      if (animeDetailWatch == null) {
        break missingId;
      }

      id = R.id.anime_episode_range;
      AppCompatSpinner animeEpisodeRange = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeRange == null) {
        break missingId;
      }

      // Reached only when all twenty lookups returned a view. The root cast is the last step here
      // that can fail.
      return new ActivityAnimeDetailsBinding((FrameLayout) rootView, animeDetailBack,
          animeDetailBackdrop, animeDetailEpisodes, animeDetailEpisodesTitle, animeDetailError,
          animeDetailFavorite, animeDetailHero, animeDetailJapanese, animeDetailMeta,
          animeDetailOverview, animeDetailPoster, animeDetailProgress, animeDetailReadMore,
          animeDetailRelated, animeDetailRelatedTitle, animeDetailRetry, animeDetailScroll,
          animeDetailTitle, animeDetailWatch, animeEpisodeRange);
    }
    // Converts the numeric id into its full resource name, of the form package:id/entry. For
    // example, if the backdrop is absent, the message ends in id/anime_detail_backdrop, which can
    // be matched against the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
