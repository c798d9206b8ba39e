/*
 * Decides, per package on the new phone, whether to install with the dm file received from the old
 * phone and which install mode to request, and keeps the per-package records that drive those
 * choices in the inherited optimizeInfoMap. The old phone's records arrive through
 * receiveAppOptimizeInfoList and are merged by receiveAppOptimizeInfo. Before each install,
 * getOptimizeInfo classifies the package with the policy, lets checkAddOptimizeDmFile accept, trim
 * or reject the dm file, and stores the chosen mode through recordAppOptimizeMode. After
 * installing, setNewInstallApp stores the time cost and deletes the base.dm beside the APK, and
 * setInstallFailApp marks failures. uploadInstalledOptimizeInfo then reports every record except
 * the failed ones, and reset clears this shared state between sessions.
 */
package app.optimize.legacy

import android.annotation.SuppressLint
import android.os.Build
import androidx.annotation.RequiresApi
import app.clone.stats.PathConstants
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.backuprestore.compat.temperature.TemperatureMonitorCompat
import com.oplus.foundation.app.optimizer.AppOptimizeInfo
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.OptimizeAppFeature
import com.oplus.melsaren.msg.AppOptimizePolicy
import com.oplus.melsaren.msg.AppOptimizePolicy.OPTIMIZE_MODE_EXTRACT
import com.oplus.melsaren.msg.AppOptimizePolicy.OPTIMIZE_MODE_NORMAL
import com.oplus.melsaren.msg.AppOptimizePolicy.OPTIMIZE_MODE_SPEED_PROFILE
import com.oplus.melsaren.statistics.PerformanceStatisticsManager
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.vdexsupport.VdexFileUtils
import java.io.File
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.concurrent.atomic.AtomicInteger

/**
 * 新手机 App 安装时配置优化
 */
object NewPhoneAppOptimizer : AppOptimizeBase() {

    const val TAG = "NewPhoneAppOptimizer"

    /**
     * 安装失败的App
     */
    var installFailApps = mutableListOf<String>()

    /**
     * 以 speed-profile 模式安装的常用应用数量
     */
    var speedProfileAppCount = AtomicInteger(0)


    /**
     * Result of getOptimizeInfo for one package: installMode stays 0 unless a special install mode
     * was chosen, and dmPath holds the accepted dm path or is set to empty when the dm is
     * rejected.
     */
    data class OptimizeMetaData(
        var installMode: Int = 0,
        var dmPath: String? = ""
    )


    /**
     * The base reset runs first, then the failure list and the speed-profile counter kept here are
     * cleared, so they do not carry over into the next session.
     */
    override fun reset() {
        super.reset()
        installFailApps.clear()
        speedProfileAppCount.set(0)
    }


    @JvmStatic
    @SuppressLint("NewApi")
    fun uploadInstalledOptimizeInfo() {
        // A null or empty map skips the upload entirely, so no empty list is reported.
        if (optimizeInfoMap.isNullOrEmpty()) {
            BackupLogger.debug(TAG, "uploadInstalledOptimizeInfo, data is empty , return")
            return
        }
        BackupLogger.debug(TAG, "uploadInstalledOptimizeInfo count:" + optimizeInfoMap.size)
        val sb = StringBuilder()
        var totalInstallTime: Long = 0

        // Packages marked by setInstallFailApp are left out, so only apps that were actually
        // installed are reported.
        val realInstalledList = ArrayList<AppOptimizeInfo>()
        for (info in optimizeInfoMap.values) {
            if (!installFailApps.contains(info.pkgName)) {
                realInstalledList.add(info)
            }
        }
        for (appInfo in realInstalledList) {
            totalInstallTime += appInfo.installTime
            // Every record is followed by "#", so two apps give "a#b#", with a trailing separator.
            sb.append(appInfo.convertToUploadData(PerformanceStatisticsManager.getPkgDisplayName(appInfo.pkgName)))
            sb.append("#")
            BackupLogger.debugObject(TAG, "uploadInstalledOptimizeInfo $appInfo")
        }

        val uploadInfo: MutableMap<String, String> = LinkedHashMap()
        uploadInfo["optimize_list"] = sb.toString()
        StatisticsUtils.uploadInfoMap("app_install_optimize_list", uploadInfo.toMap())
        // Integer division truncates, so a total of 2500 ms is logged as 2 s.
        BackupLogger.debug(TAG, "uploadInstalledOptimizeInfo totalInstallTime:" + totalInstallTime / 1000 + " s")
        BackupLogger.debug(TAG, "uploadInstalledOptimizeInfo $sb")
    }

