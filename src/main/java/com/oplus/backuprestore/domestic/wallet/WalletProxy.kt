/*
 * Bridges the app's IWallet interface to the WltClone wallet-transfer SDK. init maps an integer
 * clone type to a CloneType, starts the SDK with the application context and a logger, and sets
 * the alreadyInit flag only if that call returns. Every query and action method first checks the
 * flag: if it is false, the callback fails at once on the caller's thread. Otherwise the SDK call
 * runs inside TaskExecutorManager.launch, and its outcome reaches the Callback from there. A
 * non-null result goes to onSuccess, a null result fails with "Null result", and a throw is logged
 * and reported as a fixed failure string. init must succeed before any other call, and dispose
 * releases the SDK and clears the flag.
 */
package com.oplus.backuprestore.domestic.wallet

import callbacks.Callback
import com.jalrovik.wallet.clonephone.config.CloneFeature
import com.jalrovik.wallet.clonephone.config.CloneType
import com.jalrovik.wallet.clonephone.CloneLogCallback
import com.jalrovik.wallet.clonephone.CloneResult
import com.jalrovik.wallet.clonephone.ShiftingListener
import com.jalrovik.wallet.clonephone.WltClone
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.wallet.IWallet
import com.oplus.foundation.utils.TaskExecutorManager
import com.jalrovik.wallet.clonephone.bean.ShiftResult
import com.jalrovik.wallet.clonephone.bean.ShiftResultDetails
import com.jalrovik.wallet.clonephone.bean.ShiftableNfcInfo
import com.jalrovik.wallet.clonephone.bean.UnhandledNfcInfo

class WalletProxy : IWallet {
    /**
     * Set only after WltClone.init returns without throwing, and cleared only after release
     * succeeds. A failed init leaves it false, so every later call fails fast.
     */
    private var alreadyInit = false
    /**
     * Created once per proxy and handed to WltClone.init, so every SDK log line from this instance
     * goes through the same SdkLogger.
     */
    private val sdkLogger = SdkLogger()

    companion object {
        const val TAG = "WalletProxy"
        const val SDK_TAG = "WalletProxy-SDK"

        // Integer codes that init accepts from callers. For example, init(1) selects
        // CloneType.Alternate, while init(2) or init(-1) reaches the else branch and gets Default.
        const val CLONE_TYPE_DEFAULT = 0
        const val CLONE_TYPE_ALTERNATE = 1
    }

