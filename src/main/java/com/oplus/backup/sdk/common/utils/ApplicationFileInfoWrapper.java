package com.oplus.backup.sdk.common.utils;

import android.os.Parcel;

/**
 * The app files of one package to back up or restore, in the one form the host works with whatever form the
 * app-data service returned.
 */
public class ApplicationFileInfoWrapper extends com.coloros.backup.sdk.v2.common.utils.ApplicationFileInfo {
    public int version;
    public String[] mSplitApkFileSrc;
    public String[] mSplitApkFileDest;
    public String mAndroidDataFolder;
    public String mAndroidDataTargetFolder;

    public ApplicationFileInfoWrapper() {
    }

    protected ApplicationFileInfoWrapper(Parcel in) {
        // The parent's part is read first, then these fields in the order writeToParcel appends
        // them after it.
        super(in);
        version = in.readInt();
        mSplitApkFileSrc = in.createStringArray();
        mSplitApkFileDest = in.createStringArray();
        mAndroidDataFolder = in.readString();
        mAndroidDataTargetFolder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(version);
        dest.writeStringArray(mSplitApkFileSrc);
        dest.writeStringArray(mSplitApkFileDest);
        dest.writeString(mAndroidDataFolder);
        dest.writeString(mAndroidDataTargetFolder);
    }

    /**
     * Its own CREATOR, so a parcel read as this class gets the extra fields too.
     */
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
}
