/*
 * Restores a launcher app and its data during a host-driven restore session. onPrepare reads the
 * continue flag and the engine source. onRestore uses them to choose one of two restore paths,
 * then notifies the launcher, pauses, force-stops it and reports progress. Both paths first decide
 * whether the backed-up APK may be installed: they compare the Android and OS versions of the old
 * phone with the current ones, then compare version codes with the installed package. Data are
 * restored only if the installed version is not older than the backup APK. onDestroy turns
 * mRestoreResult and mIsCancel into a result code, so it relies on onRestore having run first.
 */
package com.ixlalor.plugins.launcher

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils

import com.oplus.backup.sdk.v2.common.host.BREngineConfig
import com.oplus.backup.sdk.v2.component.IPluginHandler
import com.oplus.backup.sdk.v2.component.plugin.RestorePlugin
import com.oplus.backup.sdk.v2.host.listener.ProgressHelper
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.app.ActivityManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageParserCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat

import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.charset.StandardCharsets

import launcherdata.PathRegistrar
import launcherdata.ProviderUris
import launcherdata.TarRestorer

class OPLauncherRestorePlugin : RestorePlugin() {

    /**
     * 1. check need restore launcher apk?
    old phone        restore    installed     result
    system:           x!=y        x            1 -- do not restore apk, do not restore data
    image:       any             x           2 -- restore apk, restore data
                                            3 -- do not restore apk, restore data
    backup:           x           y            4 -- do not restore apk, do not restore data
                                            5 -- restore apk, restore data
                                            6 -- do not restore apk, restore data
    phone clone:      x           y            1 -- do not restore apk, do not restore data
                                            2,3 -- restore apk, restore data
     * 2. restore launcher apk

    * 3. restore launcher data
     */

    private lateinit var mContext : Context
    /**
     * Set by onCancel and cleared by reset in onCreate. It is read only in onDestroy, where it
     * selects code 3 when the restore did not succeed.
     */
    private var mIsCancel = false
    /**
     * True when the engine source equals "MelsaRen". Together with mIsContinueRestore it sends
     * onRestore to restoreWhenMelsaRen.
     */
    private var mIsMelsaRen = false
    private var mIsContinueRestore = false //当前Launcher数据属性为可覆盖,使用该标记,用以标记当前恢复是否为尝试覆盖数据
    /**
     * Written by onRestore. It decides whether the launcher is notified, the completed count
     * reported, and the code returned by onDestroy.
     */
    private var mRestoreResult = false

    override fun onCreate(context: Context, iPluginHandler: IPluginHandler, config: BREngineConfig) {
        super.onCreate(context, iPluginHandler, config)
        mContext = context
        reset()
        BackupLogger.debug(TAG, "onCreate ---")
    }

    override fun onPrepare(bundle: Bundle): Bundle {
        BackupLogger.info(TAG, "onPrepare")
        // Must be read before onRestore, because this flag picks the restore path. It defaults to
        // false when the key is absent.
        mIsContinueRestore = bundle.getBoolean(CONTINUE_RESTORE, false)
        mIsMelsaRen = "MelsaRen" == getBREngineConfig().source
        val prepareBundle = Bundle()
        prepareBundle.putInt("max_count", MAX_COUNT)
        BackupLogger.verbose(TAG, "onPrepare bundle =" + bundle + ", prepareBundle =" + prepareBundle)
        return prepareBundle
    }

