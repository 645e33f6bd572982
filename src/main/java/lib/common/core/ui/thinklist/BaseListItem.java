package lib.common.core.ui.thinklist;

import android.content.Context;

/**
 * Base of the rows of this list family.
 */
public abstract class BaseListItem extends app.store.list.ThinkItemView {

    public BaseListItem(Context context, int itemId) {
        super(context, itemId);
    }

    public BaseListItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
