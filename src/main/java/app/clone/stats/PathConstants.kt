/*
 * Builds and caches the absolute storage paths that the backup and clone code reads and writes. It
 * combines fixed names with values obtained at runtime from the app Context, UsbEnvironmentCompat,
 * DeviceUtilCompat and SDCardUtils. Each cached path sits in a Kotlin lazy that is computed and
 * logged on first read and then reused. A private getter unwraps the lazy and a public getter
 * re-exposes it under another name. The lazies form a chain: storage root or app Android/data
 * root, then backup root, then clone root, then the App, cache and tar dirs. Reading a leaf path
 * therefore resolves every path beneath it first, including any .nomedia creation, while the
 * external SD/OTG paths and the per-package or per-user helpers are recomputed on every call.
 */
package app.clone.stats

import android.annotation.SuppressLint
import android.content.Context
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.OSBaseApplication
import com.oplus.backuprestore.compat.os.UsbEnvironmentCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import java.io.File

/**
 * The lint warning is suppressed because the object keeps the Context from
 * OSBaseApplication.getAppContext() in a lazy for as long as the object lives.
 */
@SuppressLint("StaticFieldLeak")
object PathConstants {

    const val LOG_TAG = "PathConstants"

    private const val BACKUP_PATH = "Backup"

    private const val DATA_PATH_LIVE_PHOTO = "/Data/LivePhoto"

    private const val TMP_PATH = "FilePathTmp"

    private const val SUPER_APP_SDCARD_FILE_CACHE = "SuperAppSdcardFileCache"

    private const val SUFFIX_TAR_CACHE_PATH = "tarfile"

    /**
     * Anchored at the start, with \d+ accepting any user number, so
     * "/storage/emulated/10/android/data/" matches; the lowercase "android" only matches input
     * that is in that case.
     */
    const val APP_DATA_PATH_PATTERN = "^/storage/emulated/\\d+/android/data/"

    const val OPTIMIZE_DIR_NAME = "optimize"

    const val DM_FILE_EXTENSION = ".dm"

    /**
     * Holds the same text as the private DATA_PATH_LIVE_PHOTO; it starts with a slash, so callers
     * append it without adding a separator.
     */
    const val LIVE_PHOTO_SUFFIX = "/Data/LivePhoto"

    const val UPDATE_DIR_NAME = "update"

    const val UPDATE_APK_NAME = "update.apk"

    const val THIRD_CONFIG_DIR_NAME = "thirdConfig"

    const val EXTERNAL_STORAGE_PATH = "/storage/emulated/0"

    const val DATA_FILE_INDEX_NAME = "datafileindex"

    private const val NOMEDIA_FILE = ".nomedia"

    /**
     * Fallback used when a storage API returns null; it has the same value as the public
     * EXTERNAL_STORAGE_PATH.
     */
    private const val DEFAULT_INTERNAL_EXTERNAL_PATH = "/storage/emulated/0"

    /**
     * Kept as a String so it can serve as a path segment, and converted with toInt() wherever a
     * numeric user id is needed.
     */
    const val CLONE_USER_ID = "999"

    const val BACKUP_DIR_NAME = "Backup"

    const val TAR_FILE_DIR_NAME = "TarFile"

    private const val CLONE_DIR = "MelsaRen"

    private const val PC_TOOL_DIR = "PcTool"

    const val PC_TOOL_DIR_NAME = PC_TOOL_DIR

    const val CACHE_DIR_NAME = "Cache"

    const val CACHE_ROOT_NAME = "cache"

    const val APP_DATA_DIR_NAME = "app_data"

    const val CLONE_APP_DATA_DIR_NAME = "clone_app_data"

    const val DATA_DATA_PATH = "/data/data"

    const val DATA_USER_PATH = "/data/user/"

    private const val APP_DIR = "App"

    const val APP_DIR_NAME = APP_DIR

    const val USB_OTG_PATH = "/mnt/usbotg"

