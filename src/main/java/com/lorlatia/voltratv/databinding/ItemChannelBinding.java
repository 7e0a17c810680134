/*
 * Binds the item_channel layout, a MaterialCardView root with two TextViews, an ImageView and an
 * image button, into a holder with typed final fields. Both inflate overloads end in bind, which
 * resolves the four children by id and throws naming the first missing one; the holder is built
 * only when all four are found.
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

public final class ItemChannelBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView channelCode;

  /**
   * Typed as AppCompatImageButton, so the view with id channel_favorite must be that class or a
   * subclass, or the assignment in bind fails with ClassCastException.
   */
  @NonNull
  public final AppCompatImageButton channelFavorite;

  @NonNull
  public final ImageView channelImage;

  @NonNull
  public final TextView channelName;

  /**
   * Only bind calls this, once every lookup is non-null.
   */
  private ItemChannelBinding(@NonNull MaterialCardView rootView, @NonNull TextView channelCode,
      @NonNull AppCompatImageButton channelFavorite, @NonNull ImageView channelImage,
      @NonNull TextView channelName) {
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
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the returned view is the card itself; when
    // attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order code, favorite, image, name; if channel_favorite and channel_name are
      // both missing, the exception names channel_favorite.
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

      return new ItemChannelBinding((MaterialCardView) rootView, channelCode, channelFavorite,
          channelImage, channelName);
    }
    // id still holds the failed lookup's id here, and getResourceName expands it into the
    // package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
