/*
 * Resolves per-user storage paths and user ids for multi-user backup and restore. getUserDataPath
 * is the base of path building: it maps user 999 to a dedicated multi-app root when the OS
 * supports it, and otherwise puts the id into the internal root path. getUserDirFile and the
 * writability probe build on it. Two lazily compiled regexes read the user id back out of
 * /data/user and /storage paths and fall back to 0. User existence is checked through the user
 * manager and user handle compat layers, and any failure counts as absent.
 */
package com.oplus.backuprestore.utils

import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.os.UserManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.File
import java.util.regex.Pattern

/**
 * 多用户相关的工具类
 *
 */
object MultiUserUtils {
    private const val TAG = "MultiUserUtils"
    /**
     * Group 1 is the user id, and a slash must follow it: /data/user/10/com.x matches with id 10,
     * but /data/user/10 does not match.
     */
    private const val DATA_PATH_REGEX = "/data/user/(\\d+)/.*"
    /**
     * The optional first group accepts ace- or emulated/ before the id, so the id is group 2:
     * /storage/emulated/0/DCIM gives 0, /storage/ace-999/x gives 999, and /storage/self/primary/x
     * does not match.
     */
    private const val INTERNAL_SDCARD_PATH_REGEX = "/storage/(ace-|emulated/)?(\\d+)/.*"
    private val mDataPathPattern: Pattern by lazy {
        Pattern.compile(DATA_PATH_REGEX)
    }
    private val mInternalSDCardPathPattern: Pattern by lazy {
        Pattern.compile(INTERNAL_SDCARD_PATH_REGEX)
    }

    /**
     * 获取指定用户的data路径
     * @param packageName 包名
     * @param userID 用户ID
     * @return data下包名路径
     */
    @JvmStatic
    @JvmOverloads
    fun getMultiUserInternalAndroidDataByUserId(
        packageName: String?,
        userID: Int = 999
    ): String? {
        var userAppDataPath: String? = null
        // A null package name returns null without building or logging a path.
        if (packageName != null) {
            userAppDataPath = PathConstants.getUserAppDataPath(packageName, userID)
            BackupLogger.debug(
                TAG,
                "getMultiUserInternalAndroidDataByUserID userID:$userID  packageName:$packageName  result:$userAppDataPath"
            )
        }
        return userAppDataPath
    }

    /**
     * 检查指定用户的PhoneClone目录是否可写
     *
     * @return true 可用 | false 不可用
     */
    @JvmStatic
    @JvmOverloads
    fun isMultiUserDirWritableForUser(userID: Int = 999): Boolean {
        // Returns false before touching the file system when multi-user is not supported.
        if (!UserHandleCompat.instance.supportsMultiUser()) {
            return false
        }
        var result = false
        // The probe file is created and deleted inside "<user root>/MelsaRen", so the directory
        // counts as writable only if the file existed right after creation. A failed create is
        // only logged, and the exists check then decides.
        val userPath = getUserDataPath(userID) + File.separator + "MelsaRen"
        val pathFile = File(userPath)
        val testFile = File(pathFile, "test")
        try {
            if (!FileUtils.createNewFileFast(testFile.absolutePath)) {
                BackupLogger.warn(
                    TAG,
                    "checkMultiUserFolderAvailable createNewFileFast failed"
                )
            }
            val exists = testFile.exists()
            // Deletion runs before the result is stored, so an exception from create, exists or
            // delete leaves result false even if the file had existed.
            FileUtils.deleteFile(testFile)
            result = exists
        } catch (e: Exception) {
            BackupLogger.info(TAG, "checkMultiUserDirWritable path:$userPath e:$e")
        }
        BackupLogger.debug(TAG, "checkMultiUserDirWritable path:$userPath result:$result")
        return result
    }