    private const val OBB_PATH = "/Android/obb"

    const val OBB_DIR_SUFFIX = OBB_PATH

    const val ANDROID_DATA_SUFFIX = "/Android/data"

    /**
     * Same text as the private SUFFIX_TAR_CACHE_PATH, which names the lowercase tar cache dir,
     * unlike TAR_FILE_DIR_NAME used for the stored tar dir.
     */
    const val TAR_FILE_DIR_LOWER = "tarfile"

    const val PHONE_CLONE_DIR_NAME = CLONE_DIR

    /**
     * Group 1 is "data" or "obb" and the lazy group 2 stops at the next slash, so
     * "/Android/data/com.a/files/x" gives "data" and "com.a"; no start anchor is present.
     */
    const val ANDROID_DATA_OBB_PATTERN = "/Android/(data|obb)/(.*?)/.*"

    const val PC_TOOL_BACKUP_PATH = "/Backup/PcTool"

    const val PROFILE_REF_PATH = "/data/misc/profiles/ref"

    const val PRIMARY_PROFILE_NAME = "primary.prof"

    const val PROFILE_EXTENSION = ".prof"

    /**
     * Carries both a leading and a trailing slash, so it can be joined directly between a root and
     * a file name.
     */
    const val PHONE_CLONE_BACKUP_PATH = "/Backup/MelsaRen/"

    const val NOMEDIA_FILE_NAME = NOMEDIA_FILE

    const val OBB_EXTENSION = ".obb"

    /**
     * Every Context-based path goes through this, so the Context is fetched only once, on the
     * first such read.
     */
    private val appContextLazy = lazy { OSBaseApplication.getAppContext() }

    /**
     * The path is looked up for CLONE_USER_ID; a null result becomes "", so the Android/data and
     * obb paths built on it reduce to just "/Android/data" and "/Android/obb".
     */
    private val multiUserInternalRootLazy = lazy {
        (UsbEnvironmentCompat.getInstance().getExternalPathForId(CLONE_USER_ID.toInt())
            ?: "").also {
            BackupLogger.i(LOG_TAG, "mMultiUserInternalRootPath =$it")
        }
    }

    /**
     * The branch is chosen by isDeviceIdle(): false uses SDCardUtils, true uses
     * UsbEnvironmentCompat with a default fallback.
     */
    private val internalRootLazy = lazy {
        // third-party devices have no vendor storage API, so the path must come from SDCardUtils
        if (!DeviceUtilCompat.getInstance().isDeviceIdle()) {
            // A null path throws from inside the lazy initializer, so nothing is cached and the
            // next read tries again; every path built on internalRootPath rethrows the same way.
            val sdPath = SDCardUtils.getExternalStorageFile()?.absolutePath
                ?: throw Exception("get internalSDPath occur exception for third device")
            sdPath
        } else {
            // Unlike the other branch, a null here never throws; it falls back to
            // DEFAULT_INTERNAL_EXTERNAL_PATH.
            val sdPath = UsbEnvironmentCompat.getInstance().getInternalSdDirectory()?.absolutePath
                ?: DEFAULT_INTERNAL_EXTERNAL_PATH
            sdPath
        }.also {
            BackupLogger.i(LOG_TAG, "mInternalRootPath =$it")
        }
    }

    private val internalAndroidObbRootLazy = lazy {
        "${internalRootPath}${OBB_PATH}".also {
            BackupLogger.i(LOG_TAG, "mInternalAndroidObbRootPath =$it")
        }
    }

    private val internalAndroidDataRootLazy = lazy {
        "${internalRootPath}${ANDROID_DATA_SUFFIX}".also {
            BackupLogger.i(LOG_TAG, "mInternalAndroidDataRootPath =$it")
        }
    }

    private val multiUserInternalAndroidDataRootLazy = lazy {
        "${multiUserInternalRootPath}${ANDROID_DATA_SUFFIX}".also {
            BackupLogger.i(LOG_TAG, "mMultiUserInternalAndroidDataRootPath =$it")
        }
    }

