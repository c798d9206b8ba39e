/*
 * Records MD5 digests of one app's database files at several points of a backup or restore,
 * compares them and reports match counts as a statistics event. recordFileMd5 fills a pre-stage
 * map and a post-stage map, and uploadStageDbCheckResult compares the two. checkImportantDbInCache
 * hashes cached copies of selected databases. checkSuperAppMd5 then reopens each pre-stage path
 * through the app-data service and compares it with the live file. Two volatile flags, each with
 * its own lock object, let other threads block in waitForCacheLoading or waitForSuperAppDbCheck
 * until the matching work calls notifyAll, for at most 120 seconds, and resetState clears all maps
 * and wakes every waiter.
 */
package app.superapp

import android.os.Build
import android.os.SystemClock
import androidx.collection.arraySetOf
import app.clone.stats.DcsEventUtil
import app.clone.stats.PathConstants
import app.remaintime.RemainTimeManager
import com.google.gson.Gson
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.Md5Utils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.exsystemservice.appdata.AppDataServiceCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.file.transfer.TransferDebugFlags
import com.oplus.melsaren.utils.AppDisableManager
import com.oplus.melsaren.utils.StatisticsUtils
import java.io.File
import java.io.FileInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.regex.Pattern
import kotlin.jvm.JvmStatic

/**
 * 超级应用数据库 md5 校验助手类
 */
object SuperAppHelper {
    private const val TAG = "SuperAppHelper"

    private const val SUPER_APP_WAIT_TIMEOUT_MS = 15000

    private const val SHORT_WAIT_TIMEOUT_MS = 2000

    // md5 缓存类型
    const val MD5_CACHE_PRE = 1
    /**
     * These values choose which map getMd5CacheJson serializes; they equal the STAGE_ values
     * numerically but are read by a different method.
     */
    const val MD5_CACHE_POST = 2

    // 备份阶段标识
    const val STAGE_PRE_BACKUP = 1      // 备份前
    /**
     * recordFileMd5 picks its target map by these values; with any other stage the file is still
     * hashed but the digest is dropped.
     */
    const val STAGE_POST_BACKUP = 2    // 备份后

    // 正则表达式模式，用于匹配微信数据库路径
    private const val DB_PATH_REGEX = "(^/data/user/\\d+/com.tencent.mm/MicroMsg/\\w{32}/.*?\\.db$)|(^/data/user/\\d+/com.tencent.mm/databases/.*?\\.db$)"

    // 最后校验阶段
    private const val STAGE_FINAL = 3

    /**
     * The two prefixes belong to users 0 and 999; they map paths into the cache directories and
     * shorten warning entries to "0-" or "9-".
     */
    private const val USER_0_PATH_PREFIX = "/data/user/0"

    private const val USER_999_PATH_PREFIX = "/data/user/999"

    private const val DATA_DATA_DIR = "/data/data"
    /**
     * Set through setNeedRestoreAppEnable and read after the wait and after the final check to
     * decide whether the package is switched back on.
     */
    private var needRestoreAppEnable = false

    @Volatile
    var startTime: Long = 0L

    // 等待校验或缓存加载的超时时间
    private const val CACHE_LOAD_WAIT_TIMEOUT_MS = 120000L
    /**
     * Only pre-stage paths ending with one of these file names are re-hashed from the cache
     * directory by checkImportantDbInCache.
     */
    private val IMPORTANT_DB_NAMES = arrayOf("EnMicroMsg.db", "FTS5IndexMicroMsg_encrypt.db")
    @Volatile
    private var cacheLoading = false
    /**
     * waitForCacheLoading waits on this monitor; checkImportantDbInCache and resetState call
     * notifyAll on it.
     */
    private val cacheLoadLock: Object = Object()

    //两个阶段点md5
    private var preStageMd5Map = ConcurrentHashMap<String, String>()
    /**
     * Both maps are keyed by absolute file path with the hex digest as value; ConcurrentHashMap
     * lets entries be put from several threads while another thread iterates.
     */
    private var postStageMd5Map = ConcurrentHashMap<String, String>()


    private val ROOT_AND_CLONE_USER_IDS = arraySetOf(0, 999)

    // 微信数据库文件路径正则表达式
    private val DB_PATH_PATTERN = Pattern.compile(DB_PATH_REGEX)



