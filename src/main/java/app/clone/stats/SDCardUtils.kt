/*
 * Classifies and rewrites file paths, lists usable storage volumes and picks the directory that
 * backups are written to. Path checks run on prefixes or on regex patterns that are compiled
 * lazily on first use and then reused. getStorageBackupPath starts from the internal backup
 * directory and switches to the external card only when isExternalSdCardAvailable (built on
 * listAvailableStorages) finds a card, StoragePrefs says external was chosen and StorageSizeUtils
 * reports enough free space. It then creates the parent and the backup directory if needed. The
 * rewriting helpers put a multi-user root in front of paths, take it off, or move files to another
 * root with a per-user suffix.
 */
package app.clone.stats

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import app.storage.StorageInfo
import app.storage.StorageManagerCompatProvider
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.compat.OSBaseApplication
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

object SDCardUtils {

    const val TAG = "SDCardUtils"

    const val STORAGE_ROOT = "/storage/"

    const val EMULATED_PATH_PATTERN = "(^/storage/emulated/.*)|(^/sdcard/.*)"

    /**
     * Group 2 is the first segment after the numeric id, e.g. "/storage/emulated/0/DCIM/a.jpg"
     * gives "DCIM"; a further "/" is required, so "/storage/emulated/0/DCIM" does not match.
     */
    const val STORAGE_VOLUME_PATTERN = "/storage/(ace-|emulated/)?\\d+/([^/]*)/.*"

    /**
     * Matches when any segment below the emulated or sdcard root starts with a dot, e.g.
     * "/storage/emulated/0/.thumbnails/a.jpg"; "/storage/emulated/0/a.b/c" does not match, because
     * its dot is not at the start of a segment.
     */
    const val HIDDEN_PATH_PATTERN = "(^/storage/emulated/.*/\\..*/*.*)|(^/sdcard/.*/\\..*/*.*)"

    /**
     * The trailing "/" is required, so "/data/user/0" alone is not app data but "/data/user/0/pkg"
     * is.
     */
    const val APP_DATA_PATTERN = "(^/data/user/\\d+/.*)|(^/data/data/.*)"

    private val mAppDataPattern by lazy { Pattern.compile(APP_DATA_PATTERN) }
    private val mStorageVolumePattern by lazy { Pattern.compile(STORAGE_VOLUME_PATTERN) }

    private val mEmulatedPattern by lazy { Pattern.compile(EMULATED_PATH_PATTERN) }

    private val mHiddenPattern by lazy { Pattern.compile(HIDDEN_PATH_PATTERN) }

    /**
     * Asked once, on first access, and kept for the life of the object.
     */
    private val mOtgSupported by lazy { queryOtgSupport() }

    const val DOT = '.'

    /**
     * buildFromSuffix joins this with the user id, e.g. 999 gives "_from999".
     */
    const val FROM_PREFIX = "_from"

    /**
     * 获取备份数据存储路径，默认使用 Internal Storage，
     * user 选择 External，且 External 满足空间要求时，使用 External
     */
    @JvmStatic
    fun getStorageBackupPath(): String? {
        var storagePath: String? = PathConstants.internalBackupDir
        BackupLogger.debugObject(TAG, "getStorageBackUpPath internalFile =$storagePath")
        if (isExternalSdCardAvailable() && StoragePrefs.isExternalStorageSelected()) {
            val sdRootPath = PathConstants.externalRootPath
            // If external is chosen but has no root path, the result is null and internal storage
            // is not used instead. If there is too little space, the internal path is kept.
            if (sdRootPath == null) {
                storagePath = null
            } else if (StorageSizeUtils.isStorageSizeEnough(sdRootPath)) {
                storagePath = "$sdRootPath${File.separator}Backup"
            }
        }
        BackupLogger.debugObject(TAG, "getStorageBackUpPath storagePath:$storagePath")
        if (storagePath == null) {
            return null
        }
        // The parent is created first because the final step below uses mkdir, which makes only
        // one level.
        val backupFile = File(storagePath)
        val file = backupFile.parentFile
        file?.takeUnless { it.exists() && it.isDirectory }?.let {
            if (!it.mkdirs()) {
                BackupLogger.e(TAG, "getStorageBackUpPath parentFile.mkdir() error!")
                return null
            }
        }
        // An existing directory that cannot be written gives null; no other location is tried.
        if (backupFile.exists() && backupFile.isDirectory) {
            return if (backupFile.canWrite()) {
                BackupLogger.d(TAG, "getStorageBackUpPath file exist, can write.")
                storagePath
            } else {
                BackupLogger.d(TAG, "getStorageBackUpPath file exist, can't write.")
                null
            }
        } else {
            return if (backupFile.mkdir()) storagePath else null
        }
    }

