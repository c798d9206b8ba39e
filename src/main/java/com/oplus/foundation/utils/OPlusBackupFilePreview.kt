/*
 * Works out which data modules a backup folder holds and how many items each module has.
 * Construction at once finds a preview file named after the folder under MobileBackup/.Preview and
 * reads its fifth and sixth lines as JSON maps of counts and sizes, keyed by module id. The first
 * call to getModuleTypes scans the folder's subdirectories and also writes SMS and MMS counts into
 * the count map loaded at construction. getCount therefore shows those counts only after
 * getModuleTypes has run. If the preview data is missing or malformed, the maps stay null and
 * getCount returns 0.
 */
package com.oplus.foundation.utils

import android.content.Context
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.BufferedReader
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader

/**
 * The folder passed as file is where module subdirectories are scanned, and its name also selects
 * the preview file.
 */
class OPlusBackupFilePreview(
    val context: Context,
    val file: File,
) {
    companion object {
        private const val TAG = "OPlusBackupFilePreview"
        private const val BACKUP_FOLDER_NAME = "MobileBackup"
        private const val PREVIEW_FOLDER_NAME = ".Preview"
        private const val PREVIEW_FILE_EXTENSION = ".preview"

        /** 通话记录模块名称 */
        private const val CALL_LOG_MODULE = "OnePlusCallLogBR"

        /** 启动器模块名称 */
        private const val LAUNCHER_MODULE = "OPLauncher"

        /** 系统配置模块名称 */
        private const val SYSTEM_CONFIG_MODULE = "OPSystemConfig"

        private const val NOTE_MODULE = "Note"

        /** 彩信备份文件名称 */
        private const val MMS_BACKUP_FILE = "mms_backup.xml"
    }

    /**
     * Keys are module ids as decimal strings, such as "818003". The map stays null unless the
     * preview JSON parsed, and in that case parseItemTypes has nowhere to store SMS and MMS
     * counts.
     */
    private var mCountMap: HashMap<String, Int>? = null
    /**
     * Holds per-module sizes parsed from the sixth line of the preview file, keyed the same way as
     * mCountMap.
     */
    private var mBackupSizeMap: HashMap<String, Long>? = null
    private val mGson = Gson()
    /**
     * Cache for getModuleTypes; it stays null until the first call.
     */
    private var mModuleTypes: ArrayList<Int>? = null
    /**
     * The folder is checked only on first access, so the value stays fixed even if the MMS file
     * appears or disappears later.
     */
    val hasMms: Boolean by lazy {
        hasMmsFile()
    }

    init {
        loadPreviewFile(file)
    }

    /**
     * 获取备份文件中模块类型列表（已缓存）
     */
    fun getModuleTypes(): ArrayList<Int> {
        // Only the first call scans the folder. Later calls return the same list instance, so a
        // caller that changes the list changes the cache.
        if (mModuleTypes == null) {
            mModuleTypes = parseItemTypes()
        }
        return mModuleTypes!!
    }

    fun getCount(moduleId: Int): Int {
        // The int id is turned into a string because JSON object keys are strings, so
        // getCount(818003) looks up "818003".
        return mCountMap?.get(moduleId.toString()) ?: 0
    }

    /**
     * Maps preview module ids to device-side module codes; for example 818002 gives "272". Ids not
     * listed, such as 818005 or 4, come back as their own decimal string.
     */
    fun getModuleCode(moduleType: Int): String {
        return when (moduleType) {
            818001 -> "1" // 对应设备端通讯录模块
            818002 -> "272" // 对应设备端通话记录模块
            818003 -> "2" // 对应设备端短信模块
            818004 -> "8" // 对应设备端日程模块
            818007 -> "32" // 对应设备端图片模块
            818008 -> "64" // 对应设备端音频模块
            818009 -> "96" // 对应设备端视频模块
            else -> moduleType.toString()
        }
    }

    /**
     * 获取预览文件对象
     * @param backupPath 备份文件路径
     * @param backupTime 预览文件名（不含扩展名）
     * @return 预览文件对象，路径中不含备份目录时返回null
     */
    fun getPreviewFile(backupPath: String, backupTime: String): File? {
        // The path is cut at the first occurrence of MobileBackup.
        val index = backupPath.indexOf(BACKUP_FOLDER_NAME)
        // Returns null when MobileBackup is absent (-1) or starts the path (0). For
        // "/sdcard/MobileBackup/B1" with time "B1", the prefix "/sdcard/" keeps its trailing
        // slash, and the result is /sdcard//MobileBackup/.Preview/B1.preview.
        if (index <= 0) {
            return null
        }
        return File(
            backupPath.substring(0, index) + File.separator +
                BACKUP_FOLDER_NAME + File.separator +
                PREVIEW_FOLDER_NAME + File.separator +
                backupTime + PREVIEW_FILE_EXTENSION,
        )
    }

    /**
     * 检查备份文件中是否包含彩信
     * @return 是否包含彩信
     */
    private fun hasMmsFile(): Boolean {
        // Looks only in a subfolder named exactly Sms, while parseItemTypes accepts any letter
        // case and any suffix.
        val smsFolder = File(file, "Sms")
        val mmsFile = File(smsFolder, MMS_BACKUP_FILE)
        BackupLogger.d(TAG, "hasMmsFile:" + mmsFile.absolutePath)
        return mmsFile.exists()
    }

    /**
     * 从预览文件中加载数量统计和备份大小信息
     * @param backupFolder 备份文件夹
     */
    private fun loadPreviewFile(backupFolder: File) {
        val backup = backupFolder.absolutePath
        val fileName = backupFolder.name
        // The folder's own name is the preview base name, so a folder X pairs with
        // .Preview/X.preview.
        val previewFile = getPreviewFile(backup, fileName)
        if (previewFile != null && previewFile.exists()) {
            val previewContent = ArrayList<String>()
            try {
                FileInputStream(previewFile).use { inputStream ->
                    BufferedReader(
                        InputStreamReader(inputStream, "UTF-8"),
                    ).use { bufferedReader ->
                        while (true) {
                            val line = bufferedReader.readLine() ?: break
                            // The trim predicate strips spaces and every control character, not
                            // just whitespace.
                            previewContent.add(line.trim { it <= ' ' })
                        }
                    }
                }
            } catch (e: IOException) {
                BackupLogger.e(
                    TAG,
                    "readPreviewFile, IOException$e",
                )
            }

            try {
                // Indexes 4 and 5 are the fifth and sixth lines. A shorter file throws
                // IndexOutOfBoundsException, which the catch below handles, leaving both maps
                // null.
                val countJson = previewContent[4]
                val backupSizeJson = previewContent[5]

                // The anonymous TypeToken subclass keeps the generic map type at runtime, so Gson
                // knows which value type to build.
                val countTypeToken = object : TypeToken<HashMap<String?, Int?>>() {}
                mCountMap = mGson.fromJson<HashMap<String, Int>>(
                    countJson,
                    countTypeToken.type,
                )

                val backupSizeTypeToken = object : TypeToken<HashMap<String?, Long?>>() {}
                mBackupSizeMap = mGson.fromJson<HashMap<String, Long>>(
                    backupSizeJson,
                    backupSizeTypeToken.type,
                )
            } catch (e: Exception) {
                BackupLogger.e(
                    TAG,
                    "parsePreviewFileForCountMapAndBackupSize, Exception " + e.message,
                )
            }
            BackupLogger.i(
                TAG,
                "mCountMap: " + mCountMap + ", mBackupSizeMap: " + mBackupSizeMap,
            )
        }
    }

    /**
     * 解析备份文件夹，获取包含的备份模块类型列表
     * @return 模块类型ID列表
     */
    private fun parseItemTypes(): ArrayList<Int> {
        val itemTypes = ArrayList<Int>()
        // Used as a set, so several folders sharing a prefix, such as Contact and Contacts2, give
        // one entry.
        val backupModules = HashMap<String, Boolean>()
        val fileDirs = file.listFiles()
        fileDirs?.forEach { file ->
            if (file.isDirectory && !FileUtils.shouldSkipFolder(file)) {
                val name = file.name
                BackupLogger.v(TAG, "parseItemTypes: file finded = $name")
                // The first matching prefix wins, so "ImageThumbs" counts as Image. Names that
                // match no prefix are ignored.
                when {
                    name.startsWith(
                        "Contact",
                        ignoreCase = true,
                    ) -> {
                        backupModules["Contact"] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith("Sms", ignoreCase = true) -> {
                        backupModules["Sms"] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith("Calendar", ignoreCase = true) -> {
                        backupModules["Calendar"] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith("Audio", ignoreCase = true) -> {
                        backupModules["Audio"] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith("Image", ignoreCase = true) -> {
                        backupModules["Image"] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith("Video", ignoreCase = true) -> {
                        backupModules["Video"] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith(CALL_LOG_MODULE, ignoreCase = true) -> {
                        backupModules[CALL_LOG_MODULE] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith(LAUNCHER_MODULE, ignoreCase = true) -> {
                        backupModules[LAUNCHER_MODULE] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith(SYSTEM_CONFIG_MODULE, ignoreCase = true) -> {
                        backupModules[SYSTEM_CONFIG_MODULE] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }

                    name.startsWith(NOTE_MODULE, ignoreCase = true) -> {
                        backupModules[NOTE_MODULE] = true
                        BackupLogger.v(TAG, "list add:Module$name")
                    }
                }
            }
        }

        // 联系人模块
        if (backupModules.containsKey("Contact")) {
            itemTypes.add(818001)
            BackupLogger.d(TAG, "parseItemTypes:ModuleContact")
        }

        // 短信模块
        if (backupModules.containsKey("Sms")) {
            BackupLogger.d(TAG, "parseItemTypes:ModuleSms")
            // The SMS type is added only when the count is positive. The count replaces any value
            // from the preview, but it is lost when mCountMap is null.
            val smsCount = MessageCountUtils.getSmsCount(file)
            if (smsCount > 0) {
                itemTypes.add(818003)
                // 保存短信数量到map中
                mCountMap?.put("818003", smsCount)
            }

            // 短信模块中彩信模块
            if (!DeviceUtilCompat.getInstance().isRestrictedDevice()) {
                // MMS is reported under the plain id 4 rather than an 818xxx id, and it is skipped
                // entirely on restricted devices.
                val mmsCount = MessageCountUtils.getMmsCount(file)
                if (mmsCount > 0) {
                    itemTypes.add(4)
                    mCountMap?.put("4", mmsCount)
                }
            }
        }

        // 日历模块
        if (backupModules.containsKey("Calendar") &&
            DeviceUtilCompat.isCalendarSupported()
        ) {
            // A Calendar folder counts only when the device supports calendar.
            itemTypes.add(818004)
            BackupLogger.d(TAG, "parseItemTypes:ModuleCalendar")
        }

        // 音频模块
        if (backupModules.containsKey("Audio")) {
            itemTypes.add(818008)
            BackupLogger.d(TAG, "parseItemTypes:ModuleAudio")
        }

        // 图片模块
        if (backupModules.containsKey("Image")) {
            itemTypes.add(818007)
            BackupLogger.d(TAG, "parseItemTypes:ModuleImage")
        }

        // 视频模块
        if (backupModules.containsKey("Video")) {
            itemTypes.add(818009)
            BackupLogger.d(TAG, "parseItemTypes:ModuleVideo")
        }

        // 自定义通话记录模块
        if (backupModules.containsKey(CALL_LOG_MODULE)) {
            itemTypes.add(818002)
            BackupLogger.d(TAG, "parseItemTypes:ModuleOnePlusCallLogBR")
        }

        // 自定义启动器模块
        if (backupModules.containsKey(LAUNCHER_MODULE)) {
            itemTypes.add(818006)
            BackupLogger.d(TAG, "parseItemTypes:ModuleOPLauncher")
        }

        // 自定义系统配置模块
        if (backupModules.containsKey(SYSTEM_CONFIG_MODULE) &&
            !DeviceUtilCompat.getInstance().isRestrictedDevice()
        ) {
            // System config is left out on restricted devices even when its folder exists.
            itemTypes.add(818010)
            BackupLogger.d(TAG, "parseItemTypes:ModuleOPSystemConfig")
        }

        if (backupModules.containsKey(NOTE_MODULE)) {
            itemTypes.add(818005)
            BackupLogger.d(TAG, "parseItemTypes:ModuleNote")
        }

        // The list is empty when listFiles returns null, for example when the folder is missing,
        // or when no subfolder matched.
        return itemTypes
    }
}
