package core.think.common.ui.thinklist;

import android.content.Context;

/**
 * A ThinkList row showing only a title; taps go to the item click listener.
 */
public class TextThinkItem extends common.ui.list.ThinkItem {

    public TextThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
