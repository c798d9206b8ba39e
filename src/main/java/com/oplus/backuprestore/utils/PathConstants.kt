/*
 * Resolves and caches the filesystem locations the backup and restore code reads and writes: the
 * internal storage root, this app's own Android/data folder, private and public Backup trees, the
 * MelsaRen sub-folders, multi-user variants, per-package data paths and removable storage. Most
 * locations are private lazy values computed once per process from the application context and
 * storage helpers, and the public properties and @JvmStatic functions just forward to them. Many
 * lazies are built from others, so the first read of one resolves its whole chain. The external
 * storage paths, the note backup paths and currentPackageDataPath are recomputed on every read.
 */
package com.oplus.backuprestore.utils

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.OSBaseApplication
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import java.io.File

/**
 * The object holds a Context for the process lifetime, which lint reports as a static leak; the
 * Context comes from OSBaseApplication.getAppContext().
 */
@SuppressLint("StaticFieldLeak")
object PathConstants {
    private const val TAG = "PathConstants"

    const val PHONE_CLONE_DIR_NAME = "MelsaRen"
    const val APP_DIR_NAME = "App"
    const val LIVE_PHOTO_DIR = "/Data/LivePhoto"
    const val BACKUP_DIR_NAME = "Backup"
    const val PC_TOOL_DIR_NAME = "PcTool"
    const val CACHE_DIR_NAME = "Cache"
    const val TAR_FILE_DIR_NAME = "TarFile"
    const val TAR_FILE_CACHE_DIR_NAME = "tarfile"
    const val NO_MEDIA_FILE_NAME = ".nomedia"
    const val OBB_EXTENSION = ".obb"

    const val APP_DATA_DIR_NAME = "app_data"
    const val CLONE_APP_DATA_DIR_NAME = "clone_app_data"
    const val CACHE_DIR = "cache"
    const val OPTIMIZE_DIR_NAME = "optimize"
    const val DM_FILE_EXTENSION = ".dm"
    const val PRIMARY_PROFILE_NAME = "primary.prof"
    const val PROFILE_EXTENSION = ".prof"

    const val USB_OTG_ROOT = "/mnt/usbotg"
    private const val INTERNAL_STORAGE_ROOT = "/storage/emulated/0"
    private const val THIRD_CONFIG_DIR_NAME = "thirdConfig"
    private const val UPDATE_DIR_NAME = "update"
    private const val UPDATE_APK_NAME = "update.apk"

    const val DATA_DATA_ROOT = "/data/data"
    const val DATA_USER_ROOT = "/data/user/"
    const val BACKUP_PHONE_CLONE_PATH = "/Backup/MelsaRen/"
    private const val ANDROID_DATA_SUFFIX = "/Android/data"
    private const val ANDROID_OBB_SUFFIX = "/Android/obb"
    private const val PROFILE_REF_ROOT = "/data/misc/profiles/ref"
    private const val BACKUP_PC_TOOL_PATH = "/Backup/PcTool"
    private const val MULTI_USER_DIR_NAME = "999"
    private const val DATA_FILE_INDEX_DIR_NAME = "datafileindex"
    private const val ANDROID_DATA_PATH_REGEX = "^/storage/emulated/\\d+/android/data/"
    private const val ANDROID_DATA_OBB_PATH_REGEX = "/Android/(data|obb)/(.*?)/.*"

    /**
     * Resolved on first use rather than when the object loads, so the application context must
     * exist before any context-based path is read.
     */
    private val context: Context by lazy { OSBaseApplication.getAppContext() }

