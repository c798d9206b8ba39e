/*
 * Keeps packets waiting to be sent in two concurrent deques, a main file deque and an end-command
 * deque. pollFile always drains the end-command deque before the file deque, so anything parked
 * there goes out first. pollFileInfo pops from the file deque and parks each FileInfo flagged
 * 4096, and each FileWriteDelegate, in the end-command deque. It returns the first other packet,
 * or null once the file deque runs dry. Offers and polls may come from different threads.
 */
package com.oplus.melsaren.file.transfer

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import app.transfer.FileWriteDelegate
import java.util.concurrent.ConcurrentLinkedDeque

class TransferQueueManager {
    private val endCmdQueue = ConcurrentLinkedDeque<Packet>()
    private val fileQueue = ConcurrentLinkedDeque<Packet>()

    fun clear(){
        fileQueue.clear()
        endCmdQueue.clear()
    }

    fun limitSize(size:Int){
        MelsaRenMiscUtils.dumpQueue(fileQueue,size,"TarFileQueue")
        MelsaRenMiscUtils.dumpQueue(endCmdQueue,size,"TarEndCmdQueue")
    }

    fun offerFile(fileInfo: Packet): Boolean {
        return fileQueue.offer(fileInfo)
    }

    /**
     * Looks only at the file deque, so it can differ from what pollFile would return while
     * end-command packets wait.
     */
    fun peekFile(): Packet? {
        return fileQueue.peekFirst()
    }

    /**
     * 出队文件
     */
    fun pollFile(): Packet? {
        val tarEndCmd = endCmdQueue.poll()
        if (tarEndCmd != null) {
            return tarEndCmd
        }
        return fileQueue.poll()
    }

    /**
     * Puts the packet at the head of the file deque, ahead of earlier offers but still behind any
     * end-command packets in pollFile.
     */
    fun offerFirstFile(fileInfo: Packet): Boolean {
        return fileQueue.offerFirst(fileInfo)
    }

    fun pollFileInfo(): Packet? {
        var fileData: Packet?
        while (fileQueue.poll().also { fileData = it } != null) {
            // last-tar files and write delegates are moved to the end command queue
            val skipFile = (fileData!!.body is FileInfo &&
                    (((fileData!!.body) as FileInfo).hasFlag(4096))) ||
                    (fileData!!.body is FileWriteDelegate)
            if (!skipFile) {
                break
            } else {
                endCmdQueue.offer(fileData)
                BackupLogger.d(TarQueueTags.logTag, "pollFileInfo , mTarEndCmdQueue.offer $fileData")
            }
        }
        return fileData
    }

    /**
     * Counts both deques, parked end-command packets included.
     */
    fun size() = endCmdQueue.size + fileQueue.size

}
