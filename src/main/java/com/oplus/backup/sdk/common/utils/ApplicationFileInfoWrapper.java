package com.oplus.backup.sdk.common.utils;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * The app files of one package to back up or restore, in the one form the host works with whatever form the
 * app-data service returned.
 */
public class ApplicationFileInfoWrapper implements Parcelable {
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
    public int version;
    public String[] mSplitApkFileSrc;
    public String[] mSplitApkFileDest;
    public String mAndroidDataFolder;
    public String mAndroidDataTargetFolder;

    public ApplicationFileInfoWrapper() {
    }

    protected ApplicationFileInfoWrapper(Parcel in) {
        mPackageName = in.readString();
        mApkFileSrc = in.readString();
        mApkFileDest = in.readString();
        mDataFileSrc = in.readString();
        mDataFileSplit = in.readString();
        mDataReplace = in.readString();
        mObbFolder = in.readString();
        mExFolder = in.createStringArray();
        mExTargetFolder = in.createStringArray();
        mSize = in.readLong();
        mApplicationInfo = in.readParcelable(ApplicationInfo.class.getClassLoader());
        mBackupPath = in.readString();
        version = in.readInt();
        mSplitApkFileSrc = in.createStringArray();
        mSplitApkFileDest = in.createStringArray();
        mAndroidDataFolder = in.readString();
        mAndroidDataTargetFolder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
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
        dest.writeInt(version);
        dest.writeStringArray(mSplitApkFileSrc);
        dest.writeStringArray(mSplitApkFileDest);
        dest.writeString(mAndroidDataFolder);
        dest.writeString(mAndroidDataTargetFolder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ApplicationFileInfoWrapper> CREATOR = new Creator<ApplicationFileInfoWrapper>() {
        @Override
        public ApplicationFileInfoWrapper createFromParcel(Parcel in) {
            return new ApplicationFileInfoWrapper(in);
        }

        @Override
        public ApplicationFileInfoWrapper[] newArray(int size) {
            return new ApplicationFileInfoWrapper[size];
        }
    };

    @Override
    public String toString() {
        return "ApplicationFileInfoWrapper{pkg=" + mPackageName + ", size=" + mSize + ", backupPath=" + mBackupPath + "}";
    }
}
