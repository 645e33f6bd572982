/*
 * Treats its first child as the main content and parks every other child (a panel) just outside
 * the edge named by direction, which can be start, end, top or bottom. onFinishInflate collects
 * the panels. Every onLayout moves them offscreen and rebuilds one in and one out animator per
 * panel, with durations scaled by panel size relative to the first panel. While highlightedIndex
 * names a panel, drawChild shades everything beneath it, and a touch outside the panel calls
 * hideHighlight, which slides it back out.
 */
package com.jalmetix.boost.common.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import lib.app.main.StyleableAttrs;

import java.util.ArrayList;
import java.util.List;

/**
 * the first child is the main view
 */
public class TranslationView extends FrameLayout {
    /**
     * Any value other than the four handled ones matches no case, so panels keep their normal
     * layout and get no animators.
     */
    public String direction = "top";
    public int duration = 300;
    /**
     * ARGB translucent black drawn behind the highlighted panel.
     */
    public int shadowColor = 0x50000000;

    /**
     * Index into childViews (panels only, not getChildAt), or -1 when none is highlighted.
     */
    public int highlightedIndex = -1;

    public int viewWidth;
    public int viewHeight;

    /**
     * Rebuilt on each layout, with index i matching childViews index i when the direction is
     * recognized.
     */
    public List<ObjectAnimator> inAnimators = new ArrayList<>();
    public List<ObjectAnimator> outAnimators = new ArrayList<>();
    public List<View> childViews = new ArrayList<>();

    public boolean animating = false;

    public TranslationView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.TranslationView);
            this.direction = a.getString(StyleableAttrs.TranslationView_direction);
            this.duration = a.getInteger(StyleableAttrs.TranslationView_duration, 300);

            // getString yields null when the attribute is absent, which falls back to top.
            if (TextUtils.isEmpty(this.direction)) {
                this.direction = "top";
            }
            a.recycle();
        }
    }

    public void hideHighlight() {
        int count = highlightedIndex;
        if (count != -1) {
            // Cleared before the out animator starts, so drawChild stops shading; the animator's
            // end listener invalidates to remove the shade.
            highlightedIndex = -1;
            outAnimators.get(count).start();
            animating = false;
        }
    }

    @Override
    public boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // drawColor fills the canvas over the main view and earlier panels just before the
        // highlighted panel is drawn, so that panel itself stays unshaded.
        if (highlightedIndex != -1) {
            if (childViews.get(highlightedIndex) == child) {
                canvas.drawColor(shadowColor);
            }
        }

        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        int childCount = this.getChildCount();

        // At least one panel besides the main view is required.
        if (childCount < 2) {
            throw new IllegalStateException(" contain two child views at least");
        }

        // Starts at 1 to leave out the main view.
        for (int i=1; i<childCount; i++) {
            childViews.add(getChildAt(i));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        switch (action) {

            case MotionEvent.ACTION_DOWN:
                float x = ev.getX();
                float y = ev.getY();

                // The panel's bounds include its translation, so its on-screen position is tested.
                // A down outside it, edges included, hides the panel and returns true so the touch
                // never reaches the views beneath.
                if (highlightedIndex != -1) {

                    View child = childViews.get(highlightedIndex);

                    float left = child.getX();
                    float right = left + child.getWidth();
                    float top = child.getY();
                    float bottom = top + child.getHeight();

                    boolean in = (x > left && x < right) && (y > top && y < bottom);

                    if (!in) {
                        hideHighlight();
                        return true;
                    }
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
    }

    @SuppressLint("DrawAllocation")
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // super lays out every child normally first; the loop then moves each panel offscreen,
        // replacing the frames and animators on every layout pass.
        super.onLayout(changed, l, t, r, b);

        inAnimators.clear();
        outAnimators.clear();

        int count = this.childViews.size();
        int sHeight = 0;
        int sWidth = 0;
        // Durations scale with size relative to the first panel, using integer division. For
        // example, a base of 300 with the first panel 200 tall gives a 100-tall panel 150 ms. A
        // zero-size first panel falls back to the base duration.
        int duration = this.duration;
        for (int i=0; i<count; i++) {
            View view = childViews.get(i);

            if (i == 0) {
                sHeight = view.getHeight();
                sWidth = view.getWidth();
            }

            ObjectAnimator inAnimator = null;
            ObjectAnimator outAnimator = null;

            switch (this.direction) {
                case "start":
                    duration = sWidth == 0 ? this.duration : this.duration * view.getWidth() / sWidth;

                    // Placed just left of the view; the in animator moves translationX from 0 to
                    // its width, bringing it fully inside.
                    view.layout(- view.getWidth(), 0, 0, view.getHeight());

                    inAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, view.getWidth());
                    outAnimator = ObjectAnimator.ofFloat(view, "translationX",view.getWidth(), 0);
                    break;

                case "end":
                    duration = sWidth == 0 ? this.duration : this.duration * view.getWidth() / sWidth;

                    // viewWidth comes from onSizeChanged, which the framework calls before
                    // onLayout when the size changes, so the panel sits just past the right edge.
                    view.layout(viewWidth, 0, viewWidth + view.getWidth(),view.getHeight());

                    inAnimator = ObjectAnimator.ofFloat(view, "translationX", 0, - view.getWidth());
                    outAnimator = ObjectAnimator.ofFloat(view, "translationX", - view.getWidth(), 0);
                    break;

                case "top":
                    duration = sHeight == 0 ? this.duration : this.duration * view.getHeight() / sHeight;

                    // Placed just above the top edge, with its bottom at 0.
                    view.layout(0, -view.getHeight(),view.getWidth(), 0);

                    inAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight());
                    outAnimator = ObjectAnimator.ofFloat(view, "translationY",view.getHeight(), 0);
                    break;

                case "bottom":
                    duration = sHeight == 0 ? this.duration : this.duration * view.getHeight() / sHeight;

                    // Placed just below the bottom edge, using viewHeight from onSizeChanged.
                    view.layout(0, viewHeight, view.getWidth(), viewHeight + view.getHeight());

                    inAnimator = ObjectAnimator.ofFloat(view, "translationY", 0, - view.getHeight());
                    outAnimator = ObjectAnimator.ofFloat(view, "translationY", - view.getHeight(), 0);
                    break;

            }

            if (inAnimator != null) {
                inAnimator.setDuration((long) duration);
                // Invalidating at the start lets the shade appear as the panel begins to slide in.
                inAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);

                        invalidate();
                    }
                });
                inAnimators.add(inAnimator);
            }

            if (outAnimator != null) {
                outAnimator.setDuration((long) duration);
                outAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);

                        invalidate();
                    }
                });
                outAnimators.add(outAnimator);
            }
        }
    }

    /**
     * No invalidate is requested, so the new color shows on the next draw.
     */
    public void setShadowColor(int shadowColor) {
        this.shadowColor = shadowColor;
    }
}
