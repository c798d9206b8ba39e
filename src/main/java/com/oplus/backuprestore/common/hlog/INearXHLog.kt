/*
 * Declares the logging and action-reporting calls used by the backup-restore code: leveled log
 * calls in several overloads, a file log, two reportAction forms, and init, enable and cleanup
 * calls. NearXHLogCompat forwards every one of them to another INearXHLog, while NearXHLogProxy
 * gives each an empty body.
 */
package com.oplus.backuprestore.common.hlog

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.HashMap

interface INearXHLog : ReflectClassNameInstance {
    /**
     * The shown wrappers only forward showConsole; what it changes is up to the
     * implementation.
     */
    fun logError(tag: String, message: String, showConsole : Boolean)
    fun logDebug(tag: String, message: String, showConsole: Boolean)
    fun logWarn(tag: String, message: String, showConsole: Boolean)
    fun logToFile(message: String)
    /**
     * Adds a map of extra string pairs to the two-argument form; NearXHLogCompat passes it through
     * as given.
     */
    fun reportAction(actionTag: String, actionInfo: String, hashmap: HashMap<String, String>)
    fun deleteLogFileIfNeed()
    fun logInfo(message: String)
    fun logDebug(message: String)
    fun logWarn(message: String)
    fun logDebug(tag: String, message: String)
    fun logError(tag: String, message: String)
    fun logVerbose(message: String)
    fun logVerbose(tag: String, message: String, showConsole: Boolean)
    fun logInfo(tag: String, message: String)
    fun logInfo(tag: String, message: String, showConsole: Boolean)
    fun initHLog()
    fun setEnabled(value: Boolean)
    fun logVerbose(tag: String, message: String)
    fun logWarn(tag: String, message: String)
    fun logError(message: String)
    fun reportAction(actionTag: String, actionInfo: String)
}
