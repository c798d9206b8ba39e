/*
 * Holds app-optimization state for a backup and restore flow: a chosen optimize policy and a
 * per-key map of optimize info, both cleared by reset. It finds the vdex version of the running
 * app and caches it with a timestamp in local config preferences, reusing a value under a day old
 * unless a refresh is forced. To get a fresh value, it builds the app's oat directory from its
 * install path, asks the app data service to copy the vdex into a cache folder, and reads the
 * version from that copy. If the copy call fails and the platform has a dalvik cache, it reads a
 * fixed dalvik-cache file instead. It also checks once, through reflection, whether a wrapper
 * package manager declares a dexopt method, and picks between a local and a remote policy by
 * rusTime.
 */
package com.oplus.foundation.app.optimizer

import android.content.Context
import android.os.Build
import android.os.ParcelFileDescriptor
import androidx.annotation.RequiresApi
import com.oplus.backuprestore.common.utils.DateUtil
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.PlatformUtils
import com.oplus.backuprestore.common.utils.SharedPrefManager
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.utils.FileSpaceUtils
import com.oplus.melsaren.msg.AppOptimizePolicy
import com.oplus.vdexsupport.VdexSupport
import java.io.File
import java.util.Calendar
import java.util.concurrent.ConcurrentHashMap

open class AppOptimizer {

    /**
     * Computed on first access and then reused. It is true only if the wrapper class loads and
     * declares performDexOptMode with exactly this six-parameter signature; any Throwable, such as
     * a missing class or method, gives false.
     */
    private val nativeSupportOptimizeApp: Boolean by lazy {
        val supported = try {
            val packageManagerWrapperClazz = Class.forName("com.oplus.wrapper.content.pm.PackageManager")
            packageManagerWrapperClazz.getDeclaredMethod("performDexOptMode", String::class.java, Boolean::class.java, String::class.java, Boolean::class.java, Boolean::class.java, String::class.java)
            true
        } catch (t: Throwable) {
            BackupLogger.d(TAG, "try get method exception $t ")
            false
        }
        BackupLogger.d(TAG, "nativeSupportOptimizeApp $supported")
        supported
    }

    /**
     * The setter logs every assignment; reset puts it back to null.
     */
    var policy: AppOptimizePolicy? = null
        set(value) {
            field = value
            BackupLogger.d(TAG, "set appOptimizePolicy $value")
        }

    var appInfos: ConcurrentHashMap<String, AppOptimizeInfo> = ConcurrentHashMap()

    fun isNativeSupportOptimizeApp(): Boolean {
        return nativeSupportOptimizeApp
    }

