package lib.common.core.ui.thinklist;

import android.content.Context;

/**
 * A tappable row; it may show a comment and a value.
 */
public class ActionListItem extends ClickableListItem {

    public ActionListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
