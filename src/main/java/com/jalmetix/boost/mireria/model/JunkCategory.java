package com.jalmetix.boost.mireria.model;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.CheckedExpandableGroup;
import com.jalmetix.boost.mireria.model.junkItem.JunkItem;

import java.util.List;

/**
 * A group of the junk result list: one category (type 0 cache, 1 ad, 2 apk, 3 memory, 4 residual
 * files, 5 more) with its title, items and total size.
 */
public class JunkCategory extends CheckedExpandableGroup {
    public int type;
    public long totalSize;
    /**
     * The same list as the group's items, typed.
     */
    public List<JunkItem> items;

    public JunkCategory(int type, String title, List<JunkItem> items) {
        super(title, items);
        this.type = type;
        this.items = items;
    }
}
