/*
 * Binds the item_anime_debug_episode layout, a LinearLayout root with two TextViews, into a holder
 * whose final fields are set once. Both inflate overloads end in bind, which looks up the number
 * view and then the title view and builds the holder only if both exist, otherwise throwing with
 * the missing id's name.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

public final class ItemAnimeDebugEpisodeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView animeDebugEpisodeNumber;

  @NonNull
  public final TextView animeDebugEpisodeTitle;

  /**
   * Reached only through bind, so both TextViews are already known non-null.
   */
  private ItemAnimeDebugEpisodeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView animeDebugEpisodeNumber, @NonNull TextView animeDebugEpisodeTitle) {
    this.rootView = rootView;
    this.animeDebugEpisodeNumber = animeDebugEpisodeNumber;
    this.animeDebugEpisodeTitle = animeDebugEpisodeTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemAnimeDebugEpisodeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemAnimeDebugEpisodeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the item root comes back; addView then attaches it when asked,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.item_anime_debug_episode, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemAnimeDebugEpisodeBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Number is checked before title, so if both are missing the exception names
      // anime_debug_episode_number.
      id = R.id.anime_debug_episode_number;
      TextView animeDebugEpisodeNumber = ViewBindings.findChildViewById(rootView, id);
      if (animeDebugEpisodeNumber == null) {
        break missingId;
      }

      id = R.id.anime_debug_episode_title;
      TextView animeDebugEpisodeTitle = ViewBindings.findChildViewById(rootView, id);
      if (animeDebugEpisodeTitle == null) {
        break missingId;
      }

      // Casting the root requires the layout's top view to be a LinearLayout, or this throws
      // ClassCastException.
      return new ItemAnimeDebugEpisodeBinding((LinearLayout) rootView, animeDebugEpisodeNumber,
          animeDebugEpisodeTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
