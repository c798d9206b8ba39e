/*
 * Builds a dex metadata (.dm) file for each app on the old phone so the new phone can use it, and
 * picks which apps to include from usage statistics. generateDmFile is the entry point. It checks
 * the package, Android 12+, the feature flag and the policy model, then works out vdex and profile
 * support from the new phone's OS version. It classifies the app by policy tier and delegates to
 * createDmFile, which runs mergeVdexAndProf and copyProfile in the per-package work directory and
 * packs their outputs into the dm path. Results collect in optimizeInfoMap, and serializeInfos
 * turns them into JSON.
 */
package app.optimize.legacy

import android.annotation.SuppressLint
import android.app.usage.UsageStatsManager
import android.content.Context
import android.os.Build
import android.os.ParcelFileDescriptor
import android.os.SystemClock
import androidx.annotation.RequiresApi
import app.clone.stats.PathConstants
import app.json2.JsonUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.DateUtil
import com.oplus.backuprestore.common.utils.FileUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.foundation.app.optimizer.AppOptimizeInfo
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.OptimizeAppFeature
import com.oplus.vdexsupport.VdexFileUtils
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.util.Calendar

/**
 * 旧机app优化Profile生成vdex，合入dm传新机
 *
 */
object OldPhoneAppOptimizer : AppOptimizeBase() {

    const val TAG = "OldPhoneAppOptimizer"

    /** The app-optimize policy (RUS) and its current model are both enabled. */
    fun isOptimizeEnabled(): Boolean = getAppOptimizePolicy()?.isPolicyEnable() == true

    /**
     * 生成DM文件
     *
     * @param pkg 包名
     * @param newPhoneOsVer 新机安卓版本
     * @return AppOptimizeInfo? 优化信息
     */
    @JvmStatic
    fun generateDmFile(pkg: String?, newPhoneOsVer: Int): AppOptimizeInfo? {
        // A missing package, a system older than Android 12 or an absent OptimizeAppFeature
        // returns null, so nothing is recorded in optimizeInfoMap.
        if (pkg.isNullOrEmpty() || !SdkVersionUtils.isAndroid12OrLater() || !FeatureConfig.hasFeature(
                OptimizeAppFeature
            )
        ) {
            return null
        }
        // The policy is fetched again on each getAppOptimizePolicy call; curModel is read once
        // here and reused for the enable check.
        val localModel = getAppOptimizePolicy()?.curModel
        if (getAppOptimizePolicy()?.enable != true || localModel == null || !localModel.enable) {
            BackupLogger.debug(
                TAG,
                "generateDmFile return .  ${getAppOptimizePolicy()?.enable}  ${localModel?.enable} ",
            )
            return null
        }
        // Vdex merging needs both the new phone's OS support and the policy's supportVdex switch;
        // profile merging needs only the OS check.
        val supportVdex = getAppOptimizePolicy()?.isOsSupportMergeVdex(newPhoneOsVer) == true && getAppOptimizePolicy()?.supportVdex == true
        val supportProfile = getAppOptimizePolicy()?.isOsSupportMergeProfile(newPhoneOsVer) == true
        // The work directory is internalCloneOptimizeDir/<pkg>, and mergeVdexAndProf empties it
        // before copying.
        val mergeWorkPath = File(PathConstants.internalCloneOptimizeDir, pkg).absolutePath
        val outputMergeDmPath = PathConstants.getPackageDmPath(pkg)
        var outputInfo: AppOptimizeInfo? = AppOptimizeInfo(pkg)
        // appType: 1 超级app, 2 高频app, 3 低频app, 4 其他
        if (getAppOptimizePolicy()?.isSuperApp(pkg) == true) {
            outputInfo = createDmFile(pkg, mergeWorkPath, outputMergeDmPath, supportVdex, supportProfile)
            outputInfo?.appType = 1
        } else if (getAppOptimizePolicy()?.isFrequentApp(pkg) == true) {
            outputInfo = createDmFile(pkg, mergeWorkPath, outputMergeDmPath, supportVdex, supportProfile)
            outputInfo?.appType = 2
        } else if (getAppOptimizePolicy()?.isLowFrequentApp(pkg) == true) {
            // If the new phone already has the system function, a low-frequency app gets an info
            // with no dm built at all.
            outputInfo = if (getAppOptimizePolicy()?.newPhoneHasSystemFunction == true) {
                AppOptimizeInfo(pkg)
            } else {
                createDmFile(pkg, mergeWorkPath, outputMergeDmPath, supportVdex, false)
            }
            outputInfo?.appType = 3
        } else {
            outputInfo = createDmFile(pkg, mergeWorkPath, outputMergeDmPath, supportVdex, false)
            outputInfo?.appType = 4
        }
        BackupLogger.debug(
            TAG,
            "generateDmFile $pkg $outputInfo supportMergeVdex:$supportVdex supportMergeProfile:$supportProfile",
        )
        // putIfAbsent keeps the first result per package, so a repeat call returns fresh info
        // without replacing the stored one. A null result (createDmFile caught an error) is never
        // stored.
        outputInfo?.run { optimizeInfoMap.putIfAbsent(pkg, this) }
        return outputInfo
    }

