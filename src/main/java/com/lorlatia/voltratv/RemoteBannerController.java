/*
 * Fills the optional remote_banner image on a screen from remote configuration, choosing a
 * placement by screen name, premium state and the country of the default locale. bind hides the
 * banner first, so a screen with no matching placement never keeps a stale image; bindResolved
 * then shows the image and wires a click that opens the placement's action URL in whichever app
 * handles it.
 */
package com.lorlatia.voltratv;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.lorlatia.voltratv.backend.RemoteConfigManager;
import com.lorlatia.voltratv.backend.QuavatecCodeManager;
import com.lorlatia.voltratv.movies.RemoteImageLoader;

import java.util.Locale;

final class RemoteBannerController {
    private RemoteBannerController() { }

    static void bind(Context context, View screen, String screenName) {
        ImageView banner = screen.findViewById(R.id.remote_banner);
        // Layouts without a banner view are skipped silently.
        if (banner == null) return;
        banner.setVisibility(View.GONE);
        // The country comes from the default locale, not from location, and is an empty string
        // when the locale has no region.
        String countryCode = Locale.getDefault().getCountry();
        bindResolved(context, banner, screenName,
                QuavatecCodeManager.isPremium(context), countryCode);
    }

    private static void bindResolved(
            Context context,
            ImageView banner,
            String screenName,
            boolean premium,
            String countryCode
    ) {
        // A new manager is built on every bind; a null placement leaves the banner hidden.
        RemoteConfigManager remoteConfig = new RemoteConfigManager(context);
        RemoteConfigManager.BannerPlacement placement = remoteConfig.banner(
                screenName,
                premium,
                countryCode
        );
        if (placement == null) {
            banner.setVisibility(View.GONE);
            return;
        }
        banner.setVisibility(View.VISIBLE);
        // The view is made visible before its image is loaded from imageUrl.
        RemoteImageLoader.getInstance().loadThumbnail(placement.imageUrl, banner);
        // An empty action URL leaves a plain image: the listener from an earlier bind is cleared
        // and clicks are off. "Quavatec promotion" is the fallback description when the title is
        // empty.
        if (!placement.actionUrl.isEmpty()) {
            banner.setContentDescription(
                    placement.title.isEmpty() ? "Quavatec promotion" : placement.title
            );
            // The lambda captures this placement, so each rebind replaces the listener along with
            // the URL.
            banner.setOnClickListener(view -> {
                try {
                    context.startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(placement.actionUrl))
                    );
                } catch (ActivityNotFoundException ignored) {
                    // No app on this device can open the link.
                }
            });
        } else {
            banner.setOnClickListener(null);
            banner.setClickable(false);
        }
    }
}
