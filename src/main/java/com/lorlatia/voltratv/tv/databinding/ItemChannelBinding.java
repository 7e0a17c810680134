/*
 * Gives typed access to the four child views of the item_channel layout under a MaterialCardView
 * root, including the channelFavorite AppCompatImageButton. inflate builds the card and passes it
 * to bind. bind fetches each ID below the root in field order and either builds a binding with
 * final fields or throws with the name of the first missing ID.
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

public final class ItemChannelBinding implements ViewBinding {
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
    // Returns a detached card; calling the three-argument form with a null parent and false means
    // addView is never reached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemChannelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_channel, parent, false);
    // Adding by hand after inflating keeps the return value the inflated card, rather than the
    // parent that inflate with attachToRoot true would return.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemChannelBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.channel_code;
      TextView channelCode = ViewBindings.findChildViewById(rootView, id);
      if (channelCode == null) {
        break missingId;
      }

      id = R.id.channel_favorite;
      // A view under this ID that is not an AppCompatImageButton fails the inferred cast with
      // ClassCastException instead of breaking out.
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

      // The root cast assumes the card is the layout's root element.
      return new ItemChannelBinding((MaterialCardView) rootView, channelCode, channelFavorite,
          channelImage, channelName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
