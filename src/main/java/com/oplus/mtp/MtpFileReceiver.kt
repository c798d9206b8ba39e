/*
 * Runs a background loop that copies queued files from the connected MTP device and reports each
 * result and the transfer speed to a listener. enqueue adds an MtpSendInfo and wakes the loop. run
 * polls the queue and waits up to WAIT_TIMEOUT_MS when it is empty; otherwise it reuses a .mtp
 * temp file of the expected length or imports the file through MTPManager's MtpDeviceWrapper. The
 * loop stops when the listener says so or no device remains, and reset() then clears the queue and
 * the speed state.
 */
package com.oplus.mtp

import android.os.SystemClock
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedDeque
import kotlin.math.abs

object MtpFileReceiver : Runnable {
    const val TAG = "MtpFileReceiver"
    const val MTP_SUFFIX = ".mtp"
    const val WAIT_TIMEOUT_MS = 30000L
    const val MAX_FAILURES = 5
    const val SPEED_INTERVAL_MS = 4000L
    const val INVALID_SPEED = -1f
    const val MILLIS_PER_SECOND = 1000f

    private val fileQueue = ConcurrentLinkedDeque<MtpSendInfo>()
    /**
     * Bytes per second; INVALID_SPEED until the first sample.
     */
    private var speed: Float = INVALID_SPEED
    private val lock = Object()
    private var lastSpeedUpdateTime: Long = 0
    /**
     * Bytes counted since lastSampleTime; a lastSampleTime of 0 means sampling has not started.
     */
    private var bytesSinceSample: Long = 0
    private var lastSampleTime: Long = 0
    private var consecutiveFailures: Int = 0
    /**
     * With this default, run() exits at its first check unless another listener is set.
     */
    var listener: MtpReceiveListener = object: MtpReceiveListener {
        override fun shouldContinue(): Boolean = false

        override fun getDestPath(sendInfo: MtpSendInfo): String = ""

        override fun onSpeedChanged(speed: Float) {
            BackupLogger.error(TAG, "onSpeedChanged default impl")
        }

        override fun onReceivedOneMtpPacketFinished(result:String, sendInfo: MtpSendInfo, reused: Boolean, file: File?) {
            BackupLogger.error(TAG, "onReceivedOneMtpPacketFinished default impl")
        }

    }

    @Synchronized
    private fun addBytes(bytes: Long) {
        bytesSinceSample += bytes
        val currentTime = SystemClock.elapsedRealtime()
        // Speed is recomputed only when more than SPEED_INTERVAL_MS has passed since the last
        // update, or when no speed exists yet.
        if (currentTime - lastSpeedUpdateTime > SPEED_INTERVAL_MS || speed == INVALID_SPEED) {
            updateSpeed()
            lastSpeedUpdateTime = SystemClock.elapsedRealtime()
        }
    }

    @Synchronized
    private fun updateSpeed() {
        // Example: 8,000,000 bytes over 4000 ms gives 2.0 s and a speed of 4,000,000 bytes per
        // second. A zero interval keeps the old speed, but the sample still restarts.
        val timeInterval = (SystemClock.elapsedRealtime() - lastSampleTime) / MILLIS_PER_SECOND
        if (timeInterval > 0) {
            speed = abs(bytesSinceSample / timeInterval)
            listener.onSpeedChanged(speed)
        }
        BackupLogger.debug(TAG, "readSpeed: $speed")
        lastSampleTime = SystemClock.elapsedRealtime()
        bytesSinceSample = 0
    }

    /**
     * Ends a pending wait early so the loop checks shouldContinue again.
     */
    fun wakeUp() {
        BackupLogger.debug(TAG, "exit")
        synchronized(lock) {
            lock.notifyAll()
        }
    }

    fun reset() {
        clearQueue()
        lastSpeedUpdateTime = 0
        bytesSinceSample = 0
        lastSampleTime = 0
        // The internal speed is 0 while the listener is told INVALID_SPEED; lastSampleTime 0 lets
        // the next run restart sampling.
        speed = 0f
        listener.onSpeedChanged(INVALID_SPEED)
    }

    private fun clearQueue() {
        BackupLogger.debug(TAG, "onMtpFailure clear the queue")
        fileQueue.clear()
    }

    fun enqueue(fileInfo: MtpSendInfo) {
        fileQueue.offer(fileInfo)
        synchronized(lock) {
            lock.notifyAll()
        }
    }

    private fun handleResult(fileInfo: MtpSendInfo, size: Long, reusedFile: Boolean, dstFile: File) {
        // Success only when the byte count matches exactly; reused files add no bytes because
        // nothing was transferred.
        if (size == fileInfo.mLength) {
            consecutiveFailures = 0
            listener.onReceivedOneMtpPacketFinished("0", fileInfo, reusedFile, dstFile)
            if (!reusedFile) {
                addBytes(size)
            }
            return
        }

        try {
            dstFile.deleteOnExit()
            BackupLogger.debug(TAG, "run delete file ${fileInfo.mTargetPath}")
        } catch (e: IOException) {
            BackupLogger.error(TAG, "run delete file error")
        }

        listener.onReceivedOneMtpPacketFinished("1", fileInfo, reusedFile, dstFile)
        // The sixth failure in a row force-stops MTP; any success resets the count.
        if (++consecutiveFailures > MAX_FAILURES) {
            BackupLogger.debug(TAG, "run force stop mtp")
            MTPManager.getInstance().forceStopMtp()
        }
    }

    @Synchronized
    private fun startSampling() {
        if (lastSampleTime == 0L) {
            lastSampleTime = SystemClock.elapsedRealtime()
        }
    }

    private fun waitForWork() {
        BackupLogger.debug(TAG, "run fileInfo = null")
        try {
            val beforeTime = SystemClock.elapsedRealtime()
            synchronized(lock) {
                lock.wait(WAIT_TIMEOUT_MS)
            }
            // Feeding zero bytes lets the speed fall toward 0 while the queue stays idle.
            addBytes(0)
            val duration = SystemClock.elapsedRealtime() - beforeTime
            BackupLogger.debug(TAG, "run wait $duration")
        } catch (e: InterruptedException) {
            BackupLogger.warn(TAG, "run mWaitWriteFileLock waiting interrupt")
        }
    }

    override fun run() {
        BackupLogger.debug(TAG, "run")
        consecutiveFailures = 0
        listener.onSpeedChanged(0f)

        while (listener.shouldContinue() && MTPManager.getInstance().mtpDevice != null) {
            startSampling()

            val fileInfo: MtpSendInfo? = fileQueue.poll()
            if (fileInfo == null) {
                waitForWork()
                continue
            }

            MTPManager.getInstance().mtpDevice?.let { device: MtpDeviceWrapper ->
                var size: Long
                var reusedFile = false
                val tempPath = listener.getDestPath(fileInfo) + MTP_SUFFIX
                val dstFile = File(tempPath)

                // A leftover temp file with the expected length counts as already received and is
                // not imported again.
                if (dstFile.exists() && dstFile.isFile && dstFile.length() == fileInfo.mLength) {
                    BackupLogger.debug(TAG, "run dst file same ${dstFile.absolutePath}")
                    reusedFile = true
                    size = fileInfo.mLength
                } else {
                    size = device.importFile(fileInfo.mMtpPath, tempPath)
                }

                BackupLogger.debug(TAG, "run import $size ? ${fileInfo.mLength} ${dstFile.absolutePath}")
                handleResult(fileInfo, size, reusedFile, dstFile)
            } ?: run {
                listener.onReceivedOneMtpPacketFinished("1", fileInfo, false)
            }
        }

        reset()
    }
}
