package core.common.base.ui.thinklist;

import android.content.Context;

/**
 * A row showing a title and a text value.
 */
public class TextItem extends ThinkItem {

    public TextItem(Context context, int itemId, CharSequence title, CharSequence value) {
        super(context, itemId, title);
        setValue(value);
    }
}
