package com.oplus.melsaren.activity.oldphone.viewmodel

import android.content.pm.PackageManager
import com.oplus.melsaren.appexchange.ApkExchangeManager
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.viewmodel.AbstractProgressSharedViewModel
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.CodeBookUtil
import app.clone.stats.PathConstants
import java.io.File

class MelsaRenSendUIViewModel(state: SavedStateHandle) : AbstractProgressSharedViewModel(
    state
) {
    /**
     * Kept so the connect time can be written and read through the saved state after the
     * constructor.
     */
    val savedState = state

    companion object {
        const val TAG = "MelsaRenSendUIViewModel"

        @JvmField
        val MAX_RETRY_COUNT = 3 // 最大可以输入3次错误的密码

        @JvmField
        val SAVE_CONNECT_TIME_KEY = "save_connect_time"

        /**
         * 操作中，尚未发给新手机准备数据消息
         */
        const val STATE_IDLE = 0

        /**
         * 已经发送准备数据的消息，等待对方应答中
         */
        const val STATE_SENDING = 1

        /**
         * 表示新机已应答消息
         */
        const val STATE_DONE = 2
    }

    override val dataStore by lazy {
        val application = BackupRestoreApplication.getAppContext()
        PluginProcessorCache.getProcessor(application, 0)
    }
    val prepareDataFilter by lazy {
        MelsaRenBeforePrepareDataFilter(viewModelScope)
    }

    /**
     * 记录密码输入重试次数
     */
    var retryCount = 3

    /**
     * 记录是否跳过设置锁屏成功
     */
    var isSkipLockSet = false

    /**
     * 记录是否已输入新机密码
     */
    var isVerifyPending = false

    /**
     * Whether this phone is waiting for the paired phone to install the updated app; kept in
     * ApkExchangeManager, which clears it when the exchange state is reset.
     */
    fun isWaitingPeerUpdate(): Boolean = ApkExchangeManager.isWaitingPeerUpdate

    fun setWaitingPeerUpdate(waiting: Boolean) {
        ApkExchangeManager.isWaitingPeerUpdate = waiting
    }
    var cachedText = ""

    /** Whether the new phone reported a signed-in account (MSG_NEW_PHONE_NETWORK_AND_ACCOUNT_STATE). */
    private var newPhoneLogin = false

    /** Account ids of both phones, as gathered when the new phone reports its account state. */
    var accountList: List<String> = emptyList()

    fun setNewPhoneLoginState(login: Boolean) {
        newPhoneLogin = login
    }

    fun isNewPhoneLogin(): Boolean = newPhoneLogin

    /** True once this phone has sent its app to the new phone, so the link drop that follows is expected. */
    fun hasConnected(): Boolean = isFinished

    /** A dropped link is re-established only while the new phone is installing the update. */
    fun canReconnect(): Boolean = isWaitingPeerUpdate()

    fun registerPrepareDataFilter() {
        // With no filter chain, registration is skipped silently and nothing is logged.
        val filterChain = dataStore.filterChain ?: return
        BackupLogger.d(TAG, "registerPrepareDataFilter")
        val filterName = prepareDataFilter.getFilterName()
        // Removing by name before appending keeps the filter in the chain exactly once when this
        // is called repeatedly.
        filterChain.remove(filterName)
        filterChain.appendFilter(filterName, prepareDataFilter)
    }

    fun unRegisterPrepareDataFilter() {
        BackupLogger.d(TAG, "unRegisterPrepareDataFilter")
        val filterChain = dataStore.filterChain ?: return
        filterChain.remove(prepareDataFilter.getFilterName())
    }

    fun sendLocalApkFile() {
        try {
            // The finished flag is set before the lookup, so it stays set even when no APK is
            // found or the send throws.
            isFinished = true
            val applicationInfo = PackageManagerCompat.getInstance().getApplicationInfo(
                ConstantCompat.APP_PACKAGE_NAME,
                PackageManager.GET_META_DATA
            )
            val sourceApkPath = applicationInfo?.sourceDir
            val localUpdateApkPath = PathConstants.localUpdateApkPath
            BackupLogger.d(
                TAG,
                "sendLocalApkFile  sourceApkPath = $sourceApkPath"
            )

            // If the package has no source path, no message is sent and nothing is logged as an
            // error.
            if (sourceApkPath != null) {
                val message = MessageFactory.INSTANCE.createFileMessage(
                    File(sourceApkPath),  // 消息是发给对端
                    localUpdateApkPath,
                    VersionUtils.getPairedPackageName(), VersionUtils.getPackageName(),
                    8
                )
                dataStore.onMessage(message)
            }
        } catch (t: Throwable) {
            BackupLogger.e(TAG, "sendLocalApkFile  error = " + t)
        }
    }

    /**
     * 保存旧手机连接新手机的花费时间
     * @param value time of connect to new phone
     */
    fun setSaveConnectTime(value: String) {
        savedState[SAVE_CONNECT_TIME_KEY] = value
        BackupLogger.d(
            TAG,
            "set connect time cost $value"
        )
    }

    /**
     * 新机端是否支持跳过锁屏验证
     */
    fun shouldSkipLockPasswordSet(): Boolean {
        // Only the first plugin whose uniqueID parses to 1090 is used; if none matches, info is
        // null and is passed on as null.
        val simplePluginInfoList = dataStore.simplePluginInfoList
        val info = simplePluginInfoList.firstOrNull {
            val uniqueID = it.uniqueID
            // toInt throws on a non-numeric uniqueID, which is not caught here.
            uniqueID != null && 1090 == uniqueID.toInt()
        }
        val isPasswordFreeSupported = CodeBookUtil.isCodeBookPasswordFreeSupported(info)
        BackupLogger.d(TAG, "shouldSkipLockPasswordSet $isPasswordFreeSupported")
        return isPasswordFreeSupported
    }

    fun getSaveConnectTime(): String {
        // A missing key gives the string "null", not null or an empty string.
        return savedState.get<Any?>(SAVE_CONNECT_TIME_KEY).toString()
    }
}
