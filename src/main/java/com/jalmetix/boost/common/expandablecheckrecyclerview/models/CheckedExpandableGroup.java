/*
 * Adds an array of per-item checked flags to ExpandableGroup and parcels it after the parent's
 * fields, so writing and reading stay in the same order.
 */
package com.jalmetix.boost.common.expandablecheckrecyclerview.models;

import android.os.Parcel;

import java.util.List;

public abstract class CheckedExpandableGroup extends ExpandableGroup {
    public boolean[] checked;

    public CheckedExpandableGroup(String title, List items) {
        super(title, items);
        // There is one flag per item and each starts false; items must be non-null here because
        // its size is read.
        checked = new boolean[items.size()];
        for (int i = 0; i < items.size(); i++) {
            checked[i] = false;
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeBooleanArray(this.checked);
    }

    public CheckedExpandableGroup(Parcel in) {
        super(in);
        this.checked = in.createBooleanArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