    /**
     * 是否存在profile来安装
     */
    @JvmStatic
    fun hasProfile(pkgName: String?): Boolean {
        // A package with no record, or with a null entry, counts as having no profile; the flag
        // itself comes from the old phone via receiveAppOptimizeInfo.
        return if (optimizeInfoMap.containsKey(pkgName)) {
            optimizeInfoMap[pkgName]?.hasProfile ?: false
        } else {
            false // not record.
        }
    }

    /**
     * 是否存在vdex来安装
     */
    @JvmStatic
    fun hasVdex(pkgName: String?): Boolean {
        // Same lookup as hasProfile, but for the vdex flag.
        return if (optimizeInfoMap.containsKey(pkgName)) {
            optimizeInfoMap[pkgName]?.hasVdex ?: false
        } else {
            false // not record.
        }
    }

    @JvmStatic
    /**
     * The install mode reaches the installer as a dexopt flag through the OS SessionParams wrapper
     * (as ApkInstallerCompatVQ passes it), so it is supported only where that wrapper method exists.
     */
    private fun isInstallModeSupported(): Boolean = runCatching {
        // The reflective lookup runs again on every call, with no caching, and any exception, such
        // as a missing class or method, is reported as unsupported.
        Class.forName("com.oplus.wrapper.content.pm.PackageInstaller\$SessionParamsWrapper")
            .getDeclaredMethod("setDexoptFlag", Int::class.javaPrimitiveType)
    }.isSuccess

    /**
     * True when the received record carries either a profile or a vdex.
     */
    fun hasProfileOrVdex(pkgName: String?): Boolean {
        return hasProfile(pkgName) || hasVdex(pkgName)
    }

    /**
     * 接收旧手机发来的配置优化信息
     */
    @JvmStatic
    fun receiveAppOptimizeInfo(info: AppOptimizeInfo) {
        // An existing record, possibly created earlier by recordAppOptimizeMode or
        // setNewInstallApp, keeps its local optimizeMode and installTime and takes only the type,
        // merge cost and file flags from the sender; an unknown package stores the received object
        // itself.
        if (optimizeInfoMap.containsKey(info.pkgName)) {
            val originInfo = optimizeInfoMap[info.pkgName]
            originInfo?.appType = info.appType
            originInfo?.mergeDmTimeCost = info.mergeDmTimeCost
            originInfo?.hasVdex = info.hasVdex
            originInfo?.hasProfile = info.hasProfile
        } else {
            optimizeInfoMap[info.pkgName] = info
        }
        BackupLogger.debug(TAG, "receiveAppOptimizeInfo $info")
    }

    @JvmStatic
    @SuppressLint("NewApi")
    fun receiveAppOptimizeInfoList(infoList: List<AppOptimizeInfo>) {
        BackupLogger.debug(TAG, "receiveAppOptimizeInfoList ${infoList.size}")
        // Entries are merged in list order, so for a package listed twice the later entry's fields
        // win.
        for (info in infoList) {
            receiveAppOptimizeInfo(info)
        }
    }

    /**
     * 记录安装时使用的优化安装模式
     * @param pkgName 应用包名
     * @param optimizeMode 优化安装模式
     */
    @JvmStatic
    fun recordAppOptimizeMode(pkgName: String?, optimizeMode: Int) {
        // A null package name records nothing but is still logged.
        if (pkgName != null) {
            if (optimizeInfoMap.containsKey(pkgName)) {
                val appOptimizeInfo = optimizeInfoMap[pkgName]
                appOptimizeInfo?.optimizeMode = optimizeMode
            } else {
                val newInfo = AppOptimizeInfo(pkgName)
                newInfo.optimizeMode = optimizeMode
                // When no policy is available, the new record falls back to the "other" app type.
                newInfo.appType = getAppOptimizePolicy()?.getAppType(pkgName) ?: AppOptimizePolicy.APP_TYPE_OTHER
                // putIfAbsent keeps any record that was inserted between the containsKey check and
                // this put.
                optimizeInfoMap.putIfAbsent(pkgName, newInfo)
            }
            // The counter is raised on every qualifying call, so it counts calls rather than
            // distinct packages.
            if (getAppOptimizePolicy()?.isFrequentApp(pkgName) == true && optimizeMode == OPTIMIZE_MODE_SPEED_PROFILE) {
                speedProfileAppCount.incrementAndGet()
            }
        }
        BackupLogger.debug(
            TAG,
            "recordAppOptimizeMode $pkgName optimizeMode:${AppOptimizePolicy.optimizeMode2String(optimizeMode)} " +
                "speedProfileAppCount:$speedProfileAppCount"
        )
    }

