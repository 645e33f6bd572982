package com.welvelix.common.ui.thinklist;

import android.content.Context;
import android.view.View;

/**
 * A ThinkList row that reports taps to a ThinkItemClickListener.
 */
public abstract class ThinkItemView extends app.store.list.ThinkItemView {

    public interface ThinkItemClickListener {
        void onThinkItemClick(View view, int position, int thinkItemId);
    }

    public ThinkItemClickListener thinkItemClickListener;

    public ThinkItemView(Context context, int itemId) {
        super(context, itemId);
    }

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
