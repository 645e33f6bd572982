package app.base.common.ui.list;

import android.content.Context;
import android.view.View;

import app.store.list.ThinkItemView;

/**
 * One row of a ThinkList in the app lock screens. Taps on the row are reported to an
 * OnThinkItemClickListener with the row's position and id.
 */
public abstract class ThinkItem extends ThinkItemView {

    public interface OnThinkItemClickListener {
        void onThinkItemClick(View view, int position, int itemId);
    }

    public ThinkItem(Context context, int itemId) {
        super(context, itemId);
    }

    public ThinkItem(Context context, int itemId, CharSequence title) {
        super(context, itemId, title);
    }
}
