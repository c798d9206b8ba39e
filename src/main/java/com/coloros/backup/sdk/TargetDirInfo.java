package com.coloros.backup.sdk;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The folder an agent writes its module's data to (backup) or reads it from (restore); handed to
 * agents in another process over IBackupAgentService.
 */
public class TargetDirInfo implements Parcelable {
    public String folder;

    public TargetDirInfo() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only folder is parcelled; a new field must be written here and read in createFromParcel
        // in the same order.
        dest.writeString(folder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TargetDirInfo> CREATOR = new Parcelable.Creator<TargetDirInfo>() {
        @Override
        public TargetDirInfo createFromParcel(Parcel source) {
            TargetDirInfo info = new TargetDirInfo();
            // writeString and readString carry null, so a null folder arrives as null.
            info.folder = source.readString();
            return info;
        }

        @Override
        public TargetDirInfo[] newArray(int size) {
            return new TargetDirInfo[size];
        }
    };

    @Override
    public String toString() {
        return "TargetDirInfo{folder=" + folder + "}";
    }
}
