package com.welvelix.common.ui.thinklist;

import java.util.List;

/**
 * Adapter over a list of ThinkItemView rows.
 */
public class ThinkListAdapter extends app.store.list.ThinkListAdapter<ThinkItemView> {

    public ThinkListAdapter(List<? extends ThinkItemView> items) {
        super(items);
    }
}
