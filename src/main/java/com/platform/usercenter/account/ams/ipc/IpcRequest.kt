/*
 * Parcelable request that carries an integer type and three nullable strings across process
 * boundaries. writeToParcel writes type, action, callerId and payload in that order, and the
 * Parcel constructor reads them back in the same order, so both must change together or the fields
 * shift.
 */
package com.platform.usercenter.account.ams.ipc

import android.os.Parcel
import android.os.Parcelable

class IpcRequest() : Parcelable {

    var type: Int = 0
    var action: String? = null
    var callerId: String? = null
    var payload: String? = null

    constructor(parcel: Parcel) : this() {
        type = parcel.readInt()
        action = parcel.readString()
        callerId = parcel.readString()
        payload = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(type)
        parcel.writeString(action)
        parcel.writeString(callerId)
        parcel.writeString(payload)
    }

    /**
     * Android looks up CREATOR by name to rebuild instances from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<IpcRequest> {
        override fun createFromParcel(parcel: Parcel): IpcRequest {
            return IpcRequest(parcel)
        }

        override fun newArray(size: Int): Array<IpcRequest?> {
            return arrayOfNulls(size)
        }
    }
}
