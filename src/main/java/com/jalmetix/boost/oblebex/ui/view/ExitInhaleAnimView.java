/*
 * View that plays an exit animation by drawing a bitmap through a 40 by 40 mesh whose sides pinch
 * inward and slide down as progress rises. onMeasure stores the view's width and height in
 * meshState. onMeasure and setBitmap both store the bitmap's height scaled to the view width.
 * setProgress stores the progress and redraws, and onDraw rebuilds the whole mesh from these
 * values on every frame.
 */
package com.jalmetix.boost.oblebex.ui.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.browser.storage.InterpolatedAnimation;

public class ExitInhaleAnimView extends View {
    public ValueAnimator animator;
    public ExitAnimListener listener;
    public Bitmap bitmap;
    public Paint paint;
    public float progress;
    /**
     * startValue holds the view width, endValue the view height and duration the scaled bitmap
     * height; none of them are times.
     */
    public InterpolatedAnimation meshState;

    public ExitInhaleAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.paint = new Paint();
        this.paint.setAntiAlias(true);

        this.meshState = new InterpolatedAnimation();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        InterpolatedAnimation animation = this.meshState;
        InterpolatedAnimation.Segment leftSegment, rightSegment;

        float animationProgress = this.progress;

        // Left and right edges of the bitmap narrow towards the bottom as the animation advances
        if (animationProgress <= 0.6F) {
            // Up to progress 0.6 the segment ends move: with width 1000 at progress 0.3 the ratio
            // is 0.5, the left end is 200 and the right end is 600 + 0.3 * 500 / 0.6 = 850. From
            // 0.6 on they stay at 400 and 600.
            float splitProgressRatio = animationProgress / 0.6F;
            float leftSegmentStart = 0F;
            float leftSegmentEnd = animation.startValue * 0.4F * splitProgressRatio;
            float leftSegmentY = 0.0f;
            float leftSegmentControlY = animation.endValue;
            leftSegment = animation.new Segment(leftSegmentStart, leftSegmentEnd, leftSegmentY, leftSegmentControlY);

            float rightSegmentStart = animation.startValue;
            float rightSegmentEnd = animation.startValue * 0.6f + (0.6f - animationProgress) * (0.5f * animation.startValue) / 0.6f;
            float rightSegmentY = 0.0f;
            float rightSegmentControlY = animation.endValue;
            rightSegment = animation.new Segment(rightSegmentStart, rightSegmentEnd, rightSegmentY, rightSegmentControlY);
        } else {

            leftSegment = animation.new Segment(0.0f, animation.startValue * 0.4f, 0.0f, animation.endValue);
            rightSegment = animation.new Segment(animation.startValue, animation.startValue * 0.6f, 0.0f, animation.endValue);
        }

        // Every row shifts down by progress times the view height, so at progress 1 the top row
        // sits at the bottom edge.
        float progressOffset = animation.endValue * animationProgress;
        // drawBitmapMesh needs (40 + 1) * (40 + 1) vertex pairs for a 40 by 40 grid.
        float[] vertices = new float[41 * 41 * 2];
        int vertIndex = 0;

        int quadsW = 40;
        int quadsH = 40;

        for (int y = 0; y <= quadsH; y++) {
            for (int x = 0; x <= quadsW; x++) {
                float verticalPos = animation.duration * y / 40.0F + progressOffset;
                float leftBound = leftSegment.valueAt(verticalPos);
                float rightBound = rightSegment.valueAt(verticalPos);
                // Each row's 41 points are spaced evenly between the two bounds at that row's
                // height.
                vertices[vertIndex++] = leftBound + (rightBound - leftBound) * x / (float) quadsW;

                vertices[vertIndex++] = verticalPos;
            }
        }


        canvas.drawBitmapMesh(bitmap, quadsW, quadsH, vertices, 0, null, 0, paint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);


        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // Skipped until the view has a real size, so a zero-size measure pass keeps the earlier
        // values.
        if (width > 0 && height > 0) {

            InterpolatedAnimation animation = this.meshState;
            animation.startValue = width;
            animation.endValue = height;
            animation.interpolator = new AccelerateDecelerateInterpolator();

            if (this.bitmap != null) {

                InterpolatedAnimation animation2 = this.meshState;
                int w = bitmap.getWidth();
                int h = bitmap.getHeight();
                // Example: a view width of 1080 and a 540 by 960 bitmap give 1080 / 540 * 960 =
                // 1920.
                animation2.duration = animation2.startValue / w * h;
            }
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;

        InterpolatedAnimation animation = this.meshState;
        // The bitmap must not be null; if the view is not yet measured, onMeasure recomputes this
        // value once it is.
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        animation.duration = animation.startValue / w * h;
    }

    public void setExitInhaleAnimListener(ExitAnimListener listener) {
        this.listener = listener;
    }

    public void setProgress(float progress) {
        this.progress = progress;
        // invalidate schedules onDraw, so the mesh follows the new progress.
        invalidate();
    }

    public interface ExitAnimListener {
    }


}
