package core.common.base.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * Base of the rows of this list family; a tap goes to the ItemClickListener when one is set.
 */
public abstract class ThinkItem extends app.store.list.ThinkItemView {

    public interface ItemClickListener {
        void onThinkItemClick(View view, int position, int itemId);
    }

    public ItemClickListener itemClickListener;

    public ThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }

    public void setThinkItemClickListener(ItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public void onItemClicked() {
        if (itemClickListener != null) {
            itemClickListener.onThinkItemClick(this, position, itemId);
        }
    }
}
