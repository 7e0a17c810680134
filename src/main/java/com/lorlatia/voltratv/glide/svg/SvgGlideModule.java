/*
 * Registers the SVG pipeline with Glide. InputStream sources decode to SVG through SvgDecoder, and
 * SVG resources transcode to PictureDrawable through SvgDrawableTranscoder.
 */
package com.lorlatia.voltratv.glide.svg;

import android.content.Context;
import android.graphics.drawable.PictureDrawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.annotation.GlideModule;
import com.caverock.androidsvg.SVG;

import java.io.InputStream;

import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.Registry;

@GlideModule
public class SvgGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false stops Glide from also loading modules declared in the manifest.
        return false;
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        registry.append(InputStream.class, SVG.class, new SvgDecoder());
        registry.register(SVG.class, PictureDrawable.class, new SvgDrawableTranscoder());
    }
}
