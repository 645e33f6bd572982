package app.base.common.ui.list;

import java.util.List;

import app.store.list.ThinkListAdapter;

/**
 * Adapter over ThinkItem rows.
 */
public class ThinkItemAdapter extends ThinkListAdapter<ThinkItem> {

    public ThinkItemAdapter(List<? extends ThinkItem> items) {
        super(items);
    }
}
