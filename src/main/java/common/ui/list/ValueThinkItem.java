package common.ui.list;

import android.content.Context;

/**
 * A tappable row that shows a value at its end (setValue) and may show a comment under the title.
 */
public class ValueThinkItem extends ThinkItem {

    public ValueThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
