/*
 * Gives typed, final references to the name, character, image and image-card views of the
 * item_actor layout, rooted in a LinearLayout. inflate builds the tree and passes its root to
 * bind. bind looks up the four children by ID and throws a NullPointerException naming the first
 * one missing, so a returned instance has no null fields.
 */
package com.quavatec.voltratv.tv.databinding;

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

import com.google.android.material.card.MaterialCardView;
import com.quavatec.voltratv.tv.R;

public final class ItemActorBinding implements ViewBinding {
  /**
   * Top-level LinearLayout, returned by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actorCharacter;

  @NonNull
  public final ImageView actorImage;

  @NonNull
  public final MaterialCardView actorImageCard;

  @NonNull
  public final TextView actorName;

  /**
   * Reached only from bind after all four lookups succeed.
   */
  private ItemActorBinding(@NonNull LinearLayout rootView, @NonNull TextView actorCharacter,
      @NonNull ImageView actorImage, @NonNull MaterialCardView actorImageCard,
      @NonNull TextView actorName) {
    this.rootView = rootView;
    this.actorCharacter = actorCharacter;
    this.actorImage = actorImage;
    this.actorImageCard = actorImageCard;
    this.actorName = actorName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemActorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemActorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if non-null, only provides layout params. Attaching happens below when the flag is
    // true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_actor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * rootView must be a LinearLayout or the cast at the end throws ClassCastException. Only views
   * below rootView are searched.
   */
  @NonNull
  public static ItemActorBinding bind(@NonNull View rootView) {
    // Leaves the block with the ID of the first missing view.
    int id;
    missingId: {
      // Checks run character, image, image card, name. With only actor_image_card absent, the
      // first two pass and id is left at R.id.actor_image_card.
      id = R.id.actor_character;
      TextView actorCharacter = ViewBindings.findChildViewById(rootView, id);
      if (actorCharacter == null) {
        break missingId;
      }

      id = R.id.actor_image;
      ImageView actorImage = ViewBindings.findChildViewById(rootView, id);
      if (actorImage == null) {
        break missingId;
      }

      id = R.id.actor_image_card;
      MaterialCardView actorImageCard = ViewBindings.findChildViewById(rootView, id);
      if (actorImageCard == null) {
        break missingId;
      }

      id = R.id.actor_name;
      TextView actorName = ViewBindings.findChildViewById(rootView, id);
      if (actorName == null) {
        break missingId;
      }

      return new ItemActorBinding((LinearLayout) rootView, actorCharacter, actorImage,
          actorImageCard, actorName);
    }
    // The message carries the resource name of the failing ID, of the form package:id/actor_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
