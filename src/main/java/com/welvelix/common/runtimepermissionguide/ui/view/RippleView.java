/*
 * Paints a fading ripple circle and an optional highlight frame behind a LinearLayout's children.
 * Both are switched on by public flags and sized or tinted by fraction and hlAlpha, which
 * setFraction and setHlAlpha store before scheduling a redraw from any thread.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.util.CommonUtils;
import app.store.ColorResources;
import app.core.common.ui.LocaleUtils;

public class RippleView extends LinearLayout {

    public int color;
    public Paint circlePaint;
    public Paint strokePaint;

    public boolean rippleActive;
    public boolean overlayActive;
    public float fraction;
    public int hlAlpha;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        strokePaint = new Paint();
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(20);
        circlePaint = new Paint();
        color = getResources().getColor(CommonUtils.getThemeResourceId(context, LocaleUtils.colorPrimary, ColorResources.th_primary));
        strokePaint.setColor(color);

    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        if (rippleActive) {
            // The ripple is centred at two thirds of the width and half the height, and it grows
            // to the larger of those two offsets. For a 300×100 view, cx=200 and cy=50, so
            // fraction 0.5 gives radius 100 and, with an opaque theme color, alpha
            // round(0.5×255)=128.
            float cx = (float) (getWidth() * 2) / 3;
            float cy = (float) getHeight() / 2;
            float r = Math.max(cx, cy);
            r = r * fraction;
            int alpha = Math.round((1 - fraction) * (color >>> 24));
            // The paint color is saved and restored around the draw, so the faded alpha never
            // leaks into later frames.
            int oldColor = circlePaint.getColor();
            circlePaint.setColor((alpha << 24) | (color & 0x00ffffff));
            canvas.drawCircle(cx, cy, r, circlePaint);
            circlePaint.setColor(oldColor);
        }

        if (overlayActive) {
            int oldColor = strokePaint.getColor();
            // hlAlpha replaces the alpha byte, so it must stay within 0–255; higher bits would be
            // shifted out.
            strokePaint.setColor((hlAlpha << 24) | (oldColor & 0x00ffffff));
            canvas.drawRect(0, 0, getWidth(), getHeight(), strokePaint);
            strokePaint.setColor(oldColor);
        }
        // Both shapes are drawn before the children, so child views paint over them.
        super.dispatchDraw(canvas);
    }

    public void setFraction(float fraction) {
        this.fraction = fraction;
        postInvalidate();
    }

    public void setHlAlpha(int hlAlpha) {
        this.hlAlpha = hlAlpha;
        postInvalidate();
    }
}
