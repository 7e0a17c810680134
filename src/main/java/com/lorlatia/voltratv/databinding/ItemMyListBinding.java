/*
 * Binds the item_my_list layout, a LinearLayout with a thumbnail image, title and meta texts and a
 * play button, to final fields. The inflate overloads build the tree from the layout and pass the
 * root to bind. bind resolves the four children by id in turn and either constructs the binding or
 * throws a NullPointerException naming the first id not found.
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
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.R;

public final class ItemMyListBinding implements ViewBinding {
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
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMyListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for the root's layout params. The root is added to it below only
    // when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.item_my_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMyListBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view for the error message.
    int id;
    // Any break from this block skips the return and lands on the throw, with id naming the
    // missing view.
    missingId: {
      id = R.id.my_list_item_meta;
      TextView myListItemMeta = ViewBindings.findChildViewById(rootView, id);
      if (myListItemMeta == null) {
        break missingId;
      }

      id = R.id.my_list_item_play;
      // Found as AppCompatImageButton, so a plain ImageButton under this id would fail the
      // implicit cast with a ClassCastException.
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

      // Reached only after all four lookups are non-null, which is why the public fields can be
      // marked non-null.
      return new ItemMyListBinding((LinearLayout) rootView, myListItemMeta, myListItemPlay,
          myListItemTitle, myListThumbnail);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
