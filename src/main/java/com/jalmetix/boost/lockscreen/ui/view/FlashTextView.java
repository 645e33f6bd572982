/*
 * Draws the text with a horizontal white gradient that slides across it repeatedly, giving a shine
 * effect. onSizeChanged builds the gradient and matrix once a width is known, and each onDraw
 * shifts the gradient and schedules the next frame.
 */
package com.jalmetix.boost.lockscreen.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Shader;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class FlashTextView extends AppCompatTextView {

    public Matrix matrix;

    public int offset;
    public int width;

    public LinearGradient gradient;

    public FlashTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (matrix != null) {
            //animate
            offset += width / 40;
            // Each frame steps by a fortieth of the width; for width 400 that is 10 px, and past
            // 800 the offset wraps to -800, so a full sweep takes 160 frames.
            if(offset > width * 2) {
                offset = -(width * 2);
            }

            matrix.setTranslate(offset, 0);
            gradient.setLocalMatrix(matrix);

            // Asks for another draw in about 20 ms, which keeps the animation looping for as long
            // as the view keeps drawing.
            postInvalidateDelayed(20);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The width is captured only once, so later size changes keep the first measured width.
        if(width == 0) {
            width = getMeasuredWidth();
        }

        if(width > 0) {
            float x1 = 0;
            float y0 = 0;
            float y1 = 0;
            TextPaint paint = getPaint();
            // MIRROR tiling repeats the translucent-to-opaque white ramp back and forth beyond one
            // width, so the text stays covered at any offset.
            gradient = new LinearGradient(x1, y0, width, y1, new int[] {Color.parseColor("#a5ffffff"), Color.WHITE}, null, Shader.TileMode.MIRROR);
            paint.setShader(gradient);
            matrix = new Matrix();
        }

    }
}