    /**
     * 获取当前老机经常使用的app列表
     *
     * @param context 上下文
     * @param clonePackages 待迁移的包名列表
     * @param clonedPkgSet 已克隆包名列表
     * @return List<String> 频繁使用的app列表
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getFrequentlyUseAppList(
        context: Context,
        clonePackages: List<String>? = null,
        clonedPkgSet: List<String>? = null,
    ): ArrayList<String> {
        val statsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val calendar = Calendar.getInstance()
        val endTime = calendar.timeInMillis
        // The usage window defaults to 7 days when the policy or model is absent.
        val dayCount = getAppOptimizePolicy()?.curModel?.frequentAppUseDay ?: 7
        // Example: with 7 days, beginTime is the current time moved back 7 calendar days, and
        // endTime stays the current time.
        calendar.add(Calendar.DAY_OF_YEAR, -dayCount)
        val beginTime = calendar.timeInMillis
        val resultUseList = mutableSetOf<String>()
        // 统计[呼今 - UseDay, 呼今]的app使用情况
        val appUsageMap = statsManager.queryAndAggregateUsageStats(beginTime, endTime)
        // The per-package aggregates are sorted by foreground time, largest first, so the cap
        // below keeps the heaviest users.
        val useList = appUsageMap.values.sortedWith(compareByDescending { it.totalTimeInForeground })
        // 分钟转毫秒
        val minTime = (getAppOptimizePolicy()?.curModel?.frequentAppMinUseMinute ?: 30) * 60000L
        BackupLogger.debug(
            TAG,
            "getFrequentlyUseAppList during ${DateUtil.formatFileName(beginTime)}->${DateUtil.formatFileName(endTime)}, " +
                "Day:${getAppOptimizePolicy()?.curModel?.frequentAppUseDay} useMin:${minTime / 60000L}",
        )
        var addCount = 0
        // One cap, 20 by default, is shared by the preset entries and the usage-based entries.
        val maxCount = getAppOptimizePolicy()?.curModel?.maxOptimizeFrequentAppCount ?: 20
        clonePackages?.let { sourcePkgList ->
            val presetFrequentList = sourcePkgList.filter {
                getAppOptimizePolicy()?.curModel?.frequentAppList?.contains(it) == true && clonedPkgSet?.contains(it) != true
            }
            // 预置的高频App优先加入
            presetFrequentList.forEach {
                if (addCount < maxCount) {
                    BackupLogger.debug(
                        TAG,
                        "getFrequentlyUseAppList ,rus preset frequent app $it",
                    )
                    resultUseList.add(it)
                    addCount++
                }
            }
        }
        // An app qualifies if it exceeds minTime, is in clonePackages (any app when that is null),
        // is not a super app, is not blacklisted and is not already cloned.
        val top10 = useList.filter { appInfo ->
            appInfo.totalTimeInForeground > minTime &&
                (clonePackages == null || clonePackages.contains(appInfo.packageName)) &&
                getAppOptimizePolicy()?.curModel?.superAppList?.contains(appInfo.packageName) != true &&
                getAppOptimizePolicy()?.curModel?.frequentAppBlackList?.contains(appInfo.packageName) != true &&
                clonedPkgSet?.contains(appInfo.packageName) != true
        }
        // Iteration continues past the cap but adds nothing once addCount reaches maxCount.
        top10.forEach { appInfo ->
            if (addCount < maxCount) {
                val pkgName = appInfo.packageName
                resultUseList.add(pkgName)
                addCount++
                BackupLogger.debug(
                    TAG,
                    "getFrequentlyUseAppList add ${appInfo.packageName} fgUseTime:${appInfo.totalTimeInForeground / 60000L} min " +
                        " ${DateUtil.formatFileName(appInfo.firstTimeStamp)}  ${DateUtil.formatFileName(appInfo.lastTimeStamp)} ",
                )
            }
        }
        // mutableSetOf keeps insertion order, so the presets come first and then the usage-ranked
        // apps, each package once.
        return ArrayList(resultUseList)
    }

    /**
     * 获取当前老机低频使用的app列表
     *
     * @param context 上下文
     * @param clonePackages 待迁移的包名列表
     * @param clonedPkgSet 已克隆包名列表
     * @return List<String> 低频使用的app列表
     */
    @JvmStatic
    @SuppressLint("NewApi")
    fun getLowFrequentlyUseAppList(
        context: Context,
        clonePackages: List<String>? = null,
        clonedPkgSet: List<String>? = null,
    ): ArrayList<String> {
        val statsManager = context.getSystemService(Context.USAGE_STATS_SERVICE) as UsageStatsManager
        val calendar = Calendar.getInstance()
        val endTime = calendar.timeInMillis
        // The low-frequency window defaults to 30 days.
        val dayCount = getAppOptimizePolicy()?.curModel?.lowFrequentAppUseDay ?: 30
        calendar.add(Calendar.DAY_OF_YEAR, -dayCount)
        val beginTime = calendar.timeInMillis
        val resultUseList = mutableSetOf<String>()
        // 统计[呼今 - UseDay, 呼今]的app使用情况
        val appUsageMap = statsManager.queryAndAggregateUsageStats(beginTime, endTime)
        val useList = appUsageMap.values.sortedWith(compareByDescending { it.totalTimeInForeground })
        // 分钟转毫秒
        val minTime = (getAppOptimizePolicy()?.curModel?.lowFrequentAppMaxUseMinute ?: 30) * 60000L
        BackupLogger.debug(
            TAG,
            "getLowFrequentlyUseAppList during ${DateUtil.formatFileName(beginTime)}->${DateUtil.formatFileName(endTime)}" +
                " Day:${getAppOptimizePolicy()?.curModel?.lowFrequentAppUseDay} useMin:${minTime / 60000L}",
        )
        // Only clonePackages are examined, so a null list gives an empty result, and the result
        // keeps clonePackages order.
        clonePackages?.forEach { pkg ->
            val pkgUseStats = useList.find { it.packageName == pkg }
            // A package with no usage record in the window is added even if it appears in
            // clonedPkgSet. A package with a record must be under minTime and not yet cloned.
            if (pkgUseStats == null) {
                resultUseList.add(pkg)
                BackupLogger.debug(
                    TAG,
                    "getLowFrequentlyAppList add $pkg",
                )
            } else {
                if (pkgUseStats.totalTimeInForeground < minTime &&
                    clonedPkgSet?.contains(pkg) != true
                ) {
                    resultUseList.add(pkg)
                    BackupLogger.debug(
                        TAG,
                        "getLowFrequentlyAppList add $pkg fgUseTime:${pkgUseStats.totalTimeInForeground / 60000L} min",
                    )
                }
            }
        }
        return ArrayList(resultUseList)
    }

