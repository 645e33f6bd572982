package lib.ui.list;

import android.content.Context;

/**
 * An icon row showing only a title.
 */
public class ThinkTitleIconItem extends ThinkIconItem {

    public ThinkTitleIconItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
