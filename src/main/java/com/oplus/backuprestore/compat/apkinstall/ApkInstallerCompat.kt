/*
 * Installs backed-up APKs and inspects APK archives and app data for native-library layout and
 * encrypted shared preferences. Install requests enter through installApkSync, which compares
 * version codes and then calls installApkFiles. installApkFiles installs shared-library APKs one
 * at a time through installApkSequentially, then hands the remaining files to the proxy's split
 * install; the actual installs are all delegated to the proxy created by reflection. The
 * encrypted-preference check runs in three stages: canCheckSpCrypto, then isApkFileHasSpCrypto,
 * then hasEncryptedSpFile. These stages record package names in encryptedSpKeys, which reset
 * clears together with the other shared flags.
 */
package com.oplus.backuprestore.compat.apkinstall

import android.content.Context
import android.content.pm.PackageInfo
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import android.text.TextUtils
import com.oplus.backuprestore.common.base.ReflectClassNameInstance
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.SdkBaseApplication
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import java.io.BufferedReader
import java.io.File
import java.io.FileDescriptor
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.ZipFile

/**
 *  Installs apk files through the proxy and checks apk files for native libraries and encrypted shared preferences.
 *  [getInstance] returns the shared instance
 */
class ApkInstallerCompat  constructor(private val proxy: IApkInstallerCompat) : IApkInstallerCompat {

    companion object {
        const val TAG = "ApkInstallerCompat"
        const val INSTALL_MODE_SPLIT = 2
        const val ERROR_CODE = -1000

        /**
         * File paths containing this marker are split out by installApkFiles and installed one at
         * a time, before the other files.
         */
        const val SHARE_LIBRARY_MARKER = "_share_library_"

        const val RESULT_CODE_100 = 100
        const val RESULT_CODE_101 = 101

        const val RESULT_ERROR = -1
        /**
         * apk架构
         */
        const val ARCH_NONE = 0
        const val ARCH_ARM = 1
        const val ARCH_X86 = 2

        const val LIB_DIR_NAME = "lib"

        const val META_INF_DIR_NAME = "META-INF"

        const val SHARED_PREFS_DIR_NAME = "shared_prefs"

        const val ENCRYPTED_PREFS_KEY = "__androidx_security_crypto_encrypted_prefs_key"

        const val SECURITY_CRYPTO_VERSION_FILE = "androidx.security_security-crypto.version"

        const val SECURITY_CRYPTO_KTX_VERSION_FILE = "androidx.security_security-crypto-ktx.version"

        /**
         * Built with File.separator, which is '/' on Android, so these prefixes match zip entry
         * names such as "lib/arm64-v8a/libfoo.so".
         */
        val ARM64_LIB_DIR: String = "$LIB_DIR_NAME${File.separator}arm64-v8a${File.separator}"

        val X86_64_LIB_DIR: String = "$LIB_DIR_NAME${File.separator}x86_64${File.separator}"

        val ARMEABI_V7A_LIB_DIR: String = "$LIB_DIR_NAME${File.separator}armeabi-v7a${File.separator}"

        val ARMEABI_LIB_DIR: String = "$LIB_DIR_NAME${File.separator}armeabi${File.separator}"

        val X86_LIB_DIR: String = "$LIB_DIR_NAME${File.separator}x86${File.separator}"

        @JvmStatic
        fun getInstance(): ApkInstallerCompat = InstanceHolder.getInstance()

        /**
         * The holder object is initialised on first access, so the reflective proxy lookup and the
         * singleton construction happen once, when getInstance is first called. A class that does
         * not implement IApkInstallerCompat fails the cast with ClassCastException at that point.
         */
        private object InstanceHolder {
            private val proxy = ReflectClassNameInstance.createInstance("com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompatProxy") as IApkInstallerCompat
            private val instance = ApkInstallerCompat(proxy)
            fun getInstance() = instance
            fun getProxy() = proxy
        }
    }

    /**
     * Read once when the singleton is constructed; installApkSync uses its package name as the
     * default installer package.
     */
    private val context: Context = SdkBaseApplication.getAppContext()

    /**
     * When true, canCheckSpCrypto returns false and so disables the whole encrypted-preference
     * check; reset sets it back to false.
     */
    var checkDisabled = false
    /**
     * Filled by hasEncryptedSpFile, with each package added only once; the copy-on-write list lets
     * readers iterate while another thread adds entries.
     */
    val encryptedSpKeys: CopyOnWriteArrayList<String> by lazy {
        CopyOnWriteArrayList()
    }