    override fun onRestore(bundle: Bundle) {
        BackupLogger.verbose(TAG, "onRestore bundle = $bundle")
        // Example: a root of "/r" gives "/r/OPLauncher". A null root leaves restorePath null, so
        // the method returns without reporting any progress.
        val path = getBREngineConfig().restoreRootPath
        var restorePath : String? = null
        if (path != null) {
            restorePath = path + File.separator + "OPLauncher"
        }
        if (restorePath == null || restorePath.isEmpty()) {
            BackupLogger.warn(TAG, "backup path is empty!")
            return
        }
        // The restore directory is registered before either restore path runs.
        PathRegistrar.register(mContext, restorePath)
        // A first-time backup restore takes the tar route. A "MelsaRen" source or a continue
        // restore goes through restoreWhenMelsaRen instead.
        val result = if (!mIsMelsaRen && !mIsContinueRestore) {//备份恢复，第一次恢复（否则为可覆盖恢复）
            restoreWhenBackupRestore(restorePath)
        } else {//与备份恢复第一次恢复+可覆盖二合一
            restoreWhenMelsaRen(restorePath)
        }
        mRestoreResult = result
        BackupLogger.info(TAG, "onRestore, result = $result mIsContinueRestore = $mIsContinueRestore")

        if (mRestoreResult) {
            notifyLauncher()
        }
        // This pause runs whether or not the restore succeeded. An interrupt is only logged, and
        // the force stop still follows.
        try {
            Thread.sleep(1500L)
        } catch (e: InterruptedException) {
            BackupLogger.warn(TAG, "onRestore, InterruptedException2: $e")
        }
        try {
            // A failure here is logged only, so the progress update below is still sent.
            ActivityManagerCompat.getInstance().forceStopPackage("net.oneplus.launcher", 0, "restore")
        } catch (e: Exception) {
            BackupLogger.e(TAG, "forceStopPackage ,exception:" + e.message)
        }
        val prepareBundle = Bundle()
        // Reports 1 of MAX_COUNT (1) on success and 0 otherwise.
        prepareBundle.putInt("completed_count", if (mRestoreResult) 1 else 0)
        prepareBundle.putInt("max_count", MAX_COUNT)
        pluginHandler.updateProgress(prepareBundle)
    }

    override fun onPause(bundle: Bundle) {
        BackupLogger.info(TAG, "onPause")
    }

    override fun onContinue(bundle: Bundle) {
        BackupLogger.info(TAG, "onContinue")
    }

    override fun onCancel(bundle: Bundle) {
        BackupLogger.info(TAG, "onCancel")
        mIsCancel = true
    }

    override fun onDestroy(bundle: Bundle): Bundle {
        BackupLogger.info(TAG, "onDestroy")
        // Success outranks cancellation: a restore that succeeded after onCancel still yields 1,
        // and only a failed restore can yield 3.
        val result =
                if (mRestoreResult) {
                    1
                } else if (mIsCancel) {
                    3
                } else {
                    2
                }
        ProgressHelper.putBRResult(bundle, result)
        ProgressHelper.putMaxCount(bundle, MAX_COUNT)
        ProgressHelper.putCompletedCount(bundle, if (result == 1) 1 else 0)
        return bundle
    }

    override fun onPreview(bundle: Bundle): Bundle {
        BackupLogger.info(TAG, "onPreview")
        val prepareBundle = Bundle()
        prepareBundle.putInt("max_count", MAX_COUNT)
        BackupLogger.verbose(TAG, "onPreview bundle =" + bundle + ", prepareBundle =" + prepareBundle)
        return prepareBundle
    }

    private fun reset() {
        mIsCancel = false
    }

    /**
     * With apkFromOsVersion below 0, this needs the current OS below 22, the same Android major on
     * both sides, and neither major equal to 11. With 0, it needs the current OS below 22 and
     * either equal majors or both majors within 10..11; for example, old 10 and current 11 passes.
     * With 22 or more, only the current OS must be 22 or higher. Values 1..21 fall through to
     * false.
     */
    private fun checkLauncherApkCanRestoreByAndroidOSVersion(apkFromAndroidReleaseVersion: String, apkFromOsVersion: Int): Boolean {
        val oldPhoneAndroidFirstNum = getFirstNumberFromVersionString(apkFromAndroidReleaseVersion)
        val currAndroidFirstNum = getFirstNumberFromVersionString(Build.VERSION.RELEASE)
        val currOSVersion = OSVersionCompat.getInstance().getOsVersion()
        if (apkFromOsVersion < 0) {//非整机升级恢复
            return currOSVersion < 22
                    && oldPhoneAndroidFirstNum == currAndroidFirstNum
                    && oldPhoneAndroidFirstNum != RELEASE_VERSION_R
                    && currAndroidFirstNum != RELEASE_VERSION_R
        }
        if (apkFromOsVersion == 0) { //system和image恢复
            return currOSVersion < 22
                    && ((oldPhoneAndroidFirstNum == currAndroidFirstNum)
                    || (oldPhoneAndroidFirstNum in RELEASE_VERSION_Q..RELEASE_VERSION_R
                    && currAndroidFirstNum in RELEASE_VERSION_Q..RELEASE_VERSION_R))
        }
        if (apkFromOsVersion >= 22) { //image,旧设备已经是统一版本
            return currOSVersion >= 22
        }

        BackupLogger.warn(TAG, "can not restore launcher apk. apkFromAndroid:" + apkFromAndroidReleaseVersion +
                ", apkFromOS:" + apkFromOsVersion + ", currAndroid:" + currAndroidFirstNum + ", currOS:" + currOSVersion)
        return false
    }

