/*
 * Measures free bytes with StatFs for a given path, for the data partition, or for the current
 * user's external storage directory. It also checks them against a threshold, by default 300 MB
 * (314,572,800 bytes), which getStorageBackupPath uses to choose a location. Every failure gives
 * 0, so a path that cannot be read counts as having too little space.
 */
package app.clone.stats

import android.os.Environment
import android.os.StatFs
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.os.EnvironmentCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat

/** 存储空间大小工具类 */
object StorageSizeUtils {

    const val TAG = "StorageSizeUtils"

    const val KB = 1024L
    const val MB = 1024L * KB
    const val GB = 1024L * MB

    /** 默认所需空间: 300MB */
    const val REQUIRED_SIZE = 300L * MB

    @JvmStatic
    fun getAvailableSize(file: String): Long = try {
        val stat = StatFs(file)
        (stat.availableBlocksLong * stat.blockSizeLong)
            .also {
                BackupLogger.d(TAG, "getAvailableSize $file remain size = $it")
            }
    } catch (e: Exception) {
        BackupLogger.errorObject(
            TAG,
            "getAvailableSize file remain size failed:$file, Exception:$e"
        )
        0L
    }

    /** 内部存储(data 分区)的剩余空间 */
    @JvmStatic
    fun getAvailableSize(): Long = getAvailableSize(Environment.getDataDirectory().path)

    @JvmStatic
    fun getExternalAvailableSize(): Long {
        // An unmounted primary external storage, a null directory or any exception gives 0.
        if (Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED) {
            try {
                val externalStorageDir = EnvironmentCompat.getInstance()
                    .getExternalStorageDirectory(UserHandleCompat.instance.getMyUserId())
                return externalStorageDir?.let { file ->
                    val statFs = StatFs(file.path)
                    val blockSizeLong = statFs.blockSizeLong
                    val blockCountLong = statFs.availableBlocksLong
                    blockSizeLong * blockCountLong
                } ?: 0
            } catch (e: IllegalArgumentException) {
                BackupLogger.e(TAG, "SDcard is removed! e = " + e.message)
            } catch (e: Exception) {
                BackupLogger.e(TAG, "SDcard is removed! e = " + e.message)
            }
        }
        return 0
    }


    /** 检查指定路径的剩余存储空间是否不小于 requireSize */
    @JvmStatic
    @JvmOverloads
    fun isStorageSizeEnough(
        targetFile: String? = PathConstants.internalRootDir,
        requireSize: Long = REQUIRED_SIZE
    ): Boolean {
        val remainSize = targetFile?.let { getAvailableSize(it) } ?: 0L
        // A null target gives 0 free bytes, so the check fails for any positive requireSize but
        // passes when requireSize is 0.
        val enough = remainSize >= requireSize
        BackupLogger.debugObject(TAG, "isStorageSizeEnough  path:$targetFile, requireSize：$requireSize result:$enough")
        return enough
    }
}
