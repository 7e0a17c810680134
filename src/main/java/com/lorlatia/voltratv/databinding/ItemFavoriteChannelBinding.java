/*
 * Binds the item_favorite_channel layout, whose root is a MaterialCardView holding a channel
 * image, name and code texts and an AppCompatImageButton, channelFavorite. Inflation and binding
 * are separate steps, and bind is public, so it also wraps a tree inflated elsewhere. bind checks
 * the four children in order and throws, naming the first one it cannot find.
 */
package com.lorlatia.voltratv.databinding;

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

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemFavoriteChannelBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView channelCode;

  /**
   * Declared as AppCompatImageButton rather than ImageButton, so the view under channel_favorite
   * must be that class or a subclass.
   */
  @NonNull
  public final AppCompatImageButton channelFavorite;

  @NonNull
  public final ImageView channelImage;

  @NonNull
  public final TextView channelName;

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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFavoriteChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is left to the check below; with attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.item_favorite_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFavoriteChannelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      id = R.id.channel_code;
      TextView channelCode = ViewBindings.findChildViewById(rootView, id);
      if (channelCode == null) {
        break missingId;
      }

      id = R.id.channel_favorite;
      // A wrong view class under this id surfaces as a ClassCastException here, not as the
      // missing-view error.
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

      return new ItemFavoriteChannelBinding((MaterialCardView) rootView, channelCode,
          channelFavorite, channelImage, channelName);
    }
    // id holds the failing lookup. For example, when channel_name is absent after the three
    // earlier finds succeeded, the message ends in :id/channel_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