    /**
     * Falls back to an empty string when no internal SD directory is reported, so the derived
     * multi-user paths become bare suffixes such as "/Android/data".
     */
    private val mMultiUserInternalRootPath by lazy {
        val path = UsbEnvironmentCompat.getInstance().getInternalSdDirectory()?.absolutePath ?: ""
        BackupLogger.d(TAG, "mMultiUserInternalRootPath =$path")
        path
    }
    /**
     * On isColorOs devices this uses the reported internal SD directory or the fixed
     * "/storage/emulated/0". On other devices it uses SDCardUtils.getFirstUnmountedVolumeDir() and
     * throws when that is null. A Kotlin lazy does not cache a thrown exception, so each later
     * read retries and every path built on this one throws too.
     */
    private val mInternalRootPath by lazy {
        val path = if (DeviceUtilCompat.isColorOs) {
            UsbEnvironmentCompat.getInstance().getInternalSdDirectory()?.absolutePath ?: INTERNAL_STORAGE_ROOT
        } else {
            SDCardUtils.getFirstUnmountedVolumeDir()?.absolutePath ?: run {
                throw Exception("get internalSDPath occur exception for third device")
            }
        }
        BackupLogger.d(TAG, "mInternalRootPath =$path")
        path
    }

    /**
     * Example: with root "/storage/emulated/0" this is "/storage/emulated/0/Android/obb".
     */
    private val mInternalAndroidObbRootPath by lazy {
        val path = mInternalRootPath + ANDROID_OBB_SUFFIX
        BackupLogger.d(TAG, "mInternalAndroidObbRootPath =$path")
        path
    }

    private val mInternalAndroidDataRootPath by lazy {
        val path = mInternalRootPath + ANDROID_DATA_SUFFIX
        BackupLogger.d(TAG, "mInternalAndroidDataRootPath =$path")
        path
    }

    /**
     * Both multi-user storage suffix paths inherit the empty-root fallback, giving "/Android/data"
     * or "/Android/obb" when no internal SD directory exists.
     */
    private val mMultiUserInternalAndroidDataRootPath by lazy {
        val path = mMultiUserInternalRootPath + ANDROID_DATA_SUFFIX
        BackupLogger.d(TAG, "mMultiUserInternalAndroidDataRootPath =$path")
        path
    }

    private val mMultiUserInternalAndroidObbRootPath by lazy {
        val path = mMultiUserInternalRootPath + ANDROID_OBB_SUFFIX
        BackupLogger.d(TAG, "mMultiUserInternalAndroidObbRootPath =$path")
        path
    }

    /**
     * Takes the parent of the external files directory. The fallback has the same shape,
     * "/storage/emulated/0/Android/data/<package>", so the private Backup tree below always has a
     * root.
     */
    private val mCurrentAppAndroidDataRootPath by lazy {
        val path = context.getExternalFilesDir("")?.parentFile?.absolutePath
        BackupLogger.d(TAG, "mCurrentAppAndroidDataRootPath =$path")
        // Without an external files dir, fall back to the app's folder on the primary storage
        path ?: "$INTERNAL_STORAGE_ROOT$ANDROID_DATA_SUFFIX/${context.applicationInfo.packageName}".apply {
            // apply runs only on the fallback string, so the warning is logged only when the
            // external files directory is missing.
            BackupLogger.w(
                TAG,
                "mCurrentAppAndroidDataRootPath err, externalFilesDir:${context.getExternalFilesDir("")}"
            )
        }
    }

