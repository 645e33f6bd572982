package lib.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A row with an icon before its title; taps go to the ClickListener.
 */
public class ThinkIconItem extends ThinkItem {

    public interface ClickListener {
        void onItemClick(View view, int position, int itemId);
    }

    public ClickListener itemClickListener;
    public ImageView iconView;

    public ThinkIconItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
        iconView = new ImageView(context);
        iconView.setVisibility(GONE);
        LayoutParams params = new LayoutParams(dp(24), dp(24));
        params.rightMargin = dp(16);
        addView(iconView, 0, params);
    }

    public void setIcon(int iconResId) {
        iconView.setImageResource(iconResId);
        iconView.setVisibility(VISIBLE);
    }

    public void setIconColorFilter(int color) {
        iconView.setColorFilter(color);
    }

    public void setThinkItemClickListener(ClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClicked() {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, position, itemId);
        }
    }
}
