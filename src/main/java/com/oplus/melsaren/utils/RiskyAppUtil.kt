/*
 * Keeps process-wide lists used to judge which apps may not run well after migration: two package
 * sets parsed from bundled XML assets, the apps found to need a 64-bit update, and apps reported
 * as unsupported. The asset loaders must run before addToNeedUpdateApps or isIncompatibleGame can
 * match anything, and startLoadingLists runs only the update-guide load on a new thread.
 * needUpdateApps then drives shouldShowUpdateGuide and the app-store link that launchUpdateGuide
 * opens. Architecture checks read the last path segment of an app's native library directory, and
 * device capability answers are computed once and cached.
 */
package com.oplus.melsaren.utils

import android.content.Context
import android.content.pm.ApplicationInfo
import android.net.Uri
import android.os.Build
import android.os.SystemClock
import android.text.TextUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.newphone.adapter.bean.NotSupportAppInfo
import org.w3c.dom.Node
import org.xml.sax.SAXException
import java.io.File
import java.io.IOException
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException

/**
 * 应用风险控制
 */
object RiskyAppUtil {

    private const val TAG = "RiskyAppUtil"

    private const val SCHEME_OAPS = "oaps"
    private const val PATH_MK_MU = "mk/mu"
    private const val PARAM_PACKAGE_NAME = "package_name"
    private const val PARAM_GOBACK = "goback"

    private const val ARCH_ARM = "arm"
    private const val ARCH_ARM64 = "arm64"
    private const val ABI_ARM64_V8A = "arm64-v8a"
    private const val ABI_ARMEABI_V7A = "armeabi-v7a"

    /**
     * 32位到64位替换的支持名单列表
     */
    private const val UPDATE_GUIDE_LIST_FILE = "apps_support_32_to_64_update_guide_list.xml"

    private const val GAME_APP_LIST_FILE = "apps_melsaren_incompatible_game_app_list.xml"

    private const val ATTR_PACKAGE_NAME = "packageName"

    // Android 6.0 API的版本号
    private const val MIN_SUPPORTED_TARGET_SDK = 23

    /**
     * Filled only by loadTop1000Apps; while it is empty, addToNeedUpdateApps returns false for
     * every package.
     */
    private val top1000Packages = HashSet<String>()

    /**
     * Filled only by loadIncompatibleGameList and read by isIncompatibleGame.
     */
    private val incompatibleGamePackages = HashSet<String>()

    /**
     * Insertion order is kept because buildUpdateGuideUrl joins the packages in this order.
     */
    private val needUpdateApps = ArrayList<String>()

    /**
     * Duplicates by package name are kept out by addNotSupportApp.
     */
    private val notSupportApps: ArrayList<NotSupportAppInfo> = ArrayList()

    // 延迟初始化缓存，避免重复计算
    private val deviceSupportLazy = lazy { isDeviceSupported() }
    /**
     * Kotlin's default lazy is synchronized, so each check runs at most once per process, on first
     * read.
     */
    private val cpuArm64Lazy = lazy { isCpuSupportArm64() }

    private val isDeviceSupportedLazy: Boolean get() = deviceSupportLazy.value

    private val isCpuArm64Lazy: Boolean get() = cpuArm64Lazy.value

    /**
     * Reads cpuArm64Lazy, so Build.SUPPORTED_ABIS is scanned only on the first access.
     */
    @JvmStatic
    val isCpuArm64Cached: Boolean
        get() = isCpuArm64Lazy

    /**
     * Loads only the update-guide list; the returned thread lets a caller wait for the load to
     * finish.
     */
    @JvmStatic
    fun startLoadingLists(context: Context): Thread {
        val workThread = Thread {
            loadTop1000Apps(context)
        }
        workThread.start()
        return workThread
    }

    @JvmStatic
    fun loadTop1000Apps(context: Context) {
        val startTime = SystemClock.elapsedRealtime()
        try {
            // Each element child of the root adds its packageName attribute; text and comment
            // nodes are skipped by the nodeType check. Packages added before an error stay in the
            // set.
            context.assets.open(UPDATE_GUIDE_LIST_FILE).use { inputStream ->
                val documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                val document = documentBuilder.parse(inputStream)
                val appListNodes = document.documentElement.childNodes
                if (appListNodes != null) {
                    for (i in 0 until appListNodes.length) {
                        val appNode = appListNodes.item(i)
                        if (appNode.nodeType == Node.ELEMENT_NODE) {
                            val attributes = appNode.attributes
                            val packageName = attributes.getNamedItem(ATTR_PACKAGE_NAME).nodeValue
                            if (packageName != null) {
                                top1000Packages.add(packageName)
                            }
                        }
                    }
                }
            }
            val endTime = SystemClock.elapsedRealtime() - startTime
            BackupLogger.d(TAG, "initTop1000AppList: parse ${top1000Packages.size} apps, cost time is $endTime")
        } catch (e: ParserConfigurationException) {
            BackupLogger.e(TAG, "initTop1000AppList: err: ${e.message}")
        } catch (e: IOException) {
            BackupLogger.e(TAG, "initTop1000AppList: err: ${e.message}")
        } catch (e: SAXException) {
            BackupLogger.e(TAG, "initTop1000AppList: err: ${e.message}")
        }
    }

