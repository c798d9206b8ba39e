package com.oplus.backuprestore.domestic.hlog

import android.content.Context
import android.content.SharedPreferences
import android.util.Log

import com.heytap.log.Logger
import com.heytap.log.Settings
import com.heytap.log.log.SimpleLog
import com.heytap.msp.push.HeytapPushManager
import com.heytap.msp.push.callback.ICallBackResultService
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.hlog.INearXHLog
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.foundation.utils.TaskExecutorManager

import com.heytap.openid.DeviceIds
import com.heytap.openid.OpenIdHelper

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Implements the INearXHLog logging facade on top of the HLog Logger. Every logging and reporting
 * call is gated by the enabled flag and by whether background initialisation has produced a
 * logger.
 */
internal class NearXHLogProxy : INearXHLog {

    companion object {
        const val TAG = "NearXHLog"
        const val LOG_NAME = "backuprestore"
        const val LOG_ID = "YOUR_HLOG_APP_ID"
        const val LOG_KEY = "YOUR_HLOG_APP_KEY"
        const val PUSH_KEY = "YOUR_PUSH_APP_KEY"
        const val PUSH_SECRET = "YOUR_PUSH_APP_SECRET"
    }

    /**
     * Created lazily inside the background task of initHLog; it stays null until that task gets
     * past the privacy check, so calls that use it do nothing before then.
     */
    private var logger: Logger? = null
    /**
     * Set from the logger's own SimpleLog, or to a SimpleLog(null) fallback; all the log methods
     * write through this field.
     */
    private var simpleLog: SimpleLog? = null

    // 初始化时候先将这个看作动态开关
    private var enabled: Boolean = StoreProvider.getLocalConfigStore().isHLogEnabled()

    /**
     * Returns at once when both fields are already set; otherwise it queues the setup on a
     * background thread and returns before that work has finished.
     */
    override fun initHLog() {
        // Both fields are only non-null after an earlier background run reached the simpleLog
        // assignment, so this check is what makes repeated calls cheap.
        if (this.simpleLog != null && this.logger != null) {
            Log.i(TAG, "HLog already init!")
            return
        }

        TaskExecutorManager.runInBackground {
            // While the privacy flag is set, setup is deferred: the listener calls initHLog again
            // when that preference key changes, and the flag is checked again at that point.
            if (StoreProvider.getLocalConfigStore().getShowMelsaRenPrivacyFlag()) {
                Log.i(TAG, "is need show privacy dialog, return")
                StoreProvider.getLocalConfigStore().registerChangeListener(
                    SharedPreferences.OnSharedPreferenceChangeListener { _, key: String? ->
                        when (key) {
                            "phone_clone_privacy_dialog_should_show" -> {
                                initHLog()
                            }

                            else -> {
                                // do nothing
                            }
                        }
                    }
                )
                // Leaves logger and simpleLog null, so until a later call succeeds every log
                // method returns without output.
                return@runInBackground
            }
            // Any Throwable from the SDKs is caught and only logged. The fields can then be left
            // half set, for example logger assigned but simpleLog null, so the guard in initHLog
            // lets the next call try again.
            try {
                val context = BaseApplication.getAppContext()
                val settings = createSettings(context)

                // Keeps a Logger created by an earlier failed run instead of allocating a new one.
                if (this@NearXHLogProxy.logger == null) {
                    this@NearXHLogProxy.logger = Logger()
                }
                logger?.init(settings)
                // Falls back to SimpleLog(null) so that simpleLog is never left null here, which
                // lets the early-return guard work on later calls.
                simpleLog = if (logger?.simpleLog != null) {
                    logger?.simpleLog as SimpleLog
                } else {
                    SimpleLog(null)
                }
                Log.i(TAG, "innerLog: $logger, simpleLog:$simpleLog")

                // Both steps run after the logger exists, because deleteLogFileIfNeed acts through
                // it.
                registerPush(context)
                deleteLogFileIfNeed()
            } catch (throwable: Throwable) {
                Log.e(TAG, "e:$throwable")
            }
        }
    }

    override fun logError(message: String) {
        // This pattern repeats in every log method: nothing is written while disabled or before
        // initialisation has set simpleLog.
        if (!enabled) return
        simpleLog?.e(TAG, message)
    }

    override fun logError(tag: String, message: String) {
        if (!enabled) return
        simpleLog?.e(tag, message)
    }

    override fun logError(tag: String, message: String, showConsole: Boolean) {
        if (!enabled) return
        simpleLog?.e(tag, message, showConsole)
    }

    override fun logDebug(message: String) {
        if (!enabled) return
        simpleLog?.d(TAG, message)
    }

    override fun logDebug(tag: String, message: String) {
        if (!enabled) return
        simpleLog?.d(tag, message)
    }

    override fun logDebug(tag: String, message: String, showConsole: Boolean) {
        if (!enabled) return
        simpleLog?.d(tag, message, showConsole)
    }

    override fun logWarn(message: String) {
        if (!enabled) return
        simpleLog?.w(TAG, message)
    }

    override fun logWarn(tag: String, message: String) {
        if (!enabled) return
        simpleLog?.w(tag, message)
    }

    override fun logWarn(tag: String, message: String, showConsole: Boolean) {
        if (!enabled) return
        simpleLog?.w(tag, message, showConsole)
    }

