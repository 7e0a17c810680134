/*
 * Wraps the promotion card layout, a MaterialCardView root holding one required image, in a
 * binding object. inflate builds the tree and passes the root to bind. bind casts the root, looks
 * up the QR code image, and either constructs the binding or throws naming the missing ID.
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

public final class ViewTelegramPromotionBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView telegramPromotionCard;

  @NonNull
  public final ImageView telegramQrCode;

  private ViewTelegramPromotionBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView telegramPromotionCard, @NonNull ImageView telegramQrCode) {
    this.rootView = rootView;
    this.telegramPromotionCard = telegramPromotionCard;
    this.telegramQrCode = telegramQrCode;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewTelegramPromotionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewTelegramPromotionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_telegram_promotion, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewTelegramPromotionBinding bind(@NonNull View rootView) {
    // The card field is the root itself, so it and the private root field hold the same object.
    // Because the cast comes first, a root of the wrong type fails with a ClassCastException
    // before the child lookup.
    MaterialCardView telegramPromotionCard = (MaterialCardView) rootView;

    int id;
    missingId: {
      id = R.id.telegram_qr_code;
      ImageView telegramQrCode = ViewBindings.findChildViewById(rootView, id);
      if (telegramQrCode == null) {
        break missingId;
      }

      return new ViewTelegramPromotionBinding((MaterialCardView) rootView, telegramPromotionCard,
          telegramQrCode);
    }
    // Reached only when the image lookup breaks out, so id is always R.id.telegram_qr_code here.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