    /** Packages whose install is blocked on this device; kept out of the privacy-app transfer. */
    val blockedPackages: CopyOnWriteArrayList<String> by lazy {
        CopyOnWriteArrayList()
    }

    /** Set when the old phone reported apps with encrypted shared preferences; cleared by reset. */
    @Volatile
    var hasEncryptedSp = false

    /**
     * timeCost and installMode are vars, so they can be filled in after construction;
     * installApkSync passes -1 as installMode when it skips the install.
     */
    data class InstallResult(@JvmField val pkgName: String?, @JvmField val resultType: Int, @JvmField val size: Long, @JvmField var timeCost: Long = 0, @JvmField var installMode: Int = 0)

    interface InstallCallback {
        companion object {
            const val RESULT_FAILED = 0
            const val RESULT_SUCCESS = 1
        }

        fun onPackageInstallFail(pkgName: String?, reason: Int, extraMsg: String?)

        fun onPackageInstallSuccess(result: InstallResult)
    }

    /**
     * Holds the instance lock for the whole install, so concurrent callers run one after another.
     * pkgName is only checked for emptiness and used in logs; the version lookup and the install
     * use apkFilePkgName. Returns false on empty input or on any exception, and in both cases the
     * callback is not called.
     */
    @Synchronized
    @JvmOverloads
    fun installApkSync(
        pkgName: String?,
        baseAndSplitApkFilePath: List<String>,
        apkFilePkgName: String,
        apkVersionCode: Long,
        callback: InstallCallback?,
        installerPackage: String? = context.packageName,
        userId: Int = -1,
        installMode: Int = 0
    ): Boolean {
        var result = false
        if (TextUtils.isEmpty(pkgName) || baseAndSplitApkFilePath.isEmpty() || TextUtils.isEmpty(apkFilePkgName)) {
            BackupLogger.warnObject(
                TAG,
                "installApkSync, empty path. pkg:$apkFilePkgName"
            )

            return false
        }
        BackupLogger.debug(
            TAG,
            "start install apk sync---- split size:" + baseAndSplitApkFilePath.size + " " + baseAndSplitApkFilePath + "  installMode " + installMode
        )
        try {
            val startTime = SystemClock.elapsedRealtime()
            // A package that is not installed gives -1 here, so any APK with a version code of 0
            // or more gets installed.
            val localPackageInfo: PackageInfo? = PackageManagerCompat.getInstance().getPackageInfo(apkFilePkgName)
            // Uses the int versionCode field, and the comparison below widens it against the Long
            // apkVersionCode.
            val localVersionCode: Int = localPackageInfo?.versionCode ?: -1
            var size = 0L
            // File.length() returns 0 for a missing path, so missing files add nothing to the
            // reported size.
            baseAndSplitApkFilePath.forEach {
                size += File(it).length()
            }
            // Worked example: APK version 120 against installed version 118 installs. Against
            // installed version 120 or higher, the install is skipped and reported as success.
            if (apkVersionCode > localVersionCode) {
                result = installApkFiles(baseAndSplitApkFilePath, apkFilePkgName, callback, installerPackage, userId, installMode)
                BackupLogger.debugObject(
                    TAG,
                    "installApkSync result:" + result + ", pkg:" + apkFilePkgName + " installMode:" + installMode
                )
            } else {
                BackupLogger.warnObject(
                    TAG,
                    "installed app version higher than apk file version, do not need install. pkg:$apkFilePkgName"
                )
                // Reports success with resultType 1, the value of RESULT_SUCCESS, so callers treat
                // an already up-to-date app the same as a fresh install.
                callback?.onPackageInstallSuccess(
                    InstallResult(
                        apkFilePkgName, 1,
                        size,
                        SystemClock.elapsedRealtime() - startTime,
                        // -1 means not get installmode
                        -1
                    )
                )
                result = true
            }
        } catch (e: Exception) {
            BackupLogger.warnObject(
                TAG,
                "installApkSync:$pkgName, exception: $e"
            )
            return false
        }
        return result
    }

    /**
     * Called from installApkFiles while installApkSync already holds the lock; JVM monitors are
     * reentrant, so this does not deadlock.
     */
    @Synchronized
    fun installApkSequentially(
        list: List<String>?,
        pkgName: String?,
        callback: InstallCallback?,
        installerPackage: String?,
        userId: Int,
        stopWhenInstallFail: Boolean
    ): Boolean {
        // An empty or null list is reported to the callback with a null package name and reason
        // -1.
        if (list.isNullOrEmpty()) {
            BackupLogger.warn(TAG, "installApkSequentially, path is empty")
            callback?.onPackageInstallFail(null, -1, "path is empty")
            return false
        }
        list.forEach {
            // installMode is not passed here, so the parameter's declared default applies.
            if (!installSingleApkFile(
                    File(it),
                    pkgName,
                    callback,
                    installerPackage,
                    userId
                )
            ) {
                BackupLogger.warnObject(
                    TAG,
                    "installApkSequentially, install apk fail! :$it"
                )
                // When stopWhenInstallFail is false, failures are only logged, the loop continues
                // and the method still returns true.
                if (stopWhenInstallFail) {
                    return false
                }
            }
        }
        return true
    }

