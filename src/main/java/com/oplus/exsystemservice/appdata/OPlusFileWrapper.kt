/*
 * Gives the base file wrapper a Parcelable CREATOR and a toString passed through
 * BackupLogger.mask. Both constructors only forward to BaseFileWrapper, which receives type, path
 * and length.
 */
package com.oplus.exsystemservice.appdata

import android.os.Parcel
import android.os.Parcelable
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.exsystemservice.appdata.BaseFileWrapper

open class OPlusFileWrapper : BaseFileWrapper {
    constructor(type: Int, path: String?, length: Long) : super(type, path, length) {}

    override fun toString(): String {
        return BackupLogger.mask(
            "OPlusFileWrapper{" +
                    "type=" + type +
                    ", path=" + path +
                    ", length=" + length +
                    '}'
        )
    }

    /**
     * Used by createFromParcel; reading the fields is left entirely to BaseFileWrapper.
     */
    constructor(parcelIn: Parcel) : super(parcelIn) {}


    /**
     * The companion's name gives the static CREATOR field that Android looks up.
     */
    companion object CREATOR : Parcelable.Creator<OPlusFileWrapper?> {
        override fun createFromParcel(parcel: Parcel): OPlusFileWrapper {
            return OPlusFileWrapper(parcel)
        }

        override fun newArray(size: Int): Array<OPlusFileWrapper?> {
            return arrayOfNulls(size)
        }
    }
}
