package lib.base.common.ui.listitem;

import android.content.Context;

import common.ui.list.ThinkItem;

/**
 * A ThinkList row that shows only its title and reports taps to its item click listener.
 */
public class TextItem extends ThinkItem {

    public TextItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