    private val multiUserInternalAndroidObbRootLazy = lazy {
        "${multiUserInternalRootPath}${OBB_PATH}".also {
            BackupLogger.i(LOG_TAG, "mMultiUserInternalAndroidObbRootPath =$it")
        }
    }

    private val currentAppAndroidDataRootLazy = lazy {
        // The .also log sits on the nullable chain, so it runs and logs "null" even when the value
        // is missing. The parent of getExternalFilesDir("") is the package dir, e.g.
        // ".../Android/data/<pkg>/files" gives ".../Android/data/<pkg>".
        appContext.getExternalFilesDir("")?.parentFile?.absolutePath.also {
            BackupLogger.i(LOG_TAG, "mCurrentAppAndroidDataRootPath =$it")
        } ?: "$DEFAULT_INTERNAL_EXTERNAL_PATH$ANDROID_DATA_SUFFIX/${appContext.applicationInfo.packageName}".also {
            BackupLogger.w(LOG_TAG, "mCurrentAppAndroidDataRootPath err, externalFilesDir:${appContext.getExternalFilesDir("")}")
        }
    }

    /**
     * Sits under the app's own Android/data dir, unlike publicBackupLazy, which hangs the Backup
     * dir off the storage root.
     */
    private val internalBackupLazy = lazy {
        (currentAppAndroidDataRootPath + File.separator + BACKUP_PATH).also {
            BackupLogger.i(LOG_TAG, "mInternalBackupPath =$it")
        }
    }

    private val publicBackupPathLazy = lazy {
        "${internalRootPath}${File.separator}${BACKUP_PATH}".also {
            BackupLogger.i(LOG_TAG, "mPublicBackupPath =$it")
        }
    }

    private val dataDataMelsaRenAppCacheLazy = lazy {
        // Context.getDir prefixes "app_" and creates the dir if it is missing, so this gives
        // ".../app_cache/app_data". The literals equal CACHE_ROOT_NAME and APP_DATA_DIR_NAME.
        val cacheDir = appContext.getDir("cache", 0)
        (cacheDir.absolutePath + File.separator + "app_data").also {
            BackupLogger.i(LOG_TAG, "mDataDataMelsaRenAppCachePath =$it")
        }
    }

    private val multiUserDataStoredCloneCacheLazy = lazy {
        // Same app_cache dir as above, ending in "clone_app_data"; getMultiUserCloneAppCachePath
        // gives the same path for CLONE_USER_ID.
        val cacheDir = appContext.getDir("cache", 0)
        (cacheDir.absolutePath + File.separator + "clone_app_data").also {
            BackupLogger.i(LOG_TAG, "mMultiUserDataStoredMelsaRenCachePath =$it")
        }
    }

    private val superAppSdcardFileCacheLazy = lazy {
        // Gives <app Android/data>/MelsaRen/SuperAppSdcardFileCache. Unlike most lazies here, it
        // is not logged and lies outside the Backup tree.
        currentAppAndroidDataRootPath + File.separator + PHONE_CLONE_DIR_NAME + File.separator + SUPER_APP_SDCARD_FILE_CACHE
    }

    private val filePathTmpLazy = lazy {
        currentAppAndroidDataRootPath + File.separator + PHONE_CLONE_DIR_NAME + File.separator + TMP_PATH
    }

    /**
     * Gives <storage root>/Backup/MelsaRen/App, the public counterpart of internalMelsaRenAppLazy
     * below.
     */
    private val publicMelsaRenAppLazy = lazy {
        val basePath = publicBackupPath
        "${basePath}${File.separator}${PHONE_CLONE_DIR_NAME}${File.separator}${APP_DIR_NAME}".also {
            BackupLogger.i(LOG_TAG, "mPublicMelsaRenAppPath =$it")
        }
    }

