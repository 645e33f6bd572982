package lib.base.common.ui.list;

import android.content.Context;

/**
 * Base of the rows of this list family.
 */
public abstract class ThinkItem extends app.store.list.ThinkItemView {

    public ThinkItem(Context context, int itemId) {
        super(context, itemId);
    }

    public ThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