    /**
     * Unlike loadTop1000Apps, a missing packageName attribute is skipped through the safe call,
     * and any Throwable is caught and logged.
     */
    @JvmStatic
    fun loadIncompatibleGameList(context: Context) {
        try {
            context.assets.open(GAME_APP_LIST_FILE).use { inputStream ->
                val documentBuilder = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                val document = documentBuilder.parse(inputStream)
                val appListElement = document.documentElement
                // The lambda parameter named document is the root element, not the parsed
                // Document.
                appListElement?.let { document ->
                    val appListNodes = document.childNodes
                    appListNodes?.let { nodes ->
                        val nodeCount = nodes.length
                        for (i in 0 until nodeCount) {
                            val appNode = nodes.item(i)
                            if (appNode.nodeType == Node.ELEMENT_NODE) {
                                val attributes = appNode.attributes
                                val packageName = attributes.getNamedItem(ATTR_PACKAGE_NAME)?.nodeValue
                                packageName?.let {
                                    incompatibleGamePackages.add(it)
                                }
                            }
                        }
                    }
                }
            }
        } catch (throwable: Throwable) {
            BackupLogger.w(TAG, "initNotRecommendGameAppList, parse local list error : $throwable")
        }
    }

    /**
     * Only the per-migration results are reset; both asset-loaded package sets persist.
     */
    @JvmStatic
    fun clearLists() {
        needUpdateApps.clear()
        notSupportApps.clear()
    }

    /**
     * The first appName seen for a package is kept; later calls with the same package change
     * nothing.
     */
    @JvmStatic
    fun addNotSupportApp(packageName: String, appName: String) {
        val currentRisks = notSupportApps
        BackupLogger.i(TAG, "addOnly32BitApk: add package--$packageName, $appName, ${currentRisks}")

        // 在新列表中检查这个包是否已经存在，避免重复添加
        val existingPackages = currentRisks.map { it.packageName }
        if (!existingPackages.contains(packageName)) {
            currentRisks.add(NotSupportAppInfo(packageName, appName))
        }
    }

    fun hasNeedUpdateApps(): Boolean = needUpdateApps.isNotEmpty()

    /** A risky app is a listed app installed only as 32-bit, waiting for an update on the new phone. */
    @JvmStatic
    fun isRiskyApp(packageName: String): Boolean = needUpdateApps.contains(packageName)

    /** The risky-app check runs only where the device can launch the update guide. */
    @JvmStatic
    fun isCheckEnabled(): Boolean = isDeviceSupportedCached()

    /**
     * Returns the backing list itself, so it reflects later adds and clearLists.
     */
    @JvmStatic
    fun getNeedUpdateApps(): List<String> = needUpdateApps

    /**
     * Returns the mutable backing list, so changes made by callers affect the stored state.
     */
    @JvmStatic
    fun getNotSupportApps(): ArrayList<NotSupportAppInfo> = notSupportApps

    @JvmStatic
    fun launchUpdateGuide(context: Context): Boolean {
        // The URI lists every package in needUpdateApps at the time of the call.
        val updateGuideUri = Uri.parse(buildUpdateGuideUrl())
        // 添加跳转上下文
        return AppStoreLinkUtil.startAppStore(updateGuideUri, context)
    }

    /**
     * 判断已安装的应用是否只有32位
     */
    @JvmStatic
    fun isOnly32BitApkInstalled(packageName: String): Boolean {
        // An empty name is treated as not 32-bit. A package lookup failure, such as an uninstalled
        // package, is also caught and yields false.
        if (TextUtils.isEmpty(packageName)) {
            return false
        }

        var isOnly32bit = false
        try {
            val context = BackupRestoreApplication.getAppContext()
            val packageManager = context.packageManager
            val appInfo = packageManager.getApplicationInfo(packageName, 0)
            val libDir = appInfo.nativeLibraryDir
            val dirArch = getArchFromDir(libDir)

            // Any directory name other than arm64 counts as 32-bit, including an empty result from
            // getArchFromDir.
            if (!dirArch.equals(ARCH_ARM64, ignoreCase = true)) {
                isOnly32bit = true
            }
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getArchByNativeLibraryDir failed: ${e.message}")
        }

        BackupLogger.i(TAG, "isAppArm32: $packageName, $isOnly32bit")
        return isOnly32bit
    }

    /**
     * 存在需要更新的应用且设备支持时才显示更新指导
     */
    @JvmStatic
    fun shouldShowUpdateGuide(): Boolean {
        return hasNeedUpdateApps() && isDeviceSupportedCached()
    }