    /**
     * Has no lock of its own; when called through installApkSync it runs under that method's lock.
     */
    fun installApkFiles(
        list: List<String>?,
        pkgName: String?,
        callback: InstallCallback?,
        installerPackage: String?,
        userId: Int,
        installMode: Int = 0) : Boolean{
        var result = false

        if (list.isNullOrEmpty()) {
            BackupLogger.warn(TAG, "installApkSync, path is empty")
            callback?.onPackageInstallFail(null, -1, "path is empty")
            return result
        }
        // A single path goes straight to the single-file install and keeps the userId; the
        // multi-file branch below never passes userId to the split install.
        if (list.size == 1) {
            result = installSingleApkFile(File(list[0]), pkgName, callback, installerPackage, userId, installMode)
        } else {
            //获取需要串行安装的apk文件,先完成串行安装
            var splitApksPaths = list.filter {
                it.contains(SHARE_LIBRARY_MARKER)
            }
            if (splitApksPaths.isNotEmpty()) {
                BackupLogger.debugObject(
                    TAG,
                    "installApk, find shared lib apk. apks:$splitApksPaths"
                )
                // A null callback is passed here, so shared-library install failures only reach
                // the log. Because stopWhenInstallFail is false, this call returns true even if
                // some files fail.
                result = installApkSequentially(splitApksPaths, pkgName, null, installerPackage, userId, false)
            }

            //忽略使用share_lib的apk文件，不进行并行安装
            splitApksPaths = list.filter {
                it.contains(SHARE_LIBRARY_MARKER).not()
            }
            // The value returned comes from this split install, because result is overwritten here
            // after the sequential step.
            val installApks : MutableList<File> = MutableList(splitApksPaths.size){ File(splitApksPaths[it])}
            result = installSplitApkFiles(installApks, pkgName, callback, installerPackage, installMode)
        }
        return result
    }

    /**
     * Scans entries under "lib" and sets one flag for 64-bit ABI directories (arm64-v8a, x86_64)
     * and one for 32-bit ones (armeabi-v7a, armeabi, x86). Returns -1 if the file is missing or
     * cannot be read as a zip.
     */
    fun getApkLibType(apkFilePath: String): Int {
        val apkFile = File(apkFilePath)
        if (!apkFile.exists()) {
            BackupLogger.warn(
                TAG,
                "Apk file doesn't exist"
            )
            return  -1
        }
        var zipFile: ZipFile? = null
        try {
            zipFile = ZipFile(apkFile)
            val entries = zipFile.entries()
            var hasArm64Library = false
            var hasArm32Library = false
            while (entries.hasMoreElements()) {
                val zipEntryName = entries.nextElement().name
                if (zipEntryName.startsWith(LIB_DIR_NAME)) {
                    if (!hasArm64Library) {
                        if (zipEntryName.startsWith(ARM64_LIB_DIR) || zipEntryName.startsWith(
                                X86_64_LIB_DIR
                            )
                        ) {
                            hasArm64Library = true
                        }
                    }
                    if (!hasArm32Library) {
                        if (zipEntryName.startsWith(ARMEABI_V7A_LIB_DIR) || zipEntryName.startsWith(
                                ARMEABI_LIB_DIR
                            ) ||
                            zipEntryName.startsWith(X86_LIB_DIR)
                        ) {
                            hasArm32Library = true
                        }
                    }
                    //Break as soon as possible, save time.
                    if (hasArm32Library && hasArm64Library) {
                        break
                    }
                }
            }
            // Mapping as coded: with no 32-bit directory the result is ARCH_ARM (1), even when
            // there are no native libraries at all. With 32-bit directories only, it is ARCH_NONE
            // (0); with both kinds, it is ARCH_X86 (2).
            return when {
                !hasArm32Library -> {
                    ARCH_ARM
                }
                !hasArm64Library -> {
                    ARCH_NONE
                }
                else -> {
                    ARCH_X86
                }

            }
        } catch (e: java.lang.Exception) {
            BackupLogger.errorThrowable(
                TAG,
                "Got exception while decompress apk file",
                e
            )
            return -1
        } finally {
            try {
                zipFile?.close()
            } catch (e: IOException) {
                BackupLogger.errorThrowable(
                    TAG,
                    "zipFile.close e=",
                    e
                )
            }
        }
    }

