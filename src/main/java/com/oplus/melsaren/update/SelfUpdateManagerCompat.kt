/*
 * Wraps an ISelfUpdateManager and forwards check, download, download-info and cancel calls to it
 * unchanged. The companion holds two shared MutableSharedFlows, one for download states and one
 * for check results, with no replay or buffer. An emit therefore suspends until every current
 * collector takes the value, and a value sent while nobody collects is dropped. Holder chooses the
 * implementation on first access through getInstance. When self-update is supported it creates a
 * class by name through reflection; otherwise it wraps a SelfUpdateManagerProxy. A null reflection
 * result also falls back to wrapping SelfUpdateManagerProxy.
 */
package com.oplus.melsaren.update

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlin.jvm.JvmStatic

class SelfUpdateManagerCompat(private val proxy: ISelfUpdateManager) : ISelfUpdateManager {
    override suspend fun checkUpdate() {
        proxy.checkUpdate()
    }

    override fun startDownload(scope: CoroutineScope, requestCode: Int, reason: Int) {
        proxy.startDownload(scope, requestCode, reason)
    }

    override fun getDownloadInfo(): DownloadInfo2? = proxy.getDownloadInfo()

    override suspend fun cancelDownload() {
        proxy.cancelDownload()
    }

    enum class UpdateState {
        INIT,
        IS_CHECKING,
        NEW_VERSION_DETECTED,
        NO_UPDATE,
        IS_UPDATING,
    }

    enum class DownloadStatus {
        FAILED, CANCEL, PROGRESS, SUCCESSFUL, INVALID
    }

    enum class DownloadFailedReason {
        NETWORK_REASON,
        FILE_REASON,
        UNKNOWN_REASON,
    }

    enum class CheckUpdateResult {
        HAVE_NEW_VERSION, NO_NEW_VERSION
    }

    companion object {
        private val UPDATE_STATE_FLOW = MutableSharedFlow<DownloadInfo2.DownloadState>()
        fun getUpdateStateFlow(): MutableSharedFlow<DownloadInfo2.DownloadState> = UPDATE_STATE_FLOW

        private val CHECK_UPDATE_RESULT_FLOW = MutableSharedFlow<CheckUpdateResult>()
        fun getCheckUpdateResultFlow(): MutableSharedFlow<CheckUpdateResult> = CHECK_UPDATE_RESULT_FLOW

        fun isSelfUpdateSupported(): Boolean {
            // This is true only outside the US region and when either simple self-update is
            // supported, or the build is neither oversea nor SDK mode and the update service
            // exists. For example, a non-US, non-oversea device without simple support but with
            // the service returns true.
            return !DeviceUtilCompat.getInstance().isUsRegion() &&
                (DeviceUtilCompat.getInstance().isSimpleSelfUpdateSupported() ||
                    !DeviceUtilCompat.getInstance().isOverseaVersion() && !DeviceUtilCompat.isSdkMode() && DeviceUtilCompat.hasUpdateService())
        }

        /**
         * Using injection dependency.
         * 1. selfUpdateManager != null: using the loaded implementation.
         * 2. selfUpdateManager == null: falls back to SelfUpdateManagerProxy.
         */
        object Holder {
            val selfUpdateManager: ISelfUpdateManager? =
                if (isSelfUpdateSupported()) {
                    ReflectClassNameInstance.createInstance(
                        "com.oplus.backuprestore.domestic.update_self.SelfUpdateManagerProxy"
                    ) as ISelfUpdateManager?
                } else {
                    // On this branch selfUpdateManager is already a compat wrapper, so compat
                    // becomes a wrapper around a wrapper, and calls still end in
                    // SelfUpdateManagerProxy.
                    SelfUpdateManagerCompat(SelfUpdateManagerProxy())
                }
            val compat: SelfUpdateManagerCompat = if (selfUpdateManager == null) {
                SelfUpdateManagerCompat(SelfUpdateManagerProxy())
            } else {
                SelfUpdateManagerCompat(selfUpdateManager)
            }
        }

        @JvmStatic
        fun getInstance(): SelfUpdateManagerCompat {
            return Holder.compat
        }
    }
}
