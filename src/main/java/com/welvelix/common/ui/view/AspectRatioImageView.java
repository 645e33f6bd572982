/*
 * An AppCompatImageView whose measure specs are first rescaled by CommonUtils.scaleMeasureSpecs to
 * a width-to-height ratio from XML. The image is then measured within those adjusted specs.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import app.store.StyleableResources;
import app.util.CommonUtils;

/**
 * Image view with aspect ratio
 */
public class AspectRatioImageView extends AppCompatImageView {

    /**
     * Both values default to 0 when attributes are absent. They are passed unchanged to
     * scaleMeasureSpecs, which decides how a zero ratio is handled.
     */
    public int ratioWidth = 0;
    public int ratioHeight = 0;

    public AspectRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableResources.AspectRatioImageView);
            ratioWidth = a.getInteger(StyleableResources.AspectRatioImageView_ariv_ratioWidth, 0);
            ratioHeight = a.getInteger(StyleableResources.AspectRatioImageView_ariv_ratioHeight, 0);
            a.recycle();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Index 0 of the result is the width spec and index 1 is the height spec. The image view's
        // own measuring then works within them.
        int[] measureSpecs = CommonUtils.scaleMeasureSpecs(widthMeasureSpec, heightMeasureSpec, ratioWidth, ratioHeight);
        super.onMeasure(measureSpecs[0], measureSpecs[1]);
    }
}
