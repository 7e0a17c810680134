/*
 * Gives typed access to the four child views of the item_actor layout, whose root is a
 * LinearLayout. The inflate overloads build the view tree and pass its root to bind. bind looks up
 * each required child by ID and either wraps them in an instance whose fields are final, or throws
 * with the name of the first ID it could not find. Callers keep the returned object and show the
 * row through getRoot.
 */
package com.lorlatia.voltratv.tv.databinding;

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

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemActorBinding implements ViewBinding {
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
    // attachToRoot is false, so the parent only supplies layout params and the add below is done
    // by hand; a true attachToParent with a null parent fails at addView.
    View root = inflater.inflate(R.layout.item_actor, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemActorBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the last ID tried, so a break leaves it on the first missing child; for
    // example, with no actor_image the error names actor_image, not the actor_character found
    // before it.
    missingId: {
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
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
