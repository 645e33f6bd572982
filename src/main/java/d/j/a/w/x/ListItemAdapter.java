package d.j.a.w.x;

import java.util.List;

/**
 * Adapter over ListItem rows.
 */
public class ListItemAdapter extends app.store.list.ThinkListAdapter<ListItem> {

    public ListItemAdapter(List<? extends ListItem> items) {
        super(items);
    }
}
