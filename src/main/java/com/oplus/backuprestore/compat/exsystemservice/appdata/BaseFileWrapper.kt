/*
 * Base parcelable record for one file entry, holding a type code, path and length, written to and
 * read from a Parcel in the same fixed order.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.os.Parcel
import android.os.Parcelable

abstract class BaseFileWrapper : Parcelable {
    var type = -1

    var path: String? = ""

    var length: Long = 0

    constructor(type: Int, path: String?, length: Long) {
        this.type = type
        this.path = path
        this.length = length
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun toString(): String {
        return "BaseFileWrapper{" +
                "type=" + type +
                ", path=" + path +
                ", length=" + length + '}'
    }

    /**
     * The order int, string, long must match the Parcel constructor, which reads the fields back
     * in that sequence.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeString(path)
        dest.writeLong(length)
    }

    constructor(parcelIn: Parcel) {
        type = parcelIn.readInt()
        path = parcelIn.readString()
        length = parcelIn.readLong()
    }
}