    /**
     * For a root of "/a/b/c" the file read is "/a/OPLauncher/c.conf". Its second line holds the
     * Android version and its optional third line the OS version, which becomes -1 if missing or
     * unparseable. Fewer than two lines, a null read or any exception leaves false.
     */
    private fun checkLauncherApkCanRestoreByConfigFile(config: BREngineConfig): Boolean {
        val restoreApkFile = File(config.restoreRootPath)
        var canRestoreApkResult = false
        try {
            //read from file get launcher version code
            val path = restoreApkFile.parentFile.parent + File.separator + "OPLauncher" + File.separator + restoreApkFile.name + ".conf"
            val result = readString(path)
            if (result != null) {
                // Splits on both LF and CRLF line endings.
                val lines = result.split("\\r?\\n".toRegex()).toTypedArray()
                if (lines.size > 1) {
                    var version = -1
                    if (lines.size > 2) {
                        try {
                            version = lines[2].toInt()
                        } catch (e: NumberFormatException) {
                            BackupLogger.warn(TAG, "parse version exception. str = " + lines[2])
                        }
                    }
                    canRestoreApkResult = checkLauncherApkCanRestoreByAndroidOSVersion(lines[1], version)
                    if(!canRestoreApkResult) {
                        BackupLogger.warn(TAG, "do not need install by os version. android:" + lines[1] + ", os:" + version);
                    }
                }
            } else {
                BackupLogger.warn(TAG, "read string null!");
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "checkLauncherApkCanRestoreByConfigFile, exception: $e")
        }
        return canRestoreApkResult
    }

    /**
     * Both codes must be non-negative and share the same get4Code digit, and the backup must be
     * strictly newer. For example, 12500 against 12400 gives true, while equal codes give false.
     */
    private fun checkLauncherApkCanRestoreByLauncherApkVersion(needRestoreApkVersion: Int, installedApkVersion: Int): Boolean {
        return if (needRestoreApkVersion < 0 || installedApkVersion < 0) {
            BackupLogger.warn(TAG, "get apk version fail! restore = $needRestoreApkVersion, installed = $installedApkVersion")
            false
        } else {
            if (get4Code(needRestoreApkVersion) != get4Code(installedApkVersion)) {
                BackupLogger.warn(TAG, "os not matched! restore = $needRestoreApkVersion, installed = $installedApkVersion")
                false
            } else {
                BackupLogger.debug(TAG, "checkLauncherApkCanRestoreByLauncherApkVersion. restore = " +
                        "$needRestoreApkVersion, installed = $installedApkVersion")
                needRestoreApkVersion > installedApkVersion
            }
        }
    }

    /**
     * Takes the thousands digit. For example, 12345 becomes 12 and then 2, and any value below
     * 1000 gives 0.
     */
    private fun get4Code(versionCode: Int) : Int {
        val commonPart = versionCode / 1000
        return when {
            commonPart > 0 -> commonPart % 10
            else -> 0
        }
    }

    /**
     * Returns -1 when no package info is available. That fails the version check and also makes
     * the later data check skip the data restore.
     */
    private fun getInstalledLauncherVersionCode(): Int {
        val packageName = "net.oneplus.launcher"
        val pkgInfo = PackageManagerCompat.getInstance().getPackageInfo(packageName)
        var installedCode = -1
        if (pkgInfo != null) {
            installedCode = pkgInfo.versionCode
        }
        return installedCode
    }

