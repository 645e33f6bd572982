/*
 * Parcelable record of one scan finding: a name and path, plus a count and label when built with
 * the four-argument constructor. kind records which constructor built it, 1 or 2. The Parcel
 * constructor restores kind and the optional detail, which neither value constructor sets.
 */
package com.jalmetix.boost.common.avengine.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ScanResult implements Parcelable {
    public String name;
    public String path;
    public int count;
    public int kind;
    public String label;
    public String detail;

    public ScanResult(String name, String path) {
        this.name = name;
        this.path = path;
        kind = 1;
    }

    public ScanResult(String name, String path, int count, String label) {
        this.name = name;
        this.path = path;
        this.count = count;
        this.label = label;
        kind = 2;
    }

    /**
     * Reads two strings, two ints and two strings in the same order writeToParcel writes them, so
     * changing either order alone would shift every later field.
     */
    public ScanResult(Parcel in) {
        name = in.readString();
        path = in.readString();
        count = in.readInt();
        kind = in.readInt();
        label = in.readString();
        detail = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(path);
        dest.writeInt(count);
        dest.writeInt(kind);
        dest.writeString(label);
        dest.writeString(detail);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ScanResult> CREATOR = new Creator<ScanResult>() {
        @Override
        public ScanResult createFromParcel(Parcel in) {
            return new ScanResult(in);
        }

        @Override
        public ScanResult[] newArray(int size) {
            return new ScanResult[size];
        }
    };
}