    /**
     * 构建更新指导 URL
     */
    private fun buildUpdateGuideUrl(): String {
        val builder = StringBuilder().append("$SCHEME_OAPS://$PATH_MK_MU?")
        needUpdateApps.let { apps ->
            if (apps.size > 0) {
                builder.append("$PARAM_PACKAGE_NAME=")
                val appCount = apps.size
                for (index in 0 until appCount) {
                    // The last package ends with '&' so goback follows; the others are separated
                    // by '|'.
                    if (index == apps.size - 1) {
                        builder.append("${apps[index]}&")
                    } else {
                        builder.append("${apps[index]}|")
                    }
                }
            }
        }
        builder.append("$PARAM_GOBACK=1")
        // Only a placeholder is logged, so the package list does not appear in the log.
        BackupLogger.d(TAG, "encodeUrl: ***")
        return builder.toString()
    }

    @JvmStatic
    private fun isDeviceSupportedCached(): Boolean = isDeviceSupportedLazy

    /**
     * Runs once through deviceSupportLazy; later changes to launch support are not seen.
     */
    private fun isDeviceSupported(): Boolean = AppStoreLinkUtil.isSupportLaunchApp()

    /**
     * Returns true only when the package is newly added. It must be in the update-guide asset list
     * and have a non-arm64 native library directory.
     */
    @JvmStatic
    fun addToNeedUpdateApps(packageName: String): Boolean {
        // 避免重复添加和无效操作
        if (needUpdateApps.contains(packageName)) {
            return false
        }

        // 检查是否是目标应用 + 检查是否是32位应用
        if (isTop1000App(packageName) && isOnly32BitApkInstalled(packageName)) {
            needUpdateApps.add(packageName)
            BackupLogger.i(TAG, "addToNeedUpdateAppsList: add package--$packageName")
            return true
        }
        return false
    }

    private fun isTop1000App(packageName: String): Boolean {
        return top1000Packages.contains(packageName)
    }

    /**
     * 检查 CPU 是否支持 ARM64 架构
     * @return 是否支持 ARM64
     */
    @JvmStatic
    fun isCpuSupportArm64(): Boolean {
        // The return inside the inline forEach leaves the whole function at the first ABI equal to
        // arm64-v8a, ignoring case.
        val supportedAbis = Build.SUPPORTED_ABIS
        supportedAbis.forEach { abi ->
            if (abi.equals(ABI_ARM64_V8A, ignoreCase = true)) {
                BackupLogger.d(TAG, "checkCpuSupportArm64: true")
                return true
            }
        }
        BackupLogger.d(TAG, "checkCpuSupportArm64: false")
        return false
    }

    /**
     * 从目录路径中提取架构标识符
     * @param dirPath 包含架构信息的目录路径
     * @return 提取的架构字符串，失败时返回空字符串
     */
    private fun getArchFromDir(dirPath: String): String {
        if (TextUtils.isEmpty(dirPath)) {
            return ""
        }

        val arch = try {
            // For "/data/app/pkg/lib/arm64" this gives "arm64". With no separator, lastIndexOf
            // returns -1, so the whole path is returned.
            dirPath.substring(dirPath.lastIndexOf(File.separator) + 1)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "getArchByNativeLibraryDir failed: ${e.message}")
            ""
        }

        return arch
    }

    /**
     * 是否为不兼容的游戏应用（可调试设备除外）
     */
    @JvmStatic
    fun isIncompatibleGame(packageName: String): Boolean {
        // On a debuggable device this is always false, even for listed games.
        return incompatibleGamePackages.contains(packageName) &&
                !DeviceUtilCompat.getInstance().isDeviceDebuggable()
    }

    /**
     * 检查应用是否只有32位或 targetSdk<23
     */
    @JvmStatic
    @Suppress("DEPRECATION")
    fun isPackageNotSupportOnU(searchPackageName: String): Boolean {
        // Returns false for an empty name, for a null ApplicationInfo, and for an exception thrown
        // before isRiskPackage is set.
        if (TextUtils.isEmpty(searchPackageName)) {
            return false
        }

        var isRiskPackage = false

        try {
            val pm = PackageManagerCompat.getInstance()
            val appInfo: ApplicationInfo? = pm.getApplicationInfo(searchPackageName)
            appInfo ?: return isRiskPackage

            val libPath = appInfo.nativeLibraryDir
            val libArch = getArchFromDir(libPath)

            val not64bit = !libArch.equals(ARCH_ARM64, ignoreCase = true)
            val lowTargetSdk = appInfo.targetSdkVersion < MIN_SUPPORTED_TARGET_SDK
            // For example, an arm64 app targeting SDK 22 is still risky, because 22 is below 23.
            isRiskPackage = not64bit || lowTargetSdk

            BackupLogger.i(TAG, "isPackageNotSupportOnU() " +
                "$searchPackageName, $libArch, ${appInfo.targetSdkVersion}, $isRiskPackage")
        } catch (e: Exception) {
            BackupLogger.e(TAG, "isPackageNotSupportOnU() failed: ${e.message}")
        }

        return isRiskPackage
    }
}
