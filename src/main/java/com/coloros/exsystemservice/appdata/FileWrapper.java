package com.coloros.exsystemservice.appdata;

import android.os.Parcel;
import android.os.Parcelable;

import com.oplus.exsystemservice.appdata.OPlusFileWrapper;

/**
 * One entry of IOppoAppDataService.getAppDataFileList: the older service's name for the same
 * (type, path, length) parcel layout that BaseFileWrapper reads and writes.
 */
public class FileWrapper extends OPlusFileWrapper {

    /**
     * Same (type, path, length) fields as the parent; only the class name differs.
     */
    public FileWrapper(int type, String path, long length) {
        super(type, path, length);
    }

    public FileWrapper(Parcel in) {
        super(in);
    }

    /**
     * This class's own CREATOR makes unparcelling build a FileWrapper; super(in) reads the
     * parent's layout.
     */
    public static final Parcelable.Creator<FileWrapper> CREATOR = new Parcelable.Creator<FileWrapper>() {
        @Override
        public FileWrapper createFromParcel(Parcel in) {
            return new FileWrapper(in);
        }

        @Override
        public FileWrapper[] newArray(int size) {
            return new FileWrapper[size];
        }
    };
}
