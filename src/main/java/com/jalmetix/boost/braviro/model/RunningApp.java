/*
 * Holds one running app's label, package name, process ids and timestamp, and lets it act as a
 * cache key, a serializable object and a Parcelable. Identity rests on packageName alone: equals,
 * hashCode, getKey and updateDigest all use it, so two instances with different labels, pids or
 * timestamps still match. The Parcel constructor reads fields in the same order writeToParcel
 * writes them.
 */
package com.jalmetix.boost.braviro.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.charset.Charsets;
import app.util.cache.CacheKey;

import java.io.Serializable;
import java.security.MessageDigest;

public class RunningApp implements CacheKey, Serializable, Parcelable {

    public String label;
    public String packageName;
    public int[] pids;
    /**
     * Starts at -1 until a caller assigns a time, and that default also crosses a Parcel
     * unchanged.
     */
    public long timestamp = -1;


    public RunningApp(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // A null packageName adds nothing to the digest, so every such instance digests the same
        // way.
        if (packageName != null) {
            messageDigest.update(packageName.getBytes(Charsets.UTF_8));
        }
    }

    @Override
    public String getKey() {
        return packageName;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof RunningApp)) {
            return false;
        }
        RunningApp that = (RunningApp) obj;
        return this.packageName.equals(that.packageName);
    }

    @Override
    public int hashCode() {
        return packageName.hashCode();
    }

    ///////////////////////////////////////////////////////////////////////////
    // Parcelable
    ///////////////////////////////////////////////////////////////////////////

    public RunningApp(Parcel in) {
        // Reads label, packageName, pids, then timestamp, matching writeToParcel; reordering
        // either side shifts every later field.
        label = in.readString();
        packageName = in.readString();

        int[] ints = in.createIntArray();
        pids = ints;

        timestamp = in.readLong();
    }

    public static final Creator<RunningApp> CREATOR = new Creator<RunningApp>() {
        @Override
        public RunningApp createFromParcel(Parcel in) {
            return new RunningApp(in);
        }

        @Override
        public RunningApp[] newArray(int size) {
            return new RunningApp[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Keep this order in step with the RunningApp(Parcel) constructor.
        dest.writeString(label);
        dest.writeString(packageName);
        dest.writeIntArray(pids);
        dest.writeLong(timestamp);
    }
}
