/*
 * Implements IWallet with methods that return at once without using their arguments, so no
 * callback is invoked and no listener is kept.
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

/**
 * WalletCompat uses this as its delegate when no other implementation is created, so every wallet
 * request routed through WalletCompat.getInstance ends here and produces no result.
 */
class WalletProxy : IWallet {

    override fun setWalletMode(walletMode: Int) {
    }

    /**
     * A caller waiting on the start or cancel callback receives nothing, so its completion
     * handling must cope with getting no reply.
     */
    override fun startShift(callback: Callback2<WltResult<ShiftResult>>?) {
    }

    override fun queryFeature(feature: WltFeature, callback: Callback2<WltResult<Boolean>>?) {
    }

    override fun setNfcEnabled(enabled: Boolean?, callback: Callback2<WltResult<Unit>>?) {
    }

    override fun registerShiftingListener(
        listener: ShiftingListener?,
        callback: Callback2<WltResult<Unit>>?
    ) {
    }

    override fun unregisterShiftingListener(listener: ShiftingListener?, callback: Callback2<Unit>?) {
    }

    override fun queryShiftableNfc(callback: Callback2<WltResult<ShiftableNfcInfo>>?) {
    }

    override fun queryShiftResultDetails(callback: Callback2<WltResult<ShiftResultDetails>>?) {
    }

    override fun cancelShift(callback: Callback2<WltResult<Unit>>?) {
    }

    override fun dispose() {
    }

    override fun queryUnhandledNfc(callback: Callback2<WltResult<UnhandledNfcInfo>>?) {
    }
}