    /**
     * 判断一个路径是否在 app 数据目录下，当前认为以 "/data/user/xxx/" 和 "/data/data/" 开头的路径都属于 app 数据路径
     *
     * @param path 需要判断的路径
     * @return 是否在 app 数据目录下
     */
    @JvmStatic
    fun isAppDataPath(path: String?): Boolean {
        // Null, empty or whitespace-only input gives false.
        val targetPath = path.takeUnless { it.isNullOrBlank() }
        return targetPath?.let {
            mAppDataPattern.matcher(it).matches()
        } ?: false
    }

    /**
     * 是否有USB设备
     */
    fun hasUsbStorage(): Boolean {
        if (isOtgSupported()) {
            // 检查otg usb存储的可用性
            UsbEnvironmentCompat.getInstance().getOtgPath().takeIf { it.isNullOrEmpty().not() }?.let {
                return true
            }
        }
        return false
    }

    /**
     * 是否支持OTG
     */
    fun isOtgSupported(): Boolean {
        return mOtgSupported
    }

    private fun queryOtgSupport(): Boolean {
        val result = OSBaseApplication.getAppContext().packageManager.hasSystemFeature(PackageManager.FEATURE_USB_HOST)
        BackupLogger.debugObject(TAG, "isOtgSupported = $result")
        return result
    }

    /**
     * 判断是否是模拟的存储路径: /storage/emulated/...，/sdcard/...
     *
     * @param path 需要判断的路径
     * @return 是否是以 /storage/emulated 开头的路径
     */
    @JvmStatic
    fun isEmulatedPath(path: String?): Boolean {
        val targetPath = path.takeUnless { it.isNullOrBlank() }
        // Only prefixes with a trailing slash count, so "/sdcard" on its own gives false.
        return (targetPath?.startsWith("/storage/emulated/") ?: false)
            || (targetPath?.startsWith("/sdcard/") ?: false)
    }

    /**
     * 判断一个路径是否是隐藏文件
     *
     * @param path 文件路径
     * @return 是否是隐藏文件
     */
    @JvmStatic
    fun isHiddenPath(path: String?): Boolean {
        val targetPath = path.takeUnless { it.isNullOrBlank() }
        return targetPath?.let {
            mHiddenPattern.matcher(it).matches()
        } ?: false
    }

    /** 判断是否是存储目录: /storage/xxx,/sdcard/xxx,/storage/emulated/xxx,/storage/ace-xxx */
    @JvmStatic
    fun isStoragePath(path: String?) : Boolean {
        val targetPath = path.takeUnless { it.isNullOrBlank() }
        return targetPath?.let {
            // Any path under "/storage/" counts, including removable volumes; "/sdcard/..." is
            // caught by isEmulatedPath.
            isEmulatedPath(it) || it.startsWith(STORAGE_ROOT)
        } ?: false
    }

