/*
 * Holds this app's optimization state and works out the version of its own vdex file. A current
 * policy and a concurrent map from package name to AppOptimizeInfo are kept side by side, and
 * reset clears both. getVexVersion caches the version and a timestamp in the local config store
 * and rebuilds them at most once a day unless forced. To rebuild, it copies the vdex from the
 * directory that getAppVexDirectory derives, and on Android 15 or later it falls back to a
 * dalvik-cache copy. isNativeOptimizeSupported probes a wrapper method by reflection once, on
 * first use.
 */
package app.optimize.legacy

import android.content.Context
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.DateUtil
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.foundation.app.optimizer.AppOptimizeInfo
import com.oplus.melsaren.msg.AppOptimizePolicy
import com.oplus.vdexsupport.VdexFileUtils
import app.clone.stats.StorageSizeUtils
import java.io.File
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

open class AppOptimizeBase {

    companion object {
        const val TAG = "AppOptimizer"

        const val VDEX_LIMIT_A = 21759
        const val VDEX_LIMIT_B = 5375
        const val OAT_ARM64_DIR = "/oat/arm64"
        /**
         * 86,400,000 ms; getVexVersion treats a saved vdex version older than this as stale.
         */
        const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L
        // 300MB
        const val MIN_FREE_STORAGE_BYTES = 300_000_000L
        /**
         * copyVdex must return exactly this value for the oat copy to count; any other value sends
         * getVexVersion to its fallback branch.
         */
        const val DEXOPT_RESULT_OK = 1
        /**
         * Read only when the oat copy fails on Android 15 or later, and copied into the temp
         * folder before its version is read.
         */
        const val DALVIK_CACHE_VDEX_PATH =
            "/data/dalvik-cache/arm64/my_stock@del-app@BackupAndRestore" +
                "@BackupAndRestore.apk@classes.vdex"

        const val BUFFER_SIZE_4K = 4096
        const val BUFFER_SIZE_2K = 2048
        const val BUFFER_SIZE_1K = 1024
        const val BUFFER_SIZE_256 = 256
        const val BUFFER_SIZE_512 = 512
        const val BUFFER_SIZE_20K = 20480
        const val BYTE_MASK_255 = 0xFF

        /**
         * Only checks that the wrapper class and its performDexOptMode method exist; the method is
         * never invoked. Boolean::class.java is the primitive boolean type, so only a method with
         * primitive boolean parameters in those positions matches. Any Throwable, such as a
         * missing class or method, gives false.
         */
        private fun checkNativeOptimizeSupport(): Boolean {
            return try {
                val clazz = Class.forName(
                    "com.oplus.wrapper.content.pm.PackageManager"
                )
                clazz.getDeclaredMethod(
                    "performDexOptMode",
                    String::class.java,
                    Boolean::class.java,
                    String::class.java,
                    Boolean::class.java,
                    Boolean::class.java,
                    String::class.java
                )
                true
            } catch (e: Throwable) {
                BackupLogger.d(TAG, "try get method exception $e ")
                false
            }.also {
                BackupLogger.d(TAG, "nativeSupportOptimizeApp $it")
            }
        }
    }

    // 上一个备份策略
    private var appOptimizePolicy: AppOptimizePolicy? = null

    // save each package name to AppOptimizeInfo
    var optimizeInfoMap: ConcurrentHashMap<String, AppOptimizeInfo> = ConcurrentHashMap()

    /**
     * Returns whichever policy is non-null, and when both are set returns the one with the larger
     * rusTime, with ties going to policy. Example: rusTime 100 against 90 gives a difference of
     * 10, so policy wins; 80 against 90 gives -10, so lastPolicy wins.
     */
    fun pickLatestPolicy(policy: AppOptimizePolicy?, lastPolicy: AppOptimizePolicy?): AppOptimizePolicy? {
        return when {
            policy == null && lastPolicy == null -> {
                null
            }

            policy != null && lastPolicy == null -> {
                policy
            }

            policy == null && lastPolicy != null -> {
                lastPolicy
            }

            else -> {
                // Both are non-null here, because the three branches above cover every case with a
                // null.
                val rusTime = policy!!.rusTime - lastPolicy!!.rusTime
                if (rusTime >= 0) {
                    policy
                } else {
                    lastPolicy
                }
            }
        }
    }

