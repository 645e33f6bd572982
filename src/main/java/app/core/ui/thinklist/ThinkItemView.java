package app.core.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * A row that reports taps to its ThinkItemClickListener with its position and id.
 */
public abstract class ThinkItemView extends ThinkItem {

    public interface ThinkItemClickListener {
        void onThinkItemClick(View view, int position, int itemId);
    }

    public ThinkItemClickListener thinkItemClickListener;

    public ThinkItemView(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }

    public void setThinkItemClickListener(ThinkItemClickListener listener) {
        this.thinkItemClickListener = listener;
    }

    @Override
    public void onItemClicked() {
        if (thinkItemClickListener != null) {
            thinkItemClickListener.onThinkItemClick(this, position, itemId);
        }
    }
}
