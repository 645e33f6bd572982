/*
 * Holds a daily usage summary: the open count, the total time, and the two most-used apps with
 * their times. It moves between components as a Parcelable. The parcel constructor reads the
 * fields in exactly the order writeToParcel writes them.
 */
package com.jalmetix.boost.appdiary.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Data object for app usage report.
 */
public class AppUsageReport implements Parcelable {
    /**
     * Required by Parcelable; the system uses it to rebuild reports from a parcel, for example
     * from an intent extra or fragment arguments.
     */
    public static final Creator<AppUsageReport> CREATOR = new Creator<AppUsageReport>() {
        @Override
        public AppUsageReport createFromParcel(Parcel source) {
            return new AppUsageReport(source);
        }

        @Override
        public AppUsageReport[] newArray(int size) {
            return new AppUsageReport[size];
        }
    };

    public int openCount;
    public long totalUsedTime;

    public String firstAppName;
    public String secondAppName;

    public long firstAppUsedTime;
    public long secondAppUsedTime;

    public AppUsageReport() {
    }

    /**
     * The reads must match writeToParcel field for field. The names and times are interleaved
     * (name, then time), not grouped, and reordering either side would corrupt the values.
     */
    private AppUsageReport(Parcel in) {
        openCount = in.readInt();
        totalUsedTime = in.readLong();
        firstAppName = in.readString();
        firstAppUsedTime = in.readLong();
        secondAppName = in.readString();
        secondAppUsedTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(openCount);
        dest.writeLong(totalUsedTime);
        dest.writeString(firstAppName);
        dest.writeLong(firstAppUsedTime);
        dest.writeString(secondAppName);
        dest.writeLong(secondAppUsedTime);
    }
}
