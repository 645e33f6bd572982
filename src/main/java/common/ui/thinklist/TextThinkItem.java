package common.ui.thinklist;

import android.content.Context;

/**
 * A row with a title only (and an optional comment).
 */
public class TextThinkItem extends ThinkItem {

    public TextThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
