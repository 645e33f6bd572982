package lib.common.core.ui.thinklist;

import java.util.List;

/**
 * Adapter over BaseListItem rows.
 */
public class ListAdapter extends app.store.list.ThinkListAdapter<BaseListItem> {

    public ListAdapter(List<? extends BaseListItem> items) {
        super(items);
    }
}