    /**
     * 生成多用户备份时，使用的key
     */
    @JvmStatic
    fun getMultiUserPackageKey(pkgName: String?): String {
        // A null name becomes empty, so null yields ":999" and com.x yields "com.x:999"; the
        // suffix is always 999.
        val name: String = pkgName ?: ""
        return name + ":999"
    }

    /**
     * 获取指定用户的data路径
     * @param userID 用户ID
     * @return 用户data路径
     */
    @JvmStatic
    fun getUserDirFile(userID: Int): File {
        return File(getUserDataPath(userID))
    }

    /**
     * 获取指定用户的data路径
     * @param userID 用户ID
     * @return 用户data路径
     */
    @JvmStatic
    fun getUserDataPath(userID: Int): String {
        // Only user 999 on a system that supports multi-app users gets the separate root. Any
        // other case replaces every "0" character in internalRootPath with the id, so a root of
        // /storage/emulated/0 becomes /storage/emulated/10 for user 10.
        return if (OSVersionCompat.getInstance().isMultiAppUserSupported() && userID == 999) {
            PathConstants.multiUserInternalRootPath
        } else PathConstants.internalRootPath.replace("0", userID.toString())
    }

    /**
     * 获取data路径中含有的用户Id
     * @param path 路径
     * @return data路径中含有的用户Id
     */
    @JvmStatic
    fun getUserIdFromDataPath(path: String?): Int {
        var userID: Int? = null
        if (path != null) {
            val matcher = mDataPathPattern.matcher(path)
            if (matcher.matches()) {
                try {
                    val matchUserID = matcher.group(1)
                    // \\d+ guarantees ASCII digits, so toInt fails only when the number overflows
                    // Int, and the catch logs that case.
                    userID = matchUserID?.toInt()
                } catch (e: Exception) {
                    BackupLogger.error(
                        TAG,
                        "getUserIdFromDataDataPath , exception , check ! " + path + ", " + e.message
                    )
                }
            } else {
                BackupLogger.info(
                    TAG,
                    "getUserIdFromDataDataPath , not matches , check ! $path"
                )
            }
        }
        // 0 is returned for a null path, a non-matching path or an overflowing id, so this result
        // cannot be told apart from a real user 0.
        return userID ?: 0
    }

    /**
     * 获取SD卡路径含有的用户Id
     * @param path 路径
     * @return sd卡路径中含有的用户Id
     */
    @JvmStatic
    fun getUserIdFromInternalPath(path: String?): Int {
        var userID: Int? = null
        if (path != null) {
            val matcher = mInternalSDCardPathPattern.matcher(path)
            if (matcher.matches()) {
                try {
                    val matchUserID = matcher.group(2)
                    // The id is group 2 because group 1 is the optional ace- or emulated/ prefix;
                    // overflow is caught as in getUserIdFromDataPath.
                    userID = matchUserID?.toInt()
                } catch (e: Exception) {
                    BackupLogger.error(
                        TAG,
                        "getUserIdByInternalPath , exception , check ! $path, ${e.message}"
                    )
                }
            } else {
                BackupLogger.info(
                    TAG,
                    "getUserIdByInternalPath , not matches , check ! $path"
                )
            }
        }
        // Falls back to 0 for null, non-matching or overflowing input, the same way
        // getUserIdFromDataPath does.
        return userID ?: 0
    }

    /**
     * 用户ID是否存在
     * @param userID 用户ID
     * @return 是否存在
     */
    @JvmStatic
    fun isUserIdExist(userID: Int): Boolean {
        try {
            // Passes userID for both arguments. The result is true only when the info and its
            // handle exist and the handle's identifier equals userID; any exception counts as not
            // existing.
            val userInfo = UserManagerCompat.instance.getUserInfo(userID, userID)
            if (userInfo != null) {
                val userhandle = userInfo.getUserHandle()
                if (userhandle != null && UserHandleCompat.instance.getUserIdentifier(userhandle) == userID) {
                    return true
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "isUserIDExist e = ${e.message}")
        }

        return false
    }
}
