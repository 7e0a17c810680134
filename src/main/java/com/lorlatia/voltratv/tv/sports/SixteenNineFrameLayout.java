package com.lorlatia.voltratv.tv.sports;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * A frame whose height follows its width at 16:9, so match cards keep one image shape in any
 * grid column width.
 */
public final class SixteenNineFrameLayout extends FrameLayout {
    public SixteenNineFrameLayout(Context context) {
        this(context, null);
    }

    public SixteenNineFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SixteenNineFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        // The given height is ignored: 320 px wide gives 180 px tall.
        int height = width * 9 / 16;
        super.onMeasure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
    }
}
