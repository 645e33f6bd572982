/*
 * Stacks a background and a foreground image and sweeps a scan-line drawable up and down over
 * them, with the background visible above the line and the foreground below it. startAnimation
 * posts the creation of an endlessly reversing ObjectAnimator that drives SCAN_LINE_Y from the
 * bottom up to 0. Each animated value goes through setScanLineY, which redraws the line and
 * re-clips both image views. onMeasure insets both images by equal margins derived from
 * imageRatio, and stopAnimation cancels and drops the animator.
 */
package com.jalmetix.boost.common.ui.view;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.content.res.AppCompatResources;

import app.DrawableRes;
import app.IdRes;
import app.LayoutRes;
import lib.app.main.StyleableAttrs;

public class ScanAnimationView extends FrameLayout {

    public int bgImageRes;
    public int fgImageRes;
    /**
     * Fraction of the view's width the images should span, 0.7 by default.
     */
    public float imageRatio;

    public ImageView bgImageView;
    public ImageView fgImageView;

    public Drawable scanLineDrawable;

    /**
     * Top edge of the scan line in this view's coordinates.
     */
    public int scanLineY = 0;

    public ObjectAnimator scanAnimator;

    public ScanAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.ScanAnimationView);
        if (a != null) {
            bgImageRes = a.getResourceId(StyleableAttrs.ScanAnimationView_sav_image_bg, 0);
            fgImageRes = a.getResourceId(StyleableAttrs.ScanAnimationView_sav_image_fg, 0);
            imageRatio = a.getFloat(StyleableAttrs.ScanAnimationView_sav_image_ratio, 0.7f);
            a.recycle();
        }

        View contentView = LayoutInflater.from(context).inflate(LayoutRes.view_scan_animation, this);

        bgImageView = contentView.findViewById(IdRes.iv_bg);
        fgImageView = contentView.findViewById(IdRes.iv_fg);

        bgImageView.setImageResource(bgImageRes);
        fgImageView.setImageResource(fgImageRes);

        scanLineDrawable = AppCompatResources.getDrawable(context, DrawableRes.img_scanline);

        // ViewGroups skip onDraw by default; clearing this flag lets onDraw paint the scan line.
        setWillNotDraw(false);
    }

    public void startAnimation() {
        // The height is read when the posted runnable runs on the UI thread. For example, a height
        // of 600 and a line height of 20 animate y from 580 to 0 over 2000 ms, then back again.
        post(new Runnable() {
            @Override
            public void run() {

                if (scanAnimator != null) {
                    // Listeners are removed first so that end(), which snaps the old animator to
                    // its final value, triggers no callbacks before it is replaced.
                    scanAnimator.removeAllListeners();
                    scanAnimator.end();
                }

                scanAnimator = ObjectAnimator.ofInt(ScanAnimationView.this,
                        SCAN_LINE_Y,
                        ScanAnimationView.this.getHeight()-scanLineDrawable.getIntrinsicHeight(), 0);
                scanAnimator.setDuration(2000);
                scanAnimator.setRepeatMode(ValueAnimator.REVERSE);
                scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scanAnimator.start();
            }
        });
    }

    public void stopAnimation() {
        if (scanAnimator != null) {
            // cancel leaves scanLineY and both clip rectangles where the animation stopped.
            scanAnimator.cancel();
            scanAnimator = null;
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The line spans the full width and its own intrinsic height, starting at scanLineY.
        scanLineDrawable.setBounds(0,this.scanLineY,
                this.getWidth(),this.scanLineY + scanLineDrawable.getIntrinsicHeight());
        scanLineDrawable.draw(canvas);
    }

    /**
     * Lets ObjectAnimator read and write the private scanLineY accessors directly, without
     * reflective lookup by name.
     */
    public static final Property<ScanAnimationView, Integer> SCAN_LINE_Y = new Property<ScanAnimationView, Integer>(Integer.class, "scan_line_y") {
        @Override
        public Integer get(ScanAnimationView object) {
            return object.getScanLineY();
        }

        @Override
        public void set(ScanAnimationView object, Integer value) {
            object.setScanLineY(value.intValue());
        }
    };

    private void setScanLineY(int scanLineY) {
        this.scanLineY = scanLineY;

        invalidate();

        Rect bgClipRect = new Rect();
        bgClipRect.left = 0;
        bgClipRect.top = 0;
        bgClipRect.right = bgImageView.getWidth();
        // Clip rectangles are in each image's own coordinates, hence the subtraction of its top.
        // For example, with the line at 300 and the image top at 50, the background shows rows 0
        // to 250 and the foreground shows from 250 down. If the line is above the image, the
        // bottom goes negative and the background shows nothing.
        bgClipRect.bottom = this.scanLineY - bgImageView.getTop();

        bgImageView.setClipBounds(bgClipRect);

        Rect fgClipRect = new Rect();
        fgClipRect.left = 0;
        fgClipRect.top = this.scanLineY - fgImageView.getTop();
        fgClipRect.right = fgImageView.getWidth();
        fgClipRect.bottom = fgImageView.getHeight();

        fgImageView.setClipBounds(fgClipRect);
    }

    private int getScanLineY() {
        return this.scanLineY;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        float width = getMeasuredWidth();
        // Equal margins on all four sides center the images; with a width of 1000 and a ratio of
        // 0.7, space is 150 and each image spans 700. These margins are set after super.onMeasure
        // has already measured the children in this pass.
        int space = (int) ((1.0f - imageRatio) * width * 0.5);

        ((MarginLayoutParams) bgImageView.getLayoutParams()).setMargins(space, space, space, space);

        ((MarginLayoutParams) fgImageView.getLayoutParams()).setMargins(space, space, space, space);
    }
}
