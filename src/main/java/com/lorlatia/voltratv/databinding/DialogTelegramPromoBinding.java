/*
 * Gives typed access to the views of the dialog_telegram_promo layout: a root LinearLayout holding
 * a dismiss TextView, an ImageView, and message and title TextViews. Both inflate overloads
 * inflate the layout and hand the root to bind. bind checks the four child ids one after another
 * and only builds the binding, via the private constructor, when every lookup returns a view.
 * getRoot and getRootLayout return the same root, typed as View and as LinearLayout.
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

import unnamed.BindingErrors;
import unnamed.LayoutIds;
import unnamed.ViewFinder;
import unnamed.ViewIdRes;

public final class DialogTelegramPromoBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView telegramPromoDismiss;

  @NonNull public final ImageView telegramPromoImage;

  @NonNull public final TextView telegramPromoMessage;

  @NonNull public final TextView telegramPromoTitle;

  private DialogTelegramPromoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView telegramPromoDismiss, @NonNull ImageView telegramPromoImage,
      @NonNull TextView telegramPromoMessage, @NonNull TextView telegramPromoTitle) {
    this.rootView = rootView;
    this.telegramPromoDismiss = telegramPromoDismiss;
    this.telegramPromoImage = telegramPromoImage;
    this.telegramPromoMessage = telegramPromoMessage;
    this.telegramPromoTitle = telegramPromoTitle;
  }

  @NonNull
  public View getRoot() {
    return getRootLayout();
  }

  @NonNull
  public LinearLayout getRootLayout() {
    return rootView;
  }

  @NonNull
  public static DialogTelegramPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the root is neither attached nor given layout parameters from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogTelegramPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by the addView call below rather than by the inflater, so it needs
    // a non-null parent.
    final View root = inflater.inflate(LayoutIds.dialog_telegram_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogTelegramPromoBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.telegramPromoDismiss;
    TextView telegramPromoDismiss = (TextView) ViewFinder.findChildViewById(id, rootView);
    if (telegramPromoDismiss != null) {
      id = ViewIdRes.telegramPromoImage;
      // The image is cast to ImageView, unlike the three TextView lookups around it.
      ImageView telegramPromoImage = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (telegramPromoImage != null) {
        id = ViewIdRes.telegramPromoMessage;
        TextView telegramPromoMessage = (TextView) ViewFinder.findChildViewById(id, rootView);
        if (telegramPromoMessage != null) {
          id = ViewIdRes.telegramPromoTitle;
          TextView telegramPromoTitle = (TextView) ViewFinder.findChildViewById(id, rootView);
          if (telegramPromoTitle != null) {
            // The root is cast to LinearLayout only here, after all four children are found.
            return new DialogTelegramPromoBinding((LinearLayout) rootView, telegramPromoDismiss,
                telegramPromoImage, telegramPromoMessage, telegramPromoTitle);
          }
        }
      }
    }
    // The error names the resource that id held at the point the chain stopped.
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
