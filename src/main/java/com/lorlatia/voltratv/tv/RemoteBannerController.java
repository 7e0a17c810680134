/*
 * Shows or hides a screen's remote_banner image according to the placement RemoteConfigManager
 * returns for the user's premium state and default-locale country. bind hides the view first, so
 * it stays hidden when no placement applies. openAction is shared with RemoteBannerAdapter and
 * launches the action URL in whichever app handles it.
 */
package com.lorlatia.voltratv.tv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.tv.movies.RemoteImageLoader;

import java.util.Locale;

/** Binds a remote banner placement to a screen's banner view. */
final class RemoteBannerController {
    private RemoteBannerController() {}

    static void bind(Context context, View root, String placementId) {
        ImageView banner = root.findViewById(R.id.remote_banner);
        // Layouts without the banner view are left untouched.
        if (banner == null) return;
        banner.setVisibility(View.GONE);
        String countryCode = Locale.getDefault().getCountry();
        bindResolved(context, banner, placementId, QuavatecCodeManager.isPremium(context), countryCode);
    }

    private static void bindResolved(Context context, ImageView banner, String placementId,
                                     boolean premiumUser, String countryCode) {
        RemoteConfigManager.BannerPlacement placement = new RemoteConfigManager(context)
                .banner(placementId, premiumUser, countryCode);
        if (placement == null) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        RemoteImageLoader.getInstance().load(placement.imageUrl, banner);
        banner.setContentDescription(placement.title.isEmpty() ? "Quavatec promotion" : placement.title);
        // Setting a click listener also makes an Android view clickable, so only focusability is
        // set here; without an action URL the banner is inert.
        if (!placement.actionUrl.isEmpty()) {
            banner.setOnClickListener(v -> openAction(context, placement.actionUrl));
            banner.setFocusable(true);
        } else {
            banner.setOnClickListener(null);
            banner.setClickable(false);
            banner.setFocusable(false);
        }
    }

    static void openAction(Context context, String actionUrl) {
        try {
            // ACTION_VIEW lets the system pick a handler from the URI scheme; a missing handler is
            // swallowed so the click does not crash the screen.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(actionUrl)));
        } catch (ActivityNotFoundException ignored) {
            // No app on this device can open the link; leave the banner as it is.
        }
    }
}
