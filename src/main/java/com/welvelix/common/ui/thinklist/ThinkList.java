/*
 * A vertical LinearLayout that shows every item of a ThinkListAdapter as a direct child view. All
 * views are built at once in setAdapter instead of being recycled. It is measured with an
 * unbounded height, so it takes the full height of its content.
 */
package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import app.store.list.ThinkItemView;
import app.store.list.ThinkListAdapter;

public class ThinkList extends LinearLayout {

    public ThinkListAdapter adapter;

    public ThinkList(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
    }

    public ThinkListAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(ThinkListAdapter adapter) {
        // The field is assigned before the null check, so a null argument leaves adapter null and
        // then throws.
        this.adapter = adapter;
        if (adapter == null) {
            throw new NullPointerException();
        }
        // Old children are removed without forcing a layout. An empty adapter therefore calls
        // requestLayout explicitly, while the non-empty path relies on addView to request it.
        removeAllViewsInLayout();
        int itemCount = this.adapter.items.size();
        if (itemCount <= 0) {
            requestLayout();
        } else {
            for (int i = 0; i < itemCount; i++) {
                // Each view is created fresh with no view to reuse, and it is told its index
                // before being added at that same index.
                ThinkItemView itemView = adapter.createView(i, null, this);
                itemView.setPosition(i);
                addView(itemView, i);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is measured as UNSPECIFIED whatever the parent asks, so the list grows to the
        // total height of its children.
        super.onMeasure(widthMeasureSpec,
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
        );
    }

}
