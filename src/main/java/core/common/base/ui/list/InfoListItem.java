package core.common.base.ui.list;

import android.content.Context;

/**
 * A read-only row showing a title and its value.
 */
public class InfoListItem extends ListItem {

    public InfoListItem(Context context, int itemId, CharSequence title, CharSequence value) {
        super(context, itemId, title);
        setValue(value);
    }
}
