/*
 * An image view that acts as a Checkable by showing one of two drawables read from its XML
 * attributes. setChecked and toggle both update the flag and swap in the matching drawable.
 */
package com.jalmetix.boost.common.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import lib.app.main.StyleableAttrs;

public class CheckBox extends AppCompatImageView implements Checkable {

    public Drawable checkedDrawable;
    public Drawable uncheckedDrawable;

    /**
     * Starts unchecked, but neither drawable is applied until setChecked or toggle runs, so the
     * view first shows whatever image the base view loaded from the layout.
     */
    public boolean checked = false;

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttrs.CheckBox);
            // A drawable is null when its attribute is absent; setting that state then clears the
            // image.
            this.checkedDrawable = a.getDrawable(StyleableAttrs.CheckBox_checked);
            this.uncheckedDrawable = a.getDrawable(StyleableAttrs.CheckBox_unChecked);
            a.recycle();
        }
    }

    @Override
    public boolean isChecked() {
        return  checked;
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checked) {
            setImageDrawable(checkedDrawable);
        } else {
            setImageDrawable(uncheckedDrawable);
        }
    }

    @Override
    public void toggle() {
        checked = !checked;
        if (checked) {
            setImageDrawable(checkedDrawable);
        } else {
            setImageDrawable(uncheckedDrawable);
        }
    }
}
