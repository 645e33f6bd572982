package app.base.common.ui.list;

import android.content.Context;

/**
 * A row that reports taps to its OnThinkItemClickListener.
 */
public abstract class ClickableThinkItem extends ThinkItem {

    public OnThinkItemClickListener thinkItemClickListener;

    public ClickableThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }

    public void setThinkItemClickListener(OnThinkItemClickListener listener) {
        this.thinkItemClickListener = listener;
    }

    @Override
    public void onItemClicked() {
        if (thinkItemClickListener != null) {
            thinkItemClickListener.onThinkItemClick(this, position, itemId);
        }
    }
}
