/*
 * Streams an app's backup archive out as a series of file transfers. openAbFd asks the backup
 * engine for the package's data on a background thread and blocks until the engine hands over a
 * descriptor or ends. prepareFileInfo then reads one metadata header at a time from that shared
 * stream into a FileInfo, and writeFileDataToOutPut copies that entry's payload to the channel.
 * Header and payload share one sequential stream, so each prepared entry's bytes must be written
 * before the next header is read. The volatile writeFinished flag ends the transfer and also
 * releases the engine thread parked in waitForFinish.
 */
package com.oplus.melsaren.processor

import android.content.pm.ApplicationInfo
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.text.TextUtils

import androidx.annotation.VisibleForTesting

import com.aldenex.transfersdk.AbFileUtils
import app.acquire.AppDataManager
import app.transfer.FileDataWriter
import backup.BackupCallback

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.Version
import com.oplus.melsaren.file.transfer.BaseFileTransfer
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.msg.FileMessage
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.romupdate.MelsaRenTransferFilterList
import com.aldenex.transfersdk.AbFileFormatException
import com.aldenex.transfersdk.FileMetadata

import java.io.File
import java.io.IOException
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.channels.WritableByteChannel

/**
 * tartDataPath is the target root for app-domain entries; androidDataPath and
 * targetAndroidDataPath are the source and target roots for every other domain.
 */
