package com.lorlatia.voltratv;

import android.content.Context;
import android.util.AttributeSet;

import com.google.android.material.bottomnavigation.BottomNavigationView;

/**
 * Bottom navigation that holds the six home destinations. Material's BottomNavigationView allows
 * at most five items and throws when its menu grows past that.
 */
public final class SixItemBottomNavigationView extends BottomNavigationView {
    private static final int MAX_ITEM_COUNT = 6;

    public SixItemBottomNavigationView(Context context) {
        super(context);
    }

    public SixItemBottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SixItemBottomNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Read by the superclass constructor when it builds the menu, so it must use no fields. */
    @Override
    public int getMaxItemCount() {
        return MAX_ITEM_COUNT;
    }
}
