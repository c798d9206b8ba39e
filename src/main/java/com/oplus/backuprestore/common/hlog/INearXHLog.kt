package com.oplus.backuprestore.common.hlog

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.HashMap

/**
 * Logging contract built on ReflectClassNameInstance, so an implementation can be chosen by class
 * name at runtime.
 */
interface INearXHLog : ReflectClassNameInstance {
    /**
     * The shown wrappers only forward isSensitiveData; what it changes is up to the
     * implementation.
     */
    fun logTagged(tag: String, message: String, isSensitiveData : Boolean)
    fun logTaggedSilent(tag: String, message: String, isSensitiveData: Boolean)
    fun logTaggedRemote(tag: String, message: String, isSensitiveData: Boolean)
    fun logMessage(message: String)
    fun recordActionDetails(actionTag: String, actionInfo: String, hashmap: HashMap<String, String>)
    fun flush()
    fun logInfo(message: String)
    fun logDebug(message: String)
    fun logWarning(message: String)
    fun d(tag: String, message: String)
    fun e(tag: String, message: String)
    fun logTrace(message: String)
    fun logTaggedDeferred(tag: String, message: String, isSensitiveData: Boolean)
    fun i(tag: String, message: String)
    fun logTaggedBuffered(tag: String, message: String, isSensitiveData: Boolean)
    fun close()
    fun setEnabled(canLog: Boolean)
    fun logPair(tag: String, message: String)
    fun w(tag: String, message: String)
    fun logFault(message: String)
    fun recordAction(actionTag: String, actionInfo: String)
}