class ABFileDataWriter(
    val info: ApplicationInfo,
    private val tartDataPath: String,
    private var androidDataPath: String?,
    private val targetAndroidDataPath: String?,
    private val userId: Int,
    val abDataSize: Long
) : FileDataWriter {
    companion object {
        const val TAG = "ABFileDataWriter"
        /**
         * Polling period of waitForFinish, in milliseconds.
         */
        const val WAIT_INTERVAL_MS = 2000L
        /**
         * 512 KiB (524,288 bytes): the capacity of both copy buffers and the largest chunk
         * copyStream reads at once.
         */
        const val BUFFER_SIZE = 512 * 1024
    }

    var listener: SendFileRecord? = null

    var ready = false

    var callback: OnFinishListener? = null

    private var bytesWritten = 0L

    /**
     * Written by the reader, error paths and setCancelled, and polled by the engine callback
     * thread in waitForFinish, so it must be volatile for that loop to see the change.
     */
    @Volatile
    private var writeFinished = false

    @Volatile
    private var keepReading = true

    /**
     * Assigned on the engine thread before it notifies under lock, so the opener sees the value
     * once it leaves its synchronized wait.
     */
    private var backupStream: InputStream? = null

    private var lock = Object()

    /**
     * Guarded by lock; it becomes true once the engine delivered a stream, failed to dup it, or
     * finished without data.
     */
    private var openNotified = false

    /**
     * Computed once per instance from the package name and reused for every app-domain entry.
     */
    private val blackDataPatterns = MelsaRenTransferFilterList.getBlackDataDataFilesPatterns(
        info.packageName
    )

    override fun isComplete(): Boolean = writeFinished

    @Throws(IOException::class)
    override fun prepareFileInfo(paredVersion: Version, token: String, needEncrypt: Boolean): FileInfo? {
        // Once finished, it returns null without touching the stream, so extra calls do nothing.
        if (writeFinished) return null
        if (backupStream == null) {
            // Opened lazily on the first call; this blocks until the engine responds.
            openAbFd()
        }
        // Still null means the engine ended without data or the dup failed, so the transfer ends
        // at once.
        if (backupStream == null) {
            writeFinished = true
            setPaused(false)
            callback?.onFinished()
            return null
        }
        // entries that are filtered out are skipped in the stream and the next one is read
        while (true) {
            val tarEntry: FileMetadata
            try {
                // A null header is taken as the end of the archive.
                tarEntry = AbFileUtils.readMetadata(backupStream) ?: run {
                    writeFinished = true
                    callback?.onFinished()
                    return null
                }
            } catch (e: IOException) {
                writeFinished = true
                setPaused(false)
                callback?.onFinished()
                BackupLogger.debugObject(TAG, "getNextFileInfo ${e.message}")
                return null
            }
            // Type 2 entries are passed over here without skipping any payload bytes.
            if (tarEntry.type == 2) {
                continue
            }
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.debug(TAG, "getNextFileInfo $tarEntry")
            }
            // An entry with an empty domain is treated like the end of the archive.
            if(TextUtils.isEmpty(tarEntry.domain)){
                writeFinished = true
                callback?.onFinished()
                return null
            }
            val msg: FileMessage
            // App-domain paths resolve under the app's data dir, e.g. dataDir "D" and relative
            // path "files/a.txt" give source "D/files/a.txt" and target tartDataPath +
            // "/files/a.txt".
            if (AbFileUtils.isAppDomain(tarEntry.domain)) {
                val path = AbFileUtils.getRelativePath(tarEntry)
                val srcPath =  info.dataDir + File.separatorChar + path
                // The payload of a filtered entry must be consumed so the next readMetadata lands
                // on the next header.
                if(MelsaRenTransferFilterList.isBlackDataDataFile(srcPath, blackDataPatterns)){
                    BackupLogger.debugObject(TAG, "getNextFileInfo $srcPath skip")
                    // 黑名单，跳过
                    backupStream?.skip(tarEntry.size)
                    AbFileUtils.skipBytes(backupStream, tarEntry.size)
                    continue
                }
                val file = File(srcPath)
                val targetPath  = "$tartDataPath${File.separator}${path}"
                msg = MessageFactory.INSTANCE.createFileMessageWithToken(
                    file,
                    targetPath,
                    VersionUtils.pairedPackageName,
                    VersionUtils.getPackageName(),
                    6,
                    token
                )
                // The extras carry the package name and a type code, "4" for app-domain entries
                // and "5" in the other branch.
                msg.putExtra("tar_file_user_id", 0.toString())
                msg.putExtra("tar_file_package_name", info.packageName)
                msg.putExtra("tar_file_type", "4")

            } else {
                val path = AbFileUtils.getRelativePath(tarEntry)
                // Entries from other domains resolve under androidDataPath and go to
                // targetAndroidDataPath.
                val srcPath = "${androidDataPath}${File.separatorChar}${path}"
                if(MelsaRenTransferFilterList.isAndroidDataNoNeed(info.packageName, srcPath)){
                    BackupLogger.debugObject(TAG, "getNextFileInfo $srcPath skip")
                    // 黑名单，跳过
                    backupStream?.skip(tarEntry.size)
                    AbFileUtils.skipBytes(backupStream, tarEntry.size)
                    continue
                }
                val file = File(srcPath)
                val targetPath = "$targetAndroidDataPath${File.separator}${path}"
                msg = MessageFactory.INSTANCE.createFileMessageWithToken(
                    file,
                    targetPath,
                    VersionUtils.pairedPackageName,
                    VersionUtils.getPackageName(),
                    6,
                    token
                )
                msg.putExtra("tar_file_user_id", 0.toString())
                msg.putExtra("tar_file_package_name", info.packageName)
                msg.putExtra("tar_file_type", "5")
            }
            val fileInfo = BaseFileTransfer.buildFileInfo(msg, paredVersion)
            // writeFileDataToOutPut copies exactly this many bytes, so it must equal the entry's
            // payload size.
            fileInfo.length = tarEntry.size
            return fileInfo
        }
    }

    override fun setPaused(paused: Boolean) {
        // Stores the value as given; the error paths pass false.
        keepReading = paused
    }

    override fun isPaused(): Boolean = keepReading

    /**
     * The parameter shadows the field; passing true also ends waitForFinish, which lets
     * onBackupData return.
     */
    override fun setCancelled(writeFinished: Boolean) {
        BackupLogger.debug(TAG, "set writeFinish=$writeFinished")
        this.writeFinished = writeFinished
    }

    @Throws(IOException::class)
    override fun writeFileDataToOutPut(info: FileInfo, socketChannel: WritableByteChannel, start: Int, needEncrypt: Boolean) {
        // Heap buffers are allocated on each call because copyStream works on their backing
        // arrays.
        val byteBuffer = ByteBuffer.allocate(BUFFER_SIZE)
        val secureBuffer = if (needEncrypt) ByteBuffer.allocate(BUFFER_SIZE)  else null
        try {
            // With no stream, nothing is copied.
            backupStream?.let { copyStream(it, socketChannel, info.length, needEncrypt, byteBuffer, secureBuffer, start) }
            AbFileUtils.skipBytes(backupStream, info.length)
        } catch (e: Exception) {
            BackupLogger.debugObject(TAG, "writeFileDataToOutPut err $e ")
            writeFinished = true
            setPaused(false)
            callback?.onFinished()
            throw e
        }
        bytesWritten += info.length
        BackupLogger.debug(TAG, "writeFileDataToOutPut $info")
    }
    @VisibleForTesting
    fun openAbFd() {
        BackupLogger.debug(TAG, "openAbFd")
        // The flag is reset before the engine starts so that a true left from an earlier open
        // can't end the wait below at once.
        synchronized(lock) {
            openNotified = false
        }
        TaskExecutorManager.runInBackground {
            val formatter = AppDataManager.getInstance().getBackupEngine(BackupRestoreApplication.getAppContext())
            formatter.startBackup(info.packageName, 0, object : BackupCallback{
                var hasNotifyOpen = false

                @Throws(AbFileFormatException::class)
                override fun onBackupData(
                    requestId: Int,
                    args: Bundle,
                    fd: ParcelFileDescriptor
                ) {
                    try {
                        // The stream owns a duplicate of the descriptor, and closing the stream
                        // closes that duplicate.
                        backupStream = ParcelFileDescriptor.AutoCloseInputStream(fd.dup())
                        BackupLogger.debug(TAG, "onBackupStreamStart pv=${AbFileUtils.describe(backupStream)}")
                        synchronized(lock) {
                            openNotified = true
                            (lock as Object).notifyAll()
                        }
                        hasNotifyOpen = true
                        // onBackupData doesn't return until writeFinished is true, through end of
                        // archive, an error or setCancelled.
                        waitForFinish()
                    } catch (e: IOException) {
                        // After a failed dup the opener is still woken; with a null stream,
                        // prepareFileInfo then ends the transfer.
                        backupStream = null
                        synchronized(lock) {
                            openNotified = true
                            (lock as Object).notifyAll()
                        }
                        BackupLogger.debug(TAG, "onBackupStreamStart e=${e.message}")
                    }
                }

                override fun onBackupFinished(
                    requestId: Int,
                    args: Bundle,
                    resultCode: Int,
                    errorMsg: String?
                ) {
                    // If the engine ends without delivering data, the opener is woken here so it
                    // doesn't wait forever.
                    if(!hasNotifyOpen) {
                        BackupLogger.debug(TAG, "onBackupEnd hasNotifyOpen")
                        hasNotifyOpen = true
                        synchronized(lock) {
                            openNotified = true
                            (lock as Object).notifyAll()
                        }
                    }
                    BackupLogger.debug(TAG, "onBackupEnd ${args.getString("param_pkg")}r=$resultCode desc=$errorMsg")
                }

                override fun onBackupStart(requestId: Int, args: Bundle) {
                    BackupLogger.debug(TAG, "onBackupStart ${args.getString("param_pkg")}")
                }})
        }

        synchronized(lock){
            // The flag is rechecked after each wakeup, so a spurious wakeup doesn't end the wait
            // early.
            while (!openNotified) {
                lock.wait()
            }
        }
    }
    @VisibleForTesting
    fun setInputStream(inputStream: InputStream) {
        backupStream = inputStream
    }

    fun waitForFinish() {
        // An interrupt is only logged and polling goes on, so only writeFinished ends this loop.
        while (!writeFinished) {
            BackupLogger.debug(TAG, "waitABFileWritFinished")
            try {
                Thread.sleep(WAIT_INTERVAL_MS)
            } catch (e: InterruptedException) {
                BackupLogger.debugObject(TAG, "waitABFileWritFinished ${e.message}")
            }
        }
    }


    /**
     * Copies exactly bytes bytes in chunks. rawBuffer must be array-backed with zero offset, and
     * secureBuffer needs at least the same capacity, or the put below overflows.
     */
    @VisibleForTesting
    @Throws(IOException::class)
    fun copyStream(
        inputStream: InputStream,
        out: WritableByteChannel,
        bytes: Long,
        needEncrypt: Boolean,
        rawBuffer: ByteBuffer,
        secureBuffer: ByteBuffer?,
        key: Int,
    ) {
        var bytesToRead = bytes
        while (bytesToRead > 0) {
            rawBuffer.clear()
            // For 1,200,000 bytes with full reads, the chunks are 524,288, 524,288 and 151,424.
            val readLen:Int = bytesToRead.coerceAtMost(rawBuffer.array().size.toLong()).toInt()
            val readPos = rawBuffer.position()
            // readPos is always 0 here, because clear resets the position.
            val readBytes = inputStream.read(rawBuffer.array(), readPos, readLen)
            // A read of 0 bytes makes no progress, and the loop simply tries again.
            if(readBytes > 0) {
                rawBuffer.position(readPos + readBytes)
                rawBuffer.flip()
                val bytesAvailable = rawBuffer.remaining().toLong()
                var bytesLeft = bytesAvailable
                var writeBytes = 0L
                if (needEncrypt && secureBuffer != null) {
                    secureBuffer.clear()
                    for(idx in 0 until bytesAvailable) {
                        // Each byte is XORed with the fixed constant into secureBuffer, keeping
                        // the chunk length unchanged.
                        secureBuffer.put(((rawBuffer.get().toInt()) xor 0x10).toByte())
                    }

                    secureBuffer.flip()
                    // A channel may write only part of a buffer, so writing repeats until the
                    // chunk is drained.
                    while (bytesLeft > 0) {
                        writeBytes = out.write(secureBuffer).toLong()
                        bytesLeft -= writeBytes
                    }
                } else {
                    while (bytesLeft > 0) {
                        writeBytes = out.write(rawBuffer).toLong()
                        bytesLeft -= writeBytes
                    }
                }
                // This subtracts the bytes actually read, which can be fewer than readLen.
                bytesToRead -= bytesAvailable
            } else if (readBytes < 0) {
                // A negative count means the stream ended before the entry's declared length was
                // reached.
                throw IOException("unexpected end of stream")
            }
        }
    }
}
