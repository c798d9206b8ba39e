package app.untar

import app.transfer.FileWriteDelegate
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.transfer.EncodeUtils
import com.oplus.melsaren.file.transfer.FileInfo
import com.oplus.melsaren.file.transfer.Packet
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.nio.ByteBuffer

/**
 * One sender of the tar pipeline: sends the batches the prepare tasks made (a tar file of small
 * files when the batch was flushed, else its files one by one), then the packets the listener
 * hands out, until stopped or nothing is left.
 */
class TarFileTask(private val taskId: Int) : Runnable {

    /** Small files of one type gathered for one tar file. */
    class TarBatch {
        var size: Long = 0L
        var type: String? = null
        val files = ArrayList<Packet>()

        /** Files already sent in an earlier session; they go in a tar file of their own. */
        val pendingFiles = ArrayList<Packet>()

        /** The tar file was written; false: send the files one by one. */
        var flushed: Boolean = false

        /** Path of the tar file of [files]. */
        var sourceKey: String? = null

        /** Path of the tar file of [pendingFiles]. */
        var suffix: String? = null
    }

    object KEYS {
        @JvmStatic
        fun toPluginType(typeCode: String?): Int = TarFileTaskManager.toPluginType(typeCode)
    }

    /**
     * forceStop is called from another thread. Volatile makes the loop see the change on its next
     * check.
     */
    @Volatile
    var isRunning = true

    private var infoFirst: String? = null
    private var infoSecond: String? = null
    private var infoThird: String? = null

    /** Transfer details for the logs of this task. */
    fun updateInfo(first: String?, second: String?, third: String?) {
        infoFirst = first
        infoSecond = second
        infoThird = third
    }

    fun forceStop() {
        BackupLogger.debug(TAG, "forceStop task $taskId")
        isRunning = false
    }

    override fun run() {
        BackupLogger.debug(TAG, "run task $taskId, $infoFirst $infoSecond $infoThird")
        // A forceStop made before run starts is overridden here. Only a stop during the loop ends
        // it.
        isRunning = true
        val manager = TarFileTaskManager.getManager()
        while (isRunning) {
            // Prepared batches always go before listener packets. A packet is taken only when no
            // batch is waiting.
            val batch = manager.getPreTarMetaData()
            if (batch != null) {
                sendBatch(manager, batch)
                continue
            }
            // A null packet means nothing is left, which ends the task even while it is still
            // running.
            val packet = manager.processPacket(manager.tarInterrupted) ?: break
            manager.sendPacket(packet, smallFile = false, sent = false)
        }
        isRunning = false
        BackupLogger.debug(TAG, "run end task $taskId")
    }

    /**
     * Writes the data of [message] (a file made while sending, e.g. app data) into a tar file of
     * its own under the pre-tar folder and returns that tar file; null when the writer has nothing.
     */
    @Throws(IOException::class)
    fun tarCommandFile(message: FileWriteDelegate): FileInfo? {
        // The version falls back from the message's own to the local one. If both are null there
        // is no tar file, and a null token is sent as "".
        val version = message.version ?: VersionUtils.getLocalVersion() ?: return null
        val info = message.prepareFileInfo(version, message.token ?: "", message.urgent) ?: return null
        val dir = File(TarFileTaskManager.getPreTarDirPath(), COMMON_DIR)
        if (!dir.exists() && !dir.mkdirs()) {
            throw IOException("tarCommandFile, cannot create $dir")
        }
        // taskId in the name keeps the files of tasks that run at the same time apart.
        val tarFile = File(dir, TarFileTaskManager.TAR_FILE_HEAD + COMMON_DIR + taskId +
            TarFileTaskManager.getTimestampSuffix() + TarFileTaskManager.TEMP_SUFFIX)
        FileOutputStream(tarFile).use { output ->
            val channel = output.channel
            val header = EncodeUtils.encodeFileInfo(TAR_VERSION, FILE_PACKET, info, info.length,
                ByteBuffer.allocate(TarFileTaskManager.TAR_BUFFER_SIZE))
            // A channel write may take only part of the buffer, so the loop repeats until the
            // whole header is out.
            while (header.hasRemaining()) {
                channel.write(header)
            }
            message.writeFileDataToOutPut(info, channel, info.length.toInt())
        }
        BackupLogger.debug(TAG, "tarCommandFile ${tarFile.name} length ${tarFile.length()}")
        return FileInfo(tarFile.absolutePath, tarFile)
    }

    private fun sendBatch(manager: TarFileTaskManager, batch: TarBatch) {
        val tarPath = batch.sourceKey
        // For a flushed batch, the tar of pendingFiles goes first, marked as sent, and then the
        // tar of files. An unflushed batch sends its packets one by one in the same order.
        if (batch.flushed && tarPath != null) {
            batch.suffix?.let { sentPath ->
                manager.sendPacket(Packet(FILE_PACKET, FileInfo(sentPath, File(sentPath))), smallFile = true, sent = true)
            }
            manager.sendPacket(Packet(FILE_PACKET, FileInfo(tarPath, File(tarPath))), smallFile = true, sent = false)
        } else {
            // The pending files are all sent without a stop check. Only the loop below stops
            // early.
            for (packet in batch.pendingFiles) {
                manager.sendPacket(packet, smallFile = true, sent = true)
            }
            for (packet in batch.files) {
                if (!isRunning) {
                    return
                }
                manager.sendPacket(packet, smallFile = true, sent = false)
            }
        }
    }

    companion object {
        private const val TAG = "TarFileTask"

        /**
         * Untar key of a tar file: its type code, then "_" and the package when there is one, then
         * "_DELAY" when it is unpacked later (the receiver takes the type code before the first "_").
         */
        @JvmStatic
        fun makeTypeKey(typeCode: String?, packageName: String?, delay: Boolean): String {
            // A null typeCode becomes "null". For example, (null, "", false) gives "null", and
            // ("5", "a.b", true) gives "5_a.b_DELAY".
            val key = if (packageName.isNullOrEmpty()) "$typeCode" else typeCode + TarFileTaskManager.SEPARATOR_UNDERLINE + packageName
            return if (delay) key + TarFileTaskManager.DELAY_SUFFIX else key
        }
        private const val FILE_PACKET = 8192
        private const val TAR_VERSION = 1012
        private const val COMMON_DIR = "common"
    }
}
