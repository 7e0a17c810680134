/*
 * Binds the dialog_vpn_promo layout to two typed views, a dismiss TextView and an ImageView, under
 * a root LinearLayout. Both inflate overloads inflate the layout and delegate to bind, which looks
 * up the dismiss view first and the image second. The binding is built only when both lookups
 * return a view.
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

public final class DialogVpnPromoBinding {
  @NonNull private final LinearLayout rootView;

  @NonNull public final TextView vpnPromoDismiss;

  @NonNull public final ImageView vpnPromoImage;

  private DialogVpnPromoBinding(@NonNull LinearLayout rootView,
      @NonNull TextView vpnPromoDismiss, @NonNull ImageView vpnPromoImage) {
    this.rootView = rootView;
    this.vpnPromoDismiss = vpnPromoDismiss;
    this.vpnPromoImage = vpnPromoImage;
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
  public static DialogVpnPromoBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogVpnPromoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, addView attaches the root, so parent must be non-null in that
    // case.
    final View root = inflater.inflate(LayoutIds.dialog_vpn_promo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogVpnPromoBinding bind(@NonNull View rootView) {
    // id holds the view id that was looked up last, for the error message
    int id = ViewIdRes.vpnPromoDismiss;
    TextView vpnPromoDismiss = (TextView) ViewFinder.findChildViewById(id, rootView);
    if (vpnPromoDismiss != null) {
      id = ViewIdRes.vpnPromoImage;
      ImageView vpnPromoImage = (ImageView) ViewFinder.findChildViewById(id, rootView);
      if (vpnPromoImage != null) {
        // Both child casts and the cast of rootView to LinearLayout happen before the constructor
        // runs.
        return new DialogVpnPromoBinding((LinearLayout) rootView, vpnPromoDismiss, vpnPromoImage);
      }
    }
    // The message ends with the full resource name of the id held at the point of failure.
    BindingErrors.reportError("Missing required view with ID: "
        .concat(rootView.getResources().getResourceName(id)));
    return null;
  }
}