    @JvmStatic
    fun setInstallFailApp(pkgName: String?) {
        BackupLogger.debugObject(TAG, "setInstallFailApp $pkgName")
        // Null names are ignored; the list does not deduplicate, so a repeated failure is added
        // again.
        if (pkgName != null) {
            installFailApps.add(pkgName)
        }
    }

    /**
     * 安装完成后记录安装耗时，并将 dm 文件删除
     */
    @JvmStatic
    fun setNewInstallApp(installResult: ApkInstallerCompat.InstallResult) {
        // Below Android 12 nothing is recorded or deleted, which matches the Android 12 gate in
        // getOptimizeInfo.
        if (!SdkVersionUtils.isAndroid12OrLater()) {
            return
        }
        BackupLogger.debug(TAG, "setNewInstallApp $installResult")
        val installPkgName = installResult.pkgName
        if (installPkgName != null) {
            if (optimizeInfoMap.containsKey(installPkgName)) {
                val originInfo = optimizeInfoMap[installPkgName]
                // The install time cost replaces any earlier value for this package.
                originInfo?.installTime = installResult.timeCost
            } else {
                val newInfo = AppOptimizeInfo(installPkgName)
                newInfo.installTime = installResult.timeCost
                newInfo.appType =
                    getAppOptimizePolicy()?.getAppType(installPkgName) ?: AppOptimizePolicy.APP_TYPE_OTHER
                optimizeInfoMap.putIfAbsent(installPkgName, newInfo)
            }
            val appInfo = PackageManagerCompat.getInstance().getApplicationInfo(installPkgName)
            var sourceDirs: String? = null
            if (appInfo != null) {
                sourceDirs = appInfo.publicSourceDir
            }
            if (sourceDirs != null && sourceDirs.isNotEmpty()) {
                // Takes the APK's directory, e.g. "/data/app/x/base.apk" gives "/data/app/x",
                // where base.dm is then removed through the app data service.
                val dmPath = sourceDirs.subSequence(0, sourceDirs.lastIndexOf("/")).toString()
                val dmFile = File(dmPath, "base.dm")
                AppDataServiceCompat.getInstance().deleteFileOrFolder(dmFile.absolutePath)
            }
        }
    }

