package com.oplus.backuprestore.utils

import android.annotation.SuppressLint
import android.content.pm.PackageManager
import com.oplus.backuprestore.common.utils.LocalUnSupportedApiVersionException
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSBaseApplication
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.os.storage.StorageManagerCompat
import app.storage.StorageInfo
import java.io.File
import java.util.regex.Pattern

/**
 * SDCard Utils
 *
 **/
object SDCardUtils {
    /** Free space the SD card needs before backups go there (100 MB). */
    private const val MIN_EXTERNAL_FREE_BYTES = 100L * 1024 * 1024

    private const val TAG = "SDCardUtils"

    /**
     * Inserted by replaceRootAndMarkFrom999 just before the file extension, or at the end of the
     * name when there is none.
     */
    private const val SUFFIX_FROM999: String = "_from999"
    private const val DOT_CHAR = '.'

    /**
     * Prefix used by isStoragePath, which accepts any volume under /storage/, not only emulated
     * ones.
     */
    private const val STORAGE_PREFIX = "/storage/"

    /**
     * 判断路径是否匹配/storage/emulated/开头或者/sdcard/开头
     */
    private const val EMULATED_OR_SDCARD_REGEX = "(^/storage/emulated/.*)|(^/sdcard/.*)"

    /**
     * 存储卷正则表达式
     */
    private const val STORAGE_VOLUME_REGEX = "/storage/(ace-|emulated/)?\\d+/([^/]*)/.*"

    /**
     * 判断路径是否包含隐藏文件的正则表达式
     */
    private const val HIDDEN_FILE_REGEX = "(^/storage/emulated/.*/\\..*/*.*)|(^/sdcard/.*/\\..*/*.*)"

    /**
     * 判断路径是否是应用数据目录正则表达式
     */
    private const val APP_DATA_REGEX = "(^/data/user/\\d+/.*)|(^/data/data/.*)"

    /**
     * SD卡路径正则表达式
     */
    private val mInternalSDCardPathPattern: Pattern by lazy {
        // Group 2 captures the first directory below the volume root, after an optional "ace-" or
        // "emulated/" and then a numeric id. For example, "/storage/emulated/0/DCIM/a.jpg" gives
        // "DCIM" and "/storage/10/Music/" gives "Music". A slash must follow that directory, so
        // "/storage/emulated/0/DCIM" does not match.
        Pattern.compile(STORAGE_VOLUME_REGEX)
    }

    /**
     * 判断路径是否为模拟存储目录或/sdcard/开头
     */
    private val mSdcardPattern: Pattern by lazy {
        // Encodes the same two prefixes that isEmulatedSdcardPath checks with startsWith.
        Pattern.compile(EMULATED_OR_SDCARD_REGEX)
    }

    /**
     * 判断路径是否包含隐藏文件
     */
    private val mSdcardHideFilePattern: Pattern by lazy {
        // Matches when some path segment starts with a dot. On the emulated branch the user id
        // fills the first wildcard, so "/storage/emulated/0/.cache/x" matches. On the /sdcard/
        // branch a directory must come before the dotted segment, so "/sdcard/DCIM/.thumbs/a"
        // matches while "/sdcard/.nomedia" does not.
        Pattern.compile(HIDDEN_FILE_REGEX)
    }

    /**
     * 判断文件路径是否为应用数据目录
     */
    private val mAppDataFilePattern: Pattern by lazy {
        // Covers per-user data directories with a numeric user id, such as
        // "/data/user/10/pkg/...", and anything under "/data/data/".
        Pattern.compile(APP_DATA_REGEX)
    }

    /**
     * 判断设备是否支持OTG功能
     *
     * @return true支持，false不支持
     */
    val isOtgSupported: Boolean by lazy {
        // Evaluated once on first access; later reads reuse the cached value and do not log again.
        val isSupport = OSBaseApplication.getAppContext().packageManager.hasSystemFeature(
            PackageManager.FEATURE_USB_HOST
        )
        BackupLogger.i(TAG, "isOtgSupported = $isSupport")
        isSupport
    }

