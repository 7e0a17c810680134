/*
 * Draws one rank number as an outlined glyph that fills the view's height, with a light stroke
 * pass and then a dark fill pass at the same point. setRank stores the text, uses it as the
 * content description and requests a redraw; onDraw then sizes the font from the measured bounds
 * of the glyphs instead of from the text size.
 */
package com.lorlatia.voltratv.movies;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.lorlatia.voltratv.R;

public final class NetflixRankView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect textBounds = new Rect();
    /**
     * Empty until setRank is called, and nothing is drawn while it stays empty.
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
        paint.setTypeface(ResourcesCompat.getFont(context, R.font.euclid_circular_a_bold));
        // If the bundled font does not load, bold default is used, so the text is always drawn in
        // a bold face.
        if (paint.getTypeface() == null) {
            paint.setTypeface(Typeface.DEFAULT_BOLD);
        }
        // Left alignment makes x the start of the text, which the bounds-based offset in onDraw
        // relies on.
        paint.setTextAlign(Paint.Align.LEFT);
    }

    public void setRank(int rank) {
        this.rank = Integer.toString(rank);
        setContentDescription(this.rank);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn before layout gives a size, or before a rank is set.
        if (rank.isEmpty() || getWidth() == 0 || getHeight() == 0) {
            return;
        }

        float sideInset = dp(3);
        float topInset = dp(3);
        float targetHeight = getHeight() - topInset * 2f;
        paint.setTextSize(targetHeight);
        measureRank();
        // Example: height 100 at density 2 gives a 6 px inset and a target of 88; if the glyphs
        // measure 64 high at size 88, the scale is 1.375 and the size becomes 121, so the glyphs
        // come out about 88 high. The floor of 1 avoids dividing by zero.
        float scale = targetHeight / Math.max(1, textBounds.height());
        paint.setTextSize(paint.getTextSize() * scale);
        // The bounds are measured again at the new size, because the offsets below use them.
        measureRank();

        // Subtracting the bounds' left and bottom places the glyph's ink, not its origin, at the
        // side inset and one inset above the bottom edge.
        float x = sideInset - textBounds.left;
        float y = getHeight() - topInset - textBounds.bottom;

        // The stroke is drawn first and the fill over it, so only the outer half of the stroke
        // shows as an outline.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(dp(2));
        paint.setColor(Color.rgb(239, 239, 241));
        canvas.drawText(rank, x, y, paint);

        paint.setStyle(Paint.Style.FILL);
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
