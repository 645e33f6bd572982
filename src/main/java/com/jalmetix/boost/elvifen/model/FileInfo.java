/*
 * Holds one file found by a scan, with its path, display name, size in bytes, modification time,
 * MIME type and an int type, and lets it be sorted and sent through a Parcel. The natural order
 * puts larger files first and, among files of equal size, the more recently modified one first.
 * writeToParcel and the Parcel constructor handle the fields in the same sequence, and both must
 * change together.
 */
package com.jalmetix.boost.elvifen.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

public class FileInfo implements Comparable, Parcelable {

    public static final Creator<FileInfo> CREATOR = new Creator<FileInfo>() {
        @Override
        public FileInfo createFromParcel(Parcel source) {
            return new FileInfo(source);
        }

        @Override
        public FileInfo[] newArray(int size) {
            return new FileInfo[size];
        }
    };

    /**
     * The path to the file.
     */
    public String filePath;

    /**
     * The size of the file, in bytes.
     */
    public long fileSize;

    /**
     * The display name of the file.
     */
    public String fileName;

    /**
     * The time when the file was last modified.
     */
    public long lastModified;

    /**
     * The MIME type of the file.
     */
    public String mimeType;

    /**
     * Not set by the five-argument constructor, so it stays 0 unless assigned; here it is only
     * carried through the parcel.
     */
    public int fileType;

    public FileInfo(String filePath, String fileName, long fileSize, long lastModified, String mimeType) {
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileSize = fileSize;
        this.lastModified = lastModified;
        this.mimeType = mimeType;
    }

    public String getDisplayName() {
        String name;
        if (!TextUtils.isEmpty(fileName)) {
            name = fileName;
        } else {
            // With no name, the text after the last slash is used: "/sdcard/a.mp4" gives "a.mp4",
            // and a path with no slash gives itself, since lastIndexOf returns -1.
            name = filePath.substring(filePath.lastIndexOf("/") + 1);
        }
        return name;
    }

    @SuppressWarnings("unchecked")
    @Override
    public int compareTo(Object another) {
        // Sort the file list in descending order of file size, then of modification time
        FileInfo o = (FileInfo) another;
        // The sign of the difference decides the order: sizes 500 and 200 give 300, so -1 and the
        // 500-byte file sorts first; equal sizes fall through to the modification times.
        long diff = this.fileSize - o.fileSize;
        if (diff > 0) {
            return -1;
        } else if (diff < 0) {
            return 1;
        } else {
            diff = this.lastModified - o.lastModified;
            if (diff > 0) {
                return -1;
            } else if (diff < 0) {
                return 1;
            }
        }
        // Returned only when both size and modification time are equal.
        return 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order is path, size, name, time, MIME type, type, which is exactly the order the
        // Parcel constructor reads.
        dest.writeString(this.filePath);
        dest.writeLong(this.fileSize);
        dest.writeString(this.fileName);
        dest.writeLong(this.lastModified);
        dest.writeString(this.mimeType);
        dest.writeInt(this.fileType);
    }

    /**
     * Rebuilds an instance from a parcel written by writeToParcel; CREATOR calls it.
     */
    public FileInfo(Parcel in) {
        this.filePath = in.readString();
        this.fileSize = in.readLong();
        this.fileName = in.readString();
        this.lastModified = in.readLong();
        this.mimeType = in.readString();
        this.fileType = in.readInt();
    }
}
