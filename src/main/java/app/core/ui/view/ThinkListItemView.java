package app.core.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import com.welvelix.common.ui.thinklist.ThinkItemView;

import app.R;

/**
 * A ThinkList row whose content comes from a layout of the subclass instead of the built-in
 * title and comment lines. The layout may hold an icon (th_iv_list_item_icon), a title
 * (th_tv_list_item_text) and a comment (th_tv_list_item_comment).
 */
public abstract class ThinkListItemView extends ThinkItemView {

    public ImageView iconView;

    public ThinkListItemView(Context context, int itemId) {
        super(context, itemId);
        removeAllViews();
        setPadding(0, 0, 0, 0);
        LayoutInflater.from(context).inflate(getLayout(), this, true);
        iconView = findViewById(R.id.th_iv_list_item_icon);
        TextView title = findViewById(R.id.th_tv_list_item_text);
        if (title != null) {
            titleView = title;
        }
        TextView comment = findViewById(R.id.th_tv_list_item_comment);
        if (comment != null) {
            commentView = comment;
        }
    }

    /** The layout resource of the row's content. */
    public abstract int getLayout();

    public void setIcon(int iconResId) {
        if (iconView != null) {
            iconView.setImageResource(iconResId);
        }
    }
}
