/*
 * Carries an int and three strings across a Parcel. writeToParcel writes them in a fixed order,
 * and the Parcel constructor reads them back in that same order. A null string read back becomes
 * an empty string.
 */
package com.oplus.omes.nearfield.srpaidl.vo

import android.os.Parcel
import android.os.Parcelable

class BaseRequestBean() : Parcelable {
    var inter:Int = 0
    var requestId: String = ""
    var sessionId: String = ""
    var content: String = ""

    /**
     * Reads must mirror writeToParcel field for field; changing the order in only one place
     * misaligns every later value.
     */
    constructor(parcel: Parcel) : this() {
        inter = parcel.readInt()
        requestId = parcel.readString()?:""
        sessionId = parcel.readString()?:""
        content = parcel.readString()?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(inter)
        parcel.writeString(requestId)
        parcel.writeString(sessionId)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Android's Parcelable lookup finds it when rebuilding instances from a
     * Parcel.
     */
    companion object CREATOR : Parcelable.Creator<BaseRequestBean> {
        override fun createFromParcel(parcel: Parcel): BaseRequestBean {
            return BaseRequestBean(parcel)
        }

        override fun newArray(size: Int): Array<BaseRequestBean?> {
            return arrayOfNulls(size)
        }
    }

}
