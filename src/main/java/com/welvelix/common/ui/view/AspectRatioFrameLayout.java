/*
 * A FrameLayout that passes its incoming measure specs through CommonUtils.scaleMeasureSpecs,
 * using a width-to-height ratio from XML, before measuring normally. The children are then laid
 * out inside the adjusted size.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.store.StyleableResources;
import app.util.CommonUtils;

/**
 * FrameLayout with aspect ratio
 */
public class AspectRatioFrameLayout extends FrameLayout {

    /**
     * Both values default to 0 when there are no attributes or the ratio attributes are missing.
     * scaleMeasureSpecs decides what a zero ratio does to the specs.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.AspectRatioFrameLayout);
            ratioWidth = a.getInteger(StyleableResources.AspectRatioFrameLayout_arfl_ratioWidth, 0);
            ratioHeight = a.getInteger(StyleableResources.AspectRatioFrameLayout_arfl_ratioHeight, 0);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The returned array holds the width spec at index 0 and the height spec at index 1, as
        // passed on to super.
        int[] measureSpecs = CommonUtils.scaleMeasureSpecs(widthMeasureSpec, heightMeasureSpec, ratioWidth, ratioHeight);
        super.onMeasure(measureSpecs[0], measureSpecs[1]);
    }
}
