/*
 * Multi-checkable recycle-bin group with an empty name; the constructor's int replaces the initial
 * zero in count.
 */
package com.jalmetix.boost.whatsappcleaner.model;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import app.whatsapp.model.RecycleBinItem;

import java.util.List;

public class RecycledFileGroup extends MultiCheckExpandableGroup {
    public int count;

    public RecycledFileGroup(int expand, List<RecycleBinItem> recycledFiles) {
        super("", recycledFiles);
        this.count = 0;
        this.count = expand;
    }
}
