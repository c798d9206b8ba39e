/*
 * Reads a backup folder's summary. On construction it finds a companion preview file beside the
 * MobileBackup directory and parses two JSON lines from it into per-type counts and sizes. On
 * demand it scans the folder's non-empty subdirectories to decide which item types can be offered.
 * The count map is shared state: parseItemTypes adds SMS and MMS counts to it, so getItemCount
 * returns those counts only after getItemTypes has run once. Both results are kept for the
 * object's life and nothing is re-read.
 */
package com.oplus.foundation.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * The BackupPreviewFile class for decrypted backup preview file.
 */
class BackupPreviewFile(val context: Context, val file: File) {

    private val gson: Gson = Gson()
    private var itemTypes: ArrayList<Int>? = null
    /**
     * Keys are decimal strings of item types, read from the preview file. It stays null if that
     * file is missing, too short or not valid JSON, and then every count lookup returns 0.
     */
    private var countMap: HashMap<String, Int>? = null
    /**
     * Byte sizes keyed like countMap, parsed from the line after the counts.
     */
    private var backupSizeMap: HashMap<String, Long>? = null

    /**
     * Checks the file system once, on the first read of isMmsFilePresent, and keeps that answer.
     */
    private val hasMmsFileLazy = lazy { hasMmsFile() }

    private val isMmsFilePresent: Boolean
        get() = hasMmsFileLazy.value

    /**
     * Property initializers and init blocks run in textual order, so the maps must stay declared
     * above this block, or their null initializers would erase what parsing stored.
     */
    init {
        parsePreviewFile(file)
    }

    fun getItemTypes(): ArrayList<Int> {
        // The first call scans the folder and caches the list, so later changes on disk are not
        // seen.
        return itemTypes ?: parseItemTypes().also { itemTypes = it }
    }

    fun getItemCount(itemType: Int): Int {
        // Looks up the plain decimal string of the type, so 818003 looks up "818003"; it returns 0
        // when the map or the key is absent.
        return countMap?.get("" + itemType) ?: 0
    }

    fun itemTypeToKey(itemType: Int): String {
        // Maps the listed codes to other keys, so 818002 gives "272"; any other code, such as 4,
        // becomes its own decimal string "4".
        return when (itemType) {
            818001 -> "1"
            818002 -> "272"
            818003 -> "2"
            818004 -> "8"
            818007 -> "32"
            818008 -> "64"
            818009 -> "96"
            else -> itemType.toString()
        }
    }

    fun hasMmsFile(): Boolean {
        val mmsBackupFile: File = File(file, "Sms" + File.separator + MMS_BACKUP_FILE)
        BackupLogger.d(LOG_TAG, "hasMmsFile:" + mmsBackupFile.absolutePath)
        return mmsBackupFile.exists()
    }

    /**
     * construct a preview file in format:
     * <path before MobileBackup>/MobileBackup/.Preview/<packageName>.preview
     * @param filePath absolute path of the decrypted dir
     * @param packageName name of the decrypted dir
     */
    private fun buildPreviewFile(filePath: String, packageName: String): File? {
        // Only the first occurrence counts; an index of 0 or -1 (the path starts with, or lacks,
        // MobileBackup) gives no preview file.
        var index = filePath.indexOf(MOBILE_BACKUP_DIR)
        if (index <= 0) {
            return null
        }
        // For /data/MobileBackup/b/pkg the prefix is /data/, giving
        // /data//MobileBackup/.Preview/pkg.preview, which File normalizes to a single slash.
        val previewPath = (
            filePath.substring(0, index) + File.separator +
                MOBILE_BACKUP_DIR + File.separator + PREVIEW_DIR + File.separator + packageName + PREVIEW_SUFFIX
            )
        return File(previewPath)
    }

    /**
     * obtain information such as count and backup storage size from preview file
     * @param pkgFileDir decrypted dir in storage
     */
    private fun parsePreviewFile(pkgFileDir: File) {
        val previewFile: File? = buildPreviewFile(pkgFileDir.absolutePath, pkgFileDir.name)
        // A missing file or an unbuildable path leaves both maps null.
        if (previewFile?.exists() != true) {
            return
        }

        val lineList = ArrayList<String>()
        try {
            FileInputStream(previewFile).use { fis ->
                BufferedReader(InputStreamReader(fis, "UTF-8")).use { br ->
                    var line: String?
                    while (br.readLine().also { line = it } != null) {
                        // Each line is stored even when blank, so the indices used below match the
                        // file's physical lines.
                        lineList.add(line!!.trim { it <= ' ' })
                    }
                }
            }
        } catch (e: IOException) {
            // A read error keeps the lines read so far, and the parse step below works with that
            // partial list.
            BackupLogger.w(LOG_TAG, "readPreviewFile, IOException$e")
        }

        try {
            // Index 4 holds the counts and index 5 the sizes as JSON objects; a file with fewer
            // than six lines throws here and both maps stay null.
            val countStr: String = lineList[4]
            val backupSizeStr: String = lineList[5]
            countMap = gson.fromJson(countStr, CountMapTypeToken().type)
            // If only this parse fails, countMap keeps the value already parsed above.
            backupSizeMap = gson.fromJson(backupSizeStr, BackupSizeMapTypeToken().type)
        } catch (e: java.lang.Exception) {
            BackupLogger.w(LOG_TAG, "parsePreviewFileForCountMapAndBackupSize, Exception " + e.message)
        }

        BackupLogger.i(LOG_TAG, "mCountMap: $countMap, mBackupSizeMap: $backupSizeMap")
    }

