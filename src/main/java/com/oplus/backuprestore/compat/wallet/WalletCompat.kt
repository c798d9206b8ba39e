/*
 * Provides a process-wide WalletCompat that forwards every IWallet call unchanged to a delegate
 * chosen once in Holder. Because isProxyEnabled returns false, the reflective class-name lookup is
 * not reached. The delegate is then a WalletCompat wrapping the no-op WalletProxy, so callers of
 * getInstance get two forwarding layers over methods that do nothing.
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

class WalletCompat internal constructor(private val delegate: IWallet) : IWallet {

    companion object {

        @JvmStatic
        fun getInstance(): WalletCompat {
            return Holder.compat
        }

        /**
         * Fixed to false, so Holder always takes the branch that builds WalletProxy directly.
         */
        fun isProxyEnabled(): Boolean = false

    }

    override fun setWalletMode(walletMode: Int) {
        delegate.setWalletMode(walletMode)
    }

    override fun startShift(callback: Callback2<WltResult<ShiftResult>>?) {
        delegate.startShift(callback)
    }

    override fun queryFeature(feature: WltFeature, callback: Callback2<WltResult<Boolean>>?) {
        delegate.queryFeature(feature, callback)
    }

    override fun setNfcEnabled(enabled: Boolean?, callback: Callback2<WltResult<Unit>>?) {
        delegate.setNfcEnabled(enabled, callback)
    }

    override fun registerShiftingListener(
        listener: ShiftingListener?,
        callback: Callback2<WltResult<Unit>>?
    ) {
        delegate.registerShiftingListener(listener, callback)
    }

    override fun unregisterShiftingListener(listener: ShiftingListener?, callback: Callback2<Unit>?) {
        delegate.unregisterShiftingListener(listener, callback)
    }

    override fun queryShiftableNfc(callback: Callback2<WltResult<ShiftableNfcInfo>>?) {
        delegate.queryShiftableNfc(callback)
    }

    override fun queryShiftResultDetails(callback: Callback2<WltResult<ShiftResultDetails>>?) {
        delegate.queryShiftResultDetails(callback)
    }

    override fun cancelShift(callback: Callback2<WltResult<Unit>>?) {
        delegate.cancelShift(callback)
    }

    override fun dispose() {
        delegate.dispose()
    }

    override fun queryUnhandledNfc(callback: Callback2<WltResult<UnhandledNfcInfo>>?) {
        delegate.queryUnhandledNfc(callback)
    }

    @Suppress("ObjectPropertyName")
    private object Holder {

        /**
         * When the reflective branch runs, a null result falls through to the WalletProxy fallback
         * below.
         */
        private val proxyInstance: IWallet? =
            if (isProxyEnabled()) {
                // The cast to IWallet? accepts null but throws if the created object is not an
                // IWallet.
                ReflectClassNameInstance.createInstanceOrNull("com.oplus.backuprestore.domestic.wallet.WalletProxy") as IWallet?
            } else {
                WalletCompat(WalletProxy())
            }

        /**
         * Example: with isProxyEnabled false, proxyInstance is WalletCompat(WalletProxy()), which
         * is non-null, so this becomes WalletCompat(WalletCompat(WalletProxy())).
         */
        private val compatInstance: WalletCompat =
            if (proxyInstance == null) {
                WalletCompat(
                    WalletProxy()
                )
            } else {
                WalletCompat(proxyInstance)
            }

        val compat: WalletCompat
            get() = compatInstance

        val proxy: IWallet?
            get() = proxyInstance
    }

}
