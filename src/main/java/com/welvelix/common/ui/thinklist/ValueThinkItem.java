package com.welvelix.common.ui.thinklist;

import android.content.Context;

/**
 * A ThinkList row with a title and a value shown at its end (set with setValue); taps go to the
 * ThinkItemClickListener.
 */
public class ValueThinkItem extends ThinkItemView {

    public ValueThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