    /**
     * Returns false if the old Android version is unknown, if the installed launcher is older than
     * the backup APK, if app info is missing, or if there is no data file, which leaves result at
     * -1. It returns true only when restoreFile returns a non-negative value.
     */
    private fun restoreWhenMelsaRen(restorePath: String) : Boolean {
        var oldAndroidVersion = this.getBREngineConfig().oldPhoneAndroidVersion
        if (oldAndroidVersion == null) {
            return false
        }
        // Drops everything up to and including the first 'a'; for example, "xa10" becomes "10".
        val aIndex = oldAndroidVersion.indexOf('a')
        if (aIndex >= 0) {
            oldAndroidVersion = oldAndroidVersion.substring(aIndex + 1)
        }
        val oldOSVersion = this.getBREngineConfig().oldPhoneOSVersionInt
        val canRestoreApkResult = checkLauncherApkCanRestoreByAndroidOSVersion(oldAndroidVersion, oldOSVersion)
        if(!canRestoreApkResult) {
            BackupLogger.warn(TAG, "do not need install by os version. android:" + oldAndroidVersion + ", os:" + oldOSVersion);
        }

        val apkPath = restorePath + File.separator + "net.oneplus.launcher.apk"
        val pkgParser = PackageParserCompat(apkPath)
        val restoreVersion = pkgParser.versionCode
        val packageName = pkgParser.packageName
        //install launcher apk
        if (canRestoreApkResult) {
            val installedVersion = getInstalledLauncherVersionCode()
            val needInstall = checkLauncherApkCanRestoreByLauncherApkVersion(restoreVersion, installedVersion)
            if (needInstall) {
                // The install result is only logged. Whether data can be restored is decided
                // afterwards by re-reading the installed version.
                val result = ApkInstallerCompat.getInstance().installApkSync(apkPath, listOf(apkPath), packageName!!, restoreVersion.toLong(), null)
                BackupLogger.debug(TAG, "install result = $result")
            }else {
                BackupLogger.warn(TAG, "do not need install by apk version. restore:" + restoreVersion + ", installed:" + installedVersion)
            }
        }

        //restore data
        val installedVersion = getInstalledLauncherVersionCode()
        // Uses the version re-read after a possible install. For example, with a backup at 5000,
        // an installed version of 4000 and a failed install, 4000 < 5000 returns false.
        if (installedVersion < restoreVersion) {
            BackupLogger.warn(TAG, "data from higher version, can not restore! restoreVersion = $restoreVersion, currVersion = $installedVersion")
            return false
        }
        var result : Int = -1
        val dataPath = restorePath + ProviderUris.dataFileName()
        val dataFile = File(dataPath)
        if (dataFile.exists()) {
            val applicationInfo = PackageManagerCompat.getInstance().getApplicationInfo("net.oneplus.launcher", 0)
            if (applicationInfo == null) {
                BackupLogger.warn(TAG, "restoreWhenMelsaRen, get app info fail!")
                return false
            }
            // The launcher is stopped before its data directory is overwritten.
            ActivityManagerCompat.getInstance().forceStopPackage("net.oneplus.launcher", 0, "restore")
            result = AppDataServiceCompat.getInstance().restoreFile(dataPath, applicationInfo.dataDir, false)
            BackupLogger.notice(TAG, "restoreWhenMelsaRen, result = $result, dataPath = $dataPath")
        }
        return result >= 0
    }

