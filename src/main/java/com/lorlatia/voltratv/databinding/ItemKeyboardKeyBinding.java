/*
 * Holds typed references to the views of the keyboard-key item layout: a card root, an icon child
 * and a text child. Both inflate overloads end in bind, and a view that was already inflated can
 * be passed to bind directly. The object only stores the views it found.
 */
package com.lorlatia.voltratv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class ItemKeyboardKeyBinding {
  private final MaterialCardView rootView;

  public final MaterialCardView keyCard;

  public final ImageView keyIcon;

  public final TextView keyText;

  private ItemKeyboardKeyBinding(MaterialCardView rootView,
      MaterialCardView keyCard, ImageView keyIcon, TextView keyText) {
    this.rootView = rootView;
    this.keyCard = keyCard;
    this.keyIcon = keyIcon;
    this.keyText = keyText;
  }

  public MaterialCardView getRoot() {
    return rootView;
  }

  public static ItemKeyboardKeyBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static ItemKeyboardKeyBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(LayoutIds.item_keyboard_key, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ItemKeyboardKeyBinding bind(View rootView) {
    // Each lookup records its id so a missing view can be named in the error.
    int id;
    missingId: {
      // The card is the root view itself, so keyCard and getRoot() return the same object and no
      // lookup is needed. A root that is not a MaterialCardView fails this cast with
      // ClassCastException.
      MaterialCardView keyCard = (MaterialCardView) rootView;

      id = ViewIdRes.keyIcon;
      ImageView keyIcon = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (keyIcon == null) {
        break missingId;
      }

      id = ViewIdRes.keyText;
      TextView keyText = (TextView) ViewFinder.findChildViewById(id, rootView);
      if (keyText == null) {
        break missingId;
      }

      return new ItemKeyboardKeyBinding((MaterialCardView) rootView, keyCard, keyIcon, keyText);
    }
    // Reached only through a break, when id still holds the lookup that returned null. For
    // example, if the icon is present but the text is absent, id is left at ViewIdRes.keyText, and
    // the message names that resource.
    String missingId = rootView.getResources().getResourceName(id);
    BindingErrors.fail("Missing required view with ID: ".concat(missingId));
    return null;
  }
}
