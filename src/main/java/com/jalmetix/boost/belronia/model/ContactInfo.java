/*
 * Holds one phone contact (display name, number, lookup key, contact id and a checked flag) and
 * makes it Parcelable so it can travel in Intents and Bundles. writeToParcel and the Parcel
 * constructor must write and read the fields in the same order.
 */
package com.jalmetix.boost.belronia.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContactInfo implements Parcelable {
    public ContactInfo(String displayName, String number, String lookupKey) {
        // Instances built from these three values start with contactId at -1 rather than 0, and
        // checked stays false.
        contactId = -1;
        this.displayName = displayName;
        this.number = number;
        this.lookupKey = lookupKey;
    }

    public String displayName;

    public String number;

    public long contactId;

    public String lookupKey;

    public boolean checked = false;

    // Implementing the Parcelable interface
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is displayName, number, lookupKey, contactId, checked. The Parcel constructor
        // reads them back in exactly this order, so a change here must be mirrored there.
        dest.writeString(displayName);
        dest.writeString(number);
        dest.writeString(lookupKey);
        dest.writeLong(contactId);
        dest.writeByte((byte) (checked ? 1 : 0)); // if this.checked == true, byte == 1
    }

    public static final Creator<ContactInfo> CREATOR = new Creator<ContactInfo>() {
        @Override
        public ContactInfo createFromParcel(Parcel source) {
            return new ContactInfo(source);
        }

        @Override
        public ContactInfo[] newArray(int size) {
            return new ContactInfo[size];
        }
    };

    // Constructor based on Parcel
    public ContactInfo(Parcel parcel) {
        displayName = parcel.readString();
        number = parcel.readString();
        lookupKey = parcel.readString();
        contactId = parcel.readLong();
        checked = parcel.readByte() != 0; // if parcel.readByte() == 0, checked = false, else true
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }
}
