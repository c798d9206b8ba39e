/*
 * Decides whether this device should push its own app build to a paired peer, installs a received
 * update package when its package name matches this app, and reports confirmation and install
 * results as statistics events. initLocalExchangeApkInfo must fill localExchangeApkInfo first,
 * because shouldUpdatePeerMelsaRen returns false while it is null. That check also records
 * pairedExchangeApkInfo, which uploadUpdateConfirmInfo later reads. installApk stores the start
 * time, timeout and role in the apk exchange store, onApkInstallFinished deletes the update file
 * and reports, and resetSp clears the stored values. Storage, parsing, install and reporting work
 * runs as background tasks, and the toast runs on the UI thread.
 */
package com.oplus.melsaren.appexchange

import android.os.Build
import android.os.SystemClock
import android.widget.Toast
import app.clone.stats.CertAlgorithmUtils
import app.clone.stats.DcsEventUtil
import app.clone.stats.PathConstants
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.getVersionCode
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.apkinstall.ApkInstallerCompat
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageParserCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.romupdate.MelsaRenFeatureConfig
import java.io.File

object ApkExchangeManager {

    const val TAG = "ApkExchangeManager"
    const val MAX_WAIT_COUNT = 30
    const val MAX_RETRY_COUNT = 30
    const val MAX_LOG_ENTRIES = 200
    const val BATCH_SIZE = 20
    const val TIMEOUT_MILLIS = 120000L

    const val ROLE_SOURCE = "1"
    const val ROLE_TARGET = "2"
    const val ROLE_RELAY = "3"
    const val ROLE_FALLBACK = "4"

    const val RESULT_OK = "1"
    const val RESULT_FAILED = "2"

    const val UPDATE_CHECK_NEEDED = "1"
    const val UPDATE_CHECK_SKIPPED = "2"

    /**
     * Set only by shouldUpdatePeerMelsaRen, and only once its waiting and local-null checks pass;
     * until then it is null and report strings show "null" for it.
     */
    var pairedExchangeApkInfo: ExchangeApkInfo? = null
    /**
     * Filled by initLocalExchangeApkInfo; shouldUpdatePeerMelsaRen treats null as "never update".
     */
    var localExchangeApkInfo: ExchangeApkInfo? = null
    /**
     * Cleared by resetSp; shouldUpdatePeerMelsaRen reads a parameter of the same name, which
     * shadows this field, so callers must pass the value in themselves.
     */
    var isWaitingPeerUpdate = false

    /**
     * 读取本地的 versionCode。
     */
    fun initLocalExchangeApkInfo(): ExchangeApkInfo? {
        val packageManager = PackageManagerCompat.getInstance()
        // When getPackageInfo returns null the block is skipped, and localExchangeApkInfo keeps
        // whatever it held before, which is then returned.
        packageManager.getPackageInfo(ConstantCompat.packageName, 0)?.let {
            // The version code is stored as text: shouldUpdatePeerMelsaRen parses it back with
            // toInt, and isInBlackVersionList compares it as a string against a comma list.
            val curVersionCode = getVersionCode(
                BaseApplication.instance,
                ConstantCompat.packageName
            )
            val apkExchangeConfig = MelsaRenFeatureConfig.getApkExchangeConfig()
            // Config values are copied at this moment, so a later config change takes effect only
            // after this method runs again.
            localExchangeApkInfo = ExchangeApkInfo(
                featureEnable = apkExchangeConfig.featureEnable,
                featureVersion = apkExchangeConfig.featureVersion,
                apkVersion = curVersionCode.toString(),
                flavor = "oppoColorosPallExportAall",
                pkgSignatureSha = CertAlgorithmUtils.getPackageSignatureHash(ConstantCompat.packageName, true),
                osVersionInt = OSVersionCompat.getInstance().getOsVersion(),
                androidVersion = Build.VERSION.SDK_INT,
                model = Build.MODEL,
                isInSelneZoMode = ActivityStateChecker.isDeviceUnprovisioned(BackupRestoreApplication.getAppContext()),
                userConfirmTimeOut = apkExchangeConfig.userConfirmTimeout,
                expectUpdateTime = apkExchangeConfig.expectedUpdateTime,
                blackVersionListString = apkExchangeConfig.blackVersionListString,
                updateMaxWaitTime = apkExchangeConfig.maxWaitTime
            )
        }
        BackupLogger.d(TAG, "initLocalExchangeApkInfo $localExchangeApkInfo")
        return localExchangeApkInfo
    }

