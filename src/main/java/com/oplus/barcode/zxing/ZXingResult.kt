/*
 * Extends Result with a format number and timestamp that travel through a Parcel after the base
 * fields. The private constructor reads the base fields via super first, then format and
 * timestamp, matching the order in writeToParcel, and the CREATOR companion rebuilds instances
 * through it.
 */
package com.oplus.barcode.zxing

import android.os.Parcel
import android.os.Parcelable
import com.oplus.barcode.base.Result

class ZXingResult : Result {

    var format: Int = 0
    var timestamp: Long = 0L

    constructor() : super()

    override fun describeContents(): Int {
        return 0
    }

    private constructor(parcel: Parcel) : super(parcel) {
        format = parcel.readInt()
        timestamp = parcel.readLong()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeInt(format)
        parcel.writeLong(timestamp)
    }

    companion object CREATOR : Parcelable.Creator<ZXingResult> {
        override fun createFromParcel(parcel: Parcel): ZXingResult {
            return ZXingResult(parcel)
        }

        override fun newArray(size: Int): Array<ZXingResult?> {
            return arrayOfNulls(size)
        }
    }
}
