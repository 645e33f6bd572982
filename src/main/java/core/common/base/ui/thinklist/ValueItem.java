package core.common.base.ui.thinklist;

import android.content.Context;

/**
 * A tappable row that may show a comment and a value at its end.
 */
public class ValueItem extends ThinkItem {

    public ValueItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
