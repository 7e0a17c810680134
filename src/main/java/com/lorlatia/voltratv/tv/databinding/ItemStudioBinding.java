/*
 * Binds item_studio, a card with a single logo image. inflate creates the tree and passes it to
 * bind, which returns the binding or throws naming studio_logo when that child is absent.
 */
package com.lorlatia.voltratv.tv.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lorlatia.voltratv.tv.R;
import com.google.android.material.card.MaterialCardView;

public final class ItemStudioBinding implements ViewBinding {
  /**
   * The card root, exposed typed through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageView studioLogo;

  private ItemStudioBinding(@NonNull MaterialCardView rootView, @NonNull ImageView studioLogo) {
    this.rootView = rootView;
    this.studioLogo = studioLogo;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemStudioBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemStudioBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params only; attaching is done below so the card itself is bound.
    View root = inflater.inflate(R.layout.item_studio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemStudioBinding bind(@NonNull View rootView) {
    // Look up the required child; if it is missing, report its ID.
    int id;
    // With studio_logo the only lookup, a break always reports that ID.
    missingId: {
      id = R.id.studio_logo;
      ImageView studioLogo = ViewBindings.findChildViewById(rootView, id);
      if (studioLogo == null) {
        break missingId;
      }

      // Fails with ClassCastException if the root is not a MaterialCardView.
      return new ItemStudioBinding((MaterialCardView) rootView, studioLogo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
