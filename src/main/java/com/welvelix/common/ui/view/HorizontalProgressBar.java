/*
 * A flat horizontal progress bar. onDraw fills the whole canvas with the background, then fills
 * from the left edge a width of progress/max of it with the foreground. With useRoundRect the ends
 * are rounded with a radius of half the height. In that mode the foreground is a full-width
 * rounded rectangle clipped to the progress width, so its right end is cut straight. Colors, the
 * starting progress and rounding come from XML attributes, with built-in defaults.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import app.store.StyleableResources;

/**
 * Horizontal progress bar
 */
public class HorizontalProgressBar extends View {

    public Paint paint;
    public int backgroundColor;
    public int foregroundColor;
    public int max = 100;
    public int progress = 0;
    public boolean useRoundRect = false;
    public RectF bounds = new RectF();
    public Path clipPath = new Path();

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.HorizontalProgressBar, 0, 0);
            try {
                backgroundColor = a.getColor(StyleableResources.HorizontalProgressBar_hpb_colorBackground, 0x6451B0F9);
                foregroundColor = a.getColor(StyleableResources.HorizontalProgressBar_hpb_colorProgress, 0xFF3A82BA);
                // The XML progress is taken as given, without the 0..max clamp that setProgress
                // applies.
                progress = a.getInt(StyleableResources.HorizontalProgressBar_hpb_progress, 0);
                useRoundRect = a.getBoolean(StyleableResources.HorizontalProgressBar_hpb_useRoundRect, false);
            } finally {
                a.recycle();
            }
        } else {
            backgroundColor = 0x6451B0F9;
            foregroundColor = 0xFF3A82BA;
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.FILL);
    }

    public int getProgress() {
        return progress;
    }

    /**
     * This setter, setUseRoundRect and setBackgroundColor only store the value. None of them
     * requests a redraw.
     */
    public void setForegroundColor(int color) {
        foregroundColor = color;
    }

    public void setMax(int max) {
        if (this.max != max) {
            // Clamped to at least 1, so the progress / max divisions in onDraw never divide by
            // zero.
            this.max = Math.max(1, max);
            invalidate();
        }
    }

    public void setProgress(int p) {
        if (progress != p) {
            this.progress = Math.min(Math.max(0, p), max);
            invalidate();
        }
    }

    public void setUseRoundRect(boolean enabled) {
        useRoundRect = enabled;
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        // Truncated to whole pixels: width 250 at 33 of 100 gives 82.5, drawn as 82.
        int progressWidth = (int) (width * ((float) progress / (float) max));

        if (useRoundRect) {
            // A radius of half the height makes each end a full semicircle. An odd height such as
            // 15 gives 7.
            int r = height / 2;

            paint.setColor(backgroundColor);
            bounds.left = 0;
            bounds.top = 0;
            bounds.right = width;
            bounds.bottom = height;
            canvas.drawRoundRect(bounds, r, r, paint);

            // Clip path for drawing foreground
            clipPath.reset();
            clipPath.addRect(0, 0, progressWidth, height, Path.Direction.CW);
            // The clip remains in force for the rest of this draw call. Only the foreground
            // follows it, which is why it is not restored.
            canvas.clipPath(clipPath);

            paint.setColor(foregroundColor);
            // Drawing the same full rounded rectangle under the clip keeps the left end rounded,
            // while the right end stops at progressWidth.
            canvas.drawRoundRect(bounds, r, r, paint);
        } else {  // Not use round rect
            paint.setColor(backgroundColor);
            canvas.drawRect(0, 0, width, height, paint);

            paint.setColor(foregroundColor);
            // This branch uses the unrounded float width, unlike the round-rect branch.
            canvas.drawRect(0, 0, width * ((float) progress / (float) max), height, paint);
        }
    }

    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }
}
