/*
 * Builds a horizontal row of three ScanProgressView items for privacy, virus and malware, in that
 * order. getItemView returns an item by index, and any index past the end falls back to the last
 * item.
 */
package com.jalmetix.boost.antivirus.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.DrawableRes;
import app.boost.view.scananim.ScanProgressView;

public class ScanView extends LinearLayout {

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        setOrientation(HORIZONTAL);
        // Width 0 with weight 1 gives each of the three children an equal share of the row. The
        // same params object is passed to all three addView calls.
        LayoutParams layoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        ScanProgressView privacy = new ScanProgressView(context);
        privacy.iconView.setImageResource(DrawableRes.ic_vector_privacy);
        ScanProgressView virus = new ScanProgressView(context);
        virus.iconView.setImageResource(DrawableRes.ic_vector_virus);
        ScanProgressView malware = new ScanProgressView(context);
        malware.iconView.setImageResource(DrawableRes.ic_vector_malware);

        addView(privacy, layoutParams);
        addView(virus, layoutParams);
        addView(malware, layoutParams);
    }

    public ScanProgressView getItemView(int position) {
        // Indices at or beyond the child count are clamped to the last child. For example,
        // position 5 returns the malware view at index 2.
        return position < getChildCount() ? (ScanProgressView) getChildAt(position) : (ScanProgressView) getChildAt(getChildCount() -1);
    }
}
