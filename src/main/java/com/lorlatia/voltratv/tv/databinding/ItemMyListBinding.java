/*
 * Binds the item_my_list layout: a LinearLayout row with a title, a meta text, a thumbnail image
 * and a play image button. Either inflate overload builds the tree and hands it to bind. bind
 * resolves all four children by ID before building the binding, so no instance exists with a
 * missing view. A row that is already inflated can be passed to bind directly.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;

public final class ItemMyListBinding implements ViewBinding {
  /**
   * The row's LinearLayout root, returned typed by getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView myListItemMeta;

  @NonNull
  public final AppCompatImageButton myListItemPlay;

  @NonNull
  public final TextView myListItemTitle;

  @NonNull
  public final ImageView myListThumbnail;

  /**
   * Only bind calls this, after all four lookups have returned non-null views.
   */
  private ItemMyListBinding(@NonNull LinearLayout rootView, @NonNull TextView myListItemMeta,
      @NonNull AppCompatImageButton myListItemPlay, @NonNull TextView myListItemTitle,
      @NonNull ImageView myListThumbnail) {
    this.rootView = rootView;
    this.myListItemMeta = myListItemMeta;
    this.myListItemPlay = myListItemPlay;
    this.myListItemTitle = myListItemTitle;
    this.myListThumbnail = myListThumbnail;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMyListBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached and without parent layout params; the caller must add the root to a
    // container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Layout params come from parent, while the attach is left to the next lines so the inflated
    // row, not the parent, is what gets bound.
    View root = inflater.inflate(R.layout.item_my_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyListBinding bind(@NonNull View rootView) {
    // Look up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in the order meta, play, title, thumbnail; if both title and thumbnail are
    // absent, only my_list_item_title is reported because the block exits on the first miss.
    missingId: {
      id = R.id.my_list_item_meta;
      TextView myListItemMeta = ViewBindings.findChildViewById(rootView, id);
      if (myListItemMeta == null) {
        break missingId;
      }

      id = R.id.my_list_item_play;
      AppCompatImageButton myListItemPlay = ViewBindings.findChildViewById(rootView, id);
      if (myListItemPlay == null) {
        break missingId;
      }

      id = R.id.my_list_item_title;
      TextView myListItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (myListItemTitle == null) {
        break missingId;
      }

      id = R.id.my_list_thumbnail;
      ImageView myListThumbnail = ViewBindings.findChildViewById(rootView, id);
      if (myListThumbnail == null) {
        break missingId;
      }

      // The root must be a LinearLayout; another root type throws ClassCastException here.
      return new ItemMyListBinding((LinearLayout) rootView, myListItemMeta, myListItemPlay,
          myListItemTitle, myListThumbnail);
    }
    // id still holds the ID whose lookup failed, and getResourceName gives its full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
