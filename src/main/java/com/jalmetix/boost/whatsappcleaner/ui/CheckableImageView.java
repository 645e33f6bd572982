/*
 * Image view that implements Checkable through one boolean flag. setChecked swaps the drawable to
 * match the flag, and toggle goes through setChecked, so the image and the flag stay in step.
 */
package com.jalmetix.boost.whatsappcleaner.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;

import androidx.appcompat.widget.AppCompatImageView;

import app.boost.main.DrawableResources;

public class CheckableImageView extends AppCompatImageView implements Checkable {
    /**
     * Until setChecked is first called, the view shows whatever image its layout attributes give
     * it, not the unchecked drawable.
     */
    public boolean checked = false;

    public CheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean isChecked() {
        return this.checked;
    }


    @Override
    public void setChecked(boolean checked2) {
        this.checked = checked2;
        if (checked2) {
            setImageResource(DrawableResources.ic_menu_checked);
        } else {
            setImageResource(DrawableResources.ic_similar_photo_unchecked);
        }
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }
}
