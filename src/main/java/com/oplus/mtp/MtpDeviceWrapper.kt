/*
 * Finds the MTP object handle for a slash-separated device path and copies that object to a local
 * file. getHandleByPath walks the path one segment at a time: it lists the children of the current
 * parent with getObjectHandles, matches names through getObjectInfo, and adds each matched
 * directory to the CommandNode tree under rootNode so later lookups reuse it. importFile resolves
 * the handle, prepares the destination file and calls MtpDevice.importFile. The closed and
 * importing flags let close() be called during an import, in which case the importing thread
 * closes the device.
 */
package com.oplus.mtp

import android.annotation.SuppressLint
import android.mtp.MtpDevice
import com.oplus.backuprestore.common.utils.BackupLogger
import java.io.File

/**
 * Wraps an MtpDevice, resolving paths to object handles and caching the
 * directory nodes found on the way.
 */

class MtpDeviceWrapper constructor(val device: MtpDevice) {
    companion object {
        const val TAG = "MtpDeviceWrapper"
    }

    /**
     * A parent path found here skips the tree walk, and that handle's children are listed
     * directly.
     */
    private val handleCache: HashMap<String, Int> = HashMap()
    /**
     * Tree root; its handle -1 is passed as the parent when listing the first path segment.
     */
    private val rootNode = CommandNode("root", -1)
    /**
     * All listing uses this one storage, the first the device reports.
     */
    private var storageId: Int? = device.storageIds?.firstOrNull()

    /**
     * Set by close(); checked before each device call so that a lookup or import stops early and
     * closes the device itself.
     */
    @Volatile
    private var closed: Boolean = false

    /**
     * True while importFile runs, telling close() to leave closing the device to the importing
     * thread.
     */
    @Volatile
    private var importing: Boolean = false

    @SuppressLint("NewApi")
    fun getHandleByPath(name: String): Int {
        // The name must contain a separator, because lastIndexOf gives -1 otherwise and
        // substring(0, -1) throws. For "DCIM/backup/a.zip", path is "DCIM/backup" and tmpName is
        // "a.zip".
        val lastIndex = name.lastIndexOf(File.separator)
        val path = name.substring(0, lastIndex)
        val tmpName = name.substring(lastIndex + 1)

        BackupLogger.debug(TAG, "getHandlerByPath $path $tmpName")
        if (handleCache.containsKey(path)) {
            // Format 0 lists objects of every format; the cached parent's children are scanned for
            // tmpName.
            device.getObjectHandles(storageId!!, 0, handleCache[path]!!)?.let { handleArray ->
                if (handleArray.isEmpty()) {
                    return -1
                }
                handleArray.forEach { handle ->
                    if (closed) {
                        device.close()
                        BackupLogger.debug(TAG, "getHandlerByPath close step1")
                        return -1
                    }
                    val info = device.getObjectInfo(handle)
                    if (info != null && info.name == tmpName) {
                        return handle
                    }
                }
            }
            return -1
        }
        // Each segment comes either from a child node already in the tree or from a device lookup
        // that adds a new node, so node ends at the directory holding tmpName.
        val paths = path.split(File.separator)
        var node: CommandNode = rootNode
        paths.forEach { p ->
            val tmp = node.getChild(p)
            if (tmp == null) {
                if (storageId == null) {
                    if (closed) {
                        device.close()
                        BackupLogger.debug(TAG, "getHandlerByPath close step2")
                        return -1
                    }
                    // Storage is resolved lazily when the device reported none at construction;
                    // an empty array leaves it null and the lookup ends with -1.
                    storageId = device.storageIds?.firstOrNull()
                }
                storageId?.let { sId ->
                    if (closed) {
                        device.close()
                        BackupLogger.debug(TAG, "getHandlerByPath close step3")
                        return -1
                    }
                    // An empty listing, a null listing or no child with the segment's name ends
                    // the lookup with -1.
                    device.getObjectHandles(sId, 0, node.handler)?.let {
                        if (it.isEmpty()) {
                            return -1
                        }
                        var getHandler = false
                        for (handler in it) {
                            if (closed) {
                                device.close()
                                BackupLogger.debug(TAG, "getHandlerByPath close step4")
                                return -1
                            }
                            val info = device.getObjectInfo(handler)
                            if (info == null || info.name != p) {
                                continue
                            }

                            BackupLogger.debug(TAG, "getHandlerByPath $p -> $handler")
                            val child = CommandNode(p, handler)
                            node.addChild(child)
                            node = child

                            getHandler = true
                            break
                        }
                        if (getHandler) {
                            // Moves on to the next segment from the newly added child node.
                            return@forEach
                        } else {
                            return -1
                        }
                    }
                    return -1
                } ?: return -1
            } else {
                node = tmp
            }
        }
        if (closed) {
            device.close()
            BackupLogger.debug(TAG, "getHandlerByPath close step5")
            return -1
        }
        // Last step: the file name itself is searched among the parent directory's children.
        device.getObjectHandles(storageId!!, 0, node.handler)?.let { handleArray ->
            if (handleArray.isEmpty()) {
                return -1
            }
            handleArray.forEach { handle ->
                if (closed) {
                    device.close()
                    BackupLogger.debug(TAG, "getHandlerByPath close ste6")
                    return -1
                }
                val info = device.getObjectInfo(handle)
                if (info != null && info.name == tmpName) {
                    return handle
                }
            }
        }
        return -1
    }

    /**
     * Returns the byte length of the written destination file, or 0 when the source is not found,
     * the copy fails or close() intervened before the copy.
     */
    fun importFile(srcFile: String, destFile: String): Long {
        var size = 0L
        importing = true
        if (closed) {
            device.close()
            BackupLogger.debug(TAG, "importFile close step1")
            return size
        }
        val handle = getHandleByPath(srcFile)
        if (handle == -1) {
            BackupLogger.error(TAG, "importFile file not found")
            importing = false
            return size
        }
        // Missing parent directories are created, then an empty file is created if none exists;
        // deleteOnExit only registers the file for removal when the VM exits.
        val file = File(destFile)
        file.parentFile?.let {
            if (!it.exists()) {
                file.parentFile?.mkdirs()
            }
        }
        file.deleteOnExit()
        file.createNewFile()
        if (closed) {
            device.close()
            BackupLogger.debug(TAG, "importFile close step2")
            return size
        }
        val result = device.importFile(handle, destFile)
        BackupLogger.debug(TAG, "importFile $result")

        // close() skipped closing the device during the copy because importing was set, so it is
        // closed here.
        if (closed) {
            device.close()
            BackupLogger.debug(TAG, "importFile close step3")
        }

        importing = false
        if (result) {
            val dstFile = File(destFile)
            var tmpLength = 0L
            if (dstFile.exists() && dstFile.isFile) {
                tmpLength = dstFile.length()
            }
            size = tmpLength
        }

        return size
    }

    /**
     * Closes the device now unless an import is running, in which case importFile closes it at its
     * next check.
     */
    fun close() {
        closed = true
        BackupLogger.debug(TAG, "close")
        if (!importing) {
            device.close()
            BackupLogger.debug(TAG, "close step0")
        }
    }

    fun hasStorage(): Boolean {
        return storageId != null
    }
}