    /**
     * 将指定阶段的 md5 记录转为 json
     */
    @JvmStatic
    fun getMd5CacheJson(stage: Int): String? {
        // The map is turned into a JSON object of path to digest, for example
        // {"/data/user/0/p/a.db":"d41d..."}; an empty map or an unknown stage yields an empty
        // string.
        when (stage) {
            MD5_CACHE_PRE -> {
                if (preStageMd5Map.isNotEmpty()) {
                    return Gson().toJson(preStageMd5Map)
                }
            }
            MD5_CACHE_POST -> {
                if (postStageMd5Map.isNotEmpty()) {
                    return Gson().toJson(postStageMd5Map)
                }
            }
        }
        return ""
    }

    /**
     * Only the exact hard-coded package name gets 128; null, empty or any other name gets 0.
     */
    @JvmStatic
    fun getFlagsForPackage(packageName: String?):Int{
        // 微信包返回额外的 flag
        return  if (isWeChatPackage(packageName)){
            128
        }else {
            0
        }
    }

    private val supportedModels = listOf(
        "PKH110",
        "PKH120",
        "PKU110",
        "PKJ110",
    )

    /**
     * 校验设备型号是否支持超级应用
     */
    @JvmStatic
    fun isSupportedModel(): Boolean {
        // Exact, case-sensitive match against the device model; on models not listed,
        // waitForSuperAppDbCheck never blocks.
        return supportedModels.contains(Build.MODEL)
    }

    @Volatile
    private var checking = false
    /**
     * waitForSuperAppDbCheck waits on this monitor while checking is true; checkSuperAppMd5 and
     * resetState notify it.
     */
    private val md5CheckLock: Object = Object()
    /**
     * 等待最后阶段的应用数据校验完成
     */
    @JvmStatic
    fun waitForSuperAppDbCheck(): Unit {
        BackupLogger.info(TAG, "blockWaitSuperAppDbCheck start, isChecking:$checking")
        // Blocks only while a final check is running on a listed model; the wait ends at notifyAll
        // or after 120 s, and an interrupt ends it silently.
        if (checking) {
            if (isSupportedModel()){
                synchronized(md5CheckLock) {
                    try {
                        md5CheckLock.wait(CACHE_LOAD_WAIT_TIMEOUT_MS.toLong())
                    } catch (e: InterruptedException) {
                    }
                }
            }
        }
        //校验完成后 再恢复状态和删除
        if (needRestoreAppEnable) {
            // Runs whether the wait ended by notification or by timeout: re-enables the package,
            // drops its disabled record and records the new enable status.
            PackageManagerCompat.getInstance().setPackageEnabled("com.tencent.mm", true)
            AppDisableManager.removeDisablePkgRecord("com.tencent.mm")
            StatisticsUtils.setAppEnableStatus("com.tencent.mm", 0, 1)
        }
        BackupLogger.info(TAG, "blockWaitSuperAppDbCheck end ")
    }

    /**
     * 从 preStage 的 md5 记录中找出重要数据库，
     * 计算其在缓存目录中对应文件的 md5 并记录
     */
    @JvmStatic
    fun checkImportantDbInCache(preStageMd5: Map<String, String>?, cacheDataDirDbMd5: Map<String, String>?) {
        // A null map returns before cacheLoading is set, so waitForCacheLoading callers do not
        // block.
        if (preStageMd5 == null || cacheDataDirDbMd5 == null) {
            return
        }
        // Raised before any hashing so that waitForCacheLoading blocks for the whole scan.
        cacheLoading = true
        val checkStartTime = SystemClock.elapsedRealtime()
        for ((k,v) in preStageMd5) {
            for (dbName in IMPORTANT_DB_NAMES) {
                if (k.endsWith(dbName)) {
                    var cacheDataPath = ""
                    // The user prefix is swapped for the cache root, e.g.
                    // "/data/user/0/<pkg>/databases/EnMicroMsg.db" becomes
                    // "<dataAppCachePath>/<pkg>/data/data/<pkg>/databases/EnMicroMsg.db"; user 999
                    // uses the clone cache directory.
                    if (k.startsWith(USER_0_PATH_PREFIX)) {
                        val replace = k.replace(
                            USER_0_PATH_PREFIX,
                            PathConstants.dataAppCachePath + File.separator + "com.tencent.mm" + DATA_DATA_DIR
                        )
                        cacheDataPath = replace
                    }else if (k.startsWith(USER_999_PATH_PREFIX)) {
                        val replace = k.replace(
                            USER_999_PATH_PREFIX,
                            PathConstants.multiUserStoredCloneCacheDir + File.separator + "com.tencent.mm" + DATA_DATA_DIR
                        )
                        cacheDataPath = replace
                    }else{
                        // A path under any other user is not hashed, and the remaining names are
                        // not tried for it.
                        break
                    }
                    // The digest is stored under the original path, not the cache path, so
                    // checkSuperAppMd5 can look it up by the same key; on a read error the key
                    // stays absent.
                    runCatching {
                        FileInputStream(File(cacheDataPath)).use { fileInputStream ->
                            cachedDbMd5Map[k] = Md5Utils.md5OfStream(fileInputStream)
                        }
                    }.onFailure {
                        BackupLogger.warn(TAG,"checkImportantDbInCache err $it ")
                    }

                    // Leaving after the first matching name means each path is hashed at most
                    // once.
                    break
                }
            }
        }
        // Cleared before notifyAll, so woken waiters and later callers both see that loading has
        // ended.
        cacheLoading = false
        synchronized(cacheLoadLock) {
            cacheLoadLock.notifyAll()
        }
        val checkEndTime = SystemClock.elapsedRealtime()
        BackupLogger.debug(TAG, "checkImportantDbInCache end, cost:" + (checkEndTime - checkStartTime) + " ms");
    }


