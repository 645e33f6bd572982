/*
 * A web view that reports vertical touch drags to a nested-scrolling parent through
 * NestedScrollingChildHelper, so a coordinating parent can take part of each drag. On each move
 * the drag distance is first offered to the parent as pre-scroll. The rest is then reported as
 * unconsumed scroll, unless nestedScrollState is 2. That state and atEdge are set from outside
 * through updateNestedScrollState, which the app bar behavior calls during the parent's
 * pre-scroll. The NestedScrollingChild methods forward to the helper, with start and stop using
 * the touch scroll type.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.NestedScrollingChild;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.ViewCompat;

/**
 * WebView with nested scroll
 */
public class NestedWebView extends ThWebView implements NestedScrollingChild {

    public NestedScrollingChildHelper nestedHelper;
    public int touchSlop;
    public int lastTouchY;
    /**
     * atEdge comes from the last updateNestedScrollState call. dragging is set on an intercepted
     * down and cleared on up or cancel.
     */
    public boolean atEdge, dragging;
    // Nested scroll state, 0: none, 1: web view at its top, 2: remaining scroll is not passed to the parent
    public int nestedScrollState = 0;
    /**
     * Reused for every move to receive the parent's consumed amount and this view's shift in the
     * window.
     */
    public int[] consumedOffset = new int[2];
    public int[] scrollOffset = new int[2];

    public NestedWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The distance a finger must move before the platform treats it as a drag.
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        nestedHelper = new NestedScrollingChildHelper(this);
        setNestedScrollingEnabled(true);
    }

    /**
     * @param atEdge Whether reach top edge
     * @param dy     Scroll delta y
     */
    public void updateNestedScrollState(boolean atEdge, int dy) {
        this.atEdge = atEdge;
        // Examples: with scrollY 0, atEdge true and dy 5, the first test fails and the second
        // holds, giving 2. With scrollY 0, atEdge false and dy 5, the first test gives 1. With
        // scrollY 40, atEdge true and dy -5, the state is 2.
        boolean top = getScrollY() == 0;
        boolean down = dy > 0;
        if (top && !(atEdge && down)) {
            nestedScrollState = 1;
        } else if (atEdge && ((down && top) || (!down && !top))) {
            nestedScrollState = 2;
        } else {
            nestedScrollState = 0;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // dragging is set true only here, so unconsumed scroll is passed on only for
                // gestures seen by this method.
                lastTouchY = (int) event.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // Here lastTouchY only follows moves larger than touchSlop.
                if (Math.abs(y - lastTouchY) > touchSlop) {
                    lastTouchY = y;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = (int) event.getY();
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // dy is positive when the finger moves up: a move from y 400 to 380 gives 20.
                int dy = lastTouchY - y;
                if (dispatchNestedPreScroll(0, dy, consumedOffset, scrollOffset)) {
                    // If the parent consumes 15 of 20, then 5 remain for the nested scroll below.
                    dy -= consumedOffset[1];
                }
                if (dragging) {
                    // scrollOffset holds how far this view moved in the window during the
                    // pre-scroll. Subtracting it keeps the next delta measured against the content
                    // rather than the screen.
                    lastTouchY = y - scrollOffset[1];
                    // Pass the remaining scroll to the parent unless state 2 keeps it
                    if (dispatchNestedScroll(0, 0, 0, nestedScrollState == 2 ? 0 : dy, scrollOffset)) {
                        lastTouchY -= scrollOffset[1];
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                dragging = false;
                stopNestedScroll();
                break;
        }
        // For moves, true is returned without the web view's own handling unless atEdge is set, so
        // the page itself does not scroll from the drag. Every other action always reaches the web
        // view.
        return event.getActionMasked() == MotionEvent.ACTION_MOVE ? !atEdge || super.onTouchEvent(event) : super.onTouchEvent(event);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        nestedHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return nestedHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes) {
        return nestedHelper.startNestedScroll(axes, ViewCompat.TYPE_TOUCH);
    }

    @Override
    public void stopNestedScroll() {
        nestedHelper.stopNestedScroll(ViewCompat.TYPE_TOUCH);
    }

    @Override
    public boolean hasNestedScrollingParent() {
        return nestedHelper.hasNestedScrollingParent();
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return nestedHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return nestedHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return nestedHelper.dispatchNestedPreFling(velocityX, velocityY);
    }
}
