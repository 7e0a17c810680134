package com.lorlatia.voltratv.glide.svg;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import androidx.annotation.NonNull;

import com.caverock.androidsvg.SVG;

import unnamed.do1;
import unnamed.no1;
import unnamed.rc1;
import unnamed.z5;

public class SvgDrawableTranscoder implements no1<SVG, PictureDrawable> {
    @Override
    public do1<PictureDrawable> transcode(@NonNull do1<SVG> toTranscode, @NonNull rc1 options) {
        SVG svg = toTranscode.get();
        // Renders at the document's own size; the requested target width and height play no part.
        Picture picture = svg.renderToPicture();
        PictureDrawable drawable = new PictureDrawable(picture);
        // The drawable is wrapped as a resource so Glide can hand it to the target.
        return new z5<>(drawable);
    }
}
