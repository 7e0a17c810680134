/*
 * Gives typed, final references to the poster, title, format, episode and score views of the
 * item_anime layout, rooted in a LinearLayout. inflate inflates the layout and hands the root to
 * bind. bind finds each of the five children by ID, throws a NullPointerException naming the first
 * one missing, and otherwise builds the instance through the private constructor.
 */
package com.quavatec.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.quavatec.voltratv.tv.R;

public final class ItemAnimeBinding implements ViewBinding {
  /**
   * Top-level LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView animeEpisodes;

  @NonNull
  public final TextView animeFormat;

  @NonNull
  public final ImageView animePoster;

  @NonNull
  public final TextView animeScore;

  @NonNull
  public final TextView animeTitle;

  /**
   * Only bind calls this, once every lookup has returned a view.
   */
  private ItemAnimeBinding(@NonNull LinearLayout rootView, @NonNull TextView animeEpisodes,
      @NonNull TextView animeFormat, @NonNull ImageView animePoster, @NonNull TextView animeScore,
      @NonNull TextView animeTitle) {
    this.rootView = rootView;
    this.animeEpisodes = animeEpisodes;
    this.animeFormat = animeFormat;
    this.animePoster = animePoster;
    this.animeScore = animeScore;
    this.animeTitle = animeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the root itself is returned, and parent, if non-null, only supplies
    // its layout params.
    View root = inflater.inflate(R.layout.item_anime, parent, false);
    // A true flag requires a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout or the final cast throws ClassCastException. Lookups search
   * below rootView only.
   */
  @NonNull
  public static ItemAnimeBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Each step sets id before its lookup so a break reports that step. If anime_score and
      // anime_title are both absent, the message names anime_score.
      id = R.id.anime_episodes;
      TextView animeEpisodes = ViewBindings.findChildViewById(rootView, id);
      if (animeEpisodes == null) {
        break missingId;
      }

      id = R.id.anime_format;
      TextView animeFormat = ViewBindings.findChildViewById(rootView, id);
      if (animeFormat == null) {
        break missingId;
      }

      id = R.id.anime_poster;
      ImageView animePoster = ViewBindings.findChildViewById(rootView, id);
      if (animePoster == null) {
        break missingId;
      }

      id = R.id.anime_score;
      TextView animeScore = ViewBindings.findChildViewById(rootView, id);
      if (animeScore == null) {
        break missingId;
      }

      id = R.id.anime_title;
      TextView animeTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeTitle == null) {
        break missingId;
      }

      // Reached only when all five lookups succeed.
      return new ItemAnimeBinding((LinearLayout) rootView, animeEpisodes, animeFormat, animePoster,
          animeScore, animeTitle);
    }
    // getResourceName turns the failing ID into a readable name such as package:id/anime_poster
    // for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