    /**
     * 判断文件路径是否属于sdcard的隐藏文件
     *
     * @param path 文件的完整路径
     * @return true隐藏文件，false不是隐藏文件
     */
    @JvmStatic
    fun isHiddenSdcardFile(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false;
        }
        // matches() requires the whole path to fit the pattern, not just a prefix.
        return mSdcardHideFilePattern.matcher(path).matches()
    }

    /**
     * 判断文件路径是否属于sdcard路径
     *
     * @param path 文件完整路径
     * @return true属于，false不属于
     */
    @JvmStatic
    fun isStoragePath(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false;
        }
        // Accepts the emulated and /sdcard/ prefixes plus any other path under /storage/, such as
        // a removable volume.
        return isEmulatedSdcardPath(path) || path.startsWith(STORAGE_PREFIX)
    }

    /**
     * 替换路径根目录，并在文件扩展名前添加_from999标记
     *
     * @param filePath 原始文件路径
     * @param oldRootPath 原始文件根目录
     * @param newRootPath 目标目录
     * @return 目标文件路径
     */
    @JvmStatic
    @JvmOverloads
    fun replaceRootAndMarkFrom999(
        filePath: String?, oldRootPath: String = PathConstants.multiUserInternalRootPath,
        newRootPath: String = PathConstants.internalRootPath
    ): String? {
        // A null path, a path outside oldRootPath, or an empty oldRootPath returns filePath
        // unchanged.
        var returnPath = filePath
        // 路径替换
        val tempRootPath =
            filePath?.takeIf { oldRootPath.isNotEmpty() && it.startsWith(oldRootPath) }
        tempRootPath?.let {
            val dataBuilder = StringBuilder(it.replace(oldRootPath, newRootPath))

            // Append "_from999" marker
            val lastDotIndex = dataBuilder.lastIndexOf(DOT_CHAR)
            // A dot counts as an extension only if it comes after the last separator. With old
            // root "/a" and new root "/x", "/a/b/photo.jpg" becomes "/x/b/photo_from999.jpg",
            // while "/a/dir.v2/file" becomes "/x/dir.v2/file_from999".
            returnPath =
                dataBuilder.insert(
                    (if (lastDotIndex <= dataBuilder.lastIndexOf(File.separator)) dataBuilder.length else lastDotIndex),
                    SUFFIX_FROM999
                ).toString()
        }
        return returnPath
    }

    /**
     * 去掉目标路径中《/Android/data/${本应用包名}》或者《/Android/data/${配对包名}》的路径
     *
     * @param pairedPkgName 配对包名
     * @param targetPath 目标路径，如：/Android/data/${包名}/.../...
     * @return 目标路径，返回去掉《/Android/data/${包名}》后的相对路径，如：/.../...
     */
    @JvmStatic
    fun stripAndroidDataPrefix(pairedPkgName: String?, targetPath: String?): String? {
        // A blank package name or a blank path returns targetPath as given.
        var result = targetPath
        targetPath?.takeIf { !pairedPkgName.isNullOrBlank() && !targetPath.isNullOrBlank() }?.let { path ->
            val separator = File.separator

            val targetPrefix = "/Android/data${separator}${pairedPkgName}"
            val setPath = "/Android/data${separator}${OSBaseApplication.getAppContext().packageName}"

            // This app's own package directory is checked before the paired one. With package
            // "com.x", "/Android/data/com.x/files/a" becomes "/files/a", and a path under neither
            // prefix is returned unchanged.
            result = when {
                path.startsWith(setPath) -> path.replace(setPath, "")
                path.startsWith(targetPrefix) -> path.replace(targetPrefix, "")
                else -> targetPath
            }
        }
        return result
    }

    /**
     * 检查外置SD卡是否可用
     *
     * @return true：可用，false；不可用
     */
    @SuppressLint("NewApi")
    @JvmStatic
    fun isExternalSdcardAvailable(): Boolean {
        var result = false
        // Candidates come from listAvailableStorageInfo, so each one is already an existing
        // writable directory. The first one that is mounted, removable, not emulated and has a
        // non-empty path ends the scan with true.
        listAvailableStorageInfo().takeIf { it.isNotEmpty() }?.forEach {
            if (it.isMounted && !it.isEmulated && it.path.length > 0 && it.isRemovable) {
                result = true
                BackupLogger.d(TAG, "checkExternalSDCardAvailable result =$result")
                return result
            }
        }
        BackupLogger.d(TAG, "checkExternalSDCardAvailable result =$result")
        return result
    }

    /**
     * 判断文件路径是否在备份根目录下
     *
     * @param filePath 文件路径
     * @return true = 是，false = 否
     */
    @JvmStatic
    fun isUnderBackupRoot(filePath: String?): Boolean {
        // Plain prefix test; null gives false.
        return filePath?.startsWith(PathConstants.internalRootPath) == true
    }

    /**
     * 判断文件路径属于userID下的路径
     *
     * @param userID 用户ID
     * @param filePath 文件全路径
     * @return true：属于，false：不属于
     */
    fun isInUserDir(filePath: String?, userID: Int = 0): Boolean {
        var result = false
        filePath?.let {
            val userDataPath = MultiUserUtils.getUserDataPath(userID)
            // An empty user data path yields false rather than matching every path.
            if (userDataPath.isNotEmpty() && it.startsWith(userDataPath)) {
                result = true
            }
        }
        return result
    }

    /**
     * 将文件路径转换为指定用户的路径
     *
     * @param fileRelativePath 文件相对路径
     * @param userID 用户ID
     * @return 用户目录下的完整路径
     */
    @JvmStatic
    @JvmOverloads
    fun toUserStoragePath(fileRelativePath: String?, userID: Int = 0): String? {
        var result = fileRelativePath
        // Paths already under the backup root or the user's directory are returned as they are, so
        // the conversion is never applied twice.
        fileRelativePath?.takeIf {
            it.isNotEmpty() && !isUnderBackupRoot(it) && !isInUserDir(it, userID)
        }?.let {
            val userDataPath = MultiUserUtils.getUserDataPath(userID)
            // The separator doubles when the relative path starts with one. With user path P,
            // "/DCIM/a.jpg" gives "P//DCIM/a.jpg", which is collapsed to "P/DCIM/a.jpg".
            result = "$userDataPath${File.separator}$fileRelativePath".replace(
                "${File.separator}${File.separator}", File.separator
            )
        }
        return result
    }

    /**
     * 获取包名对应的OBB目录，目录下没有obb文件时返回null
     *
     * @param packageName 包名
     * @param parentDir 父目录
     * @return 目录路径
     */
    @JvmStatic
    @JvmOverloads
    fun getPackageDirWithObb(
        packageName: String,
        parentDir: String = PathConstants.internalAndroidObbRootPath
    ): String? {
        val packageObbDir = "${parentDir}${File.separator}${packageName}"
        val file = File(packageObbDir)
        // hasObbFiles searches the whole tree below the package directory, so an .obb file in any
        // subdirectory counts.
        return if (!hasObbFiles(file)) null else packageObbDir
    }

    /**
     * 根据内部存储文件路径获取存储根目录下的一级目录名
     *
     * @param path 文件路径
     * @return 一级目录名
     */
    @JvmStatic
    fun getStorageVolumeName(path: String?): String? {
        var volumeName: String? = null
        if (path.isNullOrBlank()) {
            return volumeName
        }
        val matcher = mInternalSDCardPathPattern.matcher(path)
        if (matcher.matches()) {
            volumeName = matcher.group(2)
        }
        return volumeName
    }

    /**
     * 获取存储路径（内部路径和SD卡路径）
     *
     * @return storagePath, 如果目录不存在，该函数会尝试创建它
     */
    @Suppress("ComplexMethod", "LongMethod")
    @JvmStatic
    fun getStorageBackupDir(): String? {
        // 基础目录 (Internal)
        val internalFile = PathConstants.internalBackupPath
        // Internal storage is the default; the SD card replaces it only when the card is available
        // and has room.
        var storageDirPath: String? = internalFile

        BackupLogger.i(TAG, "getStorageBackUpPath internalFile =$storageDirPath")

        // SD卡可用且满足设备条件时，尝试使用SD卡下的Backup目录
        if (isExternalSdcardAvailable()) {
            val externalSdcard = PathConstants.externalRootPath
            if (externalSdcard != null) {
                // 检查剩余空间 (at least MIN_EXTERNAL_FREE_BYTES free on the card)
                if (File(externalSdcard).usableSpace >= MIN_EXTERNAL_FREE_BYTES) {
                    // When the card has less than MIN_EXTERNAL_FREE_BYTES usable, the internal
                    // path stays selected.
                    storageDirPath = externalSdcard + File.separator + "Backup"
                }
            } else {
                // When a card is reported available but externalRootPath is null, the method
                // returns null instead of falling back to internal storage.
                storageDirPath = null
            }
        }
        BackupLogger.i(TAG, "getStorageBackUpPath storagePath:$storageDirPath")

        if (storageDirPath == null) return null
        var resultPath: String? = null

        // 确保父目录存在
        val backupDirFile = File(storageDirPath)
        val parentFile = backupDirFile.parentFile
        // checkDir is cleared when the parent already exists as a directory, so mkdirs runs only
        // when the parent is missing; a failed mkdirs returns null.
        var checkDir = parentFile
        if (checkDir != null) {
            if (checkDir.exists() && checkDir.isDirectory) {
                checkDir = null
            }
            if (checkDir != null) {
                val mkdir = checkDir.mkdirs()
                if (!mkdir) {
                    BackupLogger.w(TAG, "getStorageBackUpPath parentFile.mkdir() error!")
                    return null
                }
            }
        }

        // 如果目标目录已存在
        if (backupDirFile.exists() && backupDirFile.isDirectory) {
            // An existing directory is returned only if it is writable; otherwise the result is
            // null and nothing is created.
            if (backupDirFile.canWrite()) {
                BackupLogger.d(TAG, "getStorageBackUpPath file exist, can write.")
                resultPath = storageDirPath
            } else {
                BackupLogger.d(TAG, "getStorageBackUpPath file exist, can't write.")
            }
            return resultPath
        }

        // 创建新目录
        val mkdir = backupDirFile.mkdir()
        return if (mkdir) {
            storageDirPath
        } else {
            null
        }
    }

    /**
     * 判断文件路径是否属于应用私有数据目录（/data/user/或/data/data/）
     *
     * @param path 文件的完整路径
     * @return true是，false不是
     */
    @JvmStatic
    fun isAppDataFilePath(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false
        }
        // The whole path must match, so "/data/user/" must be followed by digits and a further
        // slash.
        return mAppDataFilePattern.matcher(path).matches()
    }

    /**
     * 判断文件路径是否属于模拟存储目录
     *
     * @param path 文件完整路径
     * @return true属于模拟存储目录，false不属于模拟存储目录
     */
    @JvmStatic
    fun isEmulatedSdcardPath(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false;
        }
        // Prefix test only, so "/storage/emulated" without a trailing slash is not accepted.
        return path.startsWith("/storage/emulated/") || path.startsWith("/sdcard/")
    }

    /**
     * 去掉指定用户路径前缀，即传入的路径为/storage/emulated/user_id/...，返回相对路径...
     *
     * @param fileAbsolutePath 文件完整路径
     * @param userID 用户ID
     * @return 用户相对路径
     */
    @JvmStatic
    @JvmOverloads
    fun stripUserPrefix(fileAbsolutePath: String?, userID: Int = 0): String? {
        // Removes every occurrence of the user data path plus its separator, so the result has no
        // leading separator. With user path P, "P/DCIM/a.jpg" gives "DCIM/a.jpg". Null stays null.
        return fileAbsolutePath?.replace("${MultiUserUtils.getUserDataPath(userID)}${File.separator}", "")
    }

    /**
     * 列出所有可用的存储卷
     *
     * @return 可用存储卷
     */
    @Suppress("NestedBlockDepth")
    fun listAvailableStorageInfo(): List<StorageInfo> {
        var volumeList: List<StorageInfo>
        try {
            // Queries the volumes visible to the calling user.
            val info =
                StorageManagerCompat.INSTANCE.queryVolumes(
                    UserHandleCompat.instance.getMyUserId(), 0
                )
            volumeList = mutableListOf<StorageInfo>().apply {
                info.forEach { item ->
                    val file = File(item.path)
                    val canWrite = file.canWrite()
                    // A volume is kept only when its path exists, is a directory and is writable;
                    // each path is logged with its write flag either way.
                    val storageInfo: StorageInfo? = if (!file.exists() || !file.isDirectory || !canWrite) {
                        null
                    } else {
                        item
                    }
                    BackupLogger.d(TAG, "listAvailableStorageInfo  file: $file ,canWrite() = $canWrite")
                    if (null != storageInfo) {
                        add(storageInfo)
                    }
                }
            }
            BackupLogger.d(TAG, "listAvailableStorageInfo  info = $info")
        } catch (exp: LocalUnSupportedApiVersionException) {
            BackupLogger.d(TAG, "listAvailableStorageInfo exception:$exp")
            volumeList = emptyList()
        }
        return volumeList
    }

    /**
     * 检测目录是否有obb文件
     *
     * @param dir 待检测目录
     */
    @Suppress("NestedBlockDepth")
    private fun hasObbFiles(dir: File?): Boolean {
        var hasObb = false
        // The walk stops at the first path ending in ".obb"; a null dir gives false.
        dir?.walk()?.forEach { file ->
            if (file.absolutePath.endsWith(".obb")) {
                hasObb = true
                return hasObb
            }
        }
        return hasObb
    }

    /**
     * 获取第一个已挂载的存储卷（排除OTG设备）
     *
     * @return File
     */
    fun getFirstMountedVolumeDir(): File? {
        // Picks from the filtered list in query order, skipping volumes whose path starts with
        // "/mnt/usbotg".
        return listAvailableStorageInfo().firstOrNull {
            it.isMounted && !it.path.startsWith("/mnt/usbotg")
        }?.let {
            File(it.path)
        }
    }

    /**
     * 获取未挂载的第一个存储卷
     *
     * @return File
     */
    fun getFirstUnmountedVolumeDir(): File? {
        // Because listAvailableStorageInfo keeps only existing writable directories, an unmounted
        // volume is returned only if its path passed those checks.
        return listAvailableStorageInfo().firstOrNull {
            !it.isMounted
        }?.let {
            File(it.path)
        }
    }

    /**
     * 检测OTG设备是否连接
     *
     * @return true = 连接，false = 没有
     */
    fun isUsbOtgConnected(): Boolean {
        var connected = false
        // Without the USB host feature the OTG path list is not queried; a null or empty list also
        // gives false.
        if (isOtgSupported) {
            val accessoryList = UsbEnvironmentCompat.getInstance().getOtgPath()
            connected = accessoryList?.isNotEmpty() == true
        }
        return connected
    }
}
