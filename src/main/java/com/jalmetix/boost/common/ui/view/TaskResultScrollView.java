/*
 * A ScrollView that takes over upward drags from its children while it is not scrolled to the
 * bottom. This happens only when its content holds a FeedResultView at a fixed depth in the view
 * tree. onScrollChanged keeps atBottom current, and onInterceptTouchEvent compares each move
 * against the raw y recorded on ACTION_DOWN. In every other case, ScrollView's own interception
 * decides.
 */
package com.jalmetix.boost.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.fragment.app.FragmentActivity;

import app.taskresult.view.FeedResultView;

public class TaskResultScrollView extends ScrollView {
    /**
     * Raw screen y of the most recent ACTION_DOWN, used as the origin for drag direction.
     */
    public float downY;
    /**
     * False until the first scroll change, so the view counts as not at the bottom before any
     * scrolling happens.
     */
    public boolean atBottom;
    public TaskResultScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercept = false;

        if (getChildCount() == 0) {
            return super.onInterceptTouchEvent(ev);
        }

        // Walks from the first child to its second child, then to that child's first child, whose
        // direct children must include a FeedResultView; any mismatch on the way defers to super.
        View childView = getChildAt(0);
        if (childView instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) childView;
            if (group.getChildCount() >= 2) {
                View temp = group.getChildAt(1);
                if (temp instanceof ViewGroup) {
                    ViewGroup viewGroup = (ViewGroup) temp;
                    if (viewGroup.getChildCount() == 0) {
                        return super.onInterceptTouchEvent(ev);
                    }

                    temp = ((ViewGroup) temp).getChildAt(0);
                    if (temp instanceof ViewGroup) {
                        viewGroup = (ViewGroup) temp;
                        if (viewGroup.getChildCount() == 0) {
                            return super.onInterceptTouchEvent(ev);
                        }

                        FeedResultView feedResultView = null;
                        for (int i=0, count=viewGroup.getChildCount(); i<count; i++) {
                            temp = viewGroup.getChildAt(i);
                            if (temp instanceof FeedResultView) {
                                feedResultView = (FeedResultView) temp;
                                break;
                            }
                        }

                        if (feedResultView == null) {
                            return super.onInterceptTouchEvent(ev);
                        }

                        // Uses getAction without masking, so secondary-pointer events fall to the
                        // default branch.
                        switch (ev.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downY = ev.getRawY();
                                break;

                            // For example, down at 800 and a move to 760 give dy -40, an upward
                            // drag that is intercepted unless atBottom holds. A downward or zero
                            // dy returns false.
                            case MotionEvent.ACTION_MOVE:
                                float currentY = ev.getRawY();
                                float dy = currentY - downY;

                                if (dy > 0) {
                                    //downslide
                                    boolean isFragmentActivity = feedResultView.context instanceof FragmentActivity;
                                }
                                if (dy < 0) {
                                    //upslide

                                    if (!atBottom) {
                                        intercept = true;
                                    }
                                }
                                // Moves return directly, so ScrollView's own move interception is
                                // never consulted once a FeedResultView is found.
                                return intercept;
                            default:
                                break;
                        }
                        // On ACTION_DOWN intercept is still false, so super decides; downY has
                        // already been recorded by then.
                        return intercept || super.onInterceptTouchEvent(ev);

                    }
                    return super.onInterceptTouchEvent(ev);
                }
                return super.onInterceptTouchEvent(ev);
            }
            return super.onInterceptTouchEvent(ev);
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        int scrollY = this.getScrollY();//已滚动的Y方向距离
        int height = this.getHeight();//ScrollView的高度
        int scrollViewMeasuredHeight = this.computeVerticalScrollRange();//实际的ScrollView的高度

        // For example, a range of 2400, scrollY of 1600 and height of 800 leave 0, which counts as
        // the bottom. Equality is exact, so even one remaining pixel counts as not at the bottom.
        if((scrollViewMeasuredHeight- (scrollY + height)) == 0) {
            atBottom = true;
        } else {
            atBottom = false;
        }
    }
}
