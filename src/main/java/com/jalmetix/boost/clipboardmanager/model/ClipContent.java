/*
 * Holds one clipboard history entry (a record id, a timestamp and its text) and lets Android carry
 * it between components as a Parcel, such as an Intent extra.
 */
package com.jalmetix.boost.clipboardmanager.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ClipContent implements Parcelable {

    /**
     * Stays 0 when the two-argument constructor is used; only the three-argument constructor and
     * the parcel constructor set it.
     */
    public long recordId = 0;
    public long timestamp;
    public String text;

    public ClipContent(long timestamp, String text) {

        this.timestamp = timestamp;
        this.text = text;
    }

    public ClipContent(long id, long timestamp, String text)  {
        this.recordId = id;
        this.timestamp = timestamp;
        this.text = text;
    }

    public String toString() {
        return "Timestamp: " + timestamp + ", text: " + text;
    }

    // Parcelling constructor
    public ClipContent(Parcel parcel) {

        // Reads must follow the exact order writeToParcel writes (long, long, string). Swapping
        // the two longs would silently exchange id and timestamp.
        recordId = parcel.readLong();
        timestamp = parcel.readLong();
        text = parcel.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Writing data into parcelable
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeLong(recordId);
        dest.writeLong(timestamp);
        dest.writeString(text);
    }

    /**
     * Android uses this static CREATOR to rebuild single instances and arrays when unparcelling.
     */
    public static final Creator<ClipContent> CREATOR = new Creator<ClipContent>() {
        @Override
        public ClipContent createFromParcel(Parcel source) {
            return new ClipContent(source);
        }

        @Override
        public ClipContent[] newArray(int size) {
            return new ClipContent[size];
        }
    };
}
