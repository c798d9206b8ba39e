/*
 * Declares the wallet shift operations: setting a mode; starting, watching, cancelling and
 * inspecting a shift; querying NFC state and features; and releasing resources. Results come back
 * through nullable callbacks typed by each operation's result, not through return values.
 * Extending ReflectClassNameInstance lets WalletCompat create an implementation from a class name.
 */
package com.oplus.backuprestore.compat.wallet

import callback.Callback2
import com.jalrovik.wallet.clonephone.ShiftingListener
import com.jalrovik.wallet.clonephone.WltResult
import com.jalrovik.wallet.clonephone.bean.ShiftResult
import com.jalrovik.wallet.clonephone.bean.ShiftResultDetails
import com.jalrovik.wallet.clonephone.bean.ShiftableNfcInfo
import com.jalrovik.wallet.clonephone.bean.UnhandledNfcInfo
import com.jalrovik.wallet.clonephone.util.WltFeature
import com.oplus.backuprestore.common.base.ReflectClassNameInstance

interface IWallet : ReflectClassNameInstance {

    fun setWalletMode(walletMode: Int)

    fun startShift(callback: Callback2<WltResult<ShiftResult>>?)

    fun queryFeature(feature: WltFeature, callback: Callback2<WltResult<Boolean>>?)

    fun setNfcEnabled(enabled: Boolean?, callback: Callback2<WltResult<Unit>>?)

    fun registerShiftingListener(listener: ShiftingListener?, callback: Callback2<WltResult<Unit>>?)

    /**
     * Unlike the other operations, this callback carries Unit directly instead of a WltResult.
     */
    fun unregisterShiftingListener(listener: ShiftingListener?, callback: Callback2<Unit>?)

    fun queryShiftableNfc(callback: Callback2<WltResult<ShiftableNfcInfo>>?)

    fun queryShiftResultDetails(callback: Callback2<WltResult<ShiftResultDetails>>?)

    fun cancelShift(callback: Callback2<WltResult<Unit>>?)

    fun dispose()

    fun queryUnhandledNfc(callback: Callback2<WltResult<UnhandledNfcInfo>>?)

}
