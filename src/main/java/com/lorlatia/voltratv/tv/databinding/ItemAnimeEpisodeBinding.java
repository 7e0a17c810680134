/*
 * Gives typed access to the six child views of the item_anime_episode layout, whose root is a
 * MaterialCardView holding text views, an image and a progress bar. Both inflate overloads end in
 * bind. bind resolves the children in the order of their fields and throws at the first one
 * absent, naming its resource. A successful call returns an instance whose fields are final.
 */
package com.lorlatia.voltratv.tv.databinding;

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

import com.lorlatia.voltratv.tv.R;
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
    // Convenience form with no parent and no attaching; the card's XML layout_ attributes are then
    // not applied as layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the card gets layout params from it; attaching is done
    // separately, so the method returns the card's binding whatever attachToParent is.
    View root = inflater.inflate(R.layout.item_anime_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeEpisodeBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block replaces six nested ifs: any null lookup breaks out with id still set to
    // the failing resource.
    missingId: {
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
      // The progress bar is looked up like the text views; its generic type is inferred from the
      // assignment, so a view of another class under this ID fails with ClassCastException rather
      // than null.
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

      return new ItemAnimeEpisodeBinding((MaterialCardView) rootView, animeEpisodeDub,
          animeEpisodeImage, animeEpisodeNumber, animeEpisodeProgress, animeEpisodeSub,
          animeEpisodeTitle);
    }
    // getResourceName turns the numeric ID into its full package:type/name form for the message,
    // for example one ending in id/anime_episode_sub.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
