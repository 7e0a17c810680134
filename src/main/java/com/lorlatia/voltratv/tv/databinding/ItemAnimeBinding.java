/*
 * Gives typed access to the five child views of the item_anime layout, a LinearLayout row. inflate
 * creates the row and delegates to bind. bind searches below the root for each ID in turn and
 * builds the binding only when all five are present; otherwise it throws a NullPointerException
 * naming the missing ID. The fields are final, so one binding stays tied to one inflated row.
 */
package com.lorlatia.voltratv.tv.databinding;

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

import com.lorlatia.voltratv.tv.R;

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
    // Inflates with no parent, so the root's XML layout_ attributes are not turned into layout
    // params and the row is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_anime, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.anime_episodes;
      // findChildViewById searches the root's descendants, not the root itself, and returns null
      // when the ID is absent, which is what sends control to the throw below.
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

      // Reached only when every lookup succeeded; the root is cast to LinearLayout, so a layout
      // with another root type fails here with ClassCastException.
      return new ItemAnimeBinding((LinearLayout) rootView, animeEpisodes, animeFormat, animePoster,
          animeScore, animeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
