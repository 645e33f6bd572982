/*
 * Draws a horizontal progress bar as two line segments along the view's top edge. setProgress
 * stores a percentage and asks for a redraw, and onMeasure records the width that onDraw uses to
 * place the split point. The filled part is opaque white and the rest is translucent white.
 */
package com.jalmetix.boost.antivirus.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.util4.DensityUtils;

public class ProgressLineView extends View {

    /**
     * One paint is shared by both segments; onDraw changes its colour between the two draw calls.
     */
    public Paint mPaint;
    /**
     * A percentage in the range 0 to 100, not a fraction.
     */
    public float mProgress = 0f;
    public int mMeasuredWidth;
    public ProgressLineView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setStrokeWidth(DensityUtils.dpToPx(context, 3.0F));
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Three points along y = 0: the start, the split point and the right edge. For a width of
        // 200 px and progress 25, the split is at x = 50.
        float[] pts = new float[]{
                0, 0,
                mMeasuredWidth * mProgress / 100f, 0,
                mMeasuredWidth, 0};
        mPaint.setColor(Color.WHITE);
        // drawLines reads four floats per line, so with six floats it draws only the first pair of
        // points, from 0 to the split.
        canvas.drawLines(pts, mPaint);
        mPaint.setColor(0x66FFFFFF);
        // Offset 2 and count 4 take the split point and the right edge, so the unfilled remainder
        // is drawn in translucent white.
        canvas.drawLines(pts,2, 4,mPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached for onDraw. Until the first measure it is 0, so both segments have zero length.
        mMeasuredWidth = getMeasuredWidth();
    }

    public void setProgress(float progress) {
        mProgress = progress;
        postInvalidate();
    }
}
