package com.jalmetix.boost.mireria.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * What the residual-files dialog shows about an uninstalled app: its name and its stored label,
 * and the leftover folders that its clean button deletes.
 */
public class ResidualFilesInfo implements Parcelable {
    public String appName;
    public String label;
    public List<String> paths;

    public ResidualFilesInfo() {
    }

    protected ResidualFilesInfo(Parcel in) {
        appName = in.readString();
        label = in.readString();
        paths = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(label);
        dest.writeStringList(paths);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResidualFilesInfo> CREATOR = new Creator<ResidualFilesInfo>() {
        @Override
        public ResidualFilesInfo createFromParcel(Parcel in) {
            return new ResidualFilesInfo(in);
        }

        @Override
        public ResidualFilesInfo[] newArray(int size) {
            return new ResidualFilesInfo[size];
        }
    };
}
