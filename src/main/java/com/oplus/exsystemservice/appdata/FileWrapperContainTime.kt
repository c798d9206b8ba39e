/*
 * Adds a last-modified time to the file wrapper and carries it through a Parcel. writeToParcel
 * lets the superclass write first and then appends the time. The Parcel constructor reads type,
 * path and length, then the time, so the two orders must stay in step.
 */
package com.oplus.exsystemservice.appdata

import android.os.Parcel
import android.os.Parcelable

class FileWrapperContainTime : OPlusFileWrapper {
    /**
     * -1 marks a time that was never set, as after the three-argument constructor or fromWrappers.
     */
    var lastModifiedTime: Long = -1



    constructor(type: Int, path: String?, length: Long) : super(type, path, length)

    constructor(type: Int, path: String?, length: Long, lastModifiedTime: Long) : super(type, path, length) {
        this.lastModifiedTime = lastModifiedTime
    }

    override fun toString(): String {
        return ("FileWrapperContainTime{" +
                "mLastModifiedTime=" + lastModifiedTime +
                ", mType=" + type +
                ", mPath='" + path + '\'' +
                ", mLength=" + length +
                '}')
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeLong(lastModifiedTime)
    }

    constructor(inParcel: Parcel) : super(inParcel.readInt(), inParcel.readString(),
            inParcel.readLong()) {
        lastModifiedTime = inParcel.readLong()
    }



    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * when unparcelling.
     */
    companion object CREATOR : Parcelable.Creator<FileWrapperContainTime?> {
        override fun createFromParcel(inParcel: Parcel): FileWrapperContainTime? {
            return FileWrapperContainTime(inParcel)
        }

        override fun newArray(size: Int): Array<FileWrapperContainTime?> {
            return arrayOfNulls(size)
        }

        @JvmStatic

        fun fromWrappers(wrappers: List<OPlusFileWrapper?>?): ArrayList<FileWrapperContainTime> {
            val result: ArrayList<FileWrapperContainTime> =
                ArrayList<FileWrapperContainTime>()
            // A null list yields an empty result, and null entries are skipped, so the result can
            // be shorter than the input.
            if (wrappers != null) {
                for (wrapper in wrappers.filterNotNull()) {
                    result.add(
                        FileWrapperContainTime(
                            wrapper.type,
                            wrapper.path,
                            wrapper.length
                        )
                    )
                }
            }
            return result
        }
    }
}