    /**
     * construct a list contained all supported item type
     * @return all supported item type
     */
    @Suppress("LongMethod", "NestedBlockDepth")
    private fun parseItemTypes(): ArrayList<Int> {
        val dirs = HashMap<String, Boolean>()
        val types = ArrayList<Int>()
        // listFiles returns null for a non-directory or unreadable folder, which gives an empty
        // type list.
        file.listFiles()?.forEach { f ->
            if (f.isDirectory && !FileUtils.isDirectoryEmptyRecursive(f)) {
                val dirName: String = f.name
                BackupLogger.dO(LOG_TAG, "parseItemTypes: file finded = ".plus(dirName))
                // Matching is by case-insensitive prefix and the first matching branch wins;
                // several folders with the same prefix collapse into one key.
                when {
                    dirName.startsWith("Contact", true) -> {
                        dirs["Contact"] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith("Sms", true) -> {
                        dirs["Sms"] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith("Calendar", true) -> {
                        dirs["Calendar"] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith("Audio", true) -> {
                        dirs["Audio"] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith("Image", true) -> {
                        dirs["Image"] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith("Video", true) -> {
                        dirs["Video"] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith(CALL_LOG_MODULE, true) -> {
                        dirs[CALL_LOG_MODULE] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith(LAUNCHER_MODULE, true) -> {
                        dirs[LAUNCHER_MODULE] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith(SYSTEM_CONFIG_MODULE, true) -> {
                        dirs[SYSTEM_CONFIG_MODULE] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    dirName.startsWith(NOTE_MODULE, true) -> {
                        dirs[NOTE_MODULE] = true
                        BackupLogger.dO(LOG_TAG, "list add:Module".plus(dirName))
                    }

                    else -> {
                        // nothing to do
                    }
                }
            }
        }

        // The output order follows these checks, not the order of the directories on disk.
        if (dirs.containsKey("Contact")) {
            types.add(818001)
            BackupLogger.d(LOG_TAG, "parseItemTypes:ModuleContact")
        }
        if (dirs.containsKey("Sms")) {
            BackupLogger.d(LOG_TAG, "parseItemTypes:ModuleSms")
            // SMS is listed only when the count is positive, and that count replaces the preview
            // file's value; when countMap is null the update is skipped.
            val smsCount = TransferBackupDataManager.getSmsCount(file)
            if (smsCount > 0) {
                types.add(818003)
                countMap?.set("818003", smsCount)
            }
            // MMS is offered only while the device is not idle, and its count is stored under key
            // "4".
            if (!DeviceUtilCompat.getInstance().isDeviceIdle()) {
                val mmsCount = TransferBackupDataManager.getMmsCount(file)
                if (mmsCount > 0) {
                    types.add(4)
                    countMap?.set("4", mmsCount)
                }
            }
        }
        // Calendar is listed only when this phone has a calendar to restore it into.
        if (dirs.containsKey("Calendar") &&
            context.packageManager.resolveContentProvider(android.provider.CalendarContract.AUTHORITY, 0) != null
        ) {
            types.add(818004)
            BackupLogger.d(LOG_TAG, "parseItemTypes:ModuleCalendar")
        }
        if (dirs.containsKey("Audio")) {
            types.add(818008)
            BackupLogger.d(LOG_TAG, "parseItemTypes:ModuleAudio")
        }
        if (dirs.containsKey("Image")) {
            types.add(818007)
            BackupLogger.d(LOG_TAG, "parseItemTypes:ModuleImage")
        }
        if (dirs.containsKey("Video")) {
            types.add(818009)
            BackupLogger.d(LOG_TAG, "parseItemTypes:ModuleVideo")
        }
        if (dirs.containsKey(CALL_LOG_MODULE)) {
            types.add(818002)
            BackupLogger.d(LOG_TAG, "parseItemTypes:Module$CALL_LOG_MODULE")
        }
        if (dirs.containsKey(LAUNCHER_MODULE)) {
            types.add(818006)
            BackupLogger.d(LOG_TAG, "parseItemTypes:Module$LAUNCHER_MODULE")
        }
        // System settings, like MMS, are left out while the device reports idle.
        if (dirs.containsKey(SYSTEM_CONFIG_MODULE) &&
            !DeviceUtilCompat.getInstance().isDeviceIdle()
        ) {
            types.add(818010)
            BackupLogger.d(LOG_TAG, "parseItemTypes:Module$SYSTEM_CONFIG_MODULE")
        }
        if (dirs.containsKey(NOTE_MODULE)) {
            types.add(818005)
            BackupLogger.d(LOG_TAG, "parseItemTypes:Module$NOTE_MODULE")
        }
        return types
    }

    /**
     * Captures the generic map type for Gson, which cannot recover it at runtime because of type
     * erasure.
     */
    class CountMapTypeToken : TypeToken<HashMap<String?, Int?>?>()

    class BackupSizeMapTypeToken : TypeToken<HashMap<String?, Long?>?>()

    companion object {

        const val LOG_TAG: String = "OPlusBackupFilePreview"

        private const val CALL_LOG_MODULE = "OnePlusCallLogBR"
        private const val LAUNCHER_MODULE = "OPLauncher"
        private const val SYSTEM_CONFIG_MODULE = "OPSystemConfig"
        private const val NOTE_MODULE = "Note"

        const val MOBILE_BACKUP_DIR = "MobileBackup"
        const val PREVIEW_DIR = ".Preview"
        const val PREVIEW_SUFFIX = ".preview"
        const val MMS_BACKUP_FILE = "mms_backup.xml"
    }
}
