package app.core.ui.thinklist;

import android.content.Context;

import app.store.list.ThinkItemView;

/**
 * One row of a ThinkList.
 */
public abstract class ThinkItem extends ThinkItemView {

    public ThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
