/*
 * An image view that shows one of three check icons and tints it with one of two colors. Colors
 * come from layout attributes or fixed defaults at construction. setCheckState picks the icon and
 * the tint, and setEnabled re-tints without changing the icon.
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
 * Partial checked, checked and not checked 3 state check box.
 */
public class PartialCheckBox extends androidx.appcompat.widget.AppCompatImageView {

    /**
     * Tint for the checked and partial icons while enabled. The constructor sets it from the
     * attribute, or from the theme primary color when the attribute is missing.
     */
    public int mainColor;
    public int disableColor = Color.parseColor("#FFBDBDBD");

    // 1: checked, 2: unchecked, 3: partially checked
    public int checkState = 2;

    public PartialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Without attributes no TypedArray is read, so disableColor keeps its fixed default.
        if (attrs == null) {
            mainColor = ContextCompat.getColor(context, ColorResources.th_primary);
        } else {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, StyleableResources.PartialCheckBox, 0, 0);
            mainColor = typedArray.getColor(StyleableResources.PartialCheckBox_mainColor, ContextCompat.getColor(context, ColorResources.th_primary));
            disableColor = typedArray.getColor(StyleableResources.PartialCheckBox_disableColor, disableColor);
            typedArray.recycle();
        }
    }

    public int getCheckState() {
        return checkState;
    }

    public void setCheckState(int state) {
        // The tint based on enabled goes first so the unchecked case below can override it.
        if (isEnabled()) {
            setColorFilter(mainColor);
        } else {
            setColorFilter(disableColor);
        }
        checkState = state;
        switch (state) {
            case 2:
                setImageResource(DrawableResources.th_ic_vector_unchecked);
                // An unchecked box is tinted disableColor even when enabled. A state other than 1,
                // 2 or 3 is stored but leaves the image and the tint from above unchanged.
                setColorFilter(disableColor);
                break;
            case 1:
                setImageResource(DrawableResources.th_ic_vector_checked);
                break;
            case 3:
                setImageResource(DrawableResources.th_ic_vector_partial_checked);
                break;
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only the tint changes here, so after enabling, an unchecked box shows mainColor until
        // setCheckState runs again.
        if (enabled) {
            setColorFilter(mainColor);
        } else {
            setColorFilter(disableColor);
        }
    }
}
