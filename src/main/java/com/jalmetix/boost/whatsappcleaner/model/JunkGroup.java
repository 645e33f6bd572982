/*
 * Expandable, multi-checkable group of media files under a display name; it keeps its own
 * reference to the item list and starts with an empty hash set of selected items.
 */
package com.jalmetix.boost.whatsappcleaner.model;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import app.whatsapp.model.MediaFile;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class JunkGroup extends MultiCheckExpandableGroup {
    public List<MediaFile> items;
    public Set<MediaFile> selectedItems;

    public JunkGroup(String name, List<MediaFile> items2) {
        super(name, items2);
        this.items = items2;
        this.selectedItems = new HashSet();
    }
}
