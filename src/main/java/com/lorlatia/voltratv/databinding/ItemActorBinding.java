/*
 * Binds the item_actor layout, whose LinearLayout root holds two TextViews and an ImageView, into
 * a holder with typed final fields. Either inflate overload ends in bind, which finds the three
 * children by id and throws naming the first one absent; the holder is built only when all three
 * exist.
 */
package com.lorlatia.voltratv.databinding;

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

import com.lorlatia.voltratv.R;

public final class ItemActorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView actorCharacter;

  @NonNull
  public final ImageView actorImage;

  @NonNull
  public final TextView actorName;

  /**
   * Private, so bind is the only way in, which guarantees every field is non-null.
   */
  private ItemActorBinding(@NonNull LinearLayout rootView, @NonNull TextView actorCharacter,
      @NonNull ImageView actorImage, @NonNull TextView actorName) {
    this.rootView = rootView;
    this.actorCharacter = actorCharacter;
    this.actorImage = actorImage;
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
    // Inflates detached and attaches by hand, so the returned view is the item root rather than
    // parent; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_actor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActorBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // Checked in the order character, image, name: if actor_image and actor_name are both
      // missing, the message names actor_image.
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

      id = R.id.actor_name;
      TextView actorName = ViewBindings.findChildViewById(rootView, id);
      if (actorName == null) {
        break missingId;
      }

      // The root itself is not looked up by id but cast, so a root other than LinearLayout raises
      // ClassCastException.
      return new ItemActorBinding((LinearLayout) rootView, actorCharacter, actorImage, actorName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
