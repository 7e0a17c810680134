/*
 * Draws a spinning loading indicator: a faint full circle as a track, a brand-coloured arc turned
 * by the current animation angle, and a filled white mark in the centre. Every size is worked out
 * in each draw from the smaller of the padded width and height, so the drawing scales with the
 * view. A ValueAnimator turns the angle from 0 to 360 degrees every 900 ms and invalidates on each
 * frame; the attach, detach and visibility callbacks start it only while the view is attached and
 * visible, and cancel it otherwise.
 */
package com.lorlatia.voltratv.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.lorlatia.voltratv.shared.BrandColors;

/** Minimal animated loading mark. */
public final class QuavatecLoadingView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private final Path markPath = new Path();
    /**
     * Null while not animating; stopAnimation drops it so the next start builds a fresh one.
     */
    private ValueAnimator animator;
    /**
     * Angle in degrees, written by the animator's update listener and read in onDraw.
     */
    private float rotation;

    public QuavatecLoadingView(Context context) {
        this(context, null);
    }

    public QuavatecLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuavatecLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(Color.argb(42, 255, 255, 255));

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setColor(BrandColors.get(context));

        markPaint.setStyle(Paint.Style.FILL);
        markPaint.setColor(Color.argb(210, 255, 255, 255));

        setContentDescription("Loading");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for a 44dp square; resolveSize lets an exact size, or a smaller at-most limit, from
        // the parent win.
        int size = dp(44);
        setMeasuredDimension(
                resolveSize(size, widthMeasureSpec),
                resolveSize(size, heightMeasureSpec)
        );
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float usableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float usableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        float size = Math.min(usableWidth, usableHeight);
        // Returns before drawing when padding leaves no room, so no negative radius reaches the
        // canvas.
        if (size <= 0f) return;

        float centerX = getPaddingLeft() + usableWidth / 2f;
        float centerY = getPaddingTop() + usableHeight / 2f;
        // Stroke is 8.5% of the size but at least 2dp, and the radius keeps its outer edge at 43%
        // of the size. With size 100 px at density 2: stroke is max(4, 8.5) = 8.5, radius is 43 -
        // 4.25 = 38.75.
        float stroke = Math.max(dp(2), size * 0.085f);
        float radius = size * 0.43f - stroke / 2f;

        trackPaint.setStrokeWidth(stroke);
        arcPaint.setStrokeWidth(stroke);
        arcBounds.set(centerX - radius, centerY - radius, centerX + radius, centerY + radius);

        canvas.drawCircle(centerX, centerY, radius, trackPaint);

        // Only the arc is drawn between save and restore, so the rotation leaves the track and the
        // mark still.
        canvas.save();
        canvas.rotate(rotation, centerX, centerY);
        // Angle 0 is the 3 o'clock position, so the arc starts two degrees clockwise from the top
        // and sweeps 218 degrees.
        canvas.drawArc(arcBounds, -88f, 218f, false, arcPaint);
        canvas.restore();

        // The mark's points are fractions of 19% of the size, so its shape scales with the view.
        float mark = size * 0.19f;
        markPath.reset();
        markPath.moveTo(centerX - mark * 0.78f, centerY - mark * 0.72f);
        markPath.lineTo(centerX - mark * 0.12f, centerY + mark * 0.82f);
        markPath.lineTo(centerX + mark * 0.88f, centerY - mark * 0.78f);
        markPath.lineTo(centerX + mark * 0.16f, centerY + mark * 0.20f);
        markPath.lineTo(centerX - mark * 0.10f, centerY - mark * 0.03f);
        markPath.close();
        canvas.drawPath(markPath, markPaint);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateAnimation();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimation();
    }

    private void updateAnimation() {
        if (isAttachedToWindow() && getVisibility() == VISIBLE) {
            startAnimation();
        } else {
            stopAnimation();
        }
    }

    private void startAnimation() {
        // A running animator is kept, so repeated attach or visibility calls don't restart the
        // spin from zero.
        if (animator != null && animator.isRunning()) return;
        animator = ValueAnimator.ofFloat(0f, 360f);
        animator.setDuration(900L);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            rotation = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    private void stopAnimation() {
        if (animator == null) return;
        animator.cancel();
        animator = null;
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 44 at density 2.625 gives 115.5, which becomes 116.
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}
