/*
 * Runs a single send loop on an executor. The loop takes packets from the callback, records each
 * as pending under its MTP path, announces it, and waits on LOCK until an answer, a wake-up or a
 * timeout. onPacketSent is called from outside with a result code; it removes the pending entry,
 * reports success or failure through the callback, and may wake the loop. Pending entries that
 * time out, and all of them when the loop breaks out early, go back through onSendFailed. A task
 * counter and a running flag guarded by runLock make a newer run() wait for an older one, and make
 * the older one step aside.
 */
package com.oplus.mtp

import android.annotation.SuppressLint
import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import java.util.HashMap
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger

/**
 * Mtp file send manager.
 * Call start() to send the packets supplied by callback on the executor.
 * Notify if app side can continue by notifyContinueIfNeeded()
 */
object MtpFileSender : Runnable {
    private const val TAG: String = "MtpFileSender"
    /**
     * Upper bound for each idle wait in the send loop, and for each round of waiting on runLock
     * while another run() is active.
     */
    private const val WAIT_TIMEOUT_MS: Long = 10 * 1000
    /**
     * Together with CHUNK_DELAY_MS this allows one second of send wait per whole 10 MiB of file
     * length; see the timeout computed in run().
     */
    private const val CHUNK_SIZE = 10 * 1024 * 1024L
    private const val CHUNK_DELAY_MS = 1000L
    private const val MIN_TIMEOUT_MS = 5 * 1000L
    private val LOCK = Object()
    private const val SEND_RETRY_LIMIT = 6
    /**
     * Records when a packet was handed out so resendTimedOut can give it back. Its own limit is
     * never below MIN_TIMEOUT_MS * SEND_RETRY_LIMIT, which is 30000 ms, so a 200 MiB file whose
     * send wait is 20000 ms counts as timed out only after 30000 ms.
     */
    class PendingPacket(private val sentTime: Long, timeout: Long, val mtpSendPacket: MtpSendPacket) {
        private val timeoutMs: Long = timeout.coerceAtLeast(MIN_TIMEOUT_MS * SEND_RETRY_LIMIT)

        fun isTimedOut(): Boolean {
            return SystemClock.elapsedRealtime() - sentTime > timeoutMs
        }
    }

    /**
     * Holds packets that were handed out and not yet answered, keyed by MTP path. A second packet
     * with the same path replaces the first. The synchronized methods of this object make every
     * change to the map.
     */
    private val pendingSends: HashMap<String, PendingPacket> = HashMap()
    /**
     * start() launches only while state is 0, and the run loop keeps going only while state stays
     * 0; any other value ends the loop at its next check.
     */
    @Volatile
    var state: Int = 1
        private set
    /**
     * The default callback reports unfinished and supplies no packets, so a run started without
     * replacing it only idles in 10-second waits.
     */
    var callback: PacketSendCallback = object : PacketSendCallback {
        override fun isFinished(): Boolean {
            return false
        }

        override fun onSendFailed(packet: MtpSendPacket) {

        }

        override fun onSendSucceeded(packet: MtpSendPacket) {

        }

        override fun onBeforeSend(mtpSendInfo: MtpSendPacket) {

        }

        override fun nextPacket(): MtpSendPacket? {
            return null
        }
    }
    /**
     * True only while the loop waits for a next packet, which lets notifyContinueIfNeeded skip
     * notifying at other times.
     */
    @Volatile
    private var waiting: Boolean = false
    /**
     * Each run() takes the next id, and only the holder of the newest id may keep sending, so a
     * later start() makes an earlier loop step aside.
     */
    private val taskCounter = AtomicInteger(0)
    private val running = AtomicBoolean(false)
    private val runLock = Object()

    @Synchronized
    fun addPending(key: String, packet: PendingPacket) {
        pendingSends[key] = packet
    }

    /**
     * Set state changed
     */
    @Synchronized
    @JvmName("changeState")
    fun setState(newState: Int) {
        // A nonzero state wakes the loop so it sees the change and exits without waiting out its
        // timeout.
        state = newState
        if (!isStopped()) {
            synchronized(LOCK) {
                LOCK.notifyAll()
            }
        }
    }

    /**
     * Wake up the sender on exit
     */
    fun notifyExit() {
        BackupLogger.d(TAG, "exit")
        synchronized(LOCK) {
            LOCK.notifyAll()
        }
    }

    /**
     * Check mtp sender state
     */
    @Synchronized
    fun isStopped(): Boolean {
        return state == 0
    }

    /**
     * Notify app side for continue if waiting
     */
    fun notifyContinueIfNeeded() {
        if (waiting) {
            synchronized(LOCK) {
                BackupLogger.d(TAG, "notifyContinueSenderIfNeed")
                LOCK.notifyAll()
            }
        }
    }

    /**
     * Handle the send result of the packet at mtpPath and wake up the sender if needed
     */
    fun onPacketSent(resultCode: String, mtpPath: String) {
        BackupLogger.dO(TAG, "onPacketSent $resultCode $mtpPath")
        val packet = removePending(mtpPath)
        if (packet == null) {
            BackupLogger.e(TAG, "onPacketSent index $mtpPath lost")
        } else {
            BackupLogger.dO(TAG, "onPacketSent ${packet.mtpSendPacket.info.mMtpPath}")
            // Only the result code "0" (the receiver imported the whole file) counts as success;
            // any other code reports failure.
            if (resultCode == "0") {
                callback.onSendSucceeded(packet.mtpSendPacket)
            } else {
                callback.onSendFailed(packet.mtpSendPacket)
            }
        }

        // Wakes the loop when it idles waiting for a packet, or when nothing is left pending,
        // which cuts short the wait that follows a send.
        if (waiting || pendingSends.isEmpty()) {
            BackupLogger.d(TAG, "onPacketSent notify")
            synchronized(LOCK) {
                LOCK.notifyAll()
            }
        }
    }

