/*
 * Draws horizontal dividers between the items of a vertical list, inset from both sides. As in
 * DividerDecoration, getItemOffsets reserves dividerSize pixels above every item but the first,
 * and onDraw fills that band. Only the painted width is narrowed. The gap itself spans the full
 * width, so the inset ends show whatever lies beneath the list.
 */
package app.wechat.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util4.DensityUtils;

public class TopDividerDecoration extends RecyclerView.ItemDecoration {


    public Paint paint;
    public int dividerSize;

    public TopDividerDecoration(int color, int cdividerSize) {

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);

        dividerSize = cdividerSize;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view
                .getLayoutParams()).getViewLayoutPosition();

        // Starts from zero, so only the top offset set below adds space.
        outRect.set(0, 0, 0, 0);

        int pos = parent.getChildAdapterPosition(view);
        // The first item gets no gap, matching the skip in onDraw.
        if (pos != 0) {
            outRect.top = dividerSize;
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
            if (pos == 0) {
                continue;
            }
            // The band is the dividerSize pixels directly above the child's top edge.
            int top = child.getTop() - dividerSize;
            int bottom = child.getTop();

            // divider is inset 54dp from the left and 15dp from the right
            float left= child.getLeft()+ DensityUtils.dpToPx(
                    child.getContext(),
                    54.0F);
            // Example: if dpToPx gives 108 for 54 and 30 for 15, a child spanning 0 to 720 gets a
            // divider from 108 to 690.
            float right= child.getRight() - DensityUtils.dpToPx(
                    child.getContext(),
                    15.0F);

            c.drawRect(left,
                    top,
                    right,
                    bottom, paint);
        }
    }
}
