package lib.ui.list;

import java.util.List;

/**
 * Adapter over ThinkItem rows.
 */
public class ThinkAdapter extends app.store.list.ThinkListAdapter<ThinkItem> {

    public ThinkAdapter(List<? extends ThinkItem> items) {
        super(items);
    }
}
