package com.lorlatia.voltratv.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Draws the subtitle preview with one of three edge styles: shadow, outline,
 * or no edge.
 */
public final class SubtitlePreviewTextView extends AppCompatTextView {

    private static final int EDGE_CLEAN = 0;
    private static final int EDGE_SHADOW = 1;
    private static final int EDGE_OUTLINE = 2;

    private int edgeStyle = EDGE_SHADOW;
    // True while onDraw swaps the text colour for the outline pass, so the swap asks for no new draw.
    private boolean drawingOutline;

    public SubtitlePreviewTextView(Context context) {
        this(context, null);
    }

    public SubtitlePreviewTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubtitlePreviewTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Draws this view in software, so the shadow layer and both outline passes render on this
        // view's own layer.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        updateShadow();
    }

    public void setEdgeStyle(int edgeStyle) {
        // Clamps out-of-range styles, so 5 becomes outline and -1 becomes clean.
        this.edgeStyle = Math.max(EDGE_CLEAN, Math.min(EDGE_OUTLINE, edgeStyle));
        updateShadow();
        invalidate();
    }

    private void updateShadow() {
        if (edgeStyle == EDGE_SHADOW) {
            float density = getResources().getDisplayMetrics().density;
            // Scales the shadow with screen density. At density 2 the blur radius is 7 px and the
            // offset is 2.4 px.
            setShadowLayer(3.5f * density, 1.2f * density, 1.2f * density, Color.BLACK);
        } else {
            // Clean and outline both clear the shadow, so the outline is never drawn with a shadow
            // added.
            setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
        }
    }

    @Override
    public void invalidate() {
        if (!drawingOutline) {
            super.invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (edgeStyle != EDGE_OUTLINE) {
            super.onDraw(canvas);
            return;
        }

        // The paint is the TextView's own, so its state is saved here and restored after both
        // passes. The text colours are saved too and come back for the fill pass.
        TextPaint paint = getPaint();
        Paint.Style originalStyle = paint.getStyle();
        float originalStroke = paint.getStrokeWidth();
        ColorStateList originalColors = getTextColors();
        Paint.Join originalJoin = paint.getStrokeJoin();

        // Draws the black stroke first and the fill on top, so the outline shows only around the
        // glyph edges. TextView.onDraw paints in the text colour, so the stroke pass sets that to
        // black.
        drawingOutline = true;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2.2f * getResources().getDisplayMetrics().density);
        setTextColor(Color.BLACK);
        super.onDraw(canvas);

        paint.setStyle(Paint.Style.FILL);
        setTextColor(originalColors);
        super.onDraw(canvas);
        drawingOutline = false;

        paint.setStyle(originalStyle);
        paint.setStrokeWidth(originalStroke);
        paint.setStrokeJoin(originalJoin);
    }
}