    /**
     * Unlike restoreWhenMelsaRen, a missing APK, a missing tar or data from a newer version return
     * true, so the skip is reported as success. Only a mismatched package name returns false.
     */
    private fun restoreWhenBackupRestore(restorePath: String) : Boolean {
        var path: String = restorePath
        val engineConfig = getBREngineConfig()
        val canRestoreApkResult = checkLauncherApkCanRestoreByConfigFile(engineConfig)
        //check whether need restore apk
        val apkPath = path + File.separator + "net.oneplus.launcher.apk"
        if (!File(apkPath).exists()) {
            // Falls back to cutting at the first case-sensitive "Data". For example,
            // "/x/Data/OPLauncher" becomes "/x/OPLauncher".
            val index = path.indexOf("Data", 0, false)
            if (index == -1) {
                BackupLogger.warn(TAG, "can not find data folder")
                return true
            }
            path = path.substring(0, index) + "OPLauncher"
        }
        val apkFile = path + File.separator + "net.oneplus.launcher.apk"
        val apkFileObj = File(apkFile)
        val apkExist = apkFileObj.exists()
        if (!apkExist) {
            BackupLogger.warn(TAG, "apk file not exist!")
            return true
        }
        val pkgParser = PackageParserCompat(apkFile)
        val restoreVersion = pkgParser.versionCode    //get apk version
        val packageName = pkgParser.packageName
        // A null package name also takes the mismatch branch.
        if (TextUtils.equals(packageName, "net.oneplus.launcher")) {
            //install launcher apk
            if (canRestoreApkResult) {
                val installedVersion = getInstalledLauncherVersionCode()
                val needInstall = checkLauncherApkCanRestoreByLauncherApkVersion(restoreVersion, installedVersion)
                if (needInstall) {
                    val result = ApkInstallerCompat.getInstance().installApkSync(
                            apkFile, listOf(apkFile), packageName!!, restoreVersion.toLong(), null)
                    BackupLogger.debug(TAG, "install result = $result")
                }else {
                    BackupLogger.warn(TAG, "do not need install by apk version. restore:" + restoreVersion + ", installed:" + installedVersion)
                }
            }
            //restore data
            val installedVersion = getInstalledLauncherVersionCode()
            if (installedVersion < restoreVersion) {
                BackupLogger.warn(TAG, "data from higher version, can not restore! restoreVersion = " +
                        "$restoreVersion, currVersion = $installedVersion")
                return true //跳过该恢复
            }
            val tarDataPath = path + File.separator + "net.oneplus.launcher.tar"
            val tarFile = File(tarDataPath)
            if (!tarFile.exists()) {
                BackupLogger.w(TAG, "data file not exist. file = " + tarFile.absolutePath)
                return true //跳过该恢复
            }
            // The tar restore's own result becomes the restore outcome.
            return TarRestorer.restore(tarFile.absolutePath, "net.oneplus.launcher", mContext)
        }else {
            BackupLogger.w(TAG, "pkg name not matched! restorePkg = $packageName")
            return false
        }
    }

    /**
     * "11.0" gives 11 and "12" gives 12. An empty or non-numeric leading part gives -1.
     */
    private fun getFirstNumberFromVersionString(androidVersion: String): Int {
        if (TextUtils.isEmpty(androidVersion)) {
            return -1
        }
        val pointIndex = androidVersion.indexOf(".", 0, false)
        var firstPart = androidVersion
        if (pointIndex >= 0) {
            firstPart = androidVersion.substring(0, pointIndex)
        }
        return try {
            firstPart.toInt()
        } catch (e: NumberFormatException) {
            BackupLogger.warn(TAG, "parse int exception! version = $androidVersion, e = ${e.message}")
            -1
        }
    }

    /**
     * Reads the whole file as UTF-8, and use closes both streams. Any exception, including a
     * missing file, yields null.
     */
    private fun readString(fileName: String): String? {
        try {
            File(fileName).inputStream().use { inputStream ->
                ByteArrayOutputStream().use { outputStream ->
                    val buffer = ByteArray(BUFFER_SIZE)
                    while (true) {
                        val len = inputStream.read(buffer)
                        if (len == -1) {
                            break
                        }
                        outputStream.write(buffer, 0, len)
                    }
                    return outputStream.toString(StandardCharsets.UTF_8.name())
                }
            }
        } catch (e: Exception) {
            BackupLogger.warn(TAG, "readFile exception = $e")
            return null
        }

    }

    /**
     * Notifies through a provider call first, then through a broadcast to an explicit receiver. A
     * failed provider call is logged and the broadcast is still sent.
     */
    private fun notifyLauncher() {
        try {
            mContext.contentResolver.call(ProviderUris.contentUri(), "net.oneplus.launcher.action.APPWIDGET_HOST_RESTORED", "", Bundle())
            BackupLogger.debug(TAG, "onReceive: sendContentProvider")
        } catch (e: Exception) {
            BackupLogger.error(TAG, "need to update launcher. ${e.message}")
        }

        val intent = Intent("net.oneplus.launcher.action.APPWIDGET_HOST_RESTORED")
        intent.component = ComponentName("net.oneplus.launcher", "net.oneplus.launcher.AppWidgetsRestoredReceiver")
        mContext.sendBroadcast(intent)
    }

    companion object {
        /**
         * The Bundle key read in onPrepare.
         */
        private const val CONTINUE_RESTORE = "continue_restore" //是否可覆盖恢复标志
        private const val TAG = "OPLauncherRestorePlugin"
        /**
         * The plugin reports a single item, so progress is always 0 or 1 of 1.
         */
        private const val MAX_COUNT = 1
        private const val BUFFER_SIZE = 1024
        private const val RELEASE_VERSION_Q = 10
        private const val RELEASE_VERSION_R = 11
    }
}
