package app.common.base.ui.list;

import android.content.Context;

import common.ui.thinklist.TextThinkItem;

/**
 * A list row with a title and a comment line under it.
 */
public class CommentItem extends TextThinkItem {

    public CommentItem(Context context, int itemId, CharSequence title, CharSequence comment) {
        super(context, itemId, title);
        setComment(comment);
    }
}