    /**
     * Returns true as soon as any 64-bit ABI entry is found. It also returns true when the APK has
     * no 32-bit ABI directory, including an APK with no native code. It returns false for a
     * 32-bit-only APK, a missing file or an unreadable zip.
     */
    fun isApkArm64(apkFilePath: String): Boolean {
        val apkFile = File(apkFilePath)
        if (!apkFile.exists()) {
            BackupLogger.warn(TAG, "isApkArm64() Apk file doesn't exist")
            return false
        }
        var zipFile: ZipFile? = null
        try {
            // The zip is opened in its own try, so an open failure returns before the finally
            // below; that lets the finally call close on a non-null zipFile.
            zipFile = ZipFile(apkFile)
        } catch (e: java.lang.Exception) {
            BackupLogger.errorThrowable(
                TAG,
                "isApkArm64() Got exception while decompress apk file",
                e
            )
            return false
        }
        try {
            val entries = zipFile.entries()
            var hasArm32Library = false
            while (entries.hasMoreElements()) {
                val zipEntryName = entries.nextElement().name
                if (zipEntryName.startsWith(LIB_DIR_NAME)) {
                    if (zipEntryName.startsWith(ARM64_LIB_DIR) || zipEntryName.startsWith(X86_64_LIB_DIR)
                    ) {
                        return true
                    }
                    if (!hasArm32Library) {
                        if (zipEntryName.startsWith(ARMEABI_V7A_LIB_DIR) || zipEntryName.startsWith(ARMEABI_LIB_DIR)
                            || zipEntryName.startsWith(X86_LIB_DIR)) {
                            hasArm32Library = true
                        }
                    }
                }
            }
            return !hasArm32Library
        } catch (e: Exception) {
            BackupLogger.errorThrowable(
                TAG,
                "isApkArm64() Got exception while decompress apk file",
                e
            )
            return false
        } finally {
            try {
                zipFile.close()
            } catch (e: IOException) {
                BackupLogger.errorThrowable(
                    TAG,
                    "isApkArm64() zipFile.close e=",
                    e
                )
            }
        }
    }

    /**
     * Looks for either security-crypto version marker under META-INF in the APK. A null path, a
     * null package or a missing file all fall through to the final log and false. Whitelisted apps
     * return false without opening the zip.
     */
    fun isApkFileHasSpCrypto(apkFilePath: String?,
                             pkgName: String?,
                             isWhiteListApp: Boolean): Boolean {
        apkFilePath?.let { filePath ->
            pkgName?.let { pkg ->
                val apkFile = File(filePath)
                if (apkFile.exists()) {
                    if (isWhiteListApp) {
                        BackupLogger.debug(
                            TAG,
                            "isApkFileHasSpCrypto() isWhiteListApp"
                        )
                        return false
                    }

                    var zipFile: ZipFile? = null
                    try {
                        zipFile = ZipFile(apkFile)
                        var zipEntry = zipFile.getEntry("$META_INF_DIR_NAME/$SECURITY_CRYPTO_VERSION_FILE")
                        val zipEntryKtx = zipFile.getEntry("$META_INF_DIR_NAME/$SECURITY_CRYPTO_KTX_VERSION_FILE")
                            // Either marker file is enough, so the library is detected whether it
                            // is present as the plain artifact or the ktx one.
                            if (zipEntry != null || zipEntryKtx != null) {
                                BackupLogger.debug(
                                    TAG,
                                    "isApkFileHasSpCrypto, it's encrypted apk, pkgName is $pkg"
                                )
                                return true
                            }
                    } catch (e: Exception) {
                        BackupLogger.errorThrowable(
                            TAG,
                            "isApkFileHasSpCrypto() Got exception while decompress apk file",
                            e
                        )
                    } finally {
                        try {
                            zipFile?.close()
                        } catch (e: IOException) {
                            BackupLogger.errorThrowable(
                                TAG,
                                "isApkFileHasSpCrypto() zipFile.close e=",
                                e
                            )
                        }
                    }
                    return false
                }
            }
        }
        BackupLogger.debug(TAG, "isApkFileHasSpCrypto() Apk file doesn't exist")
        return false
    }