    /**
     * Private backup tree inside this app's folder, e.g.
     * "/storage/emulated/0/Android/data/<package>/Backup", as opposed to the public tree at the
     * storage root.
     */
    private val mInternalBackupPath by lazy {
        val path = mCurrentAppAndroidDataRootPath + File.separator + BACKUP_DIR_NAME
        BackupLogger.d(TAG, "mInternalBackupPath =$path")
        path
    }
    /**
     * Public backup tree at the storage root, e.g. "/storage/emulated/0/Backup"; reading it forces
     * mInternalRootPath and can throw.
     */
    private val mInternalPublicBackupPath by lazy {
        val path = mInternalRootPath + File.separator + BACKUP_DIR_NAME
        BackupLogger.d(TAG, "mPublicBackupPath =$path")
        path
    }
    /**
     * getDir creates the private "cache" directory if it is missing; the app_data child itself is
     * not created here.
     */
    private val mDataDataMelsaRenAppCachePath by lazy {
        val path = context.getDir(CACHE_DIR, Context.MODE_PRIVATE).absolutePath + File.separator +
                APP_DATA_DIR_NAME
        BackupLogger.d(TAG, "mDataDataMelsaRenAppCachePath =$path")
        path
    }
    /**
     * Sibling of the app_data cache under the same private directory, named clone_app_data.
     */
    private val mMultiUserDataDataMelsaRenAppCachePath by lazy {
        val path = context.getDir(CACHE_DIR, Context.MODE_PRIVATE).absolutePath + File.separator +
                CLONE_APP_DATA_DIR_NAME
        BackupLogger.d(TAG, "mMultiUserDataStoredMelsaRenCachePath =$path")
        path
    }
    /**
     * Temporary folders under the app's own MelsaRen folder; unlike most paths here, they are not
     * logged and not created.
     */
    private val mMelsaRenAppFilePathTmpDirPath by lazy {
        mCurrentAppAndroidDataRootPath + File.separator + PHONE_CLONE_DIR_NAME +
                File.separator + "SuperAppSdcardFileCache"
    }
    private val mMelsaRenFilePathTmpDirPath by lazy {
        mCurrentAppAndroidDataRootPath + File.separator + PHONE_CLONE_DIR_NAME + File.separator + "FilePathTmp"
    }
    /**
     * Public App folder, "<root>/Backup/MelsaRen/App". It is built from the public Backup path
     * directly, so reading it does not create the public MelsaRen root.
     */
    private val mPublicMelsaRenAppPath by lazy {
        val path = mInternalPublicBackupPath + File.separator + PHONE_CLONE_DIR_NAME +
                File.separator + APP_DIR_NAME
        BackupLogger.d(TAG, "mPublicMelsaRenAppPath =$path")
        path
    }
    private val mInternalMelsaRenAppPath by lazy {
        val path = mInternalBackupPath + File.separator + PHONE_CLONE_DIR_NAME +
                File.separator + APP_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenAppPath =$path")
        path
    }
    /**
     * Parent of the per-package folders used by getOptimizePackageDir and getOptimizeDmFilePath,
     * e.g. ".../Backup/MelsaRen/App/optimize".
     */
    private val mInternalMelsaRenOptimizePath by lazy {
        val path = mInternalBackupPath + File.separator + PHONE_CLONE_DIR_NAME +
                File.separator + APP_DIR_NAME + File.separator + OPTIMIZE_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenOptimizePath =$path")
        path
    }
    /**
     * Built from the multi-user App path, so it sits under ".../MelsaRen/App/999/Android/data",
     * not under the multi-user storage root.
     */
    private val mMultiUserInternalMelsaRenAndroidDataRootPath by lazy {
        val path = mMultiUserInternalMelsaRenAppPath + ANDROID_DATA_SUFFIX
        BackupLogger.d(TAG, "mMultiUserInternalMelsaRenAndroidDataRootPath =$path")
        path
    }
    /**
     * Reads the private root lazy, so the MelsaRen directory is created as a side effect; the
     * Cache folder itself is not created.
     */
    private val mInternalMelsaRenCachePath by lazy {
        val path = mInternalMelsaRenRootPath + File.separator + CACHE_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenCachePath =$path")
        path
    }
    /**
     * Lower-case "tarfile" under Cache, distinct from the "TarFile" folder directly under the
     * MelsaRen root.
     */
    private val mInternalMelsaRenTarFileCachePath by lazy {
        val path = mInternalMelsaRenCachePath + File.separator + TAR_FILE_CACHE_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenTarFileCachePath =$path")
        path
    }
    /**
     * This goes through the public getter, so the first read of this path also triggers creation
     * of the MelsaRen root directory.
     */
    private val mMultiUserInternalMelsaRenCachePath by lazy {
        val path = internalMelsaRenCachePath + File.separator + MULTI_USER_DIR_NAME
        BackupLogger.d(TAG, "mMultiUserInternalMelsaRenCachePath =$path")
        path
    }
    /**
     * Reading this also forces the MelsaRen root to exist, since it is derived from the lazily
     * created root.
     */
    private val mInternalMelsaRenTarFilePath by lazy {
        val path = internalMelsaRenRootPath + File.separator + TAR_FILE_DIR_NAME
        BackupLogger.d(TAG, "mInternalStoredTarPath =$path")
        path
    }
    /**
     * Example: ".../Backup/MelsaRen/App" becomes ".../Backup/MelsaRen/App/999".
     */
    private val mMultiUserInternalMelsaRenAppPath by lazy {
        val path = mInternalMelsaRenAppPath + File.separator + MULTI_USER_DIR_NAME
        BackupLogger.d(TAG, "mMultiUserInternalMelsaRenAppPath =$path")
        path
    }
    /**
     * Example: ".../MelsaRen/App/Android/data". The obb path below follows the same pattern with
     * "/Android/obb".
     */
    private val mInternalMelsaRenAndroidDataRootPath by lazy {
        val path = mInternalMelsaRenAppPath + ANDROID_DATA_SUFFIX
        BackupLogger.d(TAG, "mInternalMelsaRenAndroidDataRootPath =$path")
        path
    }
    private val mInternalMelsaRenObbRootPath by lazy {
        val path = mInternalMelsaRenAppPath + ANDROID_OBB_SUFFIX
        BackupLogger.d(TAG, "mInternalMelsaRenObbRootPath =$path")
        path
    }
    /**
     * Only this lazy and the public root calls FileUtils.mkdirs, and its result is ignored.
     * Because the value is cached, the directory is created at most once per process. If it is
     * deleted later, reading the path again does not recreate it.
     */
    private val mInternalMelsaRenRootPath by lazy {
        val path = mInternalBackupPath + File.separator + PHONE_CLONE_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenRootPath =$path")
        FileUtils.mkdirs(File(path))
        path
    }
    /**
     * Like the private root, the public MelsaRen directory is created once, on first read.
     */
    private val mInternalPublicMelsaRenRootPath by lazy {
        val path = mInternalPublicBackupPath + File.separator + PHONE_CLONE_DIR_NAME
        BackupLogger.d(TAG, "mInternalPublicMelsaRenRootPath =$path")
        FileUtils.mkdirs(File(path))
        path
    }
    /**
     * PcTool sits directly under the public Backup folder, beside MelsaRen rather than inside it.
     */
    private val mInternalPublicMelsaRenPCToolRootPath by lazy {
        val path = mInternalPublicBackupPath + File.separator + PC_TOOL_DIR_NAME
        BackupLogger.d(TAG, "mInternalPublicMelsaRenPCToolRootPath =$path")
        path
    }
    /**
     * The private counterpart under this app's Backup folder. The App path below nests under it,
     * e.g. ".../Backup/PcTool/App".
     */
    private val mInternalMelsaRenPCToolRootPath by lazy {
        val path = mInternalBackupPath + File.separator + PC_TOOL_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenPCToolRootPath =$path")
        path
    }
    private val mInternalMelsaRenPCToolAppPath by lazy {
        val path = mInternalMelsaRenPCToolRootPath + File.separator + APP_DIR_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenPCToolRootPath =$path")
        path
    }
    /**
     * Under the app's cache directory, e.g. "<cacheDir>/datafileindex"; not logged and not
     * created.
     */
    private val mDataFileIndexCachePath by lazy {
        context.cacheDir.absolutePath + "/" + DATA_FILE_INDEX_DIR_NAME
    }
    private val mInternalMelsaRenLivePhotoPath by lazy {
        val path = mInternalBackupPath + File.separator + PHONE_CLONE_DIR_NAME + LIVE_PHOTO_DIR
        BackupLogger.d(TAG, "mInternalMelsaRenLivePhotoPath =$path")
        path
    }
    /**
     * Names a file, not a directory: "<cacheDir>/update/update.apk". Neither the file nor the
     * update folder is created here.
     */
    private val mInternalMelsaRenLocalUpdateApkPath by lazy {
        val path = context.cacheDir.absolutePath + File.separator + UPDATE_DIR_NAME + File.separator + UPDATE_APK_NAME
        BackupLogger.d(TAG, "mInternalMelsaRenLocalUpdateApkPath =$path")
        path
    }
    /**
     * getDir creates this private directory when it is missing, so the returned path exists after
     * the first read.
     */
    private val mThirdConfigPath by lazy {
        val path = context.getDir(THIRD_CONFIG_DIR_NAME, Context.MODE_PRIVATE).absolutePath
        BackupLogger.d(TAG, "mThirdConfigPath =$path")
        path
    }

