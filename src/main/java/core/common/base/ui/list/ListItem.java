package core.common.base.ui.list;

import android.content.Context;

/**
 * Base of the rows of this list family.
 */
public abstract class ListItem extends app.store.list.ThinkItemView {

    public ListItem(Context context, int itemId) {
        super(context, itemId);
    }

    public ListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
