/*
 * Implements every INearXHLog method with an empty body, so each log, file, report, init or enable
 * call returns at once with no effect, whatever showConsole says. NearXHLogCompat places it at the
 * end of its shared forwarding chain, and uses it again as the fallback when no other proxy is
 * available.
 */
package com.oplus.backuprestore.common.hlog

import java.util.HashMap

/**
 * Holds no state, so any instance behaves like any other and its calls need no particular order.
 */
class NearXHLogProxy : INearXHLog {

    override fun logError(tag: String, message: String, showConsole : Boolean) {
    }

    override fun logDebug(tag: String, message: String, showConsole: Boolean) {
    }

    override fun logWarn(tag: String, message: String, showConsole: Boolean) {
    }

    override fun logToFile(message: String) {
    }

    override fun reportAction(actionTag: String, actionInfo: String, hashmap: HashMap<String, String>) {
    }

    override fun deleteLogFileIfNeed() {
    }

    override fun logInfo(message: String) {
    }

    override fun logDebug(message: String) {
    }

    override fun logWarn(message: String) {
    }

    override fun logDebug(tag: String, message: String) {
    }

    override fun logError(tag: String, message: String) {
    }

    override fun logVerbose(message: String) {
    }

    override fun logVerbose(tag: String, message: String, showConsole: Boolean) {
    }

    override fun logInfo(tag: String, message: String) {
    }

    override fun logInfo(tag: String, message: String, showConsole: Boolean) {
    }

    override fun initHLog() {
    }

    override fun setEnabled(value: Boolean) {
    }

    override fun logVerbose(tag: String, message: String) {
    }

    override fun logWarn(tag: String, message: String) {
    }

    override fun logError(message: String) {
    }

    override fun reportAction(actionTag: String, actionInfo: String) {
    }
}
