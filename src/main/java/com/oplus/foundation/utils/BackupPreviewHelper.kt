package com.oplus.foundation.utils

import android.annotation.SuppressLint
import android.content.Context
import app.clone.stats.PathConstants
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.foundation.activity.viewmodel.SubTitle
import java.io.File

/**
 * Stateless holder; every member works only on its arguments and the filesystem, so calls can come
 * from any thread that may touch those paths.
 */
object BackupPreviewHelper {

    const val LOG_TAG = "BackupFileScannerCompat"
    const val MOBILE_BACKUP_DIR = "MobileBackup"
    const val OP_BACKUP_DIR = "opbackup"
    const val CONF_SUFFIX = ".conf"
    /**
     * Only indexes 4 and 5 of a list this long are read; the other entries are ignored here.
     */
    const val FULL_PREVIEW_SIZE = 7
    const val SHORT_PREVIEW_SIZE = 2

    /**
     * 格式化备份空间大小
     * @param context 上下文
     * @param previewList 备份预览信息
     */
    @JvmStatic
    fun formattedPreviewSize(context: Context, previewList: List<String>?): String? {
        if (previewList == null) {
            return null
        }
        var previewString: String? = null
        BackupLogger.debugObject(LOG_TAG, "getFormattedSizeFromPreviewList:$previewList")
        // Lists of any size other than 7 or 2 fall through both branches and produce null.
        if (previewList.size == FULL_PREVIEW_SIZE) {// 备份预览信息的完整大小为7
            val gson = Gson()
            val typeJson = previewList[4]
            val sizeJson = previewList[5]
            // Keys are type ids as strings, for example "768"; only the key set of this map is
            // used, never its counts.
            val typeCountMap: HashMap<String, Int>? = gson.fromJson(
                typeJson,
                object : TypeToken<HashMap<String, Int>>() {}.type
            )
            // A null return from fromJson, for example on empty JSON, leaves the map null, and
            // every size then counts as zero.
            val typeSizeMap: HashMap<String, Long>? = gson.fromJson(
                sizeJson,
                object : TypeToken<HashMap<String, Long>>() {}.type
            )
            //备份支持的数据
            var hasType768 = 0
            var hasType818001 = 0
            var hasType818002 = 0
            var hasType818003 = 0
            var hasType818004Group = 0
            var hasType818007 = 0
            var hasType818008 = 0
            var hasType818009 = 0
            // Sizes are summed only for keys present in the count map, so a size entry without a
            // count entry adds nothing.
            var sum = 0L
            if (typeCountMap != null) {
                for (key in typeCountMap.keys) {
                    val size = typeSizeMap?.get(key)
                    sum += (size?.toLong() ?: 0L)
                    // A key that isn't an integer makes toInt throw out of this method. Example:
                    // keys {"768","818005","818006"} with sizes {"768":100,"818005":50} give sum
                    // 150 and a type count of 2, because 818005 and 818006 set the same flag.
                    when (key.toInt()) {
                        768 -> hasType768 = 1
                        818001 -> hasType818001 = 1
                        818002 -> hasType818002 = 1
                        818003 -> hasType818003 = 1
                        // 818004~818006 与 818010 计为同一种数据
                        818004, 818005, 818006, 818010 -> hasType818004Group = 1
                        818007 -> hasType818007 = 1
                        818008 -> hasType818008 = 1
                        818009 -> hasType818009 = 1
                    }
                }
            }
            // The U+200E left-to-right mark keeps the size text in its order inside right-to-left
            // layouts; the count is the number of distinct flags set, so it lies between 0 and 8.
            previewString = context.getString(
                R.string.main_preview_string,
                "\u200e" + FormatUtils.formatFileSize(context, sum) + context.getString(R.string.space),
                (hasType818001 + hasType818003 + hasType818002 + hasType768 + hasType818004Group + hasType818007 + hasType818008 + hasType818009)
            )
        } else if (previewList.size == SHORT_PREVIEW_SIZE) { // 备份预览信息的简短大小为2
            var previewSize = previewList[0]
            // trim only removes outer spaces, so an inner space (as in "1.5 GB") marks text that
            // is already formatted and is used unchanged, while "1024" is parsed as bytes.
            previewString = if (previewSize.trim().contains(" ")) {
                previewSize
            } else {
                try {
                    val sumSize = previewSize.toLong()
                    FormatUtils.formatFileSize(context, sumSize)
                } catch (exception: Exception) {
                    BackupLogger.errorObject(
                        LOG_TAG,
                        "formatSizeText, parse exception. previewList:$previewList ,exception:$exception"
                    )
                    null
                }
            }
            // An unparsable second entry is logged and leaves the count at 0 instead of failing
            // the call.
            var typeCount = 0
            try {
                typeCount = previewList[1].toInt()
            } catch (exception: Exception) {
                BackupLogger.errorObject(
                    LOG_TAG,
                    "formatSizeText2, parse exception. previewList:$previewList ,exception:$exception"
                )
            }

            previewString = context.getString(
                R.string.main_preview_string,
                "\u200e" + previewString + context.getString(R.string.space),
                typeCount
            )
        }
        return previewString
    }

