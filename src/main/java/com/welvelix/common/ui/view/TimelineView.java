package com.welvelix.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

/**
 * A vertical timeline cell: a marker in the middle, with a line from the top edge down to it
 * (start line) and from it down to the bottom edge (end line). The first row of a list draws no
 * start line and the last row no end line.
 */
public class TimelineView extends View {
    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_START = 1;
    public static final int TYPE_END = 2;
    public static final int TYPE_ONLY_ONE = 3;

    public Drawable marker;
    public boolean drawStartLine = true;
    public boolean drawEndLine = true;
    public int markerSize;
    public int lineWidth;
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Rect markerBounds = new Rect();
    public float startLineTop, startLineBottom, endLineTop, endLineBottom, lineX;

    public TimelineView(Context context) {
        this(context, null);
    }

    public TimelineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        markerSize = (int) (12 * density);
        lineWidth = Math.max(1, (int) (2 * density));
        linePaint.setColor(0xFFBDBDBD);
        linePaint.setStrokeWidth(lineWidth);
    }

    /**
     * The type of row position in a list of total rows.
     */
    public static int getTimelineViewType(int position, int total) {
        if (total == 1) {
            return TYPE_ONLY_ONE;
        } else if (position == 0) {
            return TYPE_START;
        } else if (position == total - 1) {
            return TYPE_END;
        }
        return TYPE_NORMAL;
    }

    public void setMarker(Drawable marker) {
        this.marker = marker;
        initLine();
    }

    /**
     * Places the marker in the middle and the lines above and below it, after a size or line
     * setting changed.
     */
    public void initLine() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int size = Math.min(markerSize, Math.min(width, height));
        int centerX = getPaddingLeft() + width / 2;
        int centerY = getPaddingTop() + height / 2;
        markerBounds.set(centerX - size / 2, centerY - size / 2, centerX + size / 2, centerY + size / 2);
        if (marker != null) {
            marker.setBounds(markerBounds);
        }
        lineX = centerX;
        startLineTop = 0;
        startLineBottom = markerBounds.top;
        endLineTop = markerBounds.bottom;
        endLineBottom = getHeight();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        initLine();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawStartLine) {
            canvas.drawLine(lineX, startLineTop, lineX, startLineBottom, linePaint);
        }
        if (drawEndLine) {
            canvas.drawLine(lineX, endLineTop, lineX, endLineBottom, linePaint);
        }
        if (marker != null) {
            marker.draw(canvas);
        }
    }
}
