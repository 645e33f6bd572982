package d.j.a.w.x;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A row with an icon before its title and an optional badge after it; taps go to the
 * ItemClickListener.
 */
public class IconListItem extends ListItem {

    public interface ItemClickListener {
        void onItemClick(View view, int position, int itemId);
    }

    public ItemClickListener itemClickListener;
    public ImageView iconView;
    public ImageView remarkImageView;

    public IconListItem(Context context, int itemId, CharSequence title) {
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

    public void setThinkItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Shows a small badge image after the title.
     */
    public void setRemarkImageView(int imageResId) {
        if (remarkImageView == null) {
            remarkImageView = new ImageView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16));
            params.leftMargin = dp(8);
            addView(remarkImageView, indexOfChild(textContainer) + 1, params);
        }
        remarkImageView.setImageResource(imageResId);
    }

    @Override
    public void onItemClicked() {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, position, itemId);
        }
    }
}
