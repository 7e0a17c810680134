package com.lorlatia.voltratv.glide.svg;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVG;

import java.io.IOException;
import java.io.InputStream;

import unnamed.do1;
import unnamed.go1;
import unnamed.rc1;
import unnamed.z5;

public class SvgDecoder implements go1<InputStream, SVG> {
    @Override
    public boolean handles(@NonNull InputStream source, @NonNull rc1 options) {
        // Accepts every stream. Because the decoder is appended, decoders registered before it are
        // tried first.
        return true;
    }

    public do1<SVG> decode(@NonNull InputStream source, int width, int height, @NonNull rc1 options) {
        try {
            SVG svg = SVG.getFromInputStream(source);
            return new z5<>(svg);
        } catch (Exception ex) {
            // Any parse failure returns null, which Glide treats as this decoder being unable to
            // handle the source.
            return null;
        } finally {
            try {
                // The stream is closed on both the success and failure paths. The width and height
                // arguments are ignored.
                source.close();
            } catch (IOException ignored) {}
        }
    }
}