    /**
     * Runs synchronously on the caller's thread and never throws to the caller. Callers can only
     * tell that it failed because later calls report "WalletProxy not initialized".
     */
    override fun init(cloneType: Int) {
        BackupLogger.info(TAG, "init cloneType: $cloneType")
        try {
            val cloneTypeEnum = when (cloneType) {
                CLONE_TYPE_DEFAULT -> {
                    CloneType.Default
                }

                CLONE_TYPE_ALTERNATE -> {
                    CloneType.Alternate
                }

                else -> {
                    // unknown clone types fall back to the default
                    CloneType.Default
                }
            }
            // alreadyInit is set after this call on purpose. If init throws, the flag keeps its
            // earlier value.
            WltClone.init(BaseApplication.getAppContext(), cloneTypeEnum, sdkLogger)
            alreadyInit = true
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "init error: ${e.message}")
        }
    }

    override fun setShiftingListener(
        listener: ShiftingListener?,
        callback: Callback<Unit>?
    ) {
        // This check runs before anything is scheduled, so an uninitialized proxy answers
        // synchronously, while initialized calls answer later from the launched block.
        if (!alreadyInit) {
            BackupLogger.error(TAG, "setShiftingListener init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "setShiftingListener")
        // The SDK call is moved off the caller's thread into the launched block, so this method
        // returns before the callback fires.
        TaskExecutorManager.launch {
            // runCatching wraps only the SDK call. An exception thrown inside callback.onSuccess
            // or onFailure is not caught here.
            kotlin.runCatching {
                WltClone.setShiftingListener(listener)
            }.onSuccess {
                // The SDK return value is not inspected, so any call that does not throw counts as
                // success and is reported with Unit.
                callback?.onSuccess(Unit)
            }.onFailure {
                BackupLogger.error(TAG, "setShiftingListener error: ${it.message}")
                callback?.onFailure("setShiftingListener error")
            }
        }
    }

    override fun queryShiftableNfcInfo(callback: Callback<CloneResult<ShiftableNfcInfo>>?) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "queryShiftableNfcInfo init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "queryShiftableNfcInfo")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                WltClone.queryShiftableNfcInfo()
            }.onSuccess {
                // The SDK result is nullable, so a null is turned into a failure. Callers never
                // receive onSuccess with null.
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "queryShiftableNfcInfo error: ${it.message}")
                // Only the log carries the exception message. The callback gets a fixed string
                // naming the method.
                callback?.onFailure("queryShiftableNfcInfo error")
            }
        }
    }

    override fun queryUnhandledNfcInfo(callback: Callback<CloneResult<UnhandledNfcInfo>>?) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "queryUnhandledNfcInfo init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "queryUnhandledNfcInfo")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                // Follows the same launch, null-check and failure pattern as
                // queryShiftableNfcInfo, but for UnhandledNfcInfo.
                WltClone.queryUnhandledNfcInfo()
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "queryUnhandledNfcInfo error: ${it.message}")
                callback?.onFailure("queryUnhandledNfcInfo error")
            }
        }
    }

    override fun queryShiftResultDetails(callback: Callback<CloneResult<ShiftResultDetails>>?) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "queryShiftResultDetails init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "queryShiftResultDetails")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                // Returns the detailed shift outcome. It uses the same null-to-failure mapping as
                // the other queries.
                WltClone.queryShiftResultDetails()
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "queryShiftResultDetails error: ${it.message}")
                callback?.onFailure("queryShiftResultDetails error")
            }
        }
    }

    override fun queryShiftResult(callback: Callback<CloneResult<ShiftResult>>?) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "queryShiftResult init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "queryShiftResult")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                // Summary result of the shift. A null result and a thrown exception give different
                // failure strings, so callers can tell them apart.
                WltClone.queryShiftResult()
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "queryShiftResult error: ${it.message}")
                callback?.onFailure("queryShiftResult error")
            }
        }
    }

    override fun userSkipShift(callback: Callback<CloneResult<Unit>>?) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "userSkipShift init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "userSkipShift")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                // Tells the SDK that the user chose to skip the shift. The result is a
                // CloneResult<Unit> that still passes the null check.
                WltClone.userSkipShift()
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "userSkipShift error: ${it.message}")
                callback?.onFailure("userSkipShift error")
            }
        }
    }

    /**
     * The listener here is passed straight to WltClone.startToShift for this call. It is separate
     * from the one registered through setShiftingListener.
     */
    override fun startToShift(
        listener: ShiftingListener?,
        callback: Callback<CloneResult<Unit>>?
    ) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "startToShift init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "startToShift")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                WltClone.startToShift(listener)
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "startToShift error: ${it.message}")
                callback?.onFailure("startToShift error")
            }
        }
    }

    /**
     * Unlike the other methods, dispose has no alreadyInit guard and runs synchronously. release
     * is therefore attempted even if init never succeeded.
     */
    override fun dispose() {
        BackupLogger.info(TAG, "dispose")
        try {
            // If release throws, the next line is skipped and alreadyInit stays true, so later
            // calls still reach the SDK.
            WltClone.release()
            alreadyInit = false
        } catch (e: Throwable) {
            BackupLogger.error(TAG, "dispose error: ${e.message}")
        }
    }

    override fun checkWalletSupport(
        feature: CloneFeature,
        callback: Callback<CloneResult<Boolean>>?
    ) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "checkWalletSupport init error: alreadyInit is false")
            // When uninitialized, this method fails with "checkWalletSupport init error" instead
            // of the "WalletProxy not initialized" string the other methods use.
            callback?.onFailure("checkWalletSupport init error")
            return
        }
        BackupLogger.info(TAG, "checkWalletSupport feature: $feature")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                // The feature is passed to the SDK unchanged. The Boolean inside CloneResult is
                // handed to the callback as returned.
                WltClone.checkWalletSupport(feature)
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "checkWalletSupport error: ${it.message}")
                callback?.onFailure("checkWalletSupport error")
            }
        }
    }

    /**
     * isConnectedOutside may be null. It is logged and forwarded to the SDK as is, with no default
     * substituted.
     */
    override fun notifyNetworkRestored(
        isConnectedOutside: Boolean?,
        callback: Callback<CloneResult<Unit>>?
    ) {
        if (!alreadyInit) {
            BackupLogger.error(TAG, "notifyNetworkRestored init error: alreadyInit is false")
            callback?.onFailure("WalletProxy not initialized")
            return
        }
        BackupLogger.info(TAG, "notifyNetworkRestored isConnectedOutside: $isConnectedOutside")
        TaskExecutorManager.launch {
            kotlin.runCatching {
                // Runs like the other actions: a non-null CloneResult goes to onSuccess, and a
                // null or a throw goes to onFailure.
                WltClone.notifyNetworkRestored(isConnectedOutside)
            }.onSuccess {
                if (it != null) {
                    callback?.onSuccess(it)
                } else {
                    callback?.onFailure("Null result")
                }
            }.onFailure {
                BackupLogger.error(TAG, "notifyNetworkRestored error: ${it.message}")
                callback?.onFailure("notifyNetworkRestored error")
            }
        }
    }


    /**
     * Routes SDK log output into BackupLogger under SDK_TAG. Only info takes a non-null message; the
     * other levels pass a possibly null string straight through.
     */
    class SdkLogger : CloneLogCallback {

        override fun verbose(s: String?) {
            BackupLogger.verbose(SDK_TAG, s)
        }

        override fun error(s: String?) {
            BackupLogger.error(SDK_TAG, s)
        }

        /**
         * BackupLogger.info is called here with a message typed as non-null String.
         */
        override fun info(msg: String) {
            BackupLogger.info(SDK_TAG, msg)
        }

        /**
         * The SDK's warning level is mapped onto BackupLogger.warn.
         */
        override fun warning(s: String?) {
            BackupLogger.warn(SDK_TAG, s)
        }
    }
}