    /**
     * 安装 APK，安装失败时调用 installFailCallback 回调
     */
    fun installApk(apkPath: String, role: String, installFailCallback : InstallFailCallback? = null) {
        // 显示 Toast
        TaskExecutorManager.runOnUIThread {
            // The toast is posted before the package check, so it appears even when the install is
            // then skipped.
            val baseApplication = BackupRestoreApplication.getAppContext()
            Toast.makeText(
                baseApplication,
                baseApplication.getString(
                    R.string.phone_clone_install_update_apk,
                    baseApplication.getString(com.oplus.prinodor.R.string.app_name)
                ),
                Toast.LENGTH_LONG
            ).show()
        }
        TaskExecutorManager.runInBackground {
            // 记录安装开始时间、接收端启动页超时时间和角色
            StoreProvider.getApkExchangeStore().setUpdateStartTime(SystemClock.elapsedRealtime())
            StoreProvider.getApkExchangeStore().setReceiverStartPageTimeout(MelsaRenFeatureConfig.getApkExchangeConfig().receiverStartPageTimeout)
            StoreProvider.getApkExchangeStore().setUpdateRole(role)
            var cmp = ""
            // A parse exception is caught here; cmp then stays empty, so the package name
            // comparison below fails as well.
            val parseResult = runCatching {
                cmp = PackageParserCompat(apkPath).packageName.toString()
            }
            // 解析失败或包名与本应用不一致时不安装
            if (parseResult.isFailure ||
                ConstantCompat.packageName != cmp
            ) {
                BackupLogger.e(TAG, "installApk skip, parse failed or package mismatch: $cmp")
                // This early return does not call installFailCallback, so the caller gets no
                // failure notice for a bad or foreign package.
                return@runInBackground
            }
            val apkFile = File(apkPath)
            BackupLogger.d(TAG, "installApk  $apkPath")
            val installerCompat = ApkInstallerCompat.getInstance()
            // The result arrives through the callback; this method neither deletes the file nor
            // reports the outcome, which is left to onApkInstallFinished.
            installerCompat.installSingleApkFile(
                apkFile,
                VersionUtils.getPackageName(),
                object : ApkInstallerCompat.InstallCallback {

                    override fun onPackageInstallSuccess(installResult: ApkInstallerCompat.InstallResult) {
                        BackupLogger.d(TAG, "onPackageInstallSuccess $installResult")
                    }

                    override fun onPackageInstallFail(
                        pkgName: String?,
                        reasonCode: Int,
                        extra: String?
                    ) {
                        // With no callback given, a failure is only logged.
                        installFailCallback?.onInstallFailed(reasonCode, extra)
                        BackupLogger.d(
                            TAG,
                            "installApk fail:$apkPath reason:$reasonCode  $extra"
                        )
                    }
                }, VersionUtils.getPackageName(), -1, 0
            )
        }
    }

    /**
     * 删除本地的更新 apk
     */
    fun deleteUpdateApk() {
        // File.delete returns false instead of throwing when the file is absent, and that result
        // is ignored; onFailure sees only thrown errors. This runs on the caller's thread.
        runCatching {
            File(PathConstants.localUpdateApkPath).delete()
        }.onFailure {
            BackupLogger.e(TAG, "onApkInstallFinished delete apk error $it")
        }
    }

    /**
     * Apk 安装结束回调，删除更新 apk，并上报安装结果
     */
    fun onApkInstallFinished(installResult: String, failedReason: Int?, role: String) {
        TaskExecutorManager.runInBackground {
            // The delete is wrapped on its own so that a delete error cannot stop the report below
            // from being sent.
            runCatching {
                val errorApk = File(PathConstants.localUpdateApkPath)
                errorApk.delete()
            }.onFailure {
                BackupLogger.e(TAG, "onApkInstallFinished delete apk error $it")
            }
            reportInstallResult(installResult, failedReason, role)
        }
    }