    fun getAppOptimizePolicy(): AppOptimizePolicy? = appOptimizePolicy

    /** The .vdex file in the app's oat directory, "" when there is none. */
    fun getVdexPath(pkg: String): String {
        val dir = getAppVexDirectory(pkg)
        if (dir.isEmpty()) {
            return ""
        }
        // listFiles gives null for a missing or unreadable directory, which yields ""; when there
        // are several .vdex files, the first in listing order is taken.
        return File(dir).listFiles()?.firstOrNull { it.name.endsWith(".vdex") }?.absolutePath ?: ""
    }

    /**
     * Drops the file name from the installed APK path and appends OAT_ARM64_DIR, so
     * /data/app/x/base.apk becomes /data/app/x/oat/arm64. Returns "" when no application info is
     * found or the path has no slash; whether the directory exists is not checked.
     */
    fun getAppVexDirectory(pkg: String): String {
        val packageInfo = PackageManagerCompat.getInstance().getApplicationInfo(
            pkg
        ) ?: run {
            BackupLogger.d(TAG, "getAppVexPath appinfo is null")
            return ""
        }

        val path = packageInfo.publicSourceDir!!
        val end = path.lastIndexOf("/")
        if (end == -1) {
            BackupLogger.w(TAG, "getAppVexPath error , check input :$path")
            return ""
        }

        val pathWithoutName = path.substring(0, end)
        return "$pathWithoutName$OAT_ARM64_DIR"
    }

    /**
     * lazy is synchronized by default, so the reflective probe runs at most once per instance
     * rather than once per process.
     */
    private val nativeSupportLazy = lazy {
        checkNativeOptimizeSupport()
    }

    fun isNativeOptimizeSupported(): Boolean = nativeSupportLazy.value

