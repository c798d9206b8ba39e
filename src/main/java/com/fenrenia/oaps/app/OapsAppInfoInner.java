/*
 * Parcelable holder for a package name and a long timestamp, written by writeToParcel and read
 * back by the Parcel constructor through CREATOR.
 */
package com.fenrenia.oaps.app;

import android.os.Parcel;
import android.os.Parcelable;

public class OapsAppInfoInner implements Parcelable {

    public String packageName;

    public long timestamp;

    /**
     * Leaves packageName null and timestamp 0 until the setters are called.
     */
    public OapsAppInfoInner() {
        super();
    }

    /**
     * Reads in the same order writeToParcel writes, string then long; changing one side without
     * the other misreads the parcel.
     */
    public OapsAppInfoInner(Parcel in) {
        packageName = in.readString();
        timestamp = in.readLong();
    }

    public String getPackageName() {
        return packageName;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeLong(timestamp);
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public static final Creator<OapsAppInfoInner> CREATOR = new Creator<OapsAppInfoInner>() {

        @Override
        public OapsAppInfoInner createFromParcel(Parcel in) {
            return new OapsAppInfoInner(in);
        }

        @Override
        public OapsAppInfoInner[] newArray(int size) {
            return new OapsAppInfoInner[size];
        }
    };
}
