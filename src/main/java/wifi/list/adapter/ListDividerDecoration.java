package wifi.list.adapter;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView 分割线绘制
 */
public class ListDividerDecoration extends RecyclerView.ItemDecoration {

    /**
     * Anti-aliasing is on from construction; only the colour is set afterwards.
     */
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public final int dividerHeight;

    public final int dividerMargin;

    /**
     * 给定分割线绘制参数，定义分割线绘制规则
     *
     * @param dividerHeight 分割线高度(px)
     * @param dividerColor  分割线颜色
     * @param dividerMargin 分割线左右边界(px)
     */
    public ListDividerDecoration(int dividerColor, int dividerHeight, int dividerMargin) {
        paint.setColor(dividerColor);
        this.dividerHeight = dividerHeight;
        this.dividerMargin = dividerMargin;
    }

    /**
     * 设置item view的内容区域
     *
     * @param rect  Item View的内容区域
     * @param view  draw the divider for this view
     * @param parent The RecyclerView this ItemDecoration is decorating
     * @param state The current state of RecyclerView
     */
    @Override
    public void getItemOffsets(@NonNull Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        ((RecyclerView.LayoutParams) view.getLayoutParams())
            .getViewLayoutPosition();
        // The rect is reused between calls, so it is cleared before the top is set.
        rect.set(0, 0, 0, 0);
        int position = parent.getChildAdapterPosition(view);
        // Every item except adapter position 0 gets a gap of dividerHeight above it. This includes
        // NO_POSITION (-1), so the divider sits between rows and never above the first one.
        if (position != 0) {
            rect.top = dividerHeight;
        }
    }

    /**
     * 绘制分割线
     *
     * @param canvas The Canvas onto which dividers will be drawn
     * @param parent The RecyclerView onto which dividers are being added
     * @param state  The current state of RecyclerView.
     */
    @Override
    public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Draws in the gap reserved by getItemOffsets. With height 2, margin 16 and a child at top
        // 100, left 0, right 360, the rect is (16, 98, 344, 100).
        for (int counter = parent.getChildCount(), n = 0; n < counter; n++) {
            View view = parent.getChildAt(n);
            if (view == null) {
                continue;
            }
            int position = parent.getChildAdapterPosition(view);
            if (position != 0) {
                int top = view.getTop() - dividerHeight;
                canvas.drawRect(view.getLeft() + dividerMargin, top,
                    view.getRight() - dividerMargin, view.getTop(), paint);
            }
        }
    }
}
