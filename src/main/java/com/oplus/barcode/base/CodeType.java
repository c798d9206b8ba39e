package com.oplus.barcode.base;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Kind of code a decode result holds; each kind is one bit of the decode options' mode mask.
 */
public enum CodeType implements Parcelable {
    QR_CODE(0x1),
    /**
     * 0xFFFF covers the low 16 bits, QR_CODE's bit among them.
     */
    ALL_CODE(0xFFFF);

    private final int mask;

    CodeType(int mask) {
        this.mask = mask;
    }

    public int getMask() {
        return mask;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The parcel carries the ordinal, not the mask, so reordering constants changes what
        // parcelled values read back as.
        dest.writeInt(ordinal());
    }

    public static final Creator<CodeType> CREATOR = new Creator<CodeType>() {
        @Override
        public CodeType createFromParcel(Parcel source) {
            // An ordinal outside values() throws ArrayIndexOutOfBoundsException.
            return values()[source.readInt()];
        }

        @Override
        public CodeType[] newArray(int size) {
            return new CodeType[size];
        }
    };
}