    /**
     * 等待缓存目录的 md5 计算完成
     */
    @JvmStatic
    fun waitForCacheLoading():Unit{
        // Returns at once when no cache scan is running; otherwise waits up to 120 s, and an
        // interrupt ends the wait silently.
        if (cacheLoading) {
            synchronized(cacheLoadLock) {
                try {
                    cacheLoadLock.wait(CACHE_LOAD_WAIT_TIMEOUT_MS.toLong())
                } catch (e: InterruptedException) {}
            }
        }
    }

    /**
     * 检查目标点md5变化
     * 1. 对比还原前后目标backup md5及cache md5
     * 2. 上传对比结果
     */
    @JvmStatic
    fun checkSuperAppMd5(preStageMd5: Map<String, String>?, postStageCacheDataDirDbMd5: Map<String, String>?) {
        // Both maps are required: the pre-stage map gives the paths and expected digests, and the
        // second map is used only in log and warning text.
        if (preStageMd5 == null || postStageCacheDataDirDbMd5 == null) {
            BackupLogger.debug(TAG,"checkSuperAppMd5 no need, map is null :"+ (preStageMd5==null) +" , "+(postStageCacheDataDirDbMd5==null)+" ")
            return
        }

        // Files are opened through the app-data service; without native binder support the whole
        // check is skipped and checking is never raised.
        if (!AppDataServiceCompat.getInstance().isSupportNativeBinder()) {
            BackupLogger.warn(TAG, "checkSuperAppMd5 ,AppDataService not support NativeBinder ")
            return
        }
        // Raised before the loop so waitForSuperAppDbCheck blocks until the flag is cleared and
        // the lock notified below.
        checking = true

        val appVersion = VersionUtils.getPairedVersion().appVersionCode
        val localVersion = VersionUtils.getLocalVersion().appVersionCode
        BackupLogger.info(TAG, "checkSuperAppMd5 start , appVer:${appVersion}-${localVersion}")
        val startCheckTime = SystemClock.elapsedRealtime()

        var checkCnt = 0
        var rightCnt = 0
        var warnCnt = 0
        val warnDbBuilder = StringBuilder("")

        //相同path比 md5 是否变化
        preStageMd5.keys.forEach {
            runCatching {
                // If the service returns null for a path, nothing is counted for it; otherwise the
                // live file's digest becomes postMd5.
                AppDataServiceCompat.getInstance().openAppDataFile(it)?.use { fd ->
                    val postMd5 = Md5Utils.md5OfStream(FileInputStream(fd.fileDescriptor))
                    val preMd5 = preStageMd5[it]
                    val cacheMd5 = postStageCacheDataDirDbMd5[it]
                    if (TransferDebugFlags.detailsLogEnabled) {
                        BackupLogger.debug(TAG, "checkSuperAppMd5 $it $preMd5-$cacheMd5-$postMd5")
                    }
                    checkCnt++

                    if (preMd5 == postMd5) {
                        rightCnt++
                    } else {
                        // Warning entries look like "0-EnMicroMsg.db-pre-cache-cached-post#", with
                        // the cached digest present only when checkImportantDbInCache stored one;
                        // for other users the full path comes before the name.
                        if (it.startsWith(USER_0_PATH_PREFIX)) {
                            warnDbBuilder.append("0-")
                        } else if (it.startsWith(USER_999_PATH_PREFIX)) {
                            warnDbBuilder.append("9-")
                        } else {
                            warnDbBuilder.append(it)
                        }
                        warnDbBuilder.append(it.substringAfterLast("/"))

                        warnDbBuilder.append("-")
                        var tempWarning = ""
                        if (cachedDbMd5Map.containsKey(it)) {
                            tempWarning = "$preMd5-$cacheMd5-${cachedDbMd5Map[it]}-$postMd5#"
                            BackupLogger.warn(
                                TAG,
                                "checkSuperAppMd5 warning:$it $preMd5-$cacheMd5-${cachedDbMd5Map[it]}-$postMd5"
                            )
                        } else {
                            tempWarning = "$preMd5-$cacheMd5-$postMd5#"
                            BackupLogger.warn(
                                TAG,
                                "checkSuperAppMd5 warning:$it $preMd5-$cacheMd5-$postMd5"
                            )
                        }
                        warnDbBuilder.append(tempWarning)
                        warnCnt++
                    }
                }
            }.onFailure { e ->
                BackupLogger.warn(TAG, "checkSuperAppMd5 exception:$it $e")
            }
        }

        val tc = SystemClock.elapsedRealtime() - startCheckTime

        // An event is sent only if at least one file was opened, with stage fixed to the final
        // value 3 and tc as elapsed milliseconds.
        if (checkCnt > 0) {
            val checkResult: MutableMap<String, String> = HashMap<String, String>()
            checkResult["checkCnt"] = checkCnt.toString()
            checkResult["rightCnt"] = rightCnt.toString()
            checkResult["warnCnt"] = warnCnt.toString()
            checkResult["warnDbs"] = warnDbBuilder.toString()
            checkResult["stage"] = STAGE_FINAL.toString()
            checkResult["tc"] = tc.toString()
            checkResult["appVer"] = "${appVersion}-${localVersion}"
            checkResult["randomID"] = DcsEventUtil.getRandomId()
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "super_app_db_check", checkResult)
            BackupLogger.debug(TAG, "checkSuperAppMd5 uploadAppDbCheckResult $checkResult")
        }
        // Cleared and notified even when nothing was checked, so a waiting thread never waits for
        // the full timeout after the check ends.
        checking = false
        synchronized(md5CheckLock) {
            md5CheckLock.notifyAll()
        }

