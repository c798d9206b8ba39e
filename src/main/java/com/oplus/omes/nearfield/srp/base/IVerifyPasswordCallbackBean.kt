/*
 * Wraps an IVerifyPasswordCallback binder in a Parcelable so it can travel in an Intent extra.
 * writeToParcel writes the interface as a strong binder. The Parcel constructor reads the binder
 * back and rebuilds the proxy with Stub.asInterface.
 */
package com.oplus.omes.nearfield.srp.base

import android.os.IBinder
import android.os.Parcel
import android.os.Parcelable
import com.oplus.omes.nearfield.srpaidl.IVerifyPasswordCallback

open class IVerifyPasswordCallbackBean() : Parcelable {

    var verifyPasswordCallback : IVerifyPasswordCallback? = null

    constructor(parcel: Parcel) : this() {
        val binder: IBinder? = parcel.readStrongBinder()
        // A null binder leaves the callback null, so onCancel later does nothing.
        if (binder!=null) {
            verifyPasswordCallback = IVerifyPasswordCallback.Stub.asInterface(binder)
        }
    }

    constructor(verifyPasswordCallback: IVerifyPasswordCallback?) : this() {
        this.verifyPasswordCallback = verifyPasswordCallback
    }

    fun onCancel(errorCode : Int,msg : String) {
        // The ?. call skips the remote onCancel when no callback is held.
        verifyPasswordCallback?.onCancel(errorCode,msg)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // A null callback is written as a null binder, which the reading constructor checks for.
        parcel.writeStrongInterface(verifyPasswordCallback)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IVerifyPasswordCallbackBean> {
        override fun createFromParcel(parcel: Parcel): IVerifyPasswordCallbackBean {
            return IVerifyPasswordCallbackBean(parcel)
        }

        override fun newArray(size: Int): Array<IVerifyPasswordCallbackBean?> {
            return arrayOfNulls(size)
        }
    }
}
