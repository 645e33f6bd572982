package app.common.core.ui.list;

import android.content.Context;

/**
 * A tappable row that opens something; it may show a comment and a value.
 */
public class ActionListItem extends ClickableListItem {

    public ActionListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