    /**
     * Returns whether the dm file at the package's dm path may be used and, in most branches,
     * writes the decision into optimizeInfo.dmPath. Super apps accept it regardless of flags.
     * Frequent apps accept it when not overheated; when overheated they accept it only with a
     * vdex, stripping the profile first if both are present. Low-frequent apps reject it, "other"
     * apps accept it only with a vdex, and unknown types reject it. A missing file returns false
     * and leaves dmPath untouched.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun checkAddOptimizeDmFile(
        pkgName: String,
        optimizeInfo: OptimizeMetaData,
        isOverHeat: Boolean,
        containProfile: Boolean,
        containVdex: Boolean,
        appType: Int = AppOptimizePolicy.APP_TYPE_OTHER
    ): Boolean {
        val path = PathConstants.getPackageDmPath(pkgName)
        val dmFile = File(path)
        val exist = dmFile.exists()

        // 是否成功添加了 dm 文件，判定和返回此条件
        var isDmValid: Boolean

        if (exist) {
            if (appType == AppOptimizePolicy.APP_TYPE_SUPER) {
                optimizeInfo.dmPath = path
                isDmValid = true
            } else if (appType == AppOptimizePolicy.APP_TYPE_FREQUENT) {
                if (isOverHeat) {
                    // 过热时, 仅使用 vdex, 如果没有 vdex,则不使用
                    if (containProfile && containVdex) {
                        // 过热时去除 profile 后的 dm 路径
                        BackupLogger.debugObject(
                            TAG,
                            "checkAddOptimizeDmFile isOverHeat , drop profile for package $pkgName"
                        )
                        // The profile is extracted into trash.prof and the remaining content is
                        // written to out.dm, both inside the package's optimize directory.
                        val dmFileOutPath = PathConstants.getPackageOptimizeDirPath(pkgName) + "/out.dm"
                        val profDummyPath =
                            PathConstants.getPackageOptimizeDirPath(pkgName) + "/trash.prof"
                        val extractResult =
                            VdexFileUtils.extractProfFromDm(path, profDummyPath, dmFileOutPath)
                        if (extractResult) {
                            // The original dm is deleted before the rename, so when the rename
                            // fails the package has no dm left; in that case, and when extraction
                            // fails, dmPath is not changed.
                            dmFile.delete()
                            val dmOutFile = File(dmFileOutPath)
                            val renameResult = dmOutFile.renameTo(dmFile)
                            if (renameResult && dmFile.exists()) {
                                optimizeInfo.dmPath = path
                                isDmValid = true
                            } else {
                                // 不使用此 dm 文件
                                BackupLogger.warn(TAG, "rename fail $dmFileOutPath  $dmFile")
                                isDmValid = false
                            }
                        } else {
                            // 不使用此 dm 文件
                            isDmValid = false
                        }
                    } else if (containProfile) {
                        // When overheated with a profile but no vdex, the dm is dropped, because
                        // overheating allows only vdex use.
                        optimizeInfo.dmPath = ""
                        isDmValid = false
                    } else if (containVdex) {
                        optimizeInfo.dmPath = path
                        isDmValid = true
                    } else {
                        optimizeInfo.dmPath = ""
                        isDmValid = false
                    }
                } else {
                    optimizeInfo.dmPath = path
                    isDmValid = true
                }
            } else if (appType == AppOptimizePolicy.APP_TYPE_LOW_FREQUENT) {
                // Low-frequent apps never use the dm file, even when it exists.
                optimizeInfo.dmPath = ""
                isDmValid = false
            } else if (appType == AppOptimizePolicy.APP_TYPE_OTHER) {
                // For other apps only the vdex makes the dm worthwhile; profile content is not
                // considered here.
                if (containVdex) {
                    optimizeInfo.dmPath = path
                    isDmValid = true
                } else {
                    optimizeInfo.dmPath = ""
                    isDmValid = false
                }
            } else {
                // Any unrecognised app type rejects the dm.
                optimizeInfo.dmPath = ""
                isDmValid = false
            }
        } else {
            // A missing dm file is rejected without touching dmPath.
            isDmValid = false
        }

        BackupLogger.debugObject(
            TAG,
            "checkAddOptimizeDmFile $pkgName appType:$appType containProfile:$containProfile containVdex:$containVdex " +
                "isOverHeat:$isOverHeat  dmPath $path exist:$exist isDmValid:$isDmValid"
        )
        return isDmValid
    }

    /**
     * 针对用户应用配置优化安装
     *
     *  1. 超级应用：有 profile 时使用 speed-profile，否则按策略使用 speed 安装模式
     *  2. 常用应用：dm 有效、有 profile 和 vdex 且未过热时使用 speed-profile
     *  3. 低频应用：支持时使用 extract 安装模式，否则不使用 dm 文件
     *  4. 其他应用：有 vdex 时提供 dm 文件安装
     *
     *  return 优化配置元数据
     */
    fun getOptimizeInfo(pkgName: String?): OptimizeMetaData {
        val policy = getAppOptimizePolicy()
        val info = OptimizeMetaData()
        // If any of these checks fails, the default metadata (installMode 0, dmPath "") is
        // returned and no mode is recorded.
        if (SdkVersionUtils.isAndroid12OrLater() &&
            !pkgName.isNullOrEmpty() &&
            FeatureConfig.hasFeature(OptimizeAppFeature) &&
            policy != null &&
            policy.enable
        ) {
            val isSuperApp = policy.isSuperApp(pkgName)
            val isFrequentApp = policy.isFrequentApp(pkgName)
            BackupLogger.debug(
                TAG,
                "getOptimizeInfo $pkgName isSuperApp:$isSuperApp, isFrequentApp $isFrequentApp"
            )
            if (isSuperApp) {
                BackupLogger.debug(TAG, " getOptimizeInfo isSuperApp $pkgName")
                // The profile flag alone chooses the mode; the dm check result for super apps is
                // not used.
                val profExist = hasProfile(pkgName)
                checkAddOptimizeDmFile(
                    pkgName,
                    info,
                    isOverHeat = false,
                    containProfile = profExist,
                    containVdex = hasVdex(pkgName),
                    appType = AppOptimizePolicy.APP_TYPE_SUPER
                )
                if (profExist) {
                    recordAppOptimizeMode(
                        pkgName,
                        OPTIMIZE_MODE_SPEED_PROFILE,
                    )
                } else {
                    // Without a profile, the special install mode is used only when the policy
                    // enables it, the installer wrapper supports a dexopt flag and the local OS
                    // version is allowed.
                    if (policy.isEnableSuperAppSpeedMode &&
                        isInstallModeSupported() &&
                        policy.isOsSupportSpeedSuperApp(VersionUtils.getLocalVersion().osVersionInt)
                    ) {
                        BackupLogger.debug(TAG, " getOptimizeInfo $pkgName INSTALL_MODE_SPEED ")
                        // speed 安装模式
                        info.installMode = 21759
                        recordAppOptimizeMode(pkgName, 4)
                    } else {
                        recordAppOptimizeMode(pkgName, OPTIMIZE_MODE_NORMAL)
                    }
                }
            } else if (isFrequentApp) {
                // 查询温度情况
                val temperature = TemperatureMonitorCompat.getInstance().getTemperature()
                // A reading equal to the threshold already counts as overheated.
                val isOverHeat = temperature >= policy.temperatureThreshold
                val vdexExist = hasVdex(pkgName)
                val profExist = hasProfile(pkgName)
                val hasOptimizeInfo = checkAddOptimizeDmFile(
                    pkgName,
                    info,
                    isOverHeat,
                    containProfile = profExist,
                    containVdex = vdexExist,
                    appType = AppOptimizePolicy.APP_TYPE_FREQUENT
                )
                // 仅在 dm 有效、有 profile 和 vdex 且未过热时使用 speed-profile
                if (!hasOptimizeInfo || !profExist || !vdexExist || isOverHeat) {
                    recordAppOptimizeMode(pkgName, OPTIMIZE_MODE_NORMAL)
                } else {
                    recordAppOptimizeMode(pkgName, OPTIMIZE_MODE_SPEED_PROFILE)
                }
                BackupLogger.debugObject(
                    TAG,
                    "getOptimizeInfo frequent app $pkgName temp:$temperature profExist:$profExist dmValid:$hasOptimizeInfo isOverHeat:$isOverHeat"
                )
            } else if (policy.isLowFrequentApp(pkgName)) {
                // In extract mode the dm check is skipped, so dmPath keeps its default empty
                // value.
                if (isInstallModeSupported() &&
                    policy.isOsSupportExtractLowFrequentApp(VersionUtils.getLocalVersion().osVersionInt)
                ) {
                    // extract 安装模式
                    info.installMode = 5375
                    recordAppOptimizeMode(pkgName, OPTIMIZE_MODE_EXTRACT)
                    BackupLogger.debug(
                        TAG,
                        "getOptimizeInfo, lowFrequent app $pkgName , install use EXTRACT mode "
                    )
                } else {
                    // This call only clears dmPath when a dm exists; its result is not needed,
                    // because low-frequent apps never accept the dm.
                    checkAddOptimizeDmFile(
                        pkgName,
                        info,
                        isOverHeat = false,
                        containProfile = false,
                        containVdex = false,
                        appType = AppOptimizePolicy.APP_TYPE_LOW_FREQUENT
                    )
                    recordAppOptimizeMode(pkgName, OPTIMIZE_MODE_NORMAL)
                }
            } else {
                // Packages in none of the policy groups may still use the dm when the old phone
                // sent a vdex, but they are always recorded with the normal mode.
                checkAddOptimizeDmFile(
                    pkgName, info,
                    isOverHeat = false,
                    containProfile = false,
                    containVdex = hasVdex(pkgName),
                    appType = AppOptimizePolicy.APP_TYPE_OTHER
                )
                recordAppOptimizeMode(pkgName, OPTIMIZE_MODE_NORMAL)
            }
        }
        return info
    }
}
