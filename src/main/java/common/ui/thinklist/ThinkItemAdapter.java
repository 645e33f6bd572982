package common.ui.thinklist;

import java.util.List;

/**
 * Adapter over the rows of this list family.
 */
public class ThinkItemAdapter extends app.store.list.ThinkListAdapter<ThinkItemBase> {

    public ThinkItemAdapter(List<? extends ThinkItemBase> items) {
        super(items);
    }
}
