package app.util.datetime.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring that shows a progress of 0..100: the full circle in the background colour, and the
 * progress part as an arc in the paint colour, starting at the top and running clockwise.
 */
public class CircleProgressView extends View {

    public final Paint circleBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF arcRect = new RectF();

    public int progress;

    public CircleProgressView(Context context) {
        this(context, null);
    }

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        circleBgPaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStyle(Paint.Style.STROKE);
        circlePaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setCircleStrokeWidth(int width) {
        circleBgPaint.setStrokeWidth(width);
        circlePaint.setStrokeWidth(width);
        invalidate();
    }

    public void setCircleProgressBgColor(int color) {
        circleBgPaint.setColor(color);
        invalidate();
    }

    public void setCirclePaintColor(int color) {
        circlePaint.setColor(color);
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = circlePaint.getStrokeWidth() / 2f;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawArc(arcRect, 0, 360, false, circleBgPaint);
        canvas.drawArc(arcRect, -90, 360f * progress / 100f, false, circlePaint);
    }
}
