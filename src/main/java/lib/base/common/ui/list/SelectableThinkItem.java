package lib.base.common.ui.list;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

/**
 * A row of a single-choice list. It shows a check mark when selected and reports taps to an
 * ItemClickListener.
 */
public class SelectableThinkItem extends ThinkItem {

    public interface ItemClickListener {
        void onItemClick(View view, int position, int itemId);
    }

    public ItemClickListener itemClickListener;
    public ImageView checkView;

    public SelectableThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
        checkView = new ImageView(context);
        checkView.setImageResource(android.R.drawable.checkbox_on_background);
        checkView.setVisibility(INVISIBLE);
        LayoutParams params = new LayoutParams(dp(24), dp(24));
        params.leftMargin = dp(8);
        addView(checkView, params);
    }

    public void setSelected(boolean selected) {
        super.setSelected(selected);
        checkView.setVisibility(selected ? VISIBLE : INVISIBLE);
    }

    public void setThinkItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClicked() {
        if (itemClickListener != null) {
            itemClickListener.onItemClick(this, position, itemId);
        }
    }
}
