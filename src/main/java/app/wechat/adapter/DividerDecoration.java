/*
 * Draws solid dividers between RecyclerView items, either above each item or to its left.
 * getItemOffsets reserves dividerSize pixels before every item except the first, and onDraw paints
 * a rectangle into exactly that gap, so both must use the same orientation and size. Any
 * orientation other than 0 or 1 reserves no space and draws nothing.
 */
package app.wechat.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DividerDecoration extends RecyclerView.ItemDecoration {

    public Paint paint;
    public int dividerSize;

    // 0: divider above each item, 1: divider left of each item
    public int orientation = 0;

    /**
     * cdividerSize is used unscaled for both the offsets and the rectangles, so it is in pixels.
     */
    public DividerDecoration(int color, int cdividerSize, int corientation) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        dividerSize = cdividerSize;

        orientation = corientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view
                .getLayoutParams()).getViewLayoutPosition();

        // Starts from zero, so only the single side set below adds space.
        outRect.set(0, 0, 0, 0);

        int pos = parent.getChildAdapterPosition(view);
        // The first adapter item gets no gap, so nothing sits before the start of the list.
        if (pos != 0) {
            if (orientation == 0) {
                outRect.top = dividerSize;
            } else if (orientation == 1) {
                outRect.left = dividerSize;
            }
        }
    }


    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int childCount = parent.getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (child == null) {
                continue;
            }
            int pos = parent.getChildAdapterPosition(child);
            // Skipped to match the missing offset for the first item.
            if (pos == 0) {
                continue;
            }

            if (orientation == 0) {
                // Example: a child whose top is 200, with dividerSize 2, is painted from 198 to
                // 200 across its own width, which is the band reserved above it.
                int top = child.getTop() - dividerSize;
                int bottom = child.getTop();

                c.drawRect(child.getLeft(), top, child.getRight(), bottom, paint);
            } else if (orientation == 1) {

                // The same band turned sideways: dividerSize pixels just left of the child, the
                // child's full height.
                int left = child.getLeft() - dividerSize;
                int right = child.getLeft();

                c.drawRect(left, child.getTop(), right, child.getBottom(), paint);
            }
        }
    }


}
