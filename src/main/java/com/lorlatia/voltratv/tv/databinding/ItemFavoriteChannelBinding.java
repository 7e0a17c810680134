/*
 * Gives typed access to the views of the item_favorite_channel layout: a card root holding two
 * text views, an image and an image button. Either inflate overload builds the view tree and
 * passes it to bind. bind looks up every child by ID and either returns a binding holding all of
 * them or throws, naming the first ID it could not find. Code that already holds an inflated row
 * can call bind directly.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemFavoriteChannelBinding implements ViewBinding {
  /**
   * The card the layout inflates to; getRoot returns it with its card type, so callers need no
   * cast.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView channelCode;

  @NonNull
  public final AppCompatImageButton channelFavorite;

  @NonNull
  public final ImageView channelImage;

  @NonNull
  public final TextView channelName;

  /**
   * Private, so instances come only from bind, which passes each view here only after its lookup
   * succeeded; that is what makes the public fields non-null.
   */
  private ItemFavoriteChannelBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView channelCode, @NonNull AppCompatImageButton channelFavorite,
      @NonNull ImageView channelImage, @NonNull TextView channelName) {
    this.rootView = rootView;
    this.channelCode = channelCode;
    this.channelFavorite = channelFavorite;
    this.channelImage = channelImage;
    this.channelName = channelName;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFavoriteChannelBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no layout params from a container until something adds
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, even when attaching is wanted; parent still
    // supplies layout params for the root, and the manual attach below keeps root the inflated
    // card rather than the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.item_favorite_channel, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteChannelBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Each break jumps past the return to the throw, and id still holds the ID that failed; if
    // channel_code is found but channel_favorite is not, the message names channel_favorite.
    missingId: {
      id = R.id.channel_code;
      TextView channelCode = ViewBindings.findChildViewById(rootView, id);
      if (channelCode == null) {
        break missingId;
      }

      id = R.id.channel_favorite;
      AppCompatImageButton channelFavorite = ViewBindings.findChildViewById(rootView, id);
      if (channelFavorite == null) {
        break missingId;
      }

      id = R.id.channel_image;
      ImageView channelImage = ViewBindings.findChildViewById(rootView, id);
      if (channelImage == null) {
        break missingId;
      }

      id = R.id.channel_name;
      TextView channelName = ViewBindings.findChildViewById(rootView, id);
      if (channelName == null) {
        break missingId;
      }

      // The cast assumes the layout root is a MaterialCardView; any other root type fails here
      // with ClassCastException.
      return new ItemFavoriteChannelBinding((MaterialCardView) rootView, channelCode,
          channelFavorite, channelImage, channelName);
    }
    // getResourceName turns the numeric ID into its full "package:id/name" form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