    /**
     * Remove after confirm
     */
    @Synchronized
    fun removePending(path: String): PendingPacket? {
        BackupLogger.d(TAG, "removeConfirm $path")
        return pendingSends.remove(path)
    }

    /**
     * when sender stops resend all packets
     */
    @SuppressLint("NewApi")
    @Synchronized
    fun resendAll() {
        BackupLogger.d(TAG, "resendAll ${pendingSends.size}")
        for (entry in pendingSends.entries) {
            BackupLogger.dO(TAG, "resendAll ${entry.value.mtpSendPacket.info.mMtpPath}")
            // Pending packets are handed back through onSendFailed (to be resent) before the map is
            // cleared.
            callback.onSendFailed(entry.value.mtpSendPacket)
        }
        pendingSends.clear()
    }

    @SuppressLint("NewApi")
    @Synchronized
    fun resendTimedOut() {
        // Timed-out keys are gathered here and removed after the loop, since removing from the
        // HashMap while iterating its entries would throw ConcurrentModificationException.
        val timedOutList = HashMap<String, PendingPacket>()
        BackupLogger.d(TAG, "resendTimeOutIfNeed ${pendingSends.size}")
        for (entry in pendingSends.entries) {
            if (entry.value.isTimedOut()) {
                timedOutList[entry.key] = entry.value
                BackupLogger.dO(TAG, "resendTimeOutIfNeed ${entry.value.mtpSendPacket.info.mMtpPath} ${entry.key}")
                // Timed out packets also go back through onSendFailed.
                callback.onSendFailed(entry.value.mtpSendPacket)
            }
        }
        if (timedOutList.isNotEmpty()) {
            for (key in timedOutList.keys) {
                pendingSends.remove(key)
            }
        }
    }

    fun start(executor: Executor): Boolean {
        if (isStopped()) {
            // Returns true once the loop is queued; the loop itself may still wait for an older
            // run() to finish.
            executor.execute(this)
            return true
        }
        return false
    }

    override fun run() {
        val taskId: Int
        // Waits up to 10 seconds per round while another run() is active. If yet another run()
        // takes a newer id in the meantime, this one returns without sending anything.
        synchronized(runLock) {
            taskId = taskCounter.getAndIncrement()
            while (running.get()) {
                try {
                    runLock.wait(WAIT_TIMEOUT_MS)
                } catch (e: InterruptedException) {
                    BackupLogger.d(TAG,"run interrupt isRunning")
                }
                if (taskId != taskCounter.get() - 1) {
                    BackupLogger.d(TAG,"run taskId $taskId no need")
                    return
                }
            }
            running.set(true)
        }

        BackupLogger.d(TAG, "run $taskId")
        // Paired with restoreChargeState below, which runs on each break and on the normal end of
        // the loop.
        MTPManager.getInstance().switchChargeOff()
        while (!callback.isFinished()) {
            if (!isStopped()) {
                BackupLogger.d(TAG, "run disconnected break")
                resendAll()
                break
            }
            // If a newer run() has taken a later id, this one hands back its pending packets and
            // quits so that the newer run can proceed.
            if (taskId == taskCounter.get() - 1) {
                val packet: MtpSendPacket? = callback.nextPacket()
                resendTimedOut()
                if (packet == null) {
                    try {
                        val start: Long = SystemClock.elapsedRealtime()
                        synchronized(LOCK) {
                            waiting = true
                            LOCK.wait(WAIT_TIMEOUT_MS)
                            waiting = false
                        }
                        BackupLogger.d(TAG, "run wait " + (SystemClock.elapsedRealtime() - start))
                    } catch (e: InterruptedException) {
                        BackupLogger.w(TAG, "run mWaitWriteFileLock waiting interrupt")
                    }
                } else {
                    BackupLogger.d(TAG, "run send")
                    // Uses integer division. A 25 MiB file gives 2 * 1000 = 2000 ms, which is
                    // raised to 5000 ms; a 200 MiB file gives 20000 ms.
                    val timeout = (packet.info.mLength / CHUNK_SIZE * CHUNK_DELAY_MS).coerceAtLeast(MIN_TIMEOUT_MS)
                    addPending(packet.info.mMtpPath, PendingPacket(SystemClock.elapsedRealtime(), timeout, packet))
                    // Announced once pending, so an answer that comes at once finds its packet.
                    callback.onBeforeSend(packet)

                    try {
                        synchronized(LOCK) {
                            BackupLogger.d(TAG,"run wait for file send ${timeout} ${packet.info.mMtpPath}")
                            // This wait ends early when onPacketSent finds nothing pending, on a
                            // nonzero state, or on notifyExit.
                            LOCK.wait(timeout)
                        }

                    } catch (e: InterruptedException) {
                        BackupLogger.d(TAG,"run interrupt wait send")
                    }
                }
            } else {
                BackupLogger.e(TAG, "run multi task may run")
                resendAll()
                break
            }
        }
        // On finish, whatever is still pending is dropped without any callback.
        if (callback.isFinished()) {
            pendingSends.clear()
        }
        synchronized(runLock) {
            // Lets a run() that is waiting on runLock go ahead.
            running.set(false)
            runLock.notifyAll()
        }
        MTPManager.getInstance().restoreChargeState()
        BackupLogger.d(TAG, "run $taskId end")
    }
}
