/*
 * Draws a numeric rank as an outlined figure scaled to fill the view's height. setRank stores the
 * text and requests a redraw; onDraw sizes the font in two passes against measured glyph bounds,
 * then paints a light stroke under a dark fill at the same origin.
 */
package com.lorlatia.voltratv.tv.movies;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.lorlatia.voltratv.tv.R;

public final class NetflixRankView extends View {
    private final android.graphics.Paint paint = new android.graphics.Paint(android.graphics.Paint.ANTI_ALIAS_FLAG);
    private final android.graphics.Rect textBounds = new android.graphics.Rect();
    /**
     * Empty until setRank runs, and onDraw draws nothing while it stays empty.
     */
    private String rank = "";

    public NetflixRankView(Context context) {
        this(context, null);
    }

    public NetflixRankView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetflixRankView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Typeface bold = ResourcesCompat.getFont(context, R.font.euclid_circular_a_bold);
        // Falls back to the platform bold face when the bundled font cannot be loaded.
        paint.setTypeface(bold == null ? Typeface.DEFAULT_BOLD : bold);
        paint.setTextAlign(android.graphics.Paint.Align.LEFT);
    }

    public void setRank(int value) {
        rank = Integer.toString(value);
        setContentDescription(rank);
        invalidate();
    }

    @Override
    protected void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        if (rank.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        float pad = dp(4);
        // Example: a 100 px view at density 2 has 8 px padding and an 84 px target; if the glyphs
        // first measure 60 px tall, the size is scaled by 1.4 to 117.6, and Math.max keeps empty
        // bounds from dividing by zero.
        float targetHeight = getHeight() - pad * 2;
        paint.setTextSize(targetHeight);
        measureRank();
        // Rescale so the measured glyph height fills the padded view height
        float heightScale = targetHeight / Math.max(1, textBounds.height());
        paint.setTextSize(paint.getTextSize() * heightScale);
        measureRank();
        // Offsetting by the bounds puts the glyphs' left edge at the padding and their bottom edge
        // one padding above the view's bottom.
        float x = pad - textBounds.left;
        float y = getHeight() - pad - textBounds.bottom;
        // The stroke is drawn first so the fill covers its inner half, leaving an outline about
        // 1.5 dp wide outside the glyphs.
        paint.setStyle(android.graphics.Paint.Style.STROKE);
        paint.setStrokeJoin(android.graphics.Paint.Join.ROUND);
        paint.setStrokeWidth(dp(3));
        paint.setColor(Color.rgb(239, 239, 241));
        canvas.drawText(rank, x, y, paint);
        paint.setStyle(android.graphics.Paint.Style.FILL);
        paint.setColor(Color.rgb(18, 18, 20));
        canvas.drawText(rank, x, y, paint);
    }

    private void measureRank() {
        paint.getTextBounds(rank, 0, rank.length(), textBounds);
    }

    private float dp(int value) {
        return value * getResources().getDisplayMetrics().density;
    }
}