    /**
     * Lists dataDir/shared_prefs through AppDataServiceCompat and reads each file through a
     * descriptor the service opens, line by line, looking for the encrypted-prefs key. The local
     * hasEncryptedSp shadows the property, so this method does not set the instance flag.
     */
    fun hasEncryptedSpFile(pkgName:String?, dataDir:String?) :Boolean  {
        if (pkgName == null || dataDir == null) {
            BackupLogger.debug(TAG, "pkgName or path is null")
            return false
        }

        val path = dataDir + "/" + SHARED_PREFS_DIR_NAME
        val fileList = AppDataServiceCompat.getInstance().getAppDataFileList(path)
        if (fileList == null || fileList.isEmpty()) {
            BackupLogger.debug(TAG, "fileList is null")
            return false
        }

        var hasEncryptedSp = false
        // The loop keeps going after a hit, so every preference file is opened. A match in any one
        // file makes the result true.
        fileList.forEach { appDataFile ->
                appDataFile?.path?.let {
                    val parcelFileDescriptor: ParcelFileDescriptor? =
                        AppDataServiceCompat.getInstance().openAppDataFile(it)
                    val fileDescriptor: FileDescriptor? = parcelFileDescriptor?.fileDescriptor
                    if (fileDescriptor == null) {
                        BackupLogger.debug(TAG, "isAppDataHasEncryptedSpFile fileDescriptor is null ")
                        // A file whose descriptor cannot be obtained is skipped, and the loop
                        // moves on to the next file.
                        return@let
                    }
                    try {
                        val fileInputStream =
                            FileInputStream(fileDescriptor)
                        val reader = BufferedReader(InputStreamReader(fileInputStream))
                        var line: String? = ""
                        //search ENCRYPTED_PREFS_KEY "__androidx_security_crypto_encrypted_prefs_key"
                        while (line != null) {
                            line = reader.readLine()
                            if (line != null && line.contains(ENCRYPTED_PREFS_KEY)) {
                                BackupLogger.debug(
                                    TAG,
                                    "isAppDataHasEncryptedSpFile has sp key $pkgName"
                                )
                                // The contains check keeps the package listed once, even when
                                // several of its files hold the key.
                                if (!encryptedSpKeys.contains(pkgName)) {
                                    encryptedSpKeys.add(pkgName)
                                }
                                hasEncryptedSp = true
                                // Stops reading this file at the first matching line; the later
                                // close calls then release the stream and the descriptor.
                                break
                            }
                        }
                        fileInputStream.close()
                        reader.close()
                        parcelFileDescriptor?.close()
                    } catch (e: Throwable) {
                        BackupLogger.error(TAG, "isAppDataHasEncryptedSpFile IOException $e")
                    }
                }
            }
        return hasEncryptedSp
    }

    /**
     * Runs the stages from cheapest to most expensive: the capability gate, then the APK zip
     * check, then the app-data scan through the system service. The data scan runs only when the
     * APK bundles the crypto library.
     */
    fun isSpCryptoApp(apkFilePath: String?,
                      dataDir: String?,
                      pkgName: String?,
                      isWhiteListApp: Boolean): Boolean {
        if(canCheckSpCrypto()) {
            if (isApkFileHasSpCrypto(apkFilePath, pkgName, isWhiteListApp)) {
                return hasEncryptedSpFile(pkgName, dataDir)
            }
        }
        return false
    }

    /**
     * All three conditions must hold: the check is not disabled, the device is debuggable and the
     * OS check in OSVersionCompat passes. Otherwise the whole encrypted-preference check is
     * skipped.
     */
    fun canCheckSpCrypto(): Boolean {
        return !checkDisabled && DeviceUtilCompat.getInstance().isDeviceDebuggable() && OSVersionCompat.getInstance().isOplusOs()
    }

    /**
     * Clears the shared state built up during one transfer, so the next transfer starts with an
     * empty key list, no blocked packages and the check enabled.
     */
    fun reset() {
        encryptedSpKeys.clear()
        hasEncryptedSp = false
        blockedPackages.clear()
        checkDisabled = false
    }

    /**
     * Delegates to the proxy, which performs the actual installs; the three overrides here only
     * forward their arguments.
     */
    override fun installSplitApkFiles (
        splitApkFileList: List<File>,
        pkgName: String?,
        callback: InstallCallback?,
        installerPackage: String?,
        installMode: Int
    ): Boolean = proxy.installSplitApkFiles(splitApkFileList, pkgName, callback, installerPackage, installMode)

    override fun installSingleApkFile (
        apkFile: File,
        pkgName: String?,
        callback: InstallCallback?,
        installerPackage: String?,
        userId: Int,
        installMode: Int
    ): Boolean = proxy.installSingleApkFile(apkFile, pkgName, callback, installerPackage, userId, installMode)

    override fun uninstallPackage(pkgName: String) : Boolean = proxy.uninstallPackage(pkgName)
}
