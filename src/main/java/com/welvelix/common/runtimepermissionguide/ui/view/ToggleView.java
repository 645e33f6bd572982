/*
 * Draws a switch track with a knob whose horizontal position follows progress. While animating and
 * unchecked, it also draws a ripple that grows from the centre as it fades. setProgress stores the
 * value and schedules a redraw, startAnimating makes onDraw use the styled colors, and reset
 * restores the grey defaults and redraws.
 */
package com.welvelix.common.runtimepermissionguide.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.core.common.permission.PermissionStyleableResources;

public class ToggleView extends View {
    public int colorButton;
    public int colorBackground;
    public Paint knobPaint;
    public boolean animating;
    public boolean checked;
    public float progress;
    public Paint backgroundPaint;
    public Paint ripplePaint;
    public int rippleColor;
    public float density;

    public ToggleView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        knobPaint = new Paint();

        // The finally block recycles the TypedArray even if reading a color throws. The fallback
        // colors apply when the layout omits these attributes.
        TypedArray arr = context.obtainStyledAttributes(attrs, PermissionStyleableResources.ToggleView, 0, 0);
        try {
            colorButton = arr.getColor(PermissionStyleableResources.ToggleView_colorButton, 0xff87d065);
            colorBackground = arr.getColor(PermissionStyleableResources.ToggleView_colorBackground, 0xff5ba547);
        } finally {
            arr.recycle();
        }
        knobPaint.setAntiAlias(true);
        knobPaint.setColor(0xffb0b0b0);
        knobPaint.setShadowLayer(5, 3, 3, 0x80000000);
        // Hardware rendering supports shadow layers on shapes only from API 28, so a software
        // layer keeps the knob shadow visible on older versions.
        setLayerType(LAYER_TYPE_SOFTWARE, knobPaint);

        backgroundPaint = new Paint();
        backgroundPaint.setColor(0xff868686);
        ripplePaint = new Paint();
        ripplePaint.setColor(0x7787d065);
        rippleColor = 0xffb0b0b0;

        density = getResources().getDisplayMetrics().density;
    }

    public final void reset() {
        animating = false;
        checked = false;
        progress = 0;
        knobPaint.setColor(0xffb0b0b0);
        backgroundPaint.setColor(0xff868686);
        postInvalidate();
    }

    public final void startAnimating() {
        animating = true;
        // No redraw is posted here; the next setProgress call triggers it.
        progress = 0;
    }

    @Override
    public void onDraw(Canvas canvas) {
        final float height = getHeight();
        final float width = getWidth();

        if (animating) {
            backgroundPaint.setColor(colorBackground);
            knobPaint.setColor(colorButton);
        }

        // With density 2 on a 100×60 view: offRadius 10, knobSize 20, and a track from x=30 to
        // x=70 between y=20 and y=40. The knob centre moves from 30 to 70 as progress goes from 0
        // to 1, and the knob is drawn with radius about 16.7.
        final float offRadius = 5 * density;
        final float knobSize = 10 * density;
        final float offWidth = 20 * density;
        final float top = (height - knobSize) / 2;
        final float bottom = height - top;
        final float offLeft = (width - offWidth) / 2;
        final float offRight = width - offLeft;
        final float midHeight = height / 2;

        canvas.drawCircle(offLeft, midHeight, offRadius, backgroundPaint);
        canvas.drawCircle(offRight, midHeight, offRadius, backgroundPaint);
        canvas.drawRect(offLeft, top, offRight, bottom, backgroundPaint);
        canvas.drawCircle(offLeft + (width - 2 * offLeft) * progress, midHeight, knobSize / 1.2f, knobPaint);
        if (animating && !checked) {
            // The ripple's alpha byte is 255, so alpha falls from 255 to 0 while the radius rises
            // from 0 to twice knobSize, centred on the view.
            int alpha = Math.round((1 - progress) * (rippleColor >>> 24));
            int color = (alpha << 24) | (rippleColor & 0x00ffffff);
            ripplePaint.setColor(color);
            canvas.drawCircle(width / 2, midHeight, knobSize * 2 * progress, ripplePaint);
        }
    }

    public void setProgress(float progress) {
        this.progress = progress;
        postInvalidate();
    }
}
