/*
 * Draws a white, anti-aliased stroked circle centred in the view with a radius of half its width.
 */
package com.jalmetix.boost.networkanalysis.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
    public Paint paint;

    public CircleView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
    }

    @Override
    public void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int circleCenter = width / 2;

        // The radius follows the width only, so in a view wider than it is tall the circle is
        // clipped at the top and bottom.
        canvas.drawCircle(circleCenter, height / 2, circleCenter, paint);
        canvas.save();
    }
}
