/*
 * A circular progress indicator. dispatchDraw draws a full background ring plus a clockwise arc
 * from the top, sized by progress/max. In indeterminate mode the rings are not drawn. Instead a
 * child ImageView, tinted with the progress color, is shown and rotated endlessly by an
 * ObjectAnimator. The animator starts in setIndeterminate(true), restarts on attach if still
 * indeterminate, and is cancelled on detach or when leaving that mode. onMeasure recomputes the
 * ring bounds, inset by half the stroke so the whole stroke stays inside the view.
 */
package com.welvelix.common.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.store.DrawableResources;
import app.store.StyleableResources;

/**
 * Circular progress bar
 */
public class CircularProgressBar extends FrameLayout {

    public Paint paint;
    public int strokeThickness;
    public int backgroundColor;
    public int progressColor;
    public RectF bounds;
    public boolean indeterminate;
    public int max = 100;
    public int progress = 0;
    public ImageView indeterminateView;
    public ObjectAnimator rotationAnimator;

    public CircularProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        indeterminate = false;
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.CircularProgressBar, 0, 0);
            try {
                // The progress color default applies both with no attributes and when the
                // attribute is missing.
                progressColor = a.getColor(StyleableResources.CircularProgressBar_cpb_colorProgress, 0xFF3A82BA);
                if (a.hasValue(StyleableResources.CircularProgressBar_cpb_colorBackground)) {
                    backgroundColor = a.getColor(StyleableResources.CircularProgressBar_cpb_colorBackground, 0x6451B0F9);
                } else {
                    // Without a background attribute, the background is the progress color at
                    // alpha 48 of 255, about 19% opacity.
                    backgroundColor = Color.argb(48, Color.red(progressColor), Color.green(progressColor), Color.blue(progressColor));
                }

                // The fallback of 6 is raw pixels, not dp, as is the 6 used when there are no
                // attributes.
                strokeThickness = a.getDimensionPixelSize(StyleableResources.CircularProgressBar_cpb_stokeThickness, 6);
            } finally {
                a.recycle();
            }
        } else {
            progressColor = 0xFF3A82BA;
            backgroundColor = 0x6451B0F9;
            strokeThickness = 6;
        }

        // One Paint serves both ring passes, and only its color changes between them.
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeThickness);

        bounds = new RectF();

        indeterminateView = new ImageView(context);
        indeterminateView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        addView(indeterminateView);
        // The image is tinted with the progress color chosen above and hidden until indeterminate
        // mode is switched on.
        indeterminateView.setImageResource(DrawableResources.th_bg_progress_indeterminate_bar);
        indeterminateView.setColorFilter(progressColor);
        indeterminateView.setVisibility(GONE);
        indeterminateView.setLayerType(LAYER_TYPE_HARDWARE, null);
        // One full turn every 2000 ms at constant speed, repeating until setIndeterminate(false)
        // or detaching from the window cancels it.
        rotationAnimator = ObjectAnimator.ofFloat(indeterminateView, View.ROTATION, 0, 360);
        rotationAnimator.setDuration(2000);
        rotationAnimator.setInterpolator(new LinearInterpolator());
        rotationAnimator.setRepeatCount(ValueAnimator.INFINITE);
    }

    public synchronized void setIndeterminate(boolean i) {
        // Only a real change toggles the child and the animator, so repeated calls with the same
        // value do nothing.
        if (i != indeterminate) {
            indeterminate = i;
            if (indeterminate) {
                indeterminateView.setVisibility(VISIBLE);
                rotationAnimator.start();
            } else {
                indeterminateView.setVisibility(GONE);
                rotationAnimator.cancel();
            }

            invalidate();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // isStarted prevents a second start when the animator is already running, for example
        // after setIndeterminate(true) was called while attached.
        if (indeterminate && !rotationAnimator.isStarted()) {
            rotationAnimator.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops the infinite rotation while the view is off the window.
        // onAttachedToWindow restarts it if the view is still indeterminate.
        rotationAnimator.cancel();
        super.onDetachedFromWindow();
    }

    public void setMax(int max) {
        if (this.max != max) {
            // Clamped to at least 1, so progress / max in dispatchDraw never divides by zero.
            // progress is not re-clamped here, so it can exceed a smaller new max until the next
            // setProgress.
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int p) {
        if (progress != p) {
            // Clamped to 0..max: with max 100, -5 becomes 0 and 150 becomes 100. The change check
            // compares the raw argument, so repeating an out-of-range value clamps and invalidates
            // again.
            this.progress = Math.min(Math.max(0, p), max);
            invalidate();
        }
    }

    public void setProgressColor(int color) {
        // The indeterminate image is tinted too, so both modes follow the new color.
        // backgroundColor keeps its value even if it was derived from the old progress color.
        progressColor = color;
        indeterminateView.setColorFilter(progressColor);
        invalidate();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // The children, including the indeterminate image, are drawn first, so the rings appear
        // over them.
        super.dispatchDraw(canvas);

        if (!indeterminate) {
            paint.setColor(backgroundColor);
            canvas.drawOval(bounds, paint);
            paint.setColor(progressColor);
            // The sweep starts at -90 degrees, the 12 o'clock position. Progress 25 of 100 sweeps
            // 90 degrees, to 3 o'clock. 360f makes the maths float, so small fractions are not
            // truncated to 0.
            canvas.drawArc(bounds, -90, 360f * progress / max, false, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Integer halving: a 7 px stroke gives a 3 px inset, so a 100 px view gets bounds 3..97.
        bounds.set(
                strokeThickness / 2,
                strokeThickness / 2,
                getMeasuredWidth() - strokeThickness / 2,
                getMeasuredHeight() - strokeThickness / 2
        );
    }
}
