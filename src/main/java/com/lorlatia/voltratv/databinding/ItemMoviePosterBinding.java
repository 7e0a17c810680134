/*
 * Binds the item_movie_poster layout, a MaterialCardView around a single poster ImageView. inflate
 * creates the tree and bind resolves the one child; with a single lookup, bind needs no labeled
 * block and throws inline.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemMoviePosterBinding implements ViewBinding {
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
    // The parent provides layout params only; attachToParent true requires a non-null parent for
    // the addView below.
    View root = inflater.inflate(R.layout.item_movie_poster, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMoviePosterBinding bind(@NonNull View rootView) {
    // The only required child; if it is absent, the error names poster_image and no binding is
    // made.
    int id = R.id.poster_image;
    ImageView posterImage = ViewBindings.findChildViewById(rootView, id);
    if (posterImage == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is cast without a lookup, so a root other than a MaterialCardView throws a
    // ClassCastException.
    return new ItemMoviePosterBinding((MaterialCardView) rootView, posterImage);
  }
}
