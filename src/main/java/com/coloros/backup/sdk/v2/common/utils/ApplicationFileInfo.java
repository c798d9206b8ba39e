package com.coloros.backup.sdk.v2.common.utils;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app files of one package as older app-data services return them (no version field).
 */
public class ApplicationFileInfo implements Parcelable {
    public String mPackageName;
    public String mApkFileSrc;
    public String mApkFileDest;
    public String mDataFileSrc;
    public String mDataFileSplit;
    public String mDataReplace;
    public String mObbFolder;
    public String[] mExFolder;
    public String[] mExTargetFolder;
    public long mSize;
    public ApplicationInfo mApplicationInfo;
    public String mBackupPath;

    public ApplicationFileInfo() {
    }

    /**
     * Reads are positional: this order must match writeToParcel field for field.
     */
    protected ApplicationFileInfo(Parcel in) {
        mPackageName = in.readString();
        mApkFileSrc = in.readString();
        mApkFileDest = in.readString();
        mDataFileSrc = in.readString();
        mDataFileSplit = in.readString();
        mDataReplace = in.readString();
        mObbFolder = in.readString();
        // A null array written by the sender arrives as null.
        mExFolder = in.createStringArray();
        mExTargetFolder = in.createStringArray();
        mSize = in.readLong();
        // A null ApplicationInfo written by writeParcelable is read back as null.
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        mBackupPath = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // With no version field, a reader cannot detect a different layout; both sides must use
        // this exact order.
        dest.writeString(mPackageName);
        dest.writeString(mApkFileSrc);
        dest.writeString(mApkFileDest);
        dest.writeString(mDataFileSrc);
        dest.writeString(mDataFileSplit);
        dest.writeString(mDataReplace);
        dest.writeString(mObbFolder);
        dest.writeStringArray(mExFolder);
        dest.writeStringArray(mExTargetFolder);
        dest.writeLong(mSize);
        dest.writeParcelable(mApplicationInfo, flags);
        dest.writeString(mBackupPath);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplicationFileInfo> CREATOR = new Creator<ApplicationFileInfo>() {
        @Override
        public ApplicationFileInfo createFromParcel(Parcel in) {
            return new ApplicationFileInfo(in);
        }

        @Override
        public ApplicationFileInfo[] newArray(int size) {
            return new ApplicationFileInfo[size];
        }
    };

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{pkg=" + mPackageName + ", size=" + mSize + ", backupPath=" + mBackupPath + "}";
    }
}