    /**
     * Returns the cached version while it is under a day old, otherwise rebuilds it from a copy of
     * this app's own vdex. The result is "" when free storage is low or when neither copy yields a
     * version.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    fun getVexVersion(context: Context, forceGenerate: Boolean = false): String {
        val localConfigStore = StoreProvider.getLocalConfigStore()
        val lastSaveVdexTime = localConfigStore.getLastSaveVdexTime()
        var lastSavedVdexVersion = localConfigStore.getLastSaveVdexVersion()
        // Example: a value saved 25 hours ago is 90,000,000 ms old, above ONE_DAY_MILLIS, so it is
        // rebuilt, while one saved 23 hours ago is reused. The time is stored with
        // DateUtil.getCurrentFileName, so it must parse back here, or every call rebuilds.
        val lastVdexTimeCalendar = DateUtil.parseToCalendar(lastSaveVdexTime)
        // Regenerate when forced, when no valid saved time exists, or when the saved value is older than a day
        val needGenerate = forceGenerate || lastVdexTimeCalendar == null ||
            ((Calendar.getInstance().timeInMillis - lastVdexTimeCalendar.timeInMillis) > ONE_DAY_MILLIS)
        BackupLogger.d(
            TAG,
            "getVexVersion needGenerate:$needGenerate forceGenerate:$forceGenerate lastSaveVdexTime:$lastSaveVdexTime lastSaveVdexVer:$lastSavedVdexVersion "
        )

        if (needGenerate) {
            val pkg = context.packageName
            val maybeOatPath = getAppVexDirectory(pkg)
            val storageLeftSizeByByte = StorageSizeUtils.getExternalAvailableSize()

            // Checked before any copy; below 300,000,000 free bytes the call returns "" and leaves
            // the stored version and time unchanged.
            if (storageLeftSizeByByte < MIN_FREE_STORAGE_BYTES) {
                BackupLogger.d(
                    TAG,
                    "getVexVersion storage not enough , return empty vdex version , remain storage size:$storageLeftSizeByByte"
                )
                return ""
            }

            val cacheDir: File = context.cacheDir
            val newVdexFolder = File(cacheDir, "vdexTmp")
            newVdexFolder.mkdir()
            // maybeOatPath is "" when the directory could not be derived, and copyVdex then
            // receives that empty source.
            val packageManager = AppDataServiceCompat.getInstance()

            // Copy the vdex from the app's oat/arm64 directory; fall back to the dalvik-cache copy
            if (packageManager.copyVdex(
                maybeOatPath,
                newVdexFolder.absolutePath
            ) == DEXOPT_RESULT_OK
            ) {
                newVdexFolder.listFiles()?.firstOrNull {
                    it.path.endsWith(".vdex")
                }?.let {
                    var vdexVersion = ""
                    try {
                        // Version and time are stored only when the read succeeds. On an exception
                        // vdexVersion stays "", but the temp folder is still deleted and "" is
                        // returned.
                        val fd = ParcelFileDescriptor.open(it, ParcelFileDescriptor.MODE_READ_WRITE).fileDescriptor
                        vdexVersion = VdexFileUtils.getVdexVersion(fd)
                        val date = DateUtil.getCurrentFileName()
                        localConfigStore.setLastSaveVdexVersion(vdexVersion)
                        localConfigStore.setLastSaveVdexTime(date)
                        BackupLogger.i(TAG, "getVexVersion success, vdexVersion:$vdexVersion date:$date")
                    } catch (e: Throwable) {
                        BackupLogger.i(TAG, "getVexVersion err:$e")
                    }
                    FileUtils.deleteFileOrFolder(newVdexFolder)
                    return vdexVersion
                } ?: run {
                    BackupLogger.w(TAG, "getVexVersion, copyVdex fail, not found vdex in $newVdexFolder")
                }
            } else {
                BackupLogger.w(
                    TAG,
                    "getVexVersion, copyVdex fail from $maybeOatPath -> $newVdexFolder"
                )
                // Below Android 15 a failed copy falls through, and the call returns "".
                if (SdkVersionUtils.isAndroid15OrLater()) {
                    BackupLogger.i(TAG, "getVexVersion from dalvik cache folder")
                    val vdexFile = File(DALVIK_CACHE_VDEX_PATH)
                    var copiedVdexVersion = ""
                    try {
                        if (!vdexFile.exists()) {
                            BackupLogger.w(
                                TAG,
                                "getVexVersion, vdexFile not exist or maybe we have no access permission $vdexFile"
                            )
                        } else {
                            val fdFile = File(newVdexFolder, "copy.vdex")
                            FileUtils.copyFile(vdexFile.absolutePath, fdFile.absolutePath)
                            copiedVdexVersion = VdexFileUtils.getVdexVersion(
                                ParcelFileDescriptor.open(
                                    fdFile,
                                    ParcelFileDescriptor.MODE_READ_WRITE
                                ).fileDescriptor
                            )
                            FileUtils.deleteFileOrFolder(newVdexFolder)
                        }
                    } catch (e: Throwable) {
                        BackupLogger.w(
                            TAG,
                            "getVexVersion from dalvik cache folder err $e"
                        )
                    }
                    // The fallback returns its own result directly and stores it only when not
                    // blank, so a failed fallback leaves the old stored value in place.
                    lastSavedVdexVersion = copiedVdexVersion
                    if (lastSavedVdexVersion.isNotBlank()) {
                        val date = DateUtil.getCurrentFileName()
                        localConfigStore.setLastSaveVdexVersion(lastSavedVdexVersion)
                        localConfigStore.setLastSaveVdexTime(date)
                        BackupLogger.i(
                            TAG,
                            "getVexVersion from dalvik cache folder, success, vdexVersion:$lastSavedVdexVersion "
                        )
                    } else {
                        BackupLogger.w(
                            TAG,
                            "getVexVersion from dalvik cache folder, fail, vdexVersion:$lastSavedVdexVersion "
                        )
                    }
                    return lastSavedVdexVersion
                }
            }

            // Reached when the copy succeeded but left no .vdex in the temp folder, or when the
            // copy failed below Android 15.
            lastSavedVdexVersion = ""
        } else {
            BackupLogger.d(TAG, "getVexVersion use last saved value:$lastSavedVdexVersion")
        }
        return lastSavedVdexVersion
    }

    /**
     * Clears the policy and the per-package map; an override that skips super leaves both in
     * place.
     */
    open fun reset() {
        BackupLogger.d(TAG, "reset")
        setAppOptimizePolicy(null)
        optimizeInfoMap.clear()
    }

    /**
     * 设置备份策略
     */
    fun setAppOptimizePolicy(callback: AppOptimizePolicy?) {
        // Replaces the policy unconditionally; callers that want the newer of two policies must
        // run pickLatestPolicy before calling this.
        this.appOptimizePolicy = callback
        BackupLogger.d(TAG, "set appOptimizePolicy $callback")
    }

}
