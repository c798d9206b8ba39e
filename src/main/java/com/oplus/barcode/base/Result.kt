/*
 * A parcelable scan result holding decoded text, its code type, raw bytes, corner points and an
 * optional bitmap. writeToParcel and the Parcel constructor handle the fields in one fixed order.
 * The CREATOR companion rebuilds instances through that constructor, and a subclass can append its
 * own fields after these.
 */
package com.oplus.barcode.base

import android.annotation.SuppressLint
import android.graphics.Bitmap
import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

@SuppressLint("ParcelCreator")
open class Result() : Parcelable {

    var text: String? = ""
    var codeType: CodeType? = null
    var resultType: Int = 0
    var rawBytes: ByteArray? = null
    var points: Array<Point>? = null
    var bitmap: Bitmap? = null

    override fun toString(): String {
        // Points are joined with no separator, e.g. (1,2) and (3,4) give "(1,2)(3,4)"; null points
        // leave an empty string.
        var pointStr = ""
        points?.forEach {
            val x = it.x
            val y = it.y
            pointStr = "${pointStr}(${x},${y})"
        }
        return "Result[text: $text, codeType: $codeType, points: $pointStr]"
    }

    override fun describeContents(): Int {
        return 0
    }

    constructor(parcel: Parcel) : this() {
        // Reads must follow writeToParcel's order exactly; swapping any two fields on either side
        // shifts every later value.
        text = parcel.readString()
        codeType = parcel.readParcelable(CodeType::class.java.classLoader)
        resultType = parcel.readInt()
        rawBytes = parcel.createByteArray()
        points = parcel.createTypedArray(Point.CREATOR)
        bitmap = parcel.readParcelable(Bitmap::class.java.classLoader)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(text)
        parcel.writeParcelable(codeType, flags)
        parcel.writeInt(resultType)
        parcel.writeByteArray(rawBytes)
        parcel.writeTypedArray(points, flags)
        parcel.writeParcelable(bitmap, flags)
    }

    companion object CREATOR : Parcelable.Creator<Result> {
        override fun createFromParcel(parcel: Parcel): Result {
            return Result(parcel)
        }

        override fun newArray(size: Int): Array<Result?> {
            return arrayOfNulls(size)
        }
    }
}
