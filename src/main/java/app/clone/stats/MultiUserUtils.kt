/*
 * Maps between Android user ids and the storage paths used for those users. Path builders pick a
 * root through PathConstants and DeviceUtilCompat, two parsers recover the user id from /data/user
 * and /storage paths using lazily compiled regexes, and checkMultiUserDirWritable tests a user's
 * root by creating and deleting a probe file through FileOperatorUtils. Several entry points
 * default to user id 999, and parsing failures fall back to user 0 instead of throwing.
 */
package app.clone.stats

import android.os.UserHandle
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.os.UserManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.File
import java.util.regex.Matcher
import java.util.regex.Pattern

/**
 * 多用户处理类
 *
 */
object MultiUserUtils {
    const val TAG = "MultiUserUtils"
    /**
     * Group 1 is the user id, as in "/data/user/10/com.x/files" giving 10; the slash after the
     * digits is required, so "/data/user/10" does not match.
     */
    const val DATA_USER_PATH_REGEX = "/data/user/(\\d+)/.*"
    /**
     * Group 1 is the optional "ace-" or "emulated/" prefix and group 2 the id:
     * "/storage/emulated/0/DCIM" gives 0, "/storage/ace-11/x" gives 11 and "/storage/5/x" gives 5.
     */
    const val STORAGE_PATH_REGEX = "/storage/(ace-|emulated/)?(\\d+)/.*"
    /**
     * Compiled on first access through dataUserPattern, not when the object is loaded.
     */
    private val DATA_USER_PATTERN: Pattern by lazy {
        Pattern.compile(DATA_USER_PATH_REGEX)
    }

    private val STORAGE_PATTERN: Pattern by lazy {
        Pattern.compile(STORAGE_PATH_REGEX)
    }

    @JvmOverloads
    @JvmStatic
    fun getMultiUserInternalAndroidDataPath(
        packageName: String?,
        currentUserId: Int = 999
    ): String? {

        // A null package name returns null without logging; otherwise PathConstants' path is
        // logged and returned unchanged.
        val newName: String? =
            packageName?.let {
                val path = PathConstants.getAndroidDataPath(it, currentUserId)
                BackupLogger.info(
                    TAG,
                    "getMultiUserInternalAndroidDataByUserID userID:$currentUserId  packageName:${packageName}  result:${path}"
                )
                path
            }
        return newName
    }

    /**
     * 检查多用户根目录是否可写入
     */
    @JvmOverloads
    @JvmStatic
    fun checkMultiUserDirWritable(userId: Int = 999): Boolean {
        var isWritable = false
        // On an encrypted device the answer is false and no probe file is attempted.
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            return false
        }

        // createNewFileFast also creates the MelsaRen directory if needed; writability is judged
        // by whether the test file exists afterwards, not by its return value, and the file is
        // removed either way.
        val rootPath = getMultiUserPath(userId) + File.separator + "MelsaRen"

        val rootFile = File(rootPath)
        val folderTest = File(rootFile, "test")
        try {
            if (!FileOperatorUtils.createNewFileFast(folderTest)) {
                BackupLogger.warn(TAG, "checkMultiUserFolderAvailable createNewFileFast failed")
            }
            val exists = folderTest.exists()
            FileOperatorUtils.deleteFileOrFolder(folderTest)
            isWritable = exists
        } catch (e: Exception) {
            BackupLogger.notice(TAG, "checkMultiUserDirWritable path:" + rootPath + "" + e)
        }

        BackupLogger.info(TAG, "checkMultiUserDirWritable path:$rootPath result:$isWritable")
        return isWritable
    }

    @JvmStatic
    fun getMultiUserPackageKey(packageName: String?): String {
        // A null package name still yields ":999".
        return (packageName ?: "") + ":999"
    }

    /**
     * get multi user default directory
     *
     * @param userId
     * @return
     */
    @JvmStatic
    fun getMultiUserDirectory(userId: Int): File {
        return File(getMultiUserPath(userId))
    }

    @JvmStatic
    fun getMultiUserPath(userId: Int): String {
        // Idle with id 999 uses the shared multi-user root, idle with any other non-zero id uses a
        // per-user root, and every other case, including id 0 or a non-idle device, replaces each
        // '0' character in internalRootDir with the id.
        return if (DeviceUtilCompat.getInstance().isDeviceIdle() && userId == 999) {
            PathConstants.multiUserInternalRootDir
        } else if (DeviceUtilCompat.getInstance().isDeviceIdle() && userId != 0) {
            PathConstants.getMultiUserInternalRootPath(userId)
        } else {
            PathConstants.internalRootDir.replace("0", "$userId")
        }
    }

    /**
     * 从 /data/user/userId/xxxx 匹配到 userId
     *
     */
    @JvmStatic
    fun getUserIdFromDataPath(path: String?): Int {

        // Null or non-matching paths give 0; an id too large for an Int, such as
        // "/data/user/99999999999/x", makes parseInt throw and also gives 0.
        var true_userId: Int? = 0
        path?.apply {
            val matcher: Matcher = dataUserPattern.matcher(this)
            true_userId = if (matcher.matches()) {
                try {
                    val userId: String? = matcher.group(1)
                    userId?.let { Integer.parseInt(it) }
                } catch (e: Exception) {
                    BackupLogger.error(TAG, "getUserIdFromDataDataPath , exception , check ! $this, ${e.message}")
                    0
                }
            } else {
                BackupLogger.notice(TAG, "getUserIdFromDataDataPath , not matches , check ! $this")
                0
            }
        }
        return true_userId ?: 0
    }

    /**
     * get userId from  /storage/userId/xxxx path
     *
     * @param path
     * @return int
     */
    @JvmStatic
    fun getUserIdFromInternalPath(path: String?): Int {
        // Same fallback rules as getUserIdFromDataPath, but reads group 2 of the storage pattern
        // so the optional prefix is skipped.
        var true_userId: Int? = 0
        path?.apply {
            val matcher: Matcher = storagePattern.matcher(this)
            true_userId = if (matcher.matches()) {
                try {
                    val userId: String? = matcher.group(2)
                    userId?.let { Integer.parseInt(it) }
                } catch (e: Exception) {
                    BackupLogger.error(TAG, "getUserIdByInternalPath , exception , check ! $this, ${e.message}")
                    0
                }
            } else {
                BackupLogger.notice(TAG, "getUserIdByInternalPath , not matches , check ! $this")
                0
            }
        }
        return true_userId ?: 0
    }

    @JvmStatic
    fun isUserIdExist(userId: Int): Boolean {
        var isExist = false
        try {
            // The user counts as existing only if info is returned, it has a handle, and that
            // handle's identifier equals userId; any exception leaves false.
            val userInfo = UserManagerCompat.instance.getUserInfo(userId, userId)
            isExist = userInfo?.let {
                val userHandle: UserHandle = it.getUserHandle() ?: return@let false
                val identifier = UserHandleCompat.instance.getUserIdentifier(userHandle)
                identifier == userId
            } ?: false
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "isUserIDExist e = ${e.message}")
        }
        return isExist
    }

    /**
     * Reading either property triggers the lazy compilation of its pattern on first use.
     */
    val dataUserPattern: Pattern
        get() = DATA_USER_PATTERN

    val storagePattern: Pattern
        get() = STORAGE_PATTERN
}