    /**
     * 格式化备份空间大小
     * @param context 上下文
     * @param previewList 备份预览信息
     */
    @JvmStatic
    fun formattedPreviewByKey(context: Context, previewList: List<String>?): SubTitle? {
        if (previewList == null) {
            return null
        }
        var subTitle: SubTitle? = null
        var previewString: String? = null
        BackupLogger.debugObject(LOG_TAG, "getFormattedSizeFromPreviewList:$previewList")
        // Same decoding and counting as formattedPreviewSize, but the result keeps the raw byte
        // sum so the caller formats it.
        if (previewList.size == FULL_PREVIEW_SIZE) {// 备份预览信息的完整大小为7
            val gson = Gson()
            val typeJson = previewList[4]
            val sizeJson = previewList[5]
            val typeCountMap: HashMap<String, Int>? = gson.fromJson(
                typeJson,
                object : TypeToken<HashMap<String, Int>>() {}.type
            )
            val typeSizeMap: HashMap<String, Long>? = gson.fromJson(
                sizeJson,
                object : TypeToken<HashMap<String, Long>>() {}.type
            )
            //备份支持的数据
            var hasType768 = 0
            var hasType818001 = 0
            var hasType818002 = 0
            var hasType818003 = 0
            var hasType818004Group = 0
            var hasType818007 = 0
            var hasType818008 = 0
            var hasType818009 = 0
            var sum = 0L
            if (typeCountMap != null) {
                for (key in typeCountMap.keys) {
                    val size = typeSizeMap?.get(key)
                    sum += (size?.toLong() ?: 0L)
                    when (key.toInt()) {
                        768 -> hasType768 = 1
                        818001 -> hasType818001 = 1
                        818002 -> hasType818002 = 1
                        818003 -> hasType818003 = 1
                        // 818004~818006 与 818010 计为同一种数据
                        818004, 818005, 818006, 818010 -> hasType818004Group = 1
                        818007 -> hasType818007 = 1
                        818008 -> hasType818008 = 1
                        818009 -> hasType818009 = 1
                    }
                }
            }
            subTitle = SubTitle(
                formatResId = R.string.main_preview_string,
                size = sum,
                typeCount = (hasType818001 + hasType818003 + hasType818002 + hasType768 + hasType818004Group + hasType818007 + hasType818008 + hasType818009)
            )
        } else if (previewList.size == SHORT_PREVIEW_SIZE) { // 备份预览信息的简短大小为2
            var previewSize = previewList[0]
            // Already formatted text goes into rawString alone, with no format resource or size.
            subTitle = if (previewSize.trim().contains(" ")) {
                SubTitle(rawString = previewSize)
            } else {
                val title = SubTitle(formatResId = R.string.main_preview_string)
                try {
                    val originSize = previewSize.toLong()
                    previewString = FormatUtils.formatFileSize(context, originSize)
                    // size is set only after toLong succeeds, so a failed parse leaves the title
                    // without a size.
                    title.size = originSize
                } catch (exception: Exception) {
                    title.rawString = previewString ?: ""
                    BackupLogger.errorObject(
                        LOG_TAG,
                        "formatSizeText, parse exception. previewList:$previewList ,exception:$exception"
                    )
                }
                title
            }
            var typeCount = 0
            try {
                typeCount = previewList[1].toInt()
            } catch (exception: Exception) {
                BackupLogger.errorObject(
                    LOG_TAG,
                    "formatSizeText, parse exception. previewList:$previewList ,exception:$exception"
                )
            }
            // Both short-layout subtitles get the count, including the raw-string one.
            subTitle.typeCount = typeCount
        }
        // Null when the list is null or has neither supported size.
        return subTitle
    }

