/*
 * Binds the item_movie_poster layout, a card root with one poster image, through the same path as
 * the other bindings: inflate creates the tree, and bind either wraps it or throws naming the
 * missing ID.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemMoviePosterBinding implements ViewBinding {
  /**
   * The inflated card, returned with its own type by getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView posterImage;

  private ItemMoviePosterBinding(@NonNull MaterialCardView rootView,
      @NonNull ImageView posterImage) {
    this.rootView = rootView;
    this.posterImage = posterImage;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMoviePosterBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMoviePosterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching is done by hand below, which keeps root
    // the inflated card itself.
    View root = inflater.inflate(R.layout.item_movie_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoviePosterBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, report its ID.
    int id;
    // With a single lookup, the break can only come from poster_image, so the exception always
    // names that ID.
    missingId: {
      id = R.id.poster_image;
      ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
      if (posterImage == null) {
        break missingId;
      }

      // Fails with ClassCastException if the layout root is not a MaterialCardView.
      return new ItemMoviePosterBinding((MaterialCardView) rootView, posterImage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
