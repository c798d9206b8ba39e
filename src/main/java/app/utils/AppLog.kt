/*
 * Prints tagged error, warning and debug logs only while a debug flag is on, and sets that flag
 * from the panic system property; output stays silent until updateLevel or reset has read it.
 */
package app.utils

import android.util.Log
import com.oplus.wrapper.os.SystemProperties

/**
 * 日志打印工具类
 */
object AppLog {

    /**
     * Panic开关属性
     */
    const val PANIC_PROPERTY_KEY = "persist.sys.assert.panic"
    /**
     * Starts false, so every log call is dropped until updateLevel succeeds.
     */
    private var mDebug: Boolean = false


    /**
     * Prefixed to every tag, e.g. tag "CommonUtils" becomes "OplusSelneZoUISDK_1.0.6:
     * CommonUtils".
     */
    private var mLogTag = "OplusSelneZoUISDK_${VersionInfo.VERSION}: "

    @JvmStatic
    fun logError(tag: String, msg: String = "") {
        val logTag = "$mLogTag$tag"
        if (mDebug) {
            Log.e(logTag, msg)
        }
    }

    @JvmStatic
    fun logWarn(tag: String, msg: String = "") {
        val logTag = "$mLogTag$tag"
        if (mDebug) {
            Log.w(logTag, msg)
        }
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String = "") {
        val logTag = "$mLogTag$tag"
        if (mDebug) {
            Log.d(logTag, msg)
        }
    }

    @JvmStatic
    fun reset() {
        mDebug = false
        updateLevel()
    }

    /**
     * Update the current log level
     */
    @JvmStatic
    fun updateLevel() {
        // If reading the property throws, the flag keeps its previous value.
        if (runCatching { mDebug = SystemProperties.getBoolean(PANIC_PROPERTY_KEY, false) }.isFailure) {
            // Written with Log.e directly, so this line appears even while the flag is off.
            Log.e(mLogTag, "updateLevel got an exception")
        }
    }
}
