package d.j.a.w.x;

import android.content.Context;
import android.view.View;

/**
 * A tool row of the Advanced tab: an icon row with a red dot for tools not opened yet.
 */
public class ToolListItem extends IconListItem {
    public View redDotView;

    public ToolListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
        redDotView = new View(context);
        redDotView.setBackgroundColor(0xFFE53935);
        redDotView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(dp(8), dp(8));
        params.leftMargin = dp(8);
        addView(redDotView, params);
    }
}