    val multiUserInternalMelsaRenAppPath: String
        get() = mMultiUserInternalMelsaRenAppPath

    val multiUserInternalMelsaRenCachePath: String
        get() = mMultiUserInternalMelsaRenCachePath

    val multiUserInternalRootPath: String
        get() = mMultiUserInternalRootPath

    /**
     * Backup directory on removable storage: null when no external root exists or when the SD
     * card is removed and no OTG device is connected.
     */
    val externalBackupPath: String?
        get() {
            // mExternalRootPath is a plain getter, so every read asks the storage helpers again
            // and reflects the current SD and OTG state.
            var path = mExternalRootPath
            val isExternalSdMounted = !UsbEnvironmentCompat.getInstance().isExternalSdRemoved()
            val isExternalSdRemoved = !isExternalSdMounted
            val isOtgConnected = SDCardUtils.isUsbOtgConnected()
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.d(
                    TAG,
                    "externalBackupPath isExternalSdRemoved =$isExternalSdRemoved  isOtgConnected =$isOtgConnected"
                )
            }
            // A removed SD card with no OTG device connected means no external backup path is
            // offered; with OTG connected, the resolved root is kept even if the SD card is
            // removed.
            if (!isOtgConnected && isExternalSdRemoved) {
                path = null
            }
            // Example: root "<sd root>" gives "<sd root>/Backup"; a null root stays null.
            return if (path != null) "$path${File.separator}$BACKUP_DIR_NAME" else null
        }

    val melsaRenFilePathTmpDirPath: String
        get() = mMelsaRenFilePathTmpDirPath

    val publicMelsaRenAppPath: String
        get() = mPublicMelsaRenAppPath

    val thirdConfigPath
        get() = mThirdConfigPath

    /**
     * Both note paths are rebuilt on every read from the cached app folder. This one nests under
     * "cache/backup/temp", and the next under "backup/temp" without the cache segment.
     */
    val noteBackupCachePath: String
        get() = "$mCurrentAppAndroidDataRootPath${File.separator}cache/backup/temp/note_backup"

    val noteBackupTempPath: String
        get() = "$mCurrentAppAndroidDataRootPath${File.separator}backup/temp/note_backup"

    val melsaRenAppFilePathTmpDirPath: String
        get() = mMelsaRenAppFilePathTmpDirPath

    val currentAppAndroidDataRoot: String
        get() = mCurrentAppAndroidDataRootPath

    /**
     * Three cases. isColorOs with OTG support prefers the external SD path and otherwise takes the
     * first OTG path. isColorOs without OTG support uses the external SD directory. Other devices
     * use the first mounted volume. Any case can yield null.
     */
    private val mExternalRootPath: String?
        get() = if (DeviceUtilCompat.isColorOs) {
            if (SDCardUtils.isOtgSupported) {
                val otgPathList = UsbEnvironmentCompat.getInstance().getOtgPath()
                val sdPath = UsbEnvironmentCompat.getInstance().getExternalPath()
                // Example: sdPath null and OTG list ["a", "b"] gives "a"; sdPath null and an empty
                // or null list gives null.
                val path = sdPath ?: otgPathList?.takeIf { it.isNotEmpty() }?.first()
                if (TransferDebugFlags.generalLogEnabled) {
                    BackupLogger.d(TAG, "mExternalSDPath, otgPathList =$otgPathList,sdPath =$sdPath,path =$path")
                }
                path
            } else {
                val path = UsbEnvironmentCompat.getInstance().getExternalSdDirectory()?.absolutePath
                if (TransferDebugFlags.generalLogEnabled) {
                    BackupLogger.d(TAG, "mExternalSDPath  =$path for oplus device")
                }
                path
            }
        } else {
            val path = SDCardUtils.getFirstMountedVolumeDir()?.absolutePath
            BackupLogger.d(TAG, "mExternalSDPath =$path for third device")
            path
        }.apply {
            if (TransferDebugFlags.generalLogEnabled) {
                BackupLogger.d(TAG, "mExternalRootPath =$this")
            }
        }

    val externalRootPath: String?
        get() = mExternalRootPath

    val internalAndroidDataRootPath: String
        get() = mInternalAndroidDataRootPath

    val internalAndroidObbRootPath: String
        get() = mInternalAndroidObbRootPath

    val internalBackupPath: String
        get() = mInternalBackupPath

    val internalMelsaRenAndroidDataRootPath: String
        get() = mInternalMelsaRenAndroidDataRootPath

    val internalMelsaRenAppPath: String
        get() = mInternalMelsaRenAppPath

    val internalMelsaRenCachePath: String
        get() = mInternalMelsaRenCachePath

    val internalMelsaRenObbRootPath: String
        get() = mInternalMelsaRenObbRootPath

    val internalMelsaRenOptimizePath: String
        get() = mInternalMelsaRenOptimizePath

    val internalMelsaRenPcToolAppPath: String
        get() = mInternalMelsaRenPCToolAppPath

    val internalMelsaRenPcToolRootPath: String
        get() = mInternalMelsaRenPCToolRootPath

    val internalMelsaRenRootPath: String
        get() = mInternalMelsaRenRootPath

    val internalMelsaRenTarFileCachePath: String
        get() = mInternalMelsaRenTarFileCachePath

    val internalMelsaRenTarFilePath: String
        get() = mInternalMelsaRenTarFilePath

    val internalPublicBackupPath: String
        get() = mInternalPublicBackupPath

    val internalPublicMelsaRenPcToolRootPath: String
        get() = mInternalPublicMelsaRenPCToolRootPath

    val internalPublicMelsaRenRootPath: String
        get() = mInternalPublicMelsaRenRootPath

    /**
     * Reading this can throw on devices where isColorOs is false and no volume is found.
     */
    val internalRootPath: String
        get() = mInternalRootPath

    val multiUserDataDataMelsaRenAppCachePath: String
        get() = mMultiUserDataDataMelsaRenAppCachePath

    @JvmStatic
    fun getDataFileIndexCachePath(): String {
        return mDataFileIndexCachePath
    }

    @JvmStatic
    fun getOptimizeDmFilePath(packageName: String): String {
        // Example: package "p" gives ".../App/optimize/p/p.dm", a file inside the folder returned
        // by getOptimizePackageDir("p").
        return "$internalMelsaRenOptimizePath/$packageName/$packageName${DM_FILE_EXTENSION}"
    }

    @JvmStatic
    fun getOptimizePackageDir(packageName: String): String {
        return "$internalMelsaRenOptimizePath/$packageName"
    }

    /**
     * Example: package "p" gives "/data/misc/profiles/ref/p".
     */
    @JvmStatic
    fun getProfileRefPackagePath(packageName: String): String {
        return "$PROFILE_REF_ROOT${File.separator}$packageName"
    }

    @JvmStatic
    @JvmOverloads
    fun getUserAppDataPath(packageName: String, userId: Int = 0): String {
        // Appends "/Android/data/<package>" to whatever MultiUserUtils.getUserDataPath returns for
        // the user. @JvmOverloads adds a Java overload without userId, which then defaults to 0.
        return "${MultiUserUtils.getUserDataPath(userId)}$ANDROID_DATA_SUFFIX${File.separator}$packageName"
    }

    /**
     * Recomputed on every read. User 0 gives "/data/data/<package>". Any other user, e.g. 10,
     * gives "/data/user/10/<package>", since DATA_USER_ROOT already ends with a slash.
     */
    val currentPackageDataPath: String
        get() =
            if (UserHandleCompat.instance.getMyUserId() != 0) {
                "$DATA_USER_ROOT${UserHandleCompat.instance.getMyUserId()}${File.separator}${context.applicationInfo.packageName}"
            } else {
                "$DATA_DATA_ROOT${File.separator}${context.applicationInfo.packageName}"
            }

    @JvmStatic
    @JvmOverloads
    fun getUserObbPath(packageName: String, userId: Int = 0): String {
        // Same construction as getUserAppDataPath, with "/Android/obb" in place of
        // "/Android/data".
        return "${MultiUserUtils.getUserDataPath(userId)}$ANDROID_OBB_SUFFIX${File.separator}$packageName"
    }

    val multiUserInternalAndroidDataRootPath: String
        get() = mMultiUserInternalAndroidDataRootPath

    val dataDataMelsaRenAppCachePath: String
        get() = mDataDataMelsaRenAppCachePath

    val multiUserInternalMelsaRenAndroidDataRootPath: String
        get() = mMultiUserInternalMelsaRenAndroidDataRootPath

    @JvmStatic
    @JvmOverloads
    fun getPackageDataPathUnderRoot(rootPath: String? = null, packageName: String): String {
        return "${if (rootPath.isNullOrBlank()) "" else rootPath}$DATA_DATA_ROOT${File.separator}$packageName"
    }

    @JvmStatic
    fun getDataDataPackagePath(packageName: String): String {
        // Always the primary-user form; use currentPackageDataPath for the running user's own
        // folder.
        return "$DATA_DATA_ROOT${File.separator}$packageName"
    }

    @JvmStatic
    fun getInternalMelsaRenLivePhotoPath(): String {
        // The live photo folder sits inside the private MelsaRen tree, e.g.
        // ".../Backup/MelsaRen/Data/LivePhoto", and is not created on read.
        return mInternalMelsaRenLivePhotoPath
    }

    @JvmStatic
    fun getInternalMelsaRenLocalUpdateApkPath(): String {
        return mInternalMelsaRenLocalUpdateApkPath
    }

    @JvmStatic
    fun getIosIconDirPath(): String {
        // Built on mInternalRootPath, so it can throw like internalRootPath. Unlike the other
        // paths it ends with a trailing slash.
        return "$mInternalRootPath/Android/data/melsaren/ios/icon/"
    }

    // Caller names (…Dir) for the same locations as the …Path members above.
    val internalRootDir: String
        get() = internalRootPath

    val multiUserInternalRootDir: String
        get() = multiUserInternalRootPath

    val internalMelsaRenAppDir: String
        get() = internalMelsaRenAppPath

    val multiUserInternalMelsaRenAppDir: String
        get() = multiUserInternalMelsaRenAppPath

    val thirdConfigFilePathDir: String
        get() = thirdConfigPath

    /**
     * Same value as multiUserInternalMelsaRenCachePath, e.g. ".../Backup/MelsaRen/Cache/999".
     */
    @JvmStatic
    fun getMultiUserInternalMelsaRenCacheDir(): String = multiUserInternalMelsaRenCachePath
}