    /**
     * 拷贝 vdex 到工作目录并修改
     *
     * @param pkg 包名
     * @param mergeWorkPath 合入的临时工作目录
     * @return 修改后的 vdex 文件路径，失败返回空字符串
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Throws(FileNotFoundException::class)
    fun mergeVdexAndProf(pkg: String, mergeWorkPath: String): String {
        // A blank vdex path means no vdex is available, and the caller reads the empty string as
        // that.
        val refPkgVdexPath = getVdexPath(pkg)
        if (refPkgVdexPath.isBlank()) {
            return ""
        }

        // The directory's contents are removed first so the scan below finds only the freshly
        // copied vdex. The directory itself is not created here.
        File(mergeWorkPath).listFiles()?.forEach { FileUtils.deleteFileOrFolder(it, null, null) }
        BackupLogger.debug(TAG, "mergeVdexAndProf vdexPath :$refPkgVdexPath -> $mergeWorkPath")
        // vdex文件拷贝到工作目录

        val copyResult = AppDataServiceCompat.getInstance().restoreFile(refPkgVdexPath, mergeWorkPath, true)
        BackupLogger.debug(TAG, "mergeVdexAndProf $pkg  copy result:$copyResult ")
        // Only a result of 1 counts as a successful copy; any other value ends with "".
        if (copyResult != 1) {
            BackupLogger.error(TAG, "mergeVdexAndProf copy vdex failed")
            return ""
        }
        // 拷贝之后修改的vdex
        val modifyVdex = "$mergeWorkPath/change.vdex"
        val workDir = File(mergeWorkPath)
        var vdexFile: File? = null
        // The first entry ending in .vdex is taken. This is unambiguous only because the directory
        // was emptied before the copy.
        val fileList = workDir.listFiles()
        if (fileList != null) {
            for (file in fileList) {
                val filePath = file.path
                if (filePath.endsWith(".vdex")) {
                    vdexFile = file
                    break
                }
            }
        }
        vdexFile?.run {
            // The copied vdex is opened read-write, and writeVdexWithoutDex writes the result to
            // change.vdex and reports success as a Boolean. use closes the descriptor either way.
            val ok = ParcelFileDescriptor.open(this, ParcelFileDescriptor.MODE_READ_WRITE).use { pfd ->
                VdexFileUtils.writeVdexWithoutDex(
                    pfd.fileDescriptor,
                    modifyVdex,
                )
            }
            BackupLogger.debug(TAG, "modify vdex result $ok  $modifyVdex ")
            if (ok) {
                return modifyVdex
            }
        }
        // Reached when no vdex was found or the rewrite returned false.
        return ""
    }

    /**
     * copy prof
     *
     * @param pkg 包名
     * @param mergeWorkPath dm合入的工作目录
     * @return prof 文件的路径
     */
    @RequiresApi(Build.VERSION_CODES.O)
    @Throws(IOException::class)
    fun copyProfile(pkg: String, mergeWorkPath: String): String {
        // 待合入的prof文件路径
        val systemProfPath = PathConstants.getProfileRefPath(pkg) + File.separator + "primary.prof"
        // The profile is opened through the app data service, which may give null.
        val profFd = AppDataServiceCompat.getInstance().openAppDataFile(systemProfPath)
        val copyProfPath = "$mergeWorkPath/copy.prof"
        BackupLogger.debugObject(
            TAG,
            "copyProfile pkg:$pkg has profFd:${profFd != null} size:${profFd?.statSize}",
        )
        var profSize = 0
        // A missing or zero-size profile yields "", so createDmFile treats the profile as absent.
        if (profFd != null && profFd.statSize > 0) {
            val profFis = FileInputStream(profFd.fileDescriptor)
            val buf = ByteArray(2048)
            var size: Int
            FileUtils.createNewFileFast(copyProfPath)
            val fos = FileOutputStream(File(copyProfPath))
            profFd.use {
                profFis.use {
                    // The loop copies in 2 KB chunks until read returns -1, and profSize totals
                    // the bytes for the log.
                    while (profFis.read(buf).also { size = it } != -1) {
                        fos.write(buf, 0, size)
                        profSize += size
                    }
                }
            }
            BackupLogger.debug(TAG, "copyProfTo $copyProfPath  prof size :$profSize")
            fos.close()
            return copyProfPath
        } else {
            // The descriptor is closed here because the copy branch above, which closes it through
            // use, did not run.
            profFd?.close()
            return ""
        }
    }

