/*
 * Holds direct references to the views of the item_continue_watching layout, whose root is a
 * MaterialCardView, so callers reach the card's image, title, meta text, percent text, progress
 * bar and remove button without repeated lookups. Either inflate overload builds the layout and
 * hands the root to bind. bind looks up each child by id, stops at the first absent one and throws
 * with that id's resource name, or else builds the binding through the private constructor. A
 * binding never changes after construction, and every field refers to a view in the single tree
 * returned by getRoot.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemContinueWatchingBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * The same object as rootView: bind casts the root once for this field and again for rootView.
   */
  @NonNull
  public final MaterialCardView continueCard;

  @NonNull
  public final ImageView continueImage;

  @NonNull
  public final TextView continueMeta;

  @NonNull
  public final TextView continuePercent;

  @NonNull
  public final ProgressBar continueProgress;

  @NonNull
  public final ImageButton continueRemove;

  @NonNull
  public final TextView continueTitle;

  private ItemContinueWatchingBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView continueCard, @NonNull ImageView continueImage,
      @NonNull TextView continueMeta, @NonNull TextView continuePercent,
      @NonNull ProgressBar continueProgress, @NonNull ImageButton continueRemove,
      @NonNull TextView continueTitle) {
    this.rootView = rootView;
    this.continueCard = continueCard;
    this.continueImage = continueImage;
    this.continueMeta = continueMeta;
    this.continuePercent = continuePercent;
    this.continueProgress = continueProgress;
    this.continueRemove = continueRemove;
    this.continueTitle = continueTitle;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attach is false lets the inflater build layout params for the root from
    // the parent without adding it. The add is then done here only when asked, and attachToParent
    // true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_continue_watching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContinueWatchingBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    missingId: {
      // The root itself serves as the card, so a root of any other type fails this cast with a
      // ClassCastException before any child lookup runs.
      MaterialCardView continueCard = (MaterialCardView) rootView;

      id = R.id.continue_image;
      ImageView continueImage = ViewBindings.findChildViewById(rootView, id);
      if (continueImage == null) {
        break missingId;
      }

      id = R.id.continue_meta;
      TextView continueMeta = ViewBindings.findChildViewById(rootView, id);
      if (continueMeta == null) {
        break missingId;
      }

      id = R.id.continue_percent;
      TextView continuePercent = ViewBindings.findChildViewById(rootView, id);
      if (continuePercent == null) {
        break missingId;
      }

      id = R.id.continue_progress;
      ProgressBar continueProgress = ViewBindings.findChildViewById(rootView, id);
      if (continueProgress == null) {
        break missingId;
      }

      id = R.id.continue_remove;
      ImageButton continueRemove = ViewBindings.findChildViewById(rootView, id);
      if (continueRemove == null) {
        break missingId;
      }

      id = R.id.continue_title;
      TextView continueTitle = ViewBindings.findChildViewById(rootView, id);
      if (continueTitle == null) {
        break missingId;
      }

      return new ItemContinueWatchingBinding((MaterialCardView) rootView, continueCard,
          continueImage, continueMeta, continuePercent, continueProgress, continueRemove,
          continueTitle);
    }
    // Reached only through a break, with id holding the first lookup that returned null. For
    // example, a layout lacking continue_title yields a message ending in its full resource name,
    // in the form package:id/continue_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