    override fun logVerbose(message: String) {
        if (!enabled) return
        simpleLog?.v(TAG, message)
    }

    override fun logVerbose(tag: String, message: String) {
        if (!enabled) return
        simpleLog?.v(tag, message)
    }

    override fun logVerbose(tag: String, message: String, showConsole: Boolean) {
        if (!enabled) return
        simpleLog?.v(tag, message, showConsole)
    }

    override fun logInfo(message: String) {
        if (!enabled) return
        simpleLog?.i(TAG, message)
    }

    override fun logInfo(tag: String, message: String) {
        if (!enabled) return
        simpleLog?.i(tag, message)
    }

    override fun logInfo(tag: String, message: String, showConsole: Boolean) {
        if (!enabled) return
        simpleLog?.i(tag, message, showConsole)
    }

    /**
     * Writes through the logger's reportAction with TAG as the action tag, not through simpleLog.
     */
    override fun logToFile(message: String) {
        if (!enabled) return
        logger?.reportAction(TAG, message)
    }

    /**
     * Only flips the gate; it neither initialises nor deletes anything. To remove existing files,
     * call deleteLogFileIfNeed afterwards.
     */
    override fun setEnabled(value: Boolean) {
        this.enabled = value
    }

    /**
     * Deletes the log files only when logging is disabled. The deletion is queued in the
     * background, and nothing happens if the logger has not been created yet.
     */
    override fun deleteLogFileIfNeed() {
        if (!enabled) {
            Log.i(TAG, "deleteLogFile , isHLogSwitchOn false")
            TaskExecutorManager.runInBackground {
                logger?.deleteLogFile()
            }
        }
    }

    override fun reportAction(actionTag: String, actionInfo: String) {
        if (!enabled) return
        logger?.reportAction(actionTag, actionInfo)
    }

    override fun reportAction(
        actionTag: String,
        actionInfo: String,
        hashmap: HashMap<String, String>
    ) {
        if (!enabled) return
        logger?.reportAction(actionTag, actionInfo, hashmap)
    }

    /**
     * 私有实现区
     */

    private fun createSettings(context: Context): Settings {
        // Device ids stay null when OpenIdHelper reports no support; DeviceIdProvider then reports
        // empty strings.
        var ids: DeviceIds? = null
        OpenIdHelper.init(context)
        if (OpenIdHelper.isSupported()) {
            // The flags are combined with a bitwise or, so a single call asks for all three ids.
            ids = OpenIdHelper.getIds(context, DeviceIds.FLAG_GUID or DeviceIds.FLAG_OUID or DeviceIds.FLAG_DUID)
        }

        // The custom id provider always returns an empty string.
        val customIDProvider = Settings.ICustomIDProvider { "" }
        val openIdProvider = DeviceIdProvider(ids)
        return Settings.Builder(
            context,
            LOG_NAME,
            LOG_ID,
            LOG_KEY,
            customIDProvider,
            openIdProvider
        ).consoleLogLevel(6)
            .fileLogLevel(1)
            .build()
    }

    /**
     * The push SDK is initialised first; registration is attempted only when the device reports
     * push support, and its result arrives asynchronously in PushRegisterCallback.
     */
    private fun registerPush(context: Context) {
        HeytapPushManager.init(context, true)
        val isSupportPush = HeytapPushManager.isSupportPush(context)
        if (isSupportPush) {
            HeytapPushManager.register(
                context,
                PUSH_KEY,
                PUSH_SECRET,
                PushRegisterCallback()
            )
        }
    }

    /**
     * Turns a missing DeviceIds object or a missing id into an empty string, so the Settings
     * builder never receives null from these getters.
     */
    class DeviceIdProvider(private val deviceIds: DeviceIds?) : Settings.IOpenIdProvider {

        override fun getOuid(): String? {
            return if (deviceIds?.ouid != null) deviceIds.ouid else ""
        }

        override fun getGuid(): String? {
            return if (deviceIds?.guid != null) deviceIds.guid else ""
        }

        override fun getDuid(): String? {
            return if (deviceIds?.duid != null) deviceIds.duid else ""
        }
    }

    /**
     * Every callback only writes to the Android log; onRegister reads the id from
     * HeytapPushManager rather than from its registerId parameter.
     */
    class PushRegisterCallback : ICallBackResultService {
        override fun onRegister(code: Int, registerId: String?, packageName: String?, miniPackageName: String?) {
            Log.i(TAG, "initOPush onRegister registerId: ${HeytapPushManager.getRegisterID()}")
        }

        override fun onUnRegister(code: Int, packageName: String?, miniPackageName: String?) {
            Log.i(TAG, "initOPush onUnRegister")
        }

        override fun onGetPushStatus(code: Int, status: Int) {
            Log.i(TAG, "initOPush onGetPushStatus")
        }

        override fun onGetNotificationStatus(code: Int, status: Int) {
            Log.i(TAG, "initOPush onGetNotificationStatus")
        }

        override fun onError(code: Int, message: String?, packageName: String?, miniPackageName: String?) {
            Log.i(TAG, "initOPush onError")
        }

        override fun onSetPushTime(code: Int, result: String?) {
            Log.i(TAG, "initOPush onSetPushTime")
        }
    }
}
