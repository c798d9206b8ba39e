package com.oplus.backuprestore.common.hlog

import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import java.util.HashMap

/**
 * Forwards every INearXHLog call to proxy unchanged and adds no behaviour of its own.
 */
class NearXHLogCompat(private val proxy: INearXHLog) : INearXHLog {

    companion object {
        /**
         * Always false, so the reflective branch below is never taken and logging stays on the
         * no-op NearXHLogProxy.
         */
        fun isReflectionEnabled(): Boolean { return false }

        @JvmStatic
        fun getInstance() = SingletonHolder.compat

        /**
         * The nested object is initialized once, on first getInstance(), under JVM
         * class-initialization rules.
         */
        object SingletonHolder {
            /**
             * With reflection off, this is a compat around a no-op proxy, so getInstance() passes
             * each call through two wrappers before it is dropped.
             */
            val logProxy: INearXHLog? =
                if (isReflectionEnabled()) ReflectClassNameInstance.createInstanceOrNull("com.oplus.backuprestore.domestic.hlog.NearXHLogProxy") as INearXHLog? else NearXHLogCompat(NearXHLogProxy())
            /**
             * If the reflective lookup yields null, this falls back to the no-op NearXHLogProxy
             * instead of failing.
             */
            val compat = NearXHLogCompat(logProxy ?: NearXHLogProxy())
        }
    }

    override fun logTagged(tag: String, message: String, isSensitiveData: Boolean) {
        proxy.logTagged(tag, message, isSensitiveData)
    }

    override fun logTaggedSilent(tag: String, message: String, isSensitiveData: Boolean) {
        proxy.logTaggedSilent(tag, message, isSensitiveData)
    }

    override fun logTaggedRemote(tag: String, message: String, isSensitiveData: Boolean) {
        proxy.logTaggedRemote(tag, message, isSensitiveData)
    }

    override fun logMessage(message: String) {
        proxy.logMessage(message)
    }

    override fun recordActionDetails(actionTag: String, actionInfo: String, hashmap: HashMap<String, String>) {
        proxy.recordActionDetails(actionTag, actionInfo, hashmap)
    }

    override fun flush() {
        proxy.flush()
    }

    override fun logInfo(message: String) {
        proxy.logInfo(message)
    }

    override fun logDebug(message: String) {
        proxy.logDebug(message)
    }

    override fun logWarning(message: String) {
        proxy.logWarning(message)
    }

    override fun d(tag: String, message: String) {
        proxy.d(tag, message)
    }

    override fun e(tag: String, message: String) {
        proxy.e(tag, message)
    }

    override fun logTrace(message: String) {
        proxy.logTrace(message)
    }

    override fun logTaggedDeferred(tag: String, message: String, isSensitiveData: Boolean) {
        proxy.logTaggedDeferred(tag, message, isSensitiveData)
    }

    override fun i(tag: String, message: String) {
        proxy.i(tag, message)
    }

    override fun logTaggedBuffered(tag: String, message: String, isSensitiveData: Boolean) {
        proxy.logTaggedBuffered(tag, message, isSensitiveData)
    }

    override fun close() {
        proxy.close()
    }

    override fun setEnabled(canLog: Boolean) {
        proxy.setEnabled(canLog)
    }

    override fun logPair(tag: String, message: String) {
        proxy.logPair(tag, message)
    }

    override fun w(tag: String, message: String) {
        proxy.w(tag, message)
    }

    override fun logFault(message: String) {
        proxy.logFault(message)
    }

    override fun recordAction(actionTag: String, actionInfo: String) {
        proxy.recordAction(actionTag, actionInfo)
    }
}
