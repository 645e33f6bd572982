/*
 * A two-state image view that swaps between a checked and an unchecked icon and tints it. Colors
 * are read once at construction, and setChecked is the only place the icon and tint change, since
 * enabling or disabling the view does not re-tint it.
 */
package com.welvelix.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.core.content.ContextCompat;

import app.store.ColorResources;
import app.store.DrawableResources;
import app.store.StyleableResources;

/**
 * This check box shows 2 icon which represents check states to indicate check state.
 */
public class ThCheckBox extends androidx.appcompat.widget.AppCompatImageView {

    public int mainColor;
    public int disableColor = Color.parseColor("#FFBDBDBD");

    /**
     * Only recorded by setChecked. The constructor sets no icon, so the view shows whatever the
     * layout gave it until the first setChecked call.
     */
    public boolean checked = false;

    public ThCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        if (attrs == null) {
            mainColor = ContextCompat.getColor(context, ColorResources.th_primary);
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.ThCheckBox, 0, 0);
            mainColor = typedArray.getColor(StyleableResources.PartialCheckBox_mainColor, ContextCompat.getColor(context, ColorResources.th_primary));
            disableColor = typedArray.getColor(StyleableResources.PartialCheckBox_disableColor, disableColor);
            typedArray.recycle();
        }
    }

    public void setChecked(boolean checked) {
        this.checked = checked;

        if (isEnabled()) {
            setColorFilter(mainColor);
        } else {
            setColorFilter(disableColor);
        }

        if (checked) {
            setImageResource(DrawableResources.th_ic_vector_checked);
        } else {
            setImageResource(DrawableResources.th_ic_vector_unchecked);
            // Applied after the image so an unchecked box uses disableColor whether or not the
            // view is enabled.
            setColorFilter(disableColor);
        }
    }
}