    /**
     * 重置 preferences 中保存的值。
     */
    fun resetSp() {
        // All resets run on a background task, so isWaitingPeerUpdate can still be true right
        // after resetSp returns; the receiver start page timeout is not reset here.
        TaskExecutorManager.runInBackground {
            StoreProvider.getApkExchangeStore().setUpdateRole("")
            StoreProvider.getApkExchangeStore().setUpdateState("")
            StoreProvider.getApkExchangeStore().setUpdateStartTime(0)
            StoreProvider.getApkExchangeStore().setUpdateVersion("")
            StoreProvider.getApkExchangeStore().setUpdateExtra("")
            isWaitingPeerUpdate = false
        }
    }

    /**
     * 判断是否需要更新对端的 APK
     */
    fun shouldUpdatePeerMelsaRen(
        isWaitingPeerUpdate: Boolean,
        pairedInfo: ExchangeApkInfo
    ): Boolean {
        if ((isWaitingPeerUpdate)) {
            BackupLogger.d(TAG, "shouldUpdatePeerMelsaRen false isWaitingPeerUpdate")
            return false
        }
        if (localExchangeApkInfo == null) {
            BackupLogger.d(TAG, "shouldUpdatePeerMelsaRen false ,localExchangeApkInfo is null")
            return false
        }
        // Stored before the mode and version checks, so it holds the latest peer info even when
        // the answer is false.
        this.pairedExchangeApkInfo = pairedInfo
        if ((localExchangeApkInfo?.isInSelneZoMode == true) || pairedInfo.isInSelneZoMode){
            BackupLogger.d(TAG, "shouldUpdatePeerMelsaRen false ${localExchangeApkInfo?.isInSelneZoMode} ${pairedInfo.isInSelneZoMode} ")
            return false
        }
        BackupLogger.d(
            TAG,
            "shouldUpdatePeerMelsaRen local:${localExchangeApkInfo} paired:${this.pairedExchangeApkInfo}"
        )
        val apkExchangeConfig = MelsaRenFeatureConfig.getApkExchangeConfig()
        // A null apkVersion counts as 0; a non-numeric one makes toInt throw, and that exception
        // is not caught here.
        val version1 = localExchangeApkInfo?.apkVersion?.toInt() ?: 0
        val version2 = this.pairedExchangeApkInfo?.apkVersion?.toInt() ?: 0
        // Example: local 1050, peer 1000 and gapVersionAllowRange 30 give a gap of 50, so checks
        // continue; a gap of 20 returns false. An equal or older local version is always false.
        if (version1 > version2) {
            if (version1 - version2 >= apkExchangeConfig.gapVersionAllowRange) {
                // Both sides must carry the same signature hash, otherwise the result is false.
                if (localExchangeApkInfo?.pkgSignatureSha == pairedInfo.pkgSignatureSha) {
                    // A null adapterFlavor or blackModels yields null, which is not true, so the
                    // model is not blocked.
                    if (apkExchangeConfig.adapterFlavor?.blackModels?.contains(
                            pairedInfo.model
                        ) == true
                    ) {
                        return false
                    }
                    // Comparing with false means only an existing flavor list that lacks the peer
                    // flavor blocks; a null list lets it through.
                    if (apkExchangeConfig.adapterFlavor?.flavorList?.contains(
                            pairedInfo.flavor
                        ) == false
                    ) {
                        return false
                    }
                    // Both bounds are inclusive: min 20, max 30 and peer 25 give true. With no
                    // adapterFlavor both bounds are 0, so only an OS version of 0 passes.
                    val result =
                        pairedInfo.osVersionInt >= (apkExchangeConfig.adapterFlavor?.minSupportOsInt
                            ?: 0) && pairedInfo.osVersionInt <= (apkExchangeConfig.adapterFlavor?.maxSupportOsInt
                            ?: 0)
                    // The blacklist is consulted only when the range check passed, since otherwise
                    // false is returned anyway.
                    if (result && isInBlackVersionList(localExchangeApkInfo, this.pairedExchangeApkInfo)) {
                        BackupLogger.d(TAG, "shouldUpdatePeerMelsaRen isBlackApkVersion")
                        return false
                    }
                    BackupLogger.d(TAG, "shouldUpdatePeerMelsaRen $result")
                    return result
                }
            }
        }
        return false
    }

