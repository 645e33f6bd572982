package lib.think.common.ui.list;

import android.content.Context;

/**
 * A row with a title that runs an action when tapped.
 */
public class ActionListItem extends ClickableListItem {

    public ActionListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
