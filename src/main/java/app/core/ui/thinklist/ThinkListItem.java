package app.core.ui.thinklist;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * A clickable row with a big icon in front of its title and comment.
 */
public class ThinkListItem extends ThinkItemView {

    public ImageView bigIconView;

    public ThinkListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }

    public void setBigIcon(int drawableResId) {
        if (bigIconView == null) {
            bigIconView = new ImageView(getContext());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(40), dp(40));
            params.rightMargin = dp(16);
            addView(bigIconView, 0, params);
        }
        bigIconView.setImageResource(drawableResId);
    }
}