    /**
     * 判断本端/对端的黑名单中是否包含本端版本。
     * 任一端包含，则取消更新。
     */
    fun isInBlackVersionList(localInfo: ExchangeApkInfo?, pairedInfo: ExchangeApkInfo?): Boolean {
        // Missing info means "not blacklisted", so this returns false rather than blocking.
        if (localInfo == null || pairedInfo == null) {
            BackupLogger.d(
                TAG,
                "shouldUpdatePeerMelsaRen false ,ExchangeApkInfo is null $localInfo $pairedInfo"
            )
            return false
        }
        // Only the local apkVersion is looked up, with exact text matching after splitting on
        // commas and no trimming: "1000,1050" matches "1050", but "1000, 1050" yields " 1050" and
        // does not.
        if (!localInfo.blackVersionListString.isNullOrBlank() &&
            localInfo.blackVersionListString
                ?.split(",")
                ?.contains(localInfo.apkVersion) == true
        ) {
            return true
        }
        // The peer's own list is also checked against the local version, so either side can veto
        // sending this build.
        if (!pairedInfo.blackVersionListString.isNullOrBlank() &&
            pairedInfo.blackVersionListString
                ?.split(",")
                ?.contains(localInfo.apkVersion) == true
        ) {
            return true
        }
        return false
    }

    /**
     * 上报更新确认信息便于统计。
     *
     * @param isLocalNeedUpdate true: 本机更新，false: 对端更新
     * @param checkResult  检查结果
     */
    fun uploadUpdateConfirmInfo(isLocalNeedUpdate: Boolean, checkResult: String) {
        TaskExecutorManager.runInBackground {
            val map = HashMap<String, String>()
            map["randomID"] = DcsEventUtil.getRandomId()
            map["checkResult"] = checkResult
            // Each value is written as "updating side-other side". Example: local 1000, peer 1050
            // and isLocalNeedUpdate true give apkVersion "1000-1050"; false would give
            // "1050-1000".
            if (isLocalNeedUpdate) {
                map["apkVersion"] = "${localExchangeApkInfo?.apkVersion}-${pairedExchangeApkInfo?.apkVersion}"
                map["androidVersion"] = "${VersionUtils.getLocalVersion().getAndroidVersion()}-${VersionUtils.getPairedVersion().getAndroidVersion()}"
                map["osVersion"] = "${VersionUtils.getLocalVersion().osVersionInt}-${VersionUtils.getPairedVersion().osVersionInt}"
                map["phoneFlavor"] = "${localExchangeApkInfo?.flavor}-${pairedExchangeApkInfo?.flavor}"
            } else {
                map["apkVersion"] = "${pairedExchangeApkInfo?.apkVersion}-${localExchangeApkInfo?.apkVersion}"
                map["androidVersion"] = "${VersionUtils.getPairedVersion().getAndroidVersion()}-${VersionUtils.getLocalVersion().getAndroidVersion()}"
                map["osVersion"] = "${VersionUtils.getPairedVersion().osVersionInt}-${VersionUtils.getLocalVersion().osVersionInt}"
                map["phoneFlavor"] = "${pairedExchangeApkInfo?.flavor}-${localExchangeApkInfo?.flavor}"
            }
            DcsEventUtil.reportCommon(
                BaseApplication.instance,
                "update_confirm_result",
                map
            )
        }
    }

    /**
     * 上报安装结果。
     */
    private fun reportInstallResult(installResult: String, failedReason: Int?, role: String) {
        // Runs on the caller's thread and is called from onApkInstallFinished's background task. A
        // null failedReason is sent as an empty string, and versionCode comes from VersionUtils,
        // not from localExchangeApkInfo.
        val map = HashMap<String, String>()
        map["randomID"] = DcsEventUtil.getRandomId()
        map["installResult"] = installResult
        map["failReason"] = failedReason?.toString() ?: ""
        map["flavor"] = "oppoColorosPallExportAall"
        map["versionCode"] = VersionUtils.getLocalVersion().appVersionCode.toString()
        map["osVersionInt"] = VersionUtils.getLocalVersion().osVersionInt.toString()
        map["role"] = role
        DcsEventUtil.reportCommon(
            BaseApplication.instance,
            "update_apk_install_result",
            map
        )
    }

    /**
     * Called from installApk only when the installer reports failure, and passes on the
     * installer's reason code and extra text unchanged.
     */
    interface InstallFailCallback{
        fun onInstallFailed(errorCode: Int, reason: String?)
    }

}
