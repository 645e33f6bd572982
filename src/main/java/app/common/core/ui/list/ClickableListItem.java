package app.common.core.ui.list;

import android.content.Context;
import android.view.View;

/**
 * A row that reports taps to an ItemClickListener.
 */
public abstract class ClickableListItem extends ListItem {

    public interface ItemClickListener {
        void onItemClick(View view, int position, int itemId);
    }

    public ItemClickListener itemClickListener;

    public ClickableListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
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
