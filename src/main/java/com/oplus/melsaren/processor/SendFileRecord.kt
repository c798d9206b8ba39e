/*
 * Counts how many files a plugin has queued and how many have gone out. It calls the
 * CommandHandler with this record's token, plugin and CommandMessage once sending is marked
 * complete and the sent count has caught up. The counters are atomics and the completion flag is
 * volatile, so they can be updated from different threads.
 */
package com.oplus.melsaren.processor

import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.msg.CommandMessage
import java.util.concurrent.atomic.AtomicInteger

open class SendFileRecord(
    val plugin: PluginInfo,
    private val commandMessage: CommandMessage,
    private val onSendFileRecord: CommandHandler,
    var remark: String? = null
) {
    /**
     * The token is the plugin's unique ID, an underscore and the next value of a sequence shared
     * by all records, e.g. id_3 for the third record since the last reset.
     */
    val token: String = nextToken(plugin.uniqueID)
    val sendCount = AtomicInteger(0)
    val sentCount = AtomicInteger(0)

    @Volatile
    private var sendCompleted = false

    fun notifyIfSent() {
        val sendCount = sendCount.get()
        val sentCount = sentCount.get()
        // Fires only after markSendCompleted; sent above send still counts, e.g. send 4 with sent
        // 5 triggers.
        if (isSendCompleted() && sentCount >= sendCount) {
            onSendFileRecord.handleCommand(token, plugin, commandMessage)
        }
    }

    fun checkSendCompleted() {
        val sendCount = sendCount.get()
        val sentCount = sentCount.get()
        BackupLogger.d(TAG, "checkSendCompleted  , SendFileRecord:${this.describe()}")
        // Tolerates up to MAX_LOST_COUNT missing files: send 10 with sent 5 triggers, sent 4 does
        // not; a negative gap also passes.
        if (isSendCompleted() && (sendCount - sentCount) <= MAX_LOST_COUNT) {
            BackupLogger.w(
                TAG,
                "checkSendCompleted ,file may lost!! Send restore message force. recordInfo:${this.describe()}"
            )
            onSendFileRecord.handleCommand(token, plugin, commandMessage)
        }
    }

    fun describe(): String {
        return "[$token,send:${sendCount.get()},sent:${sentCount.get()}]"
    }

    fun incrementSendCount() {
        this.sendCount.incrementAndGet()
    }

    fun addSendCount(count: Int) {
        this.sendCount.addAndGet(count)
    }

    fun addSentCount(c: Int) {
        this.sentCount.addAndGet(c)
    }

    open fun isSendCompleted(): Boolean = sendCompleted

    fun markSendCompleted() {
        BackupLogger.d(TAG, "setSendCompleted mToken:$token")
        sendCompleted = true
        // Checks at once, so the handler fires here when every file was already sent before
        // completion was marked.
        notifyIfSent()
    }

    companion object {
        const val TAG = "SendFileRecord"

        /**
         * 允许的最大丢包数，发送数与已发送数之差不超过该值时，强制发送恢复消息
         */
        const val MAX_LOST_COUNT = 5

        private val tokenSequence = AtomicInteger(0)

        /**
         * Restarts new tokens at 1; tokens already made are not changed.
         */
        fun resetSequence() {
            tokenSequence.set(0)
        }

        private fun nextToken(uniqueId: String): String {
            return "${uniqueId}_${tokenSequence.incrementAndGet()}"
        }
    }
}
