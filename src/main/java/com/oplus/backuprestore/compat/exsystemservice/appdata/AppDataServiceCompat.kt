/*
 * Wraps an IAppDataServiceCompat proxy and forwards each interface call to it unchanged. It adds
 * an untar helper that takes its exclude list as a comma-separated string. The companion holds a
 * process-wide instance, built lazily through reflection. It also builds feature-prefixed paths
 * and sends them through getAppDataFileList to probe the native service version, caching the
 * result after the first probe. getServiceVersion relies on getInstance, so the reflective proxy
 * is created no later than the first version probe.
 */
package com.oplus.backuprestore.compat.exsystemservice.appdata

import android.os.ParcelFileDescriptor
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * Compat wrapper that forwards every call to the proxy implementation.
 */
class AppDataServiceCompat(
    private val proxy: IAppDataServiceCompat
) : IAppDataServiceCompat {
    override fun setNativeDataServiceEnable(enable: Boolean) {
        proxy.setNativeDataServiceEnable(enable)
    }

    override fun getAppDataFileWithCallback(path: String?, myPackageName: String, mode: Int, callback: AppDataCallback) {
        proxy.getAppDataFileWithCallback(path, myPackageName, mode, callback)
    }

    /**
     * Status codes from the proxy are returned as they are; this wrapper neither checks nor maps
     * them.
     */
    override fun restoreFile(srcPath: String, destPath: String, isForceRestore: Boolean): Int =
        proxy.restoreFile(srcPath, destPath, isForceRestore)

    override fun isSupportNativeBinder(): Boolean =
        proxy.isSupportNativeBinder()

    override fun backup(srcPath: String, destPath: String): Int =
        proxy.backup(srcPath, destPath)

    override fun deleteFileOrFolder(path: String): Int =
        proxy.deleteFileOrFolder(path)

    override fun getAppDataFileList(path: String): List<BaseFileWrapper>? =
        proxy.getAppDataFileList(path)

    override fun startAppDataNativeService() =
        proxy.startAppDataNativeService()

    override fun openAppDataFile(path: String): ParcelFileDescriptor? =
        proxy.openAppDataFile(path)

    override fun stopAppDataNativeService() : Boolean =
        proxy.stopAppDataNativeService()

    override fun rename(srcPath: String, destPath: String): Int =
        proxy.rename(srcPath, destPath)

    override fun setFilePermission(path: String, mode: Int, uid: Int, gid: Int): Int =
        proxy.setFilePermission(path, mode, uid, gid)

    override fun setFilePermissionWithModePath(
        path: String,
        modePath: String,
        uid: Int,
        gid: Int
    ): Int =
        proxy.setFilePermissionWithModePath(path, modePath, uid, gid)

    override fun tar(
        tarZipPath: String,
        needTarFilePath: String,
        needCompress: Boolean,
        excludePaths: Array<String>?
    ): Int =
        proxy.tar(tarZipPath, needTarFilePath, needCompress, excludePaths)

    override fun unTar(
        tarZipPath: String,
        unTarPath: String,
        isCompressed: Boolean,
        excludePaths: Array<String>?
    ): Int =
        proxy.unTar(tarZipPath, unTarPath, isCompressed, excludePaths)

    override fun updateSelinuxContext(path: String): Int =
        proxy.updateSelinuxContext(path)

    /**
     * Untars with the exclude list given as a comma separated string.
     */
    fun unTarExcluding(
        tarZipPath: String,
        unTarPath: String,
        isCompressed: Boolean,
        excludeFileListStr: String?
    ): Int {
        // A null string gives a null array, so unTar gets no exclusions. "a,b" becomes ["a","b"].
        // An empty string becomes a one-element array holding an empty string.
        val excludeFileList = excludeFileListStr?.split(SEPARATOR)?.toTypedArray()
        return unTar(tarZipPath, unTarPath, isCompressed, excludeFileList)
    }

    companion object {
        const val SEPARATOR = ","
        private const val STATUS_OK = 0
        private const val STATUS_FAILED = -1
        private const val ERROR_IO_FAILED = -4
        private const val ERROR_ACCESS_DENIED = -5
        private const val ERROR_NOT_FOUND = -6
        private const val ERROR_INVALID_ARGS = -7
        private const val ERROR_UNKNOWN = -8

        const val MAX_PARALLEL_TASKS = 8
        const val MAX_RETRY_COUNT = 4
        private const val TAG = "AppDataServiceCompat"
        private const val RETRY_DELAY_MS = 500L
        private const val MAX_LIST_SIZE = 10

        const val CODE_CANCELLED = -1
        const val CODE_TIMEOUT = -2
        const val CODE_NOT_SUPPORTED = -3

        const val STATE_IDLE     = 0
        const val STATE_BUSY     = 1
        const val STATE_PAUSED   = 2
        const val STATE_DONE     = 3
        const val STATE_RUNNING  = 4

        private const val FEATURE_VERSION_2 = 2

        /**
         * This default timeout is written into feature prefixes whenever a caller passes no
         * timeout.
         */
        const val DEFAULT_TIMEOUT_MS = 5000

        const val FEATURE_PREFIX = "Feature"
        const val FEATURE_VERSION_KEY = "${FEATURE_PREFIX}_version" // Feature_version

        // Cached native service version; probed once
        private var versionChecked = false
        /**
         * Starts at 1, the value reported when the service shows no feature support or the probe
         * fails.
         */
        private var nativeVersion = 1

        /**
         * For example, ("pkg", 0) with the default timeout gives "Feature_pkg_0_5000_". The
         * trailing underscore lets a raw path be appended directly.
         */
        fun buildFeaturePrefix(
            myPackageName: String,
            opCode: Int,
            timeoutMs: Int = DEFAULT_TIMEOUT_MS
        ): String =
            "${FEATURE_PREFIX}_${myPackageName}_${opCode}_${timeoutMs}_"

        /**
         * Prepends the feature prefix to the given path.
         */
        @JvmStatic
        fun buildFeatureFilePath(
            myPackageName: String,
            opCode: Int,
            rawPath: String,
            timeoutMs: Int = DEFAULT_TIMEOUT_MS
        ): String =
            buildFeaturePrefix(myPackageName, opCode, timeoutMs) + rawPath

        /**
         * Probes the native service for feature support: 1 when unsupported or on error,
         * otherwise 2 or the version read from the feature version path.
         */
        @JvmStatic
        fun getServiceVersion(myPackageName: String): Int {
            // Once the flag is set, the cached value is returned even if it came from the error
            // path, so a failed probe is not repeated.
            if (versionChecked) return nativeVersion
            nativeVersion = 1
            try {
                // Lists the caller's own data directory through a prefixed path such as
                // "Feature_pkg_0_5000_/data/user/0/pkg". Any non-empty result is taken as feature
                // support, which means at least version 2.
                val listA = getInstance().getAppDataFileList(buildFeatureFilePath(myPackageName, 0, "/data/user/0/$myPackageName", DEFAULT_TIMEOUT_MS))
                if (!listA.isNullOrEmpty()) {
                    nativeVersion = FEATURE_VERSION_2
                    // A second listing, of the bare version key, may report a higher version; an
                    // empty or null result leaves 2.
                    val versionList = getInstance().getAppDataFileList(FEATURE_VERSION_KEY)
                    if (!versionList.isNullOrEmpty()) {
                        nativeVersion = versionList[0].path?.let {
                            // A path of "Feature_version/3" yields 3. A suffix that is not an
                            // integer throws, and the catch below turns that into 1. A null path
                            // falls back to 2.
                            it.substringAfter("${FEATURE_VERSION_KEY}/").toInt()
                        } ?: FEATURE_VERSION_2
                    }
                }
            } catch (t: Throwable) {
                // Throwable is caught so that any failure from reflective instance creation or the
                // native listing still yields version 1.
                BackupLogger.e(TAG, "getNativeServiceVersion err $t")
                nativeVersion = 1
            }
            // The flag is set after both the success and failure paths, so later calls return the
            // cached result.
            versionChecked = true
            return nativeVersion
        }

        /**
         * Created on first access by loading the proxy class by name. The proxy picks an OS- or
         * SDK-specific implementation. If the created object is not an IAppDataServiceCompat, the
         * cast throws.
         */
        internal val mInstance: AppDataServiceCompat by lazy {
            AppDataServiceCompat(
                ReflectClassNameInstance.createInstance(
                    "com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompatProxy"
                ) as IAppDataServiceCompat
            )
        }

        /**
         * Every caller, including getServiceVersion, shares this single lazily created wrapper.
         */
        @JvmStatic
        fun getInstance(): AppDataServiceCompat {
            return mInstance
        }
    }
}
