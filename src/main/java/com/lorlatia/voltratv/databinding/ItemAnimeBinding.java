/*
 * Binds the item_anime layout, a LinearLayout root with a poster ImageView and four TextViews,
 * into a holder of typed final fields. Both inflate overloads finish in bind, and bind can also
 * wrap a view tree the caller already holds. bind resolves the five children in a fixed order and
 * constructs the holder only when all are present, otherwise it throws naming the first missing
 * id.
 */
package com.lorlatia.voltratv.databinding;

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

import com.lorlatia.voltratv.R;

public final class ItemAnimeBinding implements ViewBinding {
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
   * Only bind invokes this, after its null checks, so each field is non-null for the binding's
   * lifetime.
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
    // Passes a null parent, so the root's layout_ attributes yield no LayoutParams and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent, so the inflate result is the item
    // root; parent, if given, only shapes its LayoutParams before addView.
    View root = inflater.inflate(R.layout.item_anime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Order is episodes, format, poster, score, title; the first missing one ends the search, so
      // with anime_poster and anime_title both absent the message reports anime_poster.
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

      return new ItemAnimeBinding((LinearLayout) rootView, animeEpisodes, animeFormat, animePoster,
          animeScore, animeTitle);
    }
    // id still holds the failed lookup's id when the block is left by break, so the message names
    // exactly that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
