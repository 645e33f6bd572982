/*
 * A vertical fast scroller that turns a scroll progress value into the thumb's vertical position
 * along the bar. onCreateScrollProgressCalculator builds one pixel range from the current bar and
 * thumb geometry. It gives that range to both the progress calculator and the thumb range holder.
 * setScrollProgress then reads the range to place the thumb, so it does nothing until the range
 * has been created.
 */
package com.welvelix.common.ui.recyclerviewfastscroller.vertical;

import android.content.Context;
import android.util.AttributeSet;

import app.store.fastscroller.LayoutResources;
import app.store.fastscroller.RecyclerViewFastScroller;
import app.store.fastscroller.position.FloatRange;
import app.store.fastscroller.position.calculator.ScrollProgressCalculator;
import app.store.fastscroller.position.calculator.VerticalScrollProgressCalculator;
import app.store.fastscroller.position.thumb.ThumbRangeHolder;

/**
 * Vertical {@link RecyclerViewFastScroller}
 */
public class VerticalRecyclerViewFastScroller extends RecyclerViewFastScroller {

    /**
     * Both fields stay null until onCreateScrollProgressCalculator runs, and both are built from
     * the same range.
     */
    public VerticalScrollProgressCalculator scrollProgressCalculator;
    public ThumbRangeHolder thumbRange;

    public VerticalRecyclerViewFastScroller(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int getLayoutResourceId() {
        return LayoutResources.th_vertical_recycler_fast_scroller_layout;
    }

    /**
     * The thumb's centre moves between the bar's top and bottom, kept half a thumb inside each end.
     */
    @Override
    public void onCreateScrollProgressCalculator() {
        // The range reads the bar's and thumb's current size and position, so it only makes sense
        // once both views have been laid out.
        float halfThumb = thumbView.getHeight() / 2f;
        FloatRange range = new FloatRange(barView.getY() + halfThumb, barView.getY() + barView.getHeight() - halfThumb);
        scrollProgressCalculator = new VerticalScrollProgressCalculator(range);
        thumbRange = new ThumbRangeHolder(range);
    }

    @Override
    public ScrollProgressCalculator getScrollProgressCalculator() {
        return scrollProgressCalculator;
    }

    @Override
    public void setScrollProgress(float scrollProgress) {
        if (thumbRange == null) {
            return;
        }

        FloatRange range = thumbRange.range; // The thumb range in pixels
        // The thumb centre is interpolated and then clamped to the range. With range 10..110 and
        // progress 0.5 the centre is 60. Progress 1.2 gives 130, which is clamped to 110.
        float thumbY = Math.min(Math.max(range.min, (range.max - range.min) * scrollProgress + range.min), range.max);
        thumbView.setY(thumbY - thumbView.getHeight() / 2f); // Position our thumb to the center of the range
    }
}
