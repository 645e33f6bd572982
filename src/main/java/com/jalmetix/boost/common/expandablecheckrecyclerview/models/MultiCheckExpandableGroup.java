/*
 * Concrete multi-check group that adds no state of its own. All field writing and reading is done
 * by CheckedExpandableGroup and then ExpandableGroup. Its own CREATOR exists so that unparcelling
 * rebuilds a MultiCheckExpandableGroup rather than a parent type.
 */
package com.jalmetix.boost.common.expandablecheckrecyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class MultiCheckExpandableGroup extends CheckedExpandableGroup {
    public MultiCheckExpandableGroup(String title, List items) {
        super(title, items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public MultiCheckExpandableGroup(Parcel in) {
        super(in);
    }

    /**
     * Unparcelling through this creator restores the title, the items and the checked flags
     * through the superclass constructors.
     */
    public static final Parcelable.Creator<MultiCheckExpandableGroup> CREATOR = new Parcelable.Creator<MultiCheckExpandableGroup>() {
        @Override
        public MultiCheckExpandableGroup createFromParcel(Parcel source) {
            return new MultiCheckExpandableGroup(source);
        }

        @Override
        public MultiCheckExpandableGroup[] newArray(int size) {
            return new MultiCheckExpandableGroup[size];
        }
    };
}
