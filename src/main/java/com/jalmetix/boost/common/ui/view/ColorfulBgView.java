/*
 * Fills its whole canvas with a vertical linear gradient that runs from startColor at the top to
 * endColor at the bottom. The shader is cached: onDraw rebuilds it only when the height differs
 * from lastHeight or no gradient exists yet. setColors rebuilds it at once and requests a redraw.
 */
package com.jalmetix.boost.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dynamically draw the background with gradient color
 */
public class ColorfulBgView extends View {
    public Paint paint;
    public LinearGradient gradient;

    public int startColor = 0xFF2F8AFF;
    public int endColor = 0xFF3DC0FF;

    /**
     * Height the cached gradient was built for; it starts at 0, so the first draw relies on the
     * null-gradient check.
     */
    public int lastHeight;

    public ColorfulBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public final void initPaint() {
        paint = new Paint();
    }

    public void setColors(int startColor, int endColor) {
        // Identical colors return early, so no shader is allocated and no redraw is requested.
        if (this.startColor == startColor && this.endColor == endColor) {
            return;
        }

        this.startColor = startColor;
        this.endColor = endColor;

        // Built with the current height but lastHeight is left alone, so if this runs before
        // layout (height 0) the next onDraw sees a different height and rebuilds with the real
        // one.
        gradient = new LinearGradient(0, 0, 0,
                this.getHeight(), this.startColor, this.endColor,
                Shader.TileMode.CLAMP);

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int height = this.getHeight();

        if (lastHeight != height || gradient == null) {
            lastHeight = height;
            gradient = new LinearGradient(0, 0, 0,
                    lastHeight, startColor, endColor,
                    Shader.TileMode.CLAMP);
        }

        paint.setShader(gradient);
        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
    }

}
