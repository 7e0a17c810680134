/*
 * Resolves a color resource by name at run time and can return it with a replaced alpha byte.
 */
package com.lorlatia.voltratv.shared;

import android.content.Context;

import androidx.core.content.ContextCompat;

/** Resolves the shared brand color resource by name. */
public final class BrandColors {
    private static final String RESOURCE_NAME = "quavatec_brand";

    private BrandColors() {}

    public static int get(Context context) {
        int id = context.getResources().getIdentifier(RESOURCE_NAME, "color", context.getPackageName());
        // getIdentifier returns 0 when the resource is absent, so this fails fast.
        if (id == 0) throw new IllegalStateException("Missing shared color resource: " + RESOURCE_NAME);
        return ContextCompat.getColor(context, id);
    }

    public static int withAlpha(Context context, int alpha) {
        int clampedAlpha = Math.max(0, Math.min(255, alpha));
        // The mask keeps the RGB bytes and the shift puts alpha in the top byte.
        return (get(context) & 0x00FFFFFF) | (clampedAlpha << 24);
    }
}
