package common.ui.thinklist;

import android.content.Context;

/**
 * Base of the rows of this list family.
 */
public abstract class ThinkItemBase extends app.store.list.ThinkItemView {

    public ThinkItemBase(Context context, int itemId) {
        super(context, itemId);
    }

    public ThinkItemBase(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
