package com.oplus.backuprestore.common.hlog

import java.util.HashMap

/**
 * Every method body is empty, so messages, actions, flush and close are all discarded.
 * NearXHLogCompat falls back to this class, and logging calls through it do nothing.
 */
class NearXHLogProxy : INearXHLog {

    override fun logTagged(tag: String, message: String, isSensitiveData : Boolean) {
    }

    override fun logTaggedSilent(tag: String, message: String, isSensitiveData: Boolean) {
    }

    override fun logTaggedRemote(tag: String, message: String, isSensitiveData: Boolean) {
    }

    override fun logMessage(message: String) {
    }

    override fun recordActionDetails(actionTag: String, actionInfo: String, hashmap: HashMap<String, String>) {
    }

    override fun flush() {
    }

    override fun logInfo(message: String) {
    }

    override fun logDebug(message: String) {
    }

    override fun logWarning(message: String) {
    }

    override fun d(tag: String, message: String) {
    }

    override fun e(tag: String, message: String) {
    }

    override fun logTrace(message: String) {
    }

    override fun logTaggedDeferred(tag: String, message: String, isSensitiveData: Boolean) {
    }

    override fun i(tag: String, message: String) {
    }

    override fun logTaggedBuffered(tag: String, message: String, isSensitiveData: Boolean) {
    }

    override fun close() {
    }

    /**
     * Ignored, so enabling or disabling logging has no effect here.
     */
    override fun setEnabled(canLog: Boolean) {
    }

    override fun logPair(tag: String, message: String) {
    }

    override fun w(tag: String, message: String) {
    }

    override fun logFault(message: String) {
    }

    override fun recordAction(actionTag: String, actionInfo: String) {
    }
}
