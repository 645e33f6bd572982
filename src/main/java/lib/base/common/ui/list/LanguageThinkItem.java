package lib.base.common.ui.list;

import android.content.Context;

/**
 * One language of the language list.
 */
public class LanguageThinkItem extends SelectableThinkItem {

    public LanguageThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