        //校验完成后 再恢复状态和删除
        if (needRestoreAppEnable) {
            PackageManagerCompat.getInstance().setPackageEnabled("com.tencent.mm", true)
            AppDisableManager.removeDisablePkgRecord("com.tencent.mm")
            StatisticsUtils.setAppEnableStatus("com.tencent.mm", 0, 1)
        }

        // Drops the remaining-time entry kept under this helper's tag.
        RemainTimeManager.removeRemainTime(TAG)
        BackupLogger.info(TAG,"checkSuperAppMd5 end checkedCount:${checkCnt} right:${rightCnt} warning:${warnCnt} timeCost:${tc}")
    }


    /**
     * 检查是否为微信的数据库文件路径
     *
     * @param path 待检查的文件路径
     * @return 如果路径是微信数据库文件路径返回true，否则返回false
     */
    @JvmStatic
    fun isWeChatDbPath(path: String?): Boolean {
        if (path.isNullOrBlank()) {
            return false
        }
        // The cheap prefix and suffix tests run before the full regex, which accepts a .db file
        // either under MicroMsg/<32 word characters>/ or under databases/, for any numeric user
        // id.
        return path.startsWith("/data/user/") && path.endsWith(".db") && DB_PATH_PATTERN.matcher(path).matches()
    }

    /**
     * 判断指定包名是否为微信
     *
     * @param pkgName 包名
     * @return 是否为微信
     */
    @JvmStatic
    fun isWeChatPackage(pkgName: String?): Boolean {
        // Exact, case-sensitive comparison; null or empty is false.
        if (pkgName !== null && pkgName.isNotEmpty()) {
            return "com.tencent.mm" == pkgName
        }
        return false
    }

    /**
     * 计算并记录文件的MD5
     *
     * @param path 文件路径
     * @param fis 文件输入流
     */
    @JvmStatic
    fun recordFileMd5(path: String, fis: FileInputStream?,stage: Int) {
        // A null stream records nothing; recording the same path again at the same stage replaces
        // the earlier digest.
        fis ?: return
        val fileMd5 = Md5Utils.md5OfStream(fis)
        if (TransferDebugFlags.detailsLogEnabled) {
            BackupLogger.debug(TAG, "recordFileMd5 $path md5 $fileMd5 stage:$stage")
        }
        when (stage) {
            STAGE_PRE_BACKUP -> preStageMd5Map[path] = fileMd5
            STAGE_POST_BACKUP -> postStageMd5Map[path] = fileMd5
        }
    }

    /**
     * 重置状态并清除缓存
     */
    @JvmStatic
    fun resetState() {
        // Clears all three maps, so a later getMd5CacheJson returns an empty string and later
        // checks find no entries.
        preStageMd5Map.clear()
        postStageMd5Map.clear()
        cachedDbMd5Map.clear()
        //app失败时也要返回 避免阻塞
        checking = false
        needRestoreAppEnable = false

        cacheLoading = false
        // Both monitors are notified, so any thread blocked in either wait method returns at once.
        synchronized(cacheLoadLock) {
            cacheLoadLock.notifyAll()
        }
        synchronized(md5CheckLock) {
            md5CheckLock.notifyAll()
        }
    }

    @JvmStatic
    fun setNeedRestoreAppEnable(need: Boolean) {
        needRestoreAppEnable = need
    }


    /**
     * Written by checkImportantDbInCache, read by checkSuperAppMd5 for warning text, cleared by
     * resetState.
     */
    private var cachedDbMd5Map = ConcurrentHashMap<String, String>()

    //阶段性校验
    @JvmStatic
    fun uploadStageDbCheckResult(stage: Int) {
        // Compares the two maps that recordFileMd5 filled during this run.
        uploadAppDbCheckResult(stage, preStageMd5Map,postStageMd5Map)
    }


    @JvmStatic
    fun uploadAppDbCheckResult(stage: Int, preStageMd5: Map<String, String>?, postStageMd5: Map<String, String>?) {

        preStageMd5 ?: return
        postStageMd5 ?: return

        // Every pre-stage entry counts, including those missing from the post map. For pre {a:x,
        // b:y} and post {a:x} the result is checkCnt 2, rightCnt 1, warnCnt 1, with b reported as
        // "...-y-#".
        val checkCount: Int = preStageMd5.size
        var rightCount = 0
        var warningCount = 0
        val warningDbs: StringBuilder = StringBuilder()
        // A single runCatching wraps the whole loop, so an exception stops the comparison but the
        // counts made so far are still reported.
        runCatching {
            preStageMd5.entries.forEach {
                val preMd5 = it.value
                val postMd5 = if (postStageMd5.containsKey(it.key)) postStageMd5[it.key] ?: "" else ""
                if (preMd5 == postMd5) {
                    rightCount++
                } else {
                    if (it.key.startsWith(USER_0_PATH_PREFIX)) {
                        warningDbs.append("0-")
                    } else if (it.key.startsWith(USER_999_PATH_PREFIX)) {
                        warningDbs.append("9-")
                    } else {
                        warningDbs.append(it.key)
                    }
                    warningDbs.append(it.key.substringAfterLast("/"))

                    warningDbs.append("-")
                    warningDbs.append(preMd5).append("-").append(postMd5).append("#")
                    warningCount++
                }
            }
        }.onFailure {
            BackupLogger.warn(TAG, "uploadAppDbCheckResult err ${it}" )
        }

        if (checkCount > 0) {
            val checkResult: MutableMap<String, String> = HashMap()
            checkResult["checkCnt"] = checkCount.toString()
            checkResult["rightCnt"] = rightCount.toString()
            checkResult["warnCnt"] = warningCount.toString()
            checkResult["warnDbs"] = warningDbs.toString()
            checkResult["stage"] = stage.toString()
            // The order of the two version codes in appVer depends on isPhoneTypeNew: paired-local
            // when true, local-paired otherwise.
            if (VersionUtils.isPhoneTypeNew()) {
                val pairedVersion = VersionUtils.getPairedVersion().appVersionCode
                val localVersion = VersionUtils.getLocalVersion().appVersionCode
                checkResult["appVer"] = "$pairedVersion-$localVersion"
            } else {
                val localVersion = VersionUtils.getLocalVersion().appVersionCode
                val pairedVersion = VersionUtils.getPairedVersion().appVersionCode
                checkResult["appVer"] = "$localVersion-$pairedVersion"
            }
            checkResult["randomID"] = DcsEventUtil.getRandomId()
            DcsEventUtil.reportCommon(BackupRestoreApplication.getAppContext(), "super_app_db_check", checkResult)
            BackupLogger.debug(TAG, "uploadAppDbCheckResult $checkResult")
        }
    }
}