    /**
     * scanFile is the caller's directory scanner; a null result for a root skips that root
     * entirely.
     */
    @JvmStatic
    fun scanBackupFiles(
        context: Context,
        scanFile: (String?) -> ArrayList<File>?
    ): MutableList<File> {
        val totalFiles = mutableListOf<File>()

        val separator = File.separator
        val internalCloneDir = PathConstants.internalBackupDir
        // The first root is the internal backup dir; the second is opbackup under the internal
        // root.
        val internalBackupPath = "$internalCloneDir$separator${MOBILE_BACKUP_DIR}"
        val internalBackupFiles = scanFile.invoke(internalBackupPath)
        // The scanned list is changed in place: app data folders are appended before filtering, so
        // they must also have preview files to be kept.
        internalBackupFiles?.run {
            collectAppBackupFiles(
                internalBackupPath,
                this
            )
            totalFiles.addAll(filterFilesWithPreview(internalBackupPath, this))
        }

        val opBackupPath =
            "${PathConstants.internalRootDir}${separator}${OP_BACKUP_DIR}${separator}${MOBILE_BACKUP_DIR}"
        val opBackupFiles = scanFile.invoke(opBackupPath)
        opBackupFiles?.run {
            collectAppBackupFiles(
                opBackupPath,
                this
            )
            totalFiles.addAll(filterFilesWithPreview(opBackupPath, this))
        }

        return totalFiles
    }

    fun filterFilesWithPreview(filePath: String, totalFiles: MutableList<File>):List<File>{
        return totalFiles.filter {
            // Only the file's name is used, so entries from other directories are matched by name
            // under this root.
            val previewFile =
                File(filePath, ".Preview${File.separator}${it.name}.preview")
            val exists = previewFile.exists()
            if (!exists) {
                BackupLogger.debug(LOG_TAG, "filterNoPreviewFile ${it.name}.preview file not exist")
            }
            exists
        }
    }

    /**
     * Collects app backup files.
     *
     * This method collects all app backup files in the cloneFilePath and adds them to the totalFiles list.
     *
     * @param cloneFilePath The directory where the app backup files are located.
     * @param totalFiles The list to which the app backup files are added.
     */
    @SuppressLint("NewApi")
    fun collectAppBackupFiles(cloneFilePath: String, totalFiles: MutableList<File>) {
        // 遍历 MobileBackup/App 目录，获取所有的 conf 文件
        File(cloneFilePath, "App").listFiles()?.forEach {
            // Only names ending in .conf count; other files in App are ignored.
            if (it != null && it.name.endsWith(CONF_SUFFIX)) {
                // substringBeforeLast strips just the final suffix, so "a.conf.conf" yields
                // "a.conf".
                val appBackupFilename = it.name.substringBeforeLast(CONF_SUFFIX)
                // The app backup is represented by its Data/<name> folder, not by the .conf file.
                val file = File(cloneFilePath, "Data${File.separator}${appBackupFilename}")
                BackupLogger.debugObject(LOG_TAG, "scanAppFile backupFile:$file")
                // Skips a name already in the list, whether it came from the scan or from an
                // earlier .conf, so each folder is added once.
                if (totalFiles.any { existing -> existing.name == appBackupFilename })
                    return@forEach
                totalFiles.add(file)
                // Nulling the reference when the App subfolder exists makes mkdirs run only for a
                // missing folder; mkdirs failure is not checked.
                var backupAppDir: File? = File(file, "App")
                if (backupAppDir?.exists() == true) {
                    backupAppDir = null
                }
                backupAppDir?.mkdirs()
            }
        }
    }
}
