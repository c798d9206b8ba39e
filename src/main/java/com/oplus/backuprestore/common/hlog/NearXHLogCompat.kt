/*
 * Wraps an INearXHLog and forwards each interface call, with the same arguments, to the proxy
 * given at construction, adding no logic of its own. The companion hands out one shared wrapper,
 * built inside SingletonHolder when getInstance is first called, so what callers see depends
 * entirely on which proxy that holder picks.
 */
package com.oplus.backuprestore.common.hlog

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.HashMap

class NearXHLogCompat(private val proxy: INearXHLog) : INearXHLog {

    companion object {
        /**
         * Fixed at false, so SingletonHolder always takes the direct branch below.
         */
        fun isReflectionEnabled(): Boolean { return false }

        @JvmStatic
        fun getInstance() = SingletonHolder.compat

        object SingletonHolder {
            /**
             * With the flag false this is a NearXHLogCompat around a new NearXHLogProxy; the other
             * branch creates an object by class name and may give null, hence the nullable type.
             */
            val logProxy: INearXHLog? =
                if (isReflectionEnabled()) ReflectClassNameInstance.createInstanceOrNull("com.oplus.backuprestore.domestic.hlog.NearXHLogProxy") as INearXHLog? else NearXHLogCompat(NearXHLogProxy())
            /**
             * The elvis fallback only matters for a null logProxy; on the direct branch compat
             * wraps a wrapper, so a call goes through compat, then logProxy, then NearXHLogProxy,
             * and ends there doing nothing.
             */
            val compat = NearXHLogCompat(logProxy ?: NearXHLogProxy())
        }
    }

    override fun logError(tag: String, message: String, showConsole: Boolean) {
        proxy.logError(tag, message, showConsole)
    }

    override fun logDebug(tag: String, message: String, showConsole: Boolean) {
        proxy.logDebug(tag, message, showConsole)
    }

    override fun logWarn(tag: String, message: String, showConsole: Boolean) {
        proxy.logWarn(tag, message, showConsole)
    }

    override fun logToFile(message: String) {
        proxy.logToFile(message)
    }

    override fun reportAction(actionTag: String, actionInfo: String, hashmap: HashMap<String, String>) {
        proxy.reportAction(actionTag, actionInfo, hashmap)
    }

    override fun deleteLogFileIfNeed() {
        proxy.deleteLogFileIfNeed()
    }

    override fun logInfo(message: String) {
        proxy.logInfo(message)
    }

    override fun logDebug(message: String) {
        proxy.logDebug(message)
    }

    override fun logWarn(message: String) {
        proxy.logWarn(message)
    }

    override fun logDebug(tag: String, message: String) {
        proxy.logDebug(tag, message)
    }

    override fun logError(tag: String, message: String) {
        proxy.logError(tag, message)
    }

    override fun logVerbose(message: String) {
        proxy.logVerbose(message)
    }

    override fun logVerbose(tag: String, message: String, showConsole: Boolean) {
        proxy.logVerbose(tag, message, showConsole)
    }

    override fun logInfo(tag: String, message: String) {
        proxy.logInfo(tag, message)
    }

    override fun logInfo(tag: String, message: String, showConsole: Boolean) {
        proxy.logInfo(tag, message, showConsole)
    }

    override fun initHLog() {
        proxy.initHLog()
    }

    override fun setEnabled(value: Boolean) {
        proxy.setEnabled(value)
    }

    override fun logVerbose(tag: String, message: String) {
        proxy.logVerbose(tag, message)
    }

    override fun logWarn(tag: String, message: String) {
        proxy.logWarn(tag, message)
    }

    override fun logError(message: String) {
        proxy.logError(message)
    }

    override fun reportAction(actionTag: String, actionInfo: String) {
        proxy.reportAction(actionTag, actionInfo)
    }
}
