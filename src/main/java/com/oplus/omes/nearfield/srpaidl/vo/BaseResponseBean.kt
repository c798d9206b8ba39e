/*
 * Carries two ints, three strings, two longs and a final string across a Parcel. writeToParcel and
 * the Parcel constructor walk the fields in the same order, so adding or moving a field means
 * changing both together. A null string read from the parcel becomes an empty string rather than
 * staying null.
 */
package com.oplus.omes.nearfield.srpaidl.vo

import android.os.Parcel
import android.os.Parcelable

class BaseResponseBean() : Parcelable {
    var type: Int = 0
    var code: Int = 0
    var msg: String = ""
    var responseId: String = ""
    var sessionId: String = ""
    var multi_process_time: Long = 0
    var server_response_time: Long = 0
    var content: String = ""

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        code = parcel.readInt()
        msg = parcel.readString()?:""
        responseId = parcel.readString()?:""
        sessionId = parcel.readString()?:""
        // The two longs are read here because writeToParcel writes them after sessionId; reading
        // them at any other point would shift every later field.
        multi_process_time = parcel.readLong()
        server_response_time = parcel.readLong()
        content = parcel.readString()?:""
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeInt(code)
        parcel.writeString(msg)
        parcel.writeString(responseId)
        parcel.writeString(sessionId)
        parcel.writeLong(multi_process_time)
        parcel.writeLong(server_response_time)
        parcel.writeString(content)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Named CREATOR so that Parcelable consumers can find it. newArray returns an array of nulls
     * for the caller to fill.
     */
    companion object CREATOR : Parcelable.Creator<BaseResponseBean> {
        override fun createFromParcel(parcel: Parcel): BaseResponseBean {
            return BaseResponseBean(parcel)
        }

        override fun newArray(size: Int): Array<BaseResponseBean?> {
            return arrayOfNulls(size)
        }
    }

}
