package common.ui.list;

import java.util.List;

/**
 * Adapter over ThinkItem rows; rows can be given at creation or added to items afterwards.
 */
public class ThinkItemAdapter extends app.store.list.ThinkListAdapter<ThinkItem> {

    public ThinkItemAdapter() {
        super();
    }

    public ThinkItemAdapter(List<? extends ThinkItem> items) {
        super(items);
    }
}