    /**
     * Returns the vdex version, or an empty string when free space is low, the copy finds no vdex,
     * or reading fails.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun getVexVersion(context: Context, forceGenerate: Boolean = false): String {
        val configPrefs = SharedPrefManager.localConfigPrefs
        val lastSaveDate = configPrefs.lastSaveVdexTime
        var vdexVerst = configPrefs.lastSaveVdexVer

        val lastDate = DateUtil.parseToCalendar(lastSaveDate)
        // No refresh only when it is not forced, the saved time parses and at most ONE_DAY_MILLIS
        // have passed. For example, a value saved 23 hours ago is returned as is, while one saved
        // 25 hours ago, or with an unparseable time, is regenerated.
        val needRefreshVerst = !(!forceGenerate && lastDate != null && Calendar.getInstance().timeInMillis - (lastDate.timeInMillis) <= ONE_DAY_MILLIS)
        BackupLogger.d(TAG, "getVexVersion needGenerate:$needRefreshVerst forceGenerate:$forceGenerate lastSaveVdexTime:$lastSaveDate lastSaveVdexVer:$vdexVerst ")
        if (!needRefreshVerst) {
            BackupLogger.d(TAG, "getVexVersion use last saved value:$vdexVerst")
            return vdexVerst
        }

        val image = getOatPath(context.packageName)
        val remainStorage = FileSpaceUtils.getAvailableSpace()
        // A refresh needs at least 300,000,000 free bytes; below that it returns an empty string
        // and leaves the cached preferences unchanged.
        if (remainStorage < MIN_FREE_STORAGE_BYTES) {
            BackupLogger.d(TAG, "getVexVersion storage not enough , return empty vdex version , remain storage size:$remainStorage")
            return ""
        }

        // The scratch folder sits under the cache directory. The mkdir result is ignored, so an
        // existing folder is reused.
        val vdexTempFile = File(context.cacheDir, "vdexTmp")
        vdexTempFile.mkdir()
        val appData = AppDataServiceCompat.getInstance()
        val ret = appData.copyVdex(image, vdexTempFile.absolutePath)
        // Only a result of 1 counts as a copy; any other value leads to the dalvik-cache branch.
        if (ret == 1) {
            // A null listing is treated like no match; otherwise the first file whose path ends in
            // .vdex is used.
            val vdexFile = vdexTempFile.listFiles()?.firstOrNull { it.path.endsWith(".vdex") }
            if (vdexFile != null) {
                // an unreadable vdex yields an empty version
                vdexVerst = ""
                try {
                    val vdexFd = ParcelFileDescriptor.open(vdexFile, ParcelFileDescriptor.MODE_READ_WRITE).fileDescriptor
                    vdexVerst = VdexSupport.getVdexVersion(vdexFd)
                    val datetime = DateUtil.getCurrentTimestamp()
                    // Preferences are written only after a successful read, so a failed read keeps
                    // the earlier cached pair.
                    configPrefs.lastSaveVdexVer = vdexVerst
                    configPrefs.lastSaveVdexTime = datetime
                    BackupLogger.i(TAG, "getVexVersion success, vdexVersion:$vdexVerst date:$datetime")
                } catch (t: Throwable) {
                    BackupLogger.i(TAG, "getVexVersion err:$t")
                }
                // The scratch folder is deleted whether or not the read succeeded.
                FileUtils.delete(vdexTempFile)
                return vdexVerst
            }
            BackupLogger.e(TAG, "getVexVersion, copyVdex fail, not found vdex in $vdexTempFile")
        } else {
            BackupLogger.e(TAG, "getVexVersion, copyVdex fail from $image -> $vdexTempFile")
            if (PlatformUtils.supportsDalvikCache()) {
                BackupLogger.i(TAG, "getVexVersion from dalvik cache folder")
                val remoteOriginVdexFile = File(DALVIK_CACHE_VDEX_PATH)
                var version = ""
                try {
                    if (remoteOriginVdexFile.exists()) {
                        val desVdex = File(vdexTempFile, "copy.vdex")
                        FileUtils.copyFile(remoteOriginVdexFile.absolutePath, desVdex.absolutePath)
                        val vdexFd = ParcelFileDescriptor.open(desVdex, ParcelFileDescriptor.MODE_READ_WRITE).fileDescriptor
                        version = VdexSupport.getVdexVersion(vdexFd)
                        FileUtils.delete(vdexTempFile)
                    } else {
                        BackupLogger.e(TAG, "getVexVersion, vdexFile not exist or maybe we have no access permission $remoteOriginVdexFile")
                    }
                } catch (t: Throwable) {
                    BackupLogger.e(TAG, "getVexVersion from dalvik cache folder err $t")
                }

                // A blank version is not cached, so the next call tries again.
                if (version.isNotBlank()) {
                    val datetime = DateUtil.getCurrentTimestamp()
                    configPrefs.lastSaveVdexVer = version
                    configPrefs.lastSaveVdexTime = datetime
                    BackupLogger.i(TAG, "getVexVersion from dalvik cache folder, success, vdexVersion:$version ")
                } else {
                    BackupLogger.e(TAG, "getVexVersion from dalvik cache folder, fail, vdexVersion:$version ")
                }
                return version
            }
        }
        return ""
    }

    /**
     * 优先级：本端和对端策略中，执行时间更靠后的一个；时间相同时取本端
     */
    fun choosePolicy(localPolicy: AppOptimizePolicy?, remotePolicy: AppOptimizePolicy?): AppOptimizePolicy? {
        // If both policies are null the result is null; if only one is null, the other one is
        // returned.
        if (localPolicy == null && remotePolicy == null) {
            return null
        }
        if (localPolicy == null) {
            return remotePolicy
        }
        if (remotePolicy == null) {
            return localPolicy
        }
        // For example, local rusTime 100 against remote 90 or 100 keeps local, while 90 against
        // 100 picks remote.
        return if (localPolicy.rusTime - remotePolicy.rusTime >= 0) {
            localPolicy
        } else {
            remotePolicy
        }
    }

    /**
     * Returns an empty string when the package is unknown or its public source path has no slash.
     */
    fun getOatPath(packageName: String): String {
        val appInfo = PackageManagerCompat.getInstance().getApplicationInfo(packageName)
        if (appInfo == null) {
            BackupLogger.d(TAG, "getAppVexPath appinfo is null")
            return ""
        }
        val sourceDir = appInfo.publicSourceDir!!
        // Keeps everything before the last slash, so "/data/app/pkg-1/base.apk" becomes
        // "/data/app/pkg-1/oat/arm64".
        val index = sourceDir.lastIndexOf("/")
        if (index != -1) {
            val rootPath = sourceDir.substring(0, index)
            return rootPath + OAT_ARM64_DIR
        }
        BackupLogger.e(TAG, "getAppVexPath error , check input :$sourceDir")
        return ""
    }

    /**
     * Open so subclasses can extend it. It does not touch the cached vdex preferences or the
     * lazily computed native-support flag.
     */
    open fun reset() {
        BackupLogger.d(TAG, "reset")
        policy = null
        appInfos.clear()
    }

    companion object {
        const val TAG = "AppOptimizer"
        const val OAT_ARM64_DIR = "/oat/arm64"
        const val SIZE_2K = 2 * 1024
        const val SIZE_4K = 4 * 1024
        const val SIZE_20K = 20 * 1024
        const val SIZE_256 = 256
        const val SIZE_512 = 512
        const val SIZE_1K = 1024
        const val MAX_BYTE_VALUE = 255
        const val ONE = 1
        const val CONST_21759 = 21759
        const val CONST_5375 = 5375
        /**
         * 24 × 60 × 60 × 1000 = 86,400,000 ms.
         */
        const val ONE_DAY_MILLIS = 24 * 60 * 60 * 1000L
        const val MIN_FREE_STORAGE_BYTES = 300000000L
        const val DALVIK_CACHE_VDEX_PATH = "/data/dalvik-cache/arm64/my_stock@del-app@BackupAndRestore@BackupAndRestore.apk@classes.vdex"
    }
}