    private val internalMelsaRenAppLazy = lazy {
        val basePath = internalBackupPath
        "${basePath}${File.separator}${PHONE_CLONE_DIR_NAME}${File.separator}${APP_DIR_NAME}".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenAppPath =$it")
        }
    }

    /**
     * The per-package helpers getPackageDmPath and getPackageOptimizeDirPath build under this
     * App/optimize dir.
     */
    private val internalMelsaRenOptimizeLazy = lazy {
        val basePath = internalBackupPath
        "${basePath}${File.separator}${PHONE_CLONE_DIR_NAME}${File.separator}${APP_DIR_NAME}${File.separator}$OPTIMIZE_DIR_NAME".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenOptimizePath =$it")
        }
    }

    /**
     * Built beneath the internal backup App dir, not beneath multiUserInternalRootLazy, despite
     * the multi-user name.
     */
    private val multiUserInternalCloneAndroidDataLazy = lazy {
        "${multiUserInternalMelsaRenAppPath}${ANDROID_DATA_SUFFIX}".also {
            BackupLogger.i(LOG_TAG, "mMultiUserInternalMelsaRenAndroidDataRootPath =$it")
        }
    }

    private val internalMelsaRenCacheLazy = lazy {
        // Reading this resolves the clone root, so the result is <app
        // Android/data>/Backup/MelsaRen/Cache.
        val rootPath = internalMelsaRenRootPath
        "${rootPath}${File.separator}${CACHE_DIR_NAME}".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenCachePath =$it")
        }
    }

    private val internalCloneTarCacheLazy = lazy {
        // Gives .../MelsaRen/Cache/tarfile, the lowercase cache dir, which is distinct from the
        // TarFile dir built next.
        val cacheRoot = internalMelsaRenCachePath
        "${cacheRoot}${File.separator}$SUFFIX_TAR_CACHE_PATH".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenTarFileCachePath =$it")
        }
    }

    private val internalStoredTarLazy = lazy {
        // Gives .../Backup/MelsaRen/TarFile, directly under the clone root rather than under
        // Cache.
        val tarRoot = internalCloneRootDir
        "${tarRoot}${File.separator}${TAR_FILE_DIR_NAME}".also {
            BackupLogger.i(LOG_TAG, "mInternalStoredTarPath =$it")
        }
    }

    /**
     * For the clone user this is <internal backup>/MelsaRen/App/999, and the multi-user
     * Android/data path is built beneath it.
     */
    private val multiUserInternalCloneAppLazy = lazy {
        val basePath = internalMelsaRenAppPath
        "${basePath}${File.separator}${CLONE_USER_ID}".also {
            BackupLogger.i(LOG_TAG, "mMultiUserInternalMelsaRenAppPath =$it")
        }
    }

    private val internalCloneAndroidDataLazy = lazy {
        "${internalMelsaRenAppPath}${ANDROID_DATA_SUFFIX}".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenAndroidDataRootPath =$it")
        }
    }

    private val internalCloneObbLazy = lazy {
        "${internalMelsaRenAppPath}${OBB_PATH}".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenObbRootPath =$it")
        }
    }

    /**
     * Creating the .nomedia file is a side effect that happens once, on the first read only. Any
     * value built from internalCloneRootDir or internalMelsaRenRootPath also triggers it,
     * including the cache, tar-cache, stored-tar and per-user clone paths.
     */
    private val internalCloneRootLazy = lazy {
        (internalBackupPath + File.separator + CLONE_DIR).also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenRootPath =$it")
            FileOperatorUtils.createNoMediaFile(it)
        }
    }

    private val publicCloneRootLazy = lazy {
        (publicBackupPath + File.separator + CLONE_DIR).also {
            BackupLogger.i(LOG_TAG, "mInternalPublicMelsaRenRootPath =$it")
            // The public clone root gets a .nomedia file as well, while the two PcTool roots below
            // do not.
            FileOperatorUtils.createNoMediaFile(it)
        }
    }

    private val publicClonePcToolRootLazy = lazy {
        (publicBackupPath + File.separator + PC_TOOL_DIR).also {
            BackupLogger.i(LOG_TAG, "mInternalPublicMelsaRenPCToolRootPath =$it")
        }
    }

    private val internalClonePcToolRootLazy = lazy {
        (internalBackupPath + File.separator + PC_TOOL_DIR).also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenPCToolRootPath =$it")
        }
    }

    private val pcToolAppRootLazy = lazy {
        (internalMelsaRenPcToolRootPath + File.separator + APP_DIR).also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenPCToolRootPath =$it")
        }
    }

    private val cacheDataFileIndexLazy = lazy {
        // Uses a literal slash plus the same text as DATA_FILE_INDEX_NAME, under the app cache dir
        // rather than getDir("cache").
        appContext.cacheDir.absolutePath + "/datafileindex"
    }

    /**
     * DATA_PATH_LIVE_PHOTO already starts with a slash, so no separator is added:
     * <backup>/MelsaRen/Data/LivePhoto.
     */
    private val internalCloneLivePhotoLazy = lazy {
        "${internalBackupPath}${File.separator}${CLONE_DIR}$DATA_PATH_LIVE_PHOTO".also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenLivePhotoPath =$it")
        }
    }

    private val internalCloneLocalUpdateApkLazy = lazy {
        (appContext.cacheDir.absolutePath + File.separator + "update" + File.separator + "update.apk").also {
            BackupLogger.i(LOG_TAG, "mInternalMelsaRenLocalUpdateApkPath =$it")
        }
    }

    private val thirdConfigLazy = lazy {
        // getDir creates <app data>/app_thirdConfig on first read; this path is published as
        // rusDebugPath.
        val thirdConfigDir = appContext.getDir("thirdConfig", 0)
        thirdConfigDir.absolutePath.also {
            BackupLogger.i(LOG_TAG, "mThirdConfigPath =$it")
        }
    }

    @JvmStatic
    fun getInternalRootPathForUser(userId: Int): String {
        // Not cached: the lookup runs on every call, and a null result is returned as "".
        return (UsbEnvironmentCompat.getInstance().getExternalPathForId(userId) ?: "")
            .also {
                BackupLogger.i(LOG_TAG, "mMultiUserInternalRootPath =$it")
            }
    }

    @JvmStatic
    fun getMultiUserInternalRootPath(userId: Int): String {
        // Same lookup and "" fallback as getInternalRootPathForUser, also uncached.
        return (UsbEnvironmentCompat.getInstance().getExternalPathForId(userId) ?: "")
            .also {
                BackupLogger.i(LOG_TAG, "mMultiUserInternalRootPath =$it")
            }
    }

    @JvmStatic
    fun getProfileRefPath(packageName: String): String {
        // Example: "com.a" gives "/data/misc/profiles/ref/com.a".
        return "$PROFILE_REF_PATH${File.separator}${packageName}"
    }

    @JvmStatic
    fun getInternalPathForUser(packageName: String): String {
        // No user id takes part; the result is always "/data/data/<packageName>".
        return "${DATA_DATA_PATH}${File.separator}${packageName}"
    }

    @JvmStatic
    fun getUserClonePathForUser(userId: Int): String {
        // Reading internalCloneCacheDir resolves the clone root and its .nomedia; user 10 gives
        // <clone Cache>/10.
        return "${internalCloneCacheDir}${File.separator}${userId}".also {
            BackupLogger.i(LOG_TAG, "mMultiUserInternalMelsaRenCachePath =$it")
        }
    }

    @JvmStatic
    val iosIconPath: String
        get() = "${internalRootPath}/Android/data/melsaren/ios/icon/"

    @JvmStatic
    val dataFileIndexPath: String
        get() = cacheDataFileIndexPath

    @JvmStatic
    val livePhotoPath: String
        get() = internalMelsaRenLivePhotoPath

    @JvmStatic
    val localUpdateApkPath: String
        get() = internalMelsaRenLocalUpdateApkPath

    /**
     * Not cached, so every read repeats the storage queries in externalSdPath and can see a card
     * or OTG drive that was attached later.
     */
    val externalRootPath: String?
        get() = externalSdPath

    private val externalSdPath: String?
        get() {
            var mExternalRootPath: String? = null
            val deviceUtilCompat = DeviceUtilCompat.getInstance()
            // Three sources are used: the OTG-aware lookup, the SD directory lookup, or
            // SDCardUtils USB storage when isDeviceIdle() is false; any of them can yield null.
            if (deviceUtilCompat.isDeviceIdle()) {
                if (SDCardUtils.isOtgSupported()) {
                    val oTGPath: List<String>? =
                        UsbEnvironmentCompat.getInstance().getOtgPath()
                    val externalSDPath = UsbEnvironmentCompat.getInstance().getExternalPath()
                    // The external SD path is preferred; without it the last OTG entry is used,
                    // e.g. ["/a","/b"] gives "/b", and an empty or null list gives null.
                    mExternalRootPath = if (externalSDPath == null) {
                        if (oTGPath.isNullOrEmpty()) {
                            null
                        } else {
                            oTGPath.last()
                        }
                    } else {
                        externalSDPath
                    }
                    if (TransferDebugFlags.detailsLogEnabled) {
                        BackupLogger.i(
                            LOG_TAG,
                            "mExternalSDPath, otgPathList =" + oTGPath + ",sdPath =" + externalSDPath + ",path =" + mExternalRootPath
                        )
                    }
                } else {
                    // When OTG is unsupported, only the SD directory is consulted, and null passes
                    // through.
                    val externalSDPath = UsbEnvironmentCompat.getInstance().getExternalSdDirectory()
                    mExternalRootPath = externalSDPath?.absolutePath
                    if (TransferDebugFlags.detailsLogEnabled) {
                        BackupLogger.i(
                            LOG_TAG,
                            "mExternalSDPath  =$mExternalRootPath for oplus device"
                        )
                    }
                }
            } else {
                val path = SDCardUtils.getUsbStorageFile()
                mExternalRootPath = path?.absolutePath
                BackupLogger.i(LOG_TAG, "mExternalSDPath =$mExternalRootPath for third device")
            }
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.i(LOG_TAG, "mExternalRootPath =$mExternalRootPath")
            }
            return mExternalRootPath
        }

    val externalBackupPath: String?
        get() {
            // The value is taken before the mount checks, so a path is still found but then
            // dropped when nothing is mounted.
            var publicPath: String? = externalSdPath
            val isExternalSdMounted: Boolean =
                !UsbEnvironmentCompat.getInstance().isExternalSdRemoved()
            val isUsbOtgMounted = SDCardUtils.hasUsbStorage()
            if (TransferDebugFlags.detailsLogEnabled) {
                BackupLogger.i(
                    LOG_TAG,
                    "externalBackupPath isExternalSdRemoved =$isExternalSdMounted  isOtgConnected =$isUsbOtgMounted"
                )
            }
            // The path is dropped only when both the SD card is removed and no USB storage is
            // present.
            if (!isUsbOtgMounted && !isExternalSdMounted) {
                publicPath = null
            }
            if (publicPath != null) {
                // Example: "/mnt/x" becomes "/mnt/x/Backup"; a null path stays null.
                publicPath += File.separator + BACKUP_PATH
            }
            return publicPath
        }

    private val appContext: Context
        get() = appContextLazy.value

    val internalRootDir: String
        get() = internalRootPath

    private val internalAndroidObbRootPath: String
        get() = internalAndroidObbRootLazy.value

    val internalAndroidObbDir: String
        get() = internalAndroidObbRootPath

    private val internalRootPath: String
        get() = internalRootLazy.value

    private val multiUserInternalRootPath: String
        get() = multiUserInternalRootLazy.value

    val multiUserInternalRootDir: String
        get() = multiUserInternalRootPath

    private val internalAndroidDataRootPath: String
        get() = internalAndroidDataRootLazy.value

    val internalAndroidDataDir: String
        get() = internalAndroidDataRootPath

    private val multiUserInternalAndroidDataRootPath: String
        get() = multiUserInternalAndroidDataRootLazy.value

    val multiUserInternalAndroidDataDir: String
        get() = multiUserInternalAndroidDataRootPath

    private val multiUserInternalAndroidObbRootPath: String
        get() = multiUserInternalAndroidObbRootLazy.value

    private val currentAppAndroidDataRootPath: String
        get() = currentAppAndroidDataRootLazy.value

    val dataRootPath: String
        get() = currentAppAndroidDataRootPath

    private val internalBackupPath: String
        get() = internalBackupLazy.value

    val internalBackupDir: String
        get() = internalBackupPath

    val noteBackupTempPath: String
        get() = "${currentAppAndroidDataRootPath}${File.separator}backup/temp/note_backup"

    val noteBackupCachePath: String
        get() = "${currentAppAndroidDataRootPath}${File.separator}cache/backup/temp/note_backup"

    private val publicBackupPath: String
        get() = publicBackupPathLazy.value

    val publicBackupDir: String
        get() = publicBackupPath

    private val dataDataMelsaRenAppCachePath: String
        get() = dataDataMelsaRenAppCacheLazy.value

    val dataAppCachePath: String
        get() = dataDataMelsaRenAppCachePath

    private val multiUserDataStoredMelsaRenCachePath: String
        get() = multiUserDataStoredCloneCacheLazy.value

    val multiUserStoredCloneCacheDir: String
        get() = multiUserDataStoredMelsaRenCachePath

    private val superAppSdcardFileCachePath: String
        get() = superAppSdcardFileCacheLazy.value

    val superAppSdcardCacheDir: String
        get() = superAppSdcardFileCachePath

    private val filePathTmp: String
        get() = filePathTmpLazy.value

    val tmpFileDir: String
        get() = filePathTmp

    private val publicMelsaRenAppPath: String
        get() = publicMelsaRenAppLazy.value

    val publicCloneAppDir: String
        get() = publicMelsaRenAppPath

    private val internalMelsaRenAppPath: String
        get() = internalMelsaRenAppLazy.value

    val internalCloneAppDir: String
        get() = internalMelsaRenAppPath

    private val multiUserInternalMelsaRenAppPath: String
        get() = multiUserInternalCloneAppLazy.value

    val multiUserInternalCloneAppDir: String
        get() = multiUserInternalMelsaRenAppPath

    private val internalMelsaRenOptimizePath: String
        get() = internalMelsaRenOptimizeLazy.value

    val internalCloneOptimizeDir: String
        get() = internalMelsaRenOptimizePath

    private val multiUserInternalMelsaRenAndroidDataRootPath: String
        get() = multiUserInternalCloneAndroidDataLazy.value

    val multiUserInternalCloneAndroidDataDir: String
        get() = multiUserInternalMelsaRenAndroidDataRootPath

    private val internalMelsaRenCachePath: String
        get() = internalMelsaRenCacheLazy.value

    val internalCloneCacheDir: String
        get() = internalMelsaRenCachePath

    private val internalMelsaRenTarFileCachePath: String
        get() = internalCloneTarCacheLazy.value

    val internalCloneTarCacheDir: String
        get() = internalMelsaRenTarFileCachePath

    private val internalStoredTarPath: String
        get() = internalStoredTarLazy.value

    val internalStoredTarDir: String
        get() = internalStoredTarPath

    private val internalMelsaRenAndroidDataRootPath: String
        get() = internalCloneAndroidDataLazy.value

    val internalCloneAndroidDataDir: String
        get() = internalMelsaRenAndroidDataRootPath

    private val internalMelsaRenObbRootPath: String
        get() = internalCloneObbLazy.value

    val internalCloneObbDir: String
        get() = internalMelsaRenObbRootPath

    private val internalMelsaRenRootPath: String
        get() = internalCloneRootLazy.value

    val internalCloneRootDir: String
        get() = internalMelsaRenRootPath

    private val publicMelsaRenRootPath: String
        get() = publicCloneRootLazy.value

    val publicCloneRootDir: String
        get() = publicMelsaRenRootPath

    private val publicMelsaRenPcToolRootPath: String
        get() = publicClonePcToolRootLazy.value

    val publicClonePcToolDir: String
        get() = publicMelsaRenPcToolRootPath

    private val internalMelsaRenPcToolRootPath: String
        get() = internalClonePcToolRootLazy.value

    val internalClonePcToolDir: String
        get() = internalMelsaRenPcToolRootPath

    private val pcToolAppRootPath: String
        get() = pcToolAppRootLazy.value

    val pcToolAppDir: String
        get() = pcToolAppRootPath

    private val cacheDataFileIndexPath: String
        get() = cacheDataFileIndexLazy.value

    private val internalMelsaRenLivePhotoPath: String
        get() = internalCloneLivePhotoLazy.value

    private val internalMelsaRenLocalUpdateApkPath: String
        get() = internalCloneLocalUpdateApkLazy.value

    private val thirdConfigPath: String
        get() = thirdConfigLazy.value

    val rusDebugPath: String
        get() = thirdConfigPath

    val userDataPath: String
        get() = if (UserHandleCompat.isSupported) {
            "$DATA_USER_PATH${UserHandleCompat.instance.getMyUserId()}${File.separator}${appContext.applicationInfo.packageName}"
        } else {
            "$DATA_DATA_PATH${File.separator}${appContext.applicationInfo.packageName}"
        }

    /**
     * The prefix comes from MultiUserUtils.getMultiUserPath and userId defaults to 0. JvmOverloads
     * gives Java callers an overload that takes only the package name.
     */
    @JvmStatic
    @JvmOverloads
    fun getAndroidDataPath(packageName: String, userId: Int = 0): String =
        "${MultiUserUtils.getMultiUserPath(userId)}${ANDROID_DATA_SUFFIX}${File.separator}$packageName"

    @JvmStatic
    @JvmOverloads
    fun getAndroidObbPath(packageName: String, userId: Int = 0): String =
        "${MultiUserUtils.getMultiUserPath(userId)}${OBB_PATH}${File.separator}$packageName"

    @JvmStatic
    @JvmOverloads
    fun getPackageDataPath(path: String? = null, packageName: String): String {
        // Null or blank, including " ", means no prefix: "/mnt/x" gives "/mnt/x/data/data/pkg",
        // otherwise "/data/data/pkg".
        val mPrefix = if (path.isNullOrBlank()) "" else path
        return "${mPrefix}${DATA_DATA_PATH}${File.separator}$packageName"
    }

    @JvmStatic
    fun getPackageDmPath(packageName: String): String =
        "${internalCloneOptimizeDir}/$packageName/${packageName}$DM_FILE_EXTENSION"

    @JvmStatic
    fun getPackageOptimizeDirPath(packageName: String): String =
        "${internalCloneOptimizeDir}/$packageName"

    @JvmStatic
    fun getMultiUserCloneAppCachePath(userId: Int): String =
        "${appContext.getDir("cache", 0).absolutePath}${File.separator}${if (userId == CLONE_USER_ID.toInt()) CLONE_APP_DATA_DIR_NAME else userId.toString()}".also {
            BackupLogger.i(
                LOG_TAG,
                "getMultiUserDataDataMelsaRenAppCachePathByUserId userId:$userId path:$it"
            )
        }

}
