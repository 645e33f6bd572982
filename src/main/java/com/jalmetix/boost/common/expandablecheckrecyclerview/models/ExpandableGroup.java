/*
 * Parcelable group of a title and a list of Parcelable items, the model for expandable check
 * lists. writeToParcel stores a presence byte, the size, the class of the items and then the list.
 * The Parcel constructor reads these back in the same order and uses the stored class to choose
 * the class loader for the items.
 */
package com.jalmetix.boost.common.expandablecheckrecyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class ExpandableGroup<T extends Parcelable> implements Parcelable {
    public String title;
    public List<T> items;

    public ExpandableGroup(String title, List<T> items) {
        this.title = title;
        this.items = items;
    }

    /**
     * A null list counts as zero items.
     */
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public String toString() {
        return "ExpandableGroup{" +
            "title='" + title + '\'' +
            ", items=" + items +
            '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.title);
        // A null list is written as byte 0 and size 0, so the reader still consumes the same two
        // fields before stopping.
        if (this.items == null) {
            dest.writeByte((byte) 0);
            dest.writeInt(0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(this.items.size());
            // The first item's class is stored so the reader can load the elements, so a non-null
            // list must hold at least one item here.
            dest.writeSerializable(this.items.get(0).getClass());
            dest.writeList(this.items);
        }
    }

    public ExpandableGroup(Parcel in) {
        this.title = in.readString();
        byte hasItems = in.readByte();
        int itemsSize = in.readInt();
        if (hasItems == 1) {
            this.items = new ArrayList<>(itemsSize);
            Class tmpListclass = (Class) in.readSerializable();
            in.readList(this.items, tmpListclass.getClassLoader());
        } else {
            this.items = null;
        }
    }

    public static final Creator<ExpandableGroup> CREATOR = new Creator<ExpandableGroup>() {
        @Override
        public ExpandableGroup createFromParcel(Parcel source) {
            return new ExpandableGroup(source);
        }

        @Override
        public ExpandableGroup[] newArray(int size) {
            return new ExpandableGroup[size];
        }
    };
}