    /**
     * Serializes the current info map into a JSON string.
     *
     * @return A JSON string representing all optimize infos, or empty if none.
     */
    fun serializeInfos(): String {
        // An empty map gives "", not an empty JSON array.
        return optimizeInfoMap.values.toList().takeIf { it.isNotEmpty() }?.let { JsonUtils.toExposedJson(it) } ?: ""
    }

    /**
     * Create dm file for selected packages
     *
     * @param pkg The package name to create dm file for
     * @param mergeWorkPath The work path to merge dm file
     * @param outputMergeDmPath The output path to merge dm file
     * @param hasVdex Whether to merge the vdex file
     * @param hasProfile Whether to merge the profile
     * @return The optimize info, or null if an error occurred
     */
    @RequiresApi(Build.VERSION_CODES.O)
    fun createDmFile(pkg: String, mergeWorkPath: String, outputMergeDmPath: String, hasVdex: Boolean = true, hasProfile: Boolean = true): AppOptimizeInfo? {
        val result = AppOptimizeInfo(pkg)
        // With nothing requested, the info has default flags, no dm path and no time cost.
        if (!hasVdex && !hasProfile) {
            return result
        }
        val startTime = SystemClock.elapsedRealtime()
        // The flags start at the requested values and are narrowed below to what was actually
        // produced.
        result.hasVdex = hasVdex
        result.hasProfile = hasProfile
        try {
            var vdexPath = ""
            var profPath = ""
            var mergeResult = false
            if (hasVdex) {
                vdexPath = mergeVdexAndProf(pkg, mergeWorkPath)
                result.hasVdex = vdexPath.isNotBlank()
            }
            if (hasProfile) {
                profPath = copyProfile(pkg, mergeWorkPath)
                result.hasProfile = profPath.isNotBlank()
            }
            // Example: a vdex was requested but mergeVdexAndProf returned "" while the profile
            // copied, so only profPath is passed and a profile-only dm is built. If neither was
            // produced, mergeResult is false.
            mergeResult = if (result.hasVdex && !result.hasProfile) {
                VdexFileUtils.createDmFile(
                    vdexPath,
                    null,
                    outputMergeDmPath,
                )
            } else if (result.hasProfile && !result.hasVdex) {
                VdexFileUtils.createDmFile(
                    null,
                    profPath,
                    outputMergeDmPath,
                )
            } else if (result.hasProfile && result.hasVdex) {
                VdexFileUtils.createDmFile(
                    vdexPath,
                    profPath,
                    outputMergeDmPath,
                )
            } else {
                false
            }
            // On failure both flags are cleared and outputDmPath stays unset, so readers can rely
            // on the flags to tell whether a dm exists.
            if (!mergeResult) {
                BackupLogger.warnObject(TAG, "mergeVdexAndProf create dm fail $pkg")
                result.hasVdex = false
                result.hasProfile = false
            } else {
                result.outputDmPath = outputMergeDmPath
            }
            // elapsedRealtime is monotonic, so the cost in milliseconds is unaffected by clock
            // changes.
            val timeCost = SystemClock.elapsedRealtime() - startTime
            result.mergeDmTimeCost = timeCost
            BackupLogger.debug(TAG, "mergeVdexAndProf end mergeResult $result createResult:$mergeResult ")
            return result
        } catch (e: Throwable) {
            // Any Throwable, including the FileNotFoundException and IOException declared by the
            // helpers, ends in a null return.
            BackupLogger.error(TAG, "mergeVdexAndProf error $e  ${e.message}")
        }
        return null
    }
}
