/*
 * Wraps a list of recycled photo entries in an expandable multi-check group with an empty title,
 * and keeps a separate count given by the caller.
 */
package com.jalmetix.boost.alvavel.model;

import com.jalmetix.boost.common.expandablecheckrecyclerview.models.MultiCheckExpandableGroup;

import app.alvavel.model.RecycledPhotoInfo;

import java.util.List;

public class RecycledPhotoGroup extends MultiCheckExpandableGroup {
    public int count = 0;

    public RecycledPhotoGroup(int count, List<RecycledPhotoInfo> recycledPhotoInfoList) {
        super("", recycledPhotoInfoList);
        this.count = count;
    }
}
