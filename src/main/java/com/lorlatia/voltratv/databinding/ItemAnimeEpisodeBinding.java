/*
 * Binds the item_anime_episode layout, a MaterialCardView root holding an ImageView, a ProgressBar
 * and four TextViews, into a holder with typed final fields. Callers inflate through either
 * inflate overload or pass an existing tree to bind; both paths converge on bind. bind finds the
 * six children in a fixed order and constructs the holder only when each is present, otherwise it
 * throws naming the first absent id. The fields never change after construction, so the holder
 * stays tied to the one view tree it bound.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemAnimeEpisodeBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView animeEpisodeDub;

  @NonNull
  public final ImageView animeEpisodeImage;

  @NonNull
  public final TextView animeEpisodeNumber;

  @NonNull
  public final ProgressBar animeEpisodeProgress;

  @NonNull
  public final TextView animeEpisodeSub;

  @NonNull
  public final TextView animeEpisodeTitle;

  /**
   * Called only from bind after all six lookups succeed.
   */
  private ItemAnimeEpisodeBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView animeEpisodeDub, @NonNull ImageView animeEpisodeImage,
      @NonNull TextView animeEpisodeNumber, @NonNull ProgressBar animeEpisodeProgress,
      @NonNull TextView animeEpisodeSub, @NonNull TextView animeEpisodeTitle) {
    this.rootView = rootView;
    this.animeEpisodeDub = animeEpisodeDub;
    this.animeEpisodeImage = animeEpisodeImage;
    this.animeEpisodeNumber = animeEpisodeNumber;
    this.animeEpisodeProgress = animeEpisodeProgress;
    this.animeEpisodeSub = animeEpisodeSub;
    this.animeEpisodeTitle = animeEpisodeTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimeEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the card root gets no LayoutParams from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the card; attaching is done by addView when
    // requested, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_anime_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeEpisodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Lookup order is dub, image, number, progress, sub, title; with anime_episode_progress and
      // anime_episode_title both absent, the message names anime_episode_progress.
      id = R.id.anime_episode_dub;
      TextView animeEpisodeDub = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeDub == null) {
        break missingId;
      }

      id = R.id.anime_episode_image;
      ImageView animeEpisodeImage = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeImage == null) {
        break missingId;
      }

      id = R.id.anime_episode_number;
      TextView animeEpisodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeNumber == null) {
        break missingId;
      }

      id = R.id.anime_episode_progress;
      ProgressBar animeEpisodeProgress = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeProgress == null) {
        break missingId;
      }

      id = R.id.anime_episode_sub;
      TextView animeEpisodeSub = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeSub == null) {
        break missingId;
      }

      id = R.id.anime_episode_title;
      TextView animeEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodeTitle == null) {
        break missingId;
      }

      // The root is cast rather than found by id, so a layout whose top view is not a
      // MaterialCardView fails with ClassCastException.
      return new ItemAnimeEpisodeBinding((MaterialCardView) rootView, animeEpisodeDub,
          animeEpisodeImage, animeEpisodeNumber, animeEpisodeProgress, animeEpisodeSub,
          animeEpisodeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