    /**
     * @return 所有可用的外部存储设备
     */
    fun listAvailableStorages(): List<StorageInfo> {
        return try {
            // Storages for the current user are kept only if their path is an existing, writable
            // directory. The unsupported-API exception gives an empty list, which callers read as
            // no storage; other exceptions are not caught here.
            val myUserId = UserHandleCompat.instance.getMyUserId()
            val infos = StorageManagerCompatProvider.getInstance().queryStorageInfos(myUserId, 0)
            // 只保留存在且可写的目录
            infos.filter { info ->
                val file = File(info.path)
                val canWrite = file.canWrite()
                val result = file.exists() && file.isDirectory && canWrite
                BackupLogger.d(TAG, "listAvailableStorageInfo  file: $file ,canWrite() = $canWrite")
                result
            }.also {
                BackupLogger.d(TAG, "listAvailableStorageInfo  info = $infos")
            }
        } catch (e: LocalUnSupportedApiVersionException) {
            BackupLogger.d(TAG,  "listAvailableStorageInfo exception:$e")
            emptyList()
        }
    }

    /**
     * 判断一个文件所在的存储卷名称
     *
     * @param path 文件路径
     * @return 存储卷名称
     */
    @JvmStatic
    fun getStorageVolumeName(path: String?): String? {
        // Blank input or a path that does not fit STORAGE_VOLUME_PATTERN gives null.
        return path.takeUnless { it.isNullOrBlank() }?.let {
            val matcher: Matcher = mStorageVolumePattern.matcher(it)
            if (matcher.matches()) {
                return matcher.group(2)
            }
            null
        }
    }

    @JvmStatic
    @JvmOverloads
    fun stripStorageRoot(path: String?, userId: Int = 0): String? {
        // String.replace removes every occurrence of the root plus separator, not just a leading
        // one; a null path gives null.
        return path?.replace(MultiUserUtils.getMultiUserPath(userId) + File.separator, "")
    }

    /**
     * multiUser目录，crossUser还原时，文件路径修改
     * /storage/emulated/0/xxx/xxx.dat -> /storage/emulated/0/xxx/xxx_from999.dat
     * @param filePath 文件路径
     * @param oldRootPath 需要修改的文件夹路径
     * @userId user id
     * @newRootPath 改后的文件夹路径
     */
    @JvmStatic
    @JvmOverloads
    fun modifyMultiUserFilePathIfNeed(
        filePath: String?,
        oldRootPath: String = PathConstants.multiUserInternalRootDir,
        newRootPath: String = PathConstants.internalRootDir,
        userId: Int = 999,
    ): String? {
        BackupLogger.d(TAG, "modifyMultiUserFilePathIfNeed filePath:$filePath, oldRootPath:$oldRootPath, newRootPath:$newRootPath")
        return filePath?.let {
            // An empty oldRootPath or a path outside it leaves filePath unchanged.
            val matchPath = if (oldRootPath.isNotEmpty() && it.startsWith(oldRootPath)) filePath else null
            matchPath?.let { oldRoot ->
                val toPath = oldRoot.replace(oldRootPath, newRootPath)
                val builder = StringBuilder(toPath)
                // The suffix goes before the last dot of the file name. A dot in a directory
                // name only does not count.
                val dotIndex = builder.lastIndexOf(DOT)
                // Without a dot in the file name the suffix is appended, e.g. ".../notes" becomes
                // ".../notes_from999".
                val insertIndex = if (dotIndex > builder.lastIndexOf(File.separator)) dotIndex else builder.length
                val fromSuffix = buildFromSuffix(userId)
                builder.insert(insertIndex, fromSuffix)
                builder.toString()
            } ?: filePath
        }
    }

