/*
 * Holds typed references to the views of the activity_anime_details layout: back and action
 * buttons, backdrop and poster images, title and text fields, an error panel with a retry button,
 * a loading view, a scroll container, two lists and a spinner. inflate creates the layout and
 * passes its root to bind. bind resolves every child id and constructs the binding only if all
 * twenty are present; otherwise it throws a NullPointerException naming the first missing one. The
 * layout root must be a FrameLayout, since bind casts it before calling the private constructor.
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

public final class ActivityAnimeDetailsBinding implements ViewBinding {
  /**
   * The layout root, kept private and returned by getRoot. It is typed as FrameLayout because bind
   * casts the inflated root to that class.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageButton animeDetailBack;

  @NonNull
  public final ImageView animeDetailBackdrop;

  @NonNull
  public final RecyclerView animeDetailEpisodes;

  @NonNull
  public final TextView animeDetailEpisodesTitle;

  /**
   * A LinearLayout container rather than a single text view, so the whole error block is one view
   * reference.
   */
  @NonNull
  public final LinearLayout animeDetailError;

  @NonNull
  public final MaterialButton animeDetailFavorite;

  /**
   * A FrameLayout that contains other views; bind locates only the descendants it needs and does
   * not walk this container separately.
   */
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

  /**
   * The scroll container around the page content, exposed so callers can act on it directly.
   */
  @NonNull
  public final NestedScrollView animeDetailScroll;

  @NonNull
  public final TextView animeDetailTitle;

  @NonNull
  public final MaterialButton animeDetailWatch;

  /**
   * An AppCompatSpinner, so callers supply its entries and selection listener through the standard
   * spinner API.
   */
  @NonNull
  public final AppCompatSpinner animeEpisodeRange;

  /**
   * Only bind reaches this constructor, after checking that every argument is non-null. The
   * parameter order must match the argument list in bind, because several parameters share a type
   * and a swap would still compile.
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
   * Returns the FrameLayout passed to the constructor, the same view that inflate produced.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root's layout_ attributes are not applied and the view is left
   * detached.
   */
  @NonNull
  public static ActivityAnimeDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAnimeDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so bind always receives the layout root. Attaching happens
    // through addView below, so passing attachToParent as true with a null parent throws there.
    View root = inflater.inflate(R.layout.activity_anime_details, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAnimeDetailsBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets any failed lookup jump straight to the error path with one break.
    // This avoids a separate return or throw after each lookup.
    missingId: {
      // id is set first on every step, so when a lookup fails, id still holds the value that was
      // not found.
      id = R.id.anime_detail_back;
      // The generic findChildViewById casts to the declared type, so a differently typed view
      // under this id throws ClassCastException rather than breaking out.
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

      // A wrong widget type for the error panel fails at this assignment, not at the null check
      // below.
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

      // The loading view is checked in the same way as the plain views, so a layout without it
      // cannot produce a binding.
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

      // This is the last lookup; any missing view earlier in the list is reported before this one
      // is checked.
      id = R.id.anime_episode_range;
      AppCompatSpinner animeEpisodeRange = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeRange == null) {
        break missingId;
      }

      // The arguments go in the constructor's parameter order. The root cast throws
      // ClassCastException if the layout root is not a FrameLayout.
      return new ActivityAnimeDetailsBinding((FrameLayout) rootView, animeDetailBack,
          animeDetailBackdrop, animeDetailEpisodes, animeDetailEpisodesTitle, animeDetailError,
          animeDetailFavorite, animeDetailHero, animeDetailJapanese, animeDetailMeta,
          animeDetailOverview, animeDetailPoster, animeDetailProgress, animeDetailReadMore,
          animeDetailRelated, animeDetailRelatedTitle, animeDetailRetry, animeDetailScroll,
          animeDetailTitle, animeDetailWatch, animeEpisodeRange);
    }
    // Converts the numeric id into its package:type/name form for the message, such as a name
    // ending in id/anime_episode_range.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
