/*
 * Decodes SVG documents for Glide from an InputStream using AndroidSVG. handles accepts every
 * stream, and decode parses it, wraps the SVG in a SimpleResource, and closes the stream whether
 * or not parsing succeeds.
 */
package com.lorlatia.voltratv.glide.svg;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.resource.SimpleResource;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG> {
    @Override
    public boolean handles(@NonNull InputStream source, @NonNull Options options) {
        return true;
    }

    public Resource<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull Options options) {
        try {
            SVG svg = SVG.getFromInputStream(source);
            return new SimpleResource<>(svg);
        } catch (Exception ex) {
            // Any exception during parsing makes decode return null instead of propagating.
            return null;
        } finally {
            try {
                source.close();
            } catch (IOException ignored) {}
        }
    }
}
