package app.base.common.ui.list;

import android.content.Context;

/**
 * A clickable row showing only its title text.
 */
public class TextThinkItem extends ClickableThinkItem {

    public TextThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