    /** 去掉 /Android/data/<packageName> 前缀 */
    @JvmStatic
    fun stripAndroidDataPrefix(
        packageName: String?,
        filePath: String?
    ) : String? {
        // A blank package name or path gives back filePath as it is, including null.
        val filterPath = filePath.takeUnless { packageName.isNullOrBlank() || filePath.isNullOrBlank() }
        return filterPath?.let { path ->
            val separator = File.separator
            val sdcardSourceRoot = "/Android/data$separator${OSBaseApplication.getAppContext().packageName}"
            val sdcardTargetRoot = "/Android/data$separator$packageName"
            // This app's own package prefix is checked before the target package. E.g. with
            // package "com.x", "/Android/data/com.x/files/a" becomes "/files/a".
            if (path.startsWith(sdcardSourceRoot)) {
                path.replace("/Android/data$separator${OSBaseApplication.getAppContext().packageName}", "")
            } else if (path.startsWith(sdcardTargetRoot)) {
                path.replace("/Android/data$separator$packageName", "")
            } else {
                filePath
            }
        } ?: filePath
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun isExternalSdCardAvailable(): Boolean {
        // A card counts only if it is removable, not emulated, mounted, has a non-empty path and
        // also passed the existing-and-writable filter in listAvailableStorages.
        val storageInfoList = listAvailableStorages().takeIf { it.isNotEmpty() }
        storageInfoList?.let {
            for (info in storageInfoList) {
                if (info.isRemovable && !info.isEmulated &&
                    info.path.isNotEmpty() && info.isMounted
                ) {
                    BackupLogger.d(TAG, "checkExternalSDCardAvailable result =" + true)
                    return true
                }
            }
        }

        BackupLogger.d(TAG, "checkExternalSDCardAvailable result =" + false)
        return false
    }

    @JvmStatic
    fun isPathInDefaultStorage(path: String?) = path?.startsWith(PathConstants.internalRootDir) ?: false

    fun isUnderStorageRoot(
        path: String?,
        userId: Int = 0,
    ) = path?.let { filterPath ->
        MultiUserUtils.getMultiUserPath(userId).takeIf { it.isNotEmpty() && filterPath.startsWith( it ) }?.let {
            true
        } ?: false
    } ?: false

    @JvmStatic
    @JvmOverloads
    fun buildStoragePath(
        path: String?,
        userId: Int = 0,
    ): String? = path.takeIf {
        // Null or empty paths, and paths already in default storage or under the user's root, come
        // back unchanged. Otherwise the root is put in front and doubled separators are merged,
        // e.g. root "/r" and "/a/b" become "/r//a/b" and then "/r/a/b".
        !(it.isNullOrEmpty() || isPathInDefaultStorage(it) || isUnderStorageRoot(path, userId))
    }?.let {
        "${MultiUserUtils.getMultiUserPath(userId)}${File.separator}$it".replace("${File.separator}${File.separator}", "${File.separator}")
    } ?: path

    /** @return obb目录下的包名目录，不包含obb文件则为null */
    @JvmStatic
    @JvmOverloads
    fun findObbPackageDir(
        packageName: String,
        parentDir: String = PathConstants.internalAndroidObbDir
    ): String? {
        val dstFile = "$parentDir${File.separator}$packageName"
        // The walk includes the start path itself, so a package directory holding any file ending
        // in ".obb", at any depth, gives the path; otherwise null.
        val packagePathExist = File(dstFile).containsObbFile()
        return dstFile.takeIf { packagePathExist }
    }

    fun File?.containsObbFile(): Boolean {
        // any stops at the first entry whose path ends in ".obb"; a null receiver gives false.
        return this?.walk()?.any {
            it.absolutePath.endsWith(".obb")
        } ?: false
    }

    @JvmStatic
    fun buildFromSuffix(userId: Int) = FROM_PREFIX + userId

    fun getUsbStorageFile(): File? {
        // Gives the first removable storage whose path does not start with "/mnt/usbotg", or null
        // if there is none.
        return listAvailableStorages().firstOrNull {
            it.isRemovable && !(it.path.startsWith("/mnt/usbotg"))
        }?.let {
            File(it.path)
        }
    }

    fun getExternalStorageFile(): File? {
        // Gives the first non-removable storage from the filtered list, or null.
        return listAvailableStorages().firstOrNull {
            !it.isRemovable
        }?.let {
            File(it.path)
        }
    }
}
