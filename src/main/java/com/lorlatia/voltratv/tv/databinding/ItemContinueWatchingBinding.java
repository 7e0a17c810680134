/*
 * Gives typed access to the seven child views of the item_continue_watching layout, a LinearLayout
 * root wrapping a MaterialCardView along with text views, an image, a progress bar and a
 * MaterialButton. inflate creates the tree and calls bind. bind looks up continueCard first and
 * then the rest in field order, all below the root, and fails fast on the first absent ID. Since
 * continueCard is itself found as a child, the card is a descendant of the root, not the root.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

public final class ItemContinueWatchingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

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
  public final MaterialButton continueRemove;

  @NonNull
  public final TextView continueTitle;

  private ItemContinueWatchingBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialCardView continueCard, @NonNull ImageView continueImage,
      @NonNull TextView continueMeta, @NonNull TextView continuePercent,
      @NonNull ProgressBar continueProgress, @NonNull MaterialButton continueRemove,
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
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attach; the caller must add getRoot to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemContinueWatchingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws at addView, so the nullable parent is
    // optional only when attachToParent is false.
    View root = inflater.inflate(R.layout.item_continue_watching, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemContinueWatchingBinding bind(@NonNull View rootView) {
    int id;
    // Each step writes id before the lookup, so the throw after the block can report exactly which
    // of the seven views was missing; for example, a layout lacking continue_percent fails after
    // the card, image and meta were found.
    missingId: {
      id = R.id.continue_card;
      MaterialCardView continueCard = ViewBindings.findChildViewById(rootView, id);
      if (continueCard == null) {
        break missingId;
      }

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
      // continueRemove must be a MaterialButton; any other view class under this ID fails the
      // inferred cast rather than reaching the break.
      MaterialButton continueRemove = ViewBindings.findChildViewById(rootView, id);
      if (continueRemove == null) {
        break missingId;
      }

      id = R.id.continue_title;
      TextView continueTitle = ViewBindings.findChildViewById(rootView, id);
      if (continueTitle == null) {
        break missingId;
      }

      return new ItemContinueWatchingBinding((LinearLayout) rootView, continueCard, continueImage,
          continueMeta, continuePercent, continueProgress, continueRemove, continueTitle);
    }
    // The name is resolved only on failure, which keeps the success path free of resource lookups.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
