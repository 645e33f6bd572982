package lib.think.common.ui.list;

import java.util.List;

/**
 * Adapter over ListItem rows.
 */
public class ListAdapter extends app.store.list.ThinkListAdapter<ListItem> {

    public ListAdapter(List<? extends ListItem> items) {
        super(items);
    }
}
