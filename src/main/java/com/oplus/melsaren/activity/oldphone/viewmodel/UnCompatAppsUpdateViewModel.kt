/*
 * Builds a list of apps on the old phone, checks them for market updates, downloads the updates
 * and reports the outcome as stats events. parseList turns package names into rows; packages named
 * in the hidden list go into selectedAppList and are shown in appList as a single synthetic
 * "pkg_hide_app" summary row. checkApps keeps only the rows the market returns a usable version
 * for, and updateCheckedApps passes the checked package names to the market download, whose
 * progress callbacks drive onDownloadProgress. Every change to appList is sorted with
 * appComparator and re-emitted through appListFlow, while stateLiveData carries the UpdateState
 * that setState advances. Snapshots taken before an update let updatingBackToChecked rebuild the
 * list afterwards.
 */
package com.oplus.melsaren.activity.oldphone.viewmodel

import android.annotation.SuppressLint
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.clone.stats.DcsEventUtil
import app.pkg.PackageInfoUtils
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.SecureUtils
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.market.MarketCheckAppCompat
import com.oplus.backuprestore.compat.market.MarketDownloadCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.activity.navigator.NoStacksNavigator
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.utils.RiskyAppUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import ui.model.UnCompatAppUpdateInfo
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Work runs in viewModelScope on Default or IO, so the lists touched both by coroutines and by
 * download callbacks are CopyOnWriteArrayList; the snapshot and merged lists are plain ArrayList.
 */
class UnCompatAppsUpdateViewModel : ViewModel() {

    companion object {
        const val TAG = "UnCompatAppsUpdateViewModel"
        /**
         * FLAG_ONE and FLAG_TWO serve two roles: they are checkState values (1 for some checked, 2
         * for all checked), and they are report flags (1 for yes, 2 for no).
         */
        const val FLAG_ONE = 1
        const val FLAG_TWO = 2
        /**
         * retryMarketAgreementForUpdating polls up to 5 times, 500 ms apart, so it waits about 2.5
         * s in total before giving up.
         */
        const val MAX_RETRY_COUNT = 5
        /**
         * checkApps pads its run to at least this long, so the checking state is never shown for
         * less than one second.
         */
        const val MIN_CHECK_DURATION_MS = 1000L
        const val RETRY_INTERVAL_MS = 500L
    }

    /**
     * Only markUpdateInfoChecked sets this, posting true.
     */
    var updatingLiveData: MutableLiveData<Boolean> = MutableLiveData(false)

    var navigator: NoStacksNavigator? = null

    /**
     * 是否以隐藏应用项汇总通知隐藏应用的进度
     */
    var hideAppEnabled = true

    var progressFlow = MutableSharedFlow<Int>(
        replay = 1,
        extraBufferCapacity = 1
    )

    /**
     * This is set when the download starts before the market agreement is accepted. The first
     * progress callback, or a successful retry, clears it and switches the list to UPDATING, so
     * the switch happens once.
     */
    private var waitingForAgreement = false

    /**
     * This is lazy, so the priority list is read on the first sort and kept afterwards. A null
     * result becomes an empty list.
     */
    private val priorityPkgList by lazy { loadPriorityPkgList() }

    private fun loadPriorityPkgList(): List<String> {
        return RomUpdateListManager.getPriorityAppTransferList(BackupRestoreApplication.getAppContext()) ?: listOf()
    }

    /**
     * Two priority apps are ordered by their index in the priority list. A priority app comes
     * before a non-priority app. The summary row goes after every non-priority app unless it is
     * itself a priority entry, and any other pair compares equal, so the stable sort keeps their
     * input order. Example with priority [b, a] and input a, c, pkg_hide_app, b: the result is b,
     * a, c, pkg_hide_app.
     */
    private val appComparator = Comparator<UnCompatAppUpdateInfo> { appInfo1, appInfo2 ->
        val workerIndex1 = priorityPkgList.indexOf(appInfo1.packageName)
        val workerIndex2 = priorityPkgList.indexOf(appInfo2.packageName)

        // indexOf returns -1 for absent names, so index subtraction is only used when both names
        // are in the list.
        if (priorityPkgList.contains(appInfo1.packageName) && priorityPkgList.contains(appInfo2.packageName)) {
            workerIndex1 - workerIndex2
        } else {
            val isPriorApp1 = priorityPkgList.contains(appInfo1.packageName)
            val isPriorApp2 = priorityPkgList.contains(appInfo2.packageName)
            if ("pkg_hide_app" == appInfo1.packageName) {
                when {
                    isPriorApp1 -> -1
                    isPriorApp2 -> 1
                    else -> 1
                }
            } else if ("pkg_hide_app" == appInfo2.packageName) {
                when {
                    isPriorApp1 -> -1
                    isPriorApp2 -> 1
                    else -> -1
                }
            } else {
                if (isPriorApp1 && isPriorApp2) -1 else if (isPriorApp1) -1 else if (isPriorApp2) 1 else 0
            }
        }
    }

    /**
     * Synthetic summary row standing for all hidden apps. Its checkState and updateState are driven
     * by selectedAppList rather than by a real package. The "pkg_hide_app" name must never be sent
     * to the market, which is why every market or report path filters it out.
     */
    private val updateInfoItem =
        UnCompatAppUpdateInfo(
            packageName = "pkg_hide_app",
            label = "",
            verName = "",
            verCode = 0,
            icon = BackupRestoreApplication.getAppContext().getDrawable(R.drawable.ic_privacy_apps),
        )

    /**
     * Each snapshot holds the same row objects as the live lists, so updateState changes made
     * during a download are visible in it.
     */
    private val allAppSnapshot = ArrayList<UnCompatAppUpdateInfo>()

    /**
     * This is taken before the unchecked hidden rows are removed, so a rollback can bring those
     * rows back.
     */
    private val selectedAppSnapshot = ArrayList<UnCompatAppUpdateInfo>()

    /**
     * parseList fills this with every row, including the summary row and the hidden rows.
     * uploadNotUpdatedAppInfo reports from it.
     */
    private val mergedAppList = ArrayList<UnCompatAppUpdateInfo>()

    /**
     * Rows whose download progress reached 100 are added here.
     */
    private val updatedAppList = CopyOnWriteArrayList<UnCompatAppUpdateInfo>()

    /**
     * These are the rows shown in the UI, with the summary row in place of the hidden apps.
     */
    val appList = CopyOnWriteArrayList<UnCompatAppUpdateInfo>()

    /**
     * replay 1 with DROP_OLDEST means emit never suspends, and a new collector gets the latest
     * list.
     */
    val appListFlow = MutableSharedFlow<List<UnCompatAppUpdateInfo>>(
        replay = 1,
        extraBufferCapacity = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )

    val stateLiveData = MutableLiveData(UpdateState.INIT)

    /**
     * The pair holds a package name and a percent. The name is "pkg_hide_app" when the hidden apps
     * are reported as one average.
     */
    val progressLiveData =
        MutableLiveData<Pair<String, Float>>(Pair("", 0f))

    /**
     * parseList appends to this; it is never cleared. parseList and checkApps use it to route
     * packages into selectedAppList instead of appList.
     */
    private val hideAppPkgNames = ArrayList<String>()

    /**
     * This holds the hidden-app rows that stand behind the summary row.
     */
    val selectedAppList = CopyOnWriteArrayList<UnCompatAppUpdateInfo>()

    /**
     * Copies checkState onto the hidden row with the same package name. Nothing happens if no row
     * matches.
     */
    fun updateConfirmedItem(confirmedItem: UnCompatAppUpdateInfo) {
        val targetItem = selectedAppList.firstOrNull { it.packageName == confirmedItem.packageName }
        targetItem?.checkState = confirmedItem.checkState
    }

    /**
     * 刷新 updateInfoItem 的 checkState
     */
    fun updateInfoCheckState() {
        // The summary row's checkState becomes 0 when no hidden row is checked, 2 when all are,
        // and 1 otherwise. With 3 hidden rows and 1 checked it becomes 1. An empty list gives 0,
        // because the 0 branch is tested first.
        val totalSize = selectedAppList.size
        val checkSize = selectedAppList.count { it.isChecked }
        val newState = when (checkSize) {
            0 -> {
                0
            }

            totalSize -> {
                FLAG_TWO
            }

            else -> {
                FLAG_ONE
            }
        }
        updateInfoItem.checkState = newState
        BackupLogger.d(TAG, "updateInfoCheckState() ${updateInfoItem.checkState}")
    }

    fun toUpdatingStateWhenDownloadStart() {
        // appList is narrowed to the checked rows, now marked UPDATING. The local list only marks
        // the checked hidden rows, and selectedAppList keeps its contents.
        viewModelScope.launch(Dispatchers.Default) {
            BackupLogger.d(TAG, "toUpdatingStateWhenDownloadStart()")

            val updatingAppList = ArrayList(appList.filter { it.isChecked })
            updatingAppList.forEach { it.updateState = UpdateState.UPDATING }

            val mergedAppList = ArrayList(selectedAppList.filter { it.isChecked })
            mergedAppList.forEach { it.updateState = UpdateState.UPDATING }

            // The list is sorted again so the narrowed list keeps the same ordering rules as the
            // full list.
            updatingAppList.sortWith(appComparator)

            appList.clear()
            appList.addAll(updatingAppList)

            appListFlow.emit(updatingAppList)

            // postValue is used because this runs off the main thread.
            stateLiveData.postValue(UpdateState.UPDATING)
        }
    }

    fun updatingBackToChecked() {
        BackupLogger.d(TAG, "updatingBackToChecked()")
        // Rebuilds both lists from the snapshots, dropping rows that reached UPDATED and resetting
        // the rest to CHECKED. The summary row is dropped once its average reached 100. Example:
        // with a snapshot of a (UPDATED), b (UPDATING) and the summary row still below 100, the
        // result is b and the summary row, both CHECKED. If nothing is left, the state becomes
        // UPDATED.
        viewModelScope.launch(Dispatchers.Default) {
            // 将appList的状态恢复
            val currentList = ArrayList(allAppSnapshot.filter { it.updateState != UpdateState.UPDATED })
            currentList.forEach { it.updateState = UpdateState.CHECKED }
            // 将selectedAppList的状态恢复
            val mergedList = ArrayList(selectedAppSnapshot.filter { it.updateState != UpdateState.UPDATED })
            mergedList.forEach { it.updateState = UpdateState.CHECKED }
            selectedAppList.clear()
            selectedAppList.addAll(mergedList)
            // 排序并刷新appLiseFlow
            currentList.sortWith(appComparator)
            appList.clear()
            appList.addAll(currentList)
            appListFlow.emit(currentList)

            stateLiveData.postValue(
                if (currentList.isNotEmpty()) UpdateState.CHECKED else UpdateState.UPDATED
            )
        }
    }

    /**
     * 上报未升级应用
     */
    fun uploadNotUpdatedAppInfo() {
        // 上传未升级应用，格式“脱敏包名-包名哈希-是否32位应用-是否为隐藏应用”
        val allAppList = mergedAppList
        val updatedList = updatedAppList
        val hideAppList = selectedAppList
        // Runs on the background executor over the lists captured above. Each app not in
        // updatedAppList, apart from the summary row, is written as masked name, short hash,
        // 32-bit flag and hidden flag, joined by '-'. Entries are separated by '#', giving for
        // example "m1-h1-2-1#m2-h2-1-2".
        TaskExecutorManager.runInBackground {
            BackupLogger.d(TAG, "uploadNotUpdatedAppInfo")
            val contentBuilder = StringBuilder()
            val unUpdateAppList = allAppList.filter { it.packageName != "pkg_hide_app" }
                .filter { !updatedList.contains(it) }
            unUpdateAppList.forEach {
                contentBuilder.append(SecureUtils.maskPackageName(it.packageName)).append("-")
                contentBuilder.append(
                    SecureUtils.hashPackageToShortHash(it.packageName)
                ).append("-")
                val armBit =
                    if (RiskyAppUtil.isOnly32BitApkInstalled(it.packageName)) FLAG_ONE else FLAG_TWO
                // This is 1 when the row is one of the hidden apps and 2 otherwise.
                val isPrivacy = if (it in hideAppList) FLAG_ONE else FLAG_TWO
                contentBuilder.append(armBit).append("-").append(isPrivacy)
                contentBuilder.append("#")
            }

            // Unlike the two other reports, no event is sent when there is nothing to list.
            if (contentBuilder.isNotEmpty()) {
                val uploadMap = mutableMapOf<String, String>()
                uploadMap["old_phone_android_version"] =
                    VersionUtils.getLocalVersion().getAndroidVersion()
                uploadMap["old_phone_os_version"] =
                    VersionUtils.getLocalVersion().getOsVersionString()
                uploadMap["old_phone_device_name"] =
                    VersionUtils.getLocalVersion().getDeviceName()

                // Drops the trailing '#' left by the last entry.
                uploadMap["app_list"] =
                    contentBuilder.substring(0, contentBuilder.length - 1)
                DcsEventUtil.reportCommon(
                    BaseApplication.instance,
                    "event_not_update_apps",
                    uploadMap
                )
            }
        }
    }

    fun uploadUnCompatAppInfo() {
        // Called from parseList once the first list is built. It reports every row except the
        // summary row, in the form masked name, hash, 32-bit flag and a flag that is 1 only for
        // hidden rows. An empty list is still sent, with app_list as "".
        viewModelScope.launch(Dispatchers.IO) {
            BackupLogger.d(TAG, "uploadUnCompatAppInfo")
            val uploadMap = mutableMapOf<String, String>()
            uploadMap["old_phone_android_version"] =
                VersionUtils.getLocalVersion().getAndroidVersion()
            uploadMap["old_phone_os_version"] =
                VersionUtils.getLocalVersion().getOsVersionString()
            uploadMap["old_phone_device_name"] =
                VersionUtils.getLocalVersion().getDeviceName()
            val contentBuilder = StringBuilder()
            val allAppList = appList + selectedAppList
            allAppList.forEach {
                if (it.packageName == "pkg_hide_app") {
                    return@forEach
                }
                contentBuilder.append(SecureUtils.maskPackageName(it.packageName)).append("-")
                contentBuilder.append(
                    SecureUtils.hashPackageToShortHash(it.packageName)
                ).append("-")
                val isChecked = it in selectedAppList
                val upgradeFlag = if (isChecked) FLAG_ONE else FLAG_TWO
                // This is 1 when only a 32-bit APK is installed for the package and 2 otherwise.
                val armBit = if (RiskyAppUtil.isOnly32BitApkInstalled(it.packageName)) FLAG_ONE else FLAG_TWO
                contentBuilder.append(armBit).append("-").append(upgradeFlag)
                contentBuilder.append("#")
            }
            uploadMap["app_list"] =
                if (contentBuilder.isNotEmpty()) {
                    contentBuilder.substring(0, contentBuilder.length - 1)
                } else {
                    ""
                }
            DcsEventUtil.reportCommon(
                BaseApplication.instance,
                "event_pending_update_apps",
                uploadMap
            )
        }
    }

    fun uploadUpdateAvailableAppInfo() {
        // checkApps calls this after the market returned updates. It uses the same entry format as
        // uploadUnCompatAppInfo, but sends a different event name and runs on the rows left after
        // the check.
        viewModelScope.launch(Dispatchers.IO) {
            BackupLogger.d(TAG, "uploadUpdateAvailableAppInfo")
            val uploadMap = mutableMapOf<String, String>()
            uploadMap["old_phone_android_version"] =
                VersionUtils.getLocalVersion().getAndroidVersion()
            uploadMap["old_phone_os_version"] =
                VersionUtils.getLocalVersion().getOsVersionString()
            uploadMap["old_phone_device_name"] =
                VersionUtils.getLocalVersion().getDeviceName()
            val contentBuilder = StringBuilder()
            val allAppList = appList + selectedAppList
            allAppList.forEach {
                if (it.packageName == "pkg_hide_app") {
                    return@forEach
                }
                contentBuilder.append(SecureUtils.maskPackageName(it.packageName)).append("-")
                contentBuilder.append(
                    SecureUtils.hashPackageToShortHash(it.packageName)
                ).append("-")
                val armBit =
                    if (RiskyAppUtil.isOnly32BitApkInstalled(it.packageName)) FLAG_ONE else FLAG_TWO
                val isChecked = it in selectedAppList
                val upgradeFlag = if (isChecked) FLAG_ONE else FLAG_TWO
                contentBuilder.append(armBit).append("-").append(upgradeFlag)
                contentBuilder.append("#")
            }
            uploadMap["app_list"] =
                if (contentBuilder.isNotEmpty()) {
                    contentBuilder.substring(0, contentBuilder.length - 1)
                } else {
                    ""
                }
            DcsEventUtil.reportCommon(
                BaseApplication.instance,
                "event_can_update_apps",
                uploadMap
            )
        }
    }

    fun cancelUpdatingApps() {
        BackupLogger.d(TAG, "cancelUpdatingApps()")
        viewModelScope.launch(Dispatchers.Default) {
            // Collects the real packages still marked UPDATING in both lists, passes their names
            // to the market's isAppDownloadable call, then detaches the progress listener, so no
            // further callbacks reach onDownloadProgress.
            val updatingList =
                (appList + selectedAppList)
                    .filter { it.packageName != "pkg_hide_app" }
                    .filter { it.updateState == UpdateState.UPDATING }
            val pkgList = ArrayList(
                updatingList.map { it.packageName }
            )
            val marketDownloadCompat = MarketDownloadCompat.getInstance()
            marketDownloadCompat.isAppDownloadable(pkgList)
            MarketDownloadCompat.getInstance().setProgressListener(null)
        }
    }

    private fun onDownloadProgress(pkgName: String, percent: Float) {
        var notifyPkg = pkgName
        var notifyPercent = percent

        // A progress callback arriving while the agreement is pending shows that the download has
        // begun, so the list switches to UPDATING once.
        if (waitingForAgreement) {
            waitingForAgreement = false
            toUpdatingStateWhenDownloadStart()
        }

        BackupLogger.d(TAG, "updateCheckedApps() setDownloadProgressListener, $pkgName $percent")

        // Both lists are searched, because the callback may name a visible app or a hidden one.
        val updatingAppList = appList + selectedAppList

        // 1. [显示] 更新当前应用progress
        val currentItem = updatingAppList.firstOrNull { it.packageName == pkgName }
        currentItem?.apply {
            updatingPercent = percent
            // At 100 the row is marked UPDATED and recorded for the not-updated report.
            if (percent >= 100f) { // 当前项进度达100结束，添加进已更新应用列表
                updateState = UpdateState.UPDATED
                updatedAppList.add(this)
            }
        }

        // 2. [显示] 如果是隐藏应用列表里的应用，检查hideApp的状态，更新进度
        val inHideApp = selectedAppList.firstOrNull { it.packageName == pkgName }

        // The summary row's percent is the average over every row in selectedAppList. After
        // updateCheckedApps removes unchecked rows, that means the checked hidden apps. Example:
        // 100, 50 and 0 give 50. The list holds at least the matched row here, so the division is
        // never by zero.
        if (inHideApp != null) {
            // hideApp被选中时，按隐藏应用的平均进度更新hideApp
            val hideApp = appList.firstOrNull { it.packageName == "pkg_hide_app" }
            if (hideApp?.isChecked == true) {
                val totalProgressCount = selectedAppList.fold(0f) { total, item ->
                    total + item.updatingPercent
                }
                val hideAppAverageCount = totalProgressCount / selectedAppList.size
                hideApp.updatingPercent = hideAppAverageCount
                if (hideAppAverageCount >= 100f) {
                    hideApp.updateState = UpdateState.UPDATED
                }
                // 判断hideApp的可见性，决定更新的pkgName和percent
                if (hideAppEnabled) {
                    notifyPkg = "pkg_hide_app"
                    notifyPercent = hideAppAverageCount
                }
            }
        }
        // 3. 给出UI更新信号
        BackupLogger.d(TAG, "updateCheckedApps() setDownloadProgressListener notifyPkg, $notifyPkg $notifyPercent")
        progressLiveData.postValue(Pair(notifyPkg, notifyPercent))

        // 全部完成才改变状态
        if (percent >= 100f) {
            if (updatingAppList.all { it.updatingPercent >= 100f }) {
                stateLiveData.postValue(UpdateState.UPDATED)
            }
        }
    }

    fun updateCheckedApps() {
        BackupLogger.d(TAG, "updateCheckedApps()")
        // Order matters here. The snapshots are taken first, so a rollback can restore them. Then
        // the unchecked hidden rows are removed, so only checked ones are downloaded and averaged.
        viewModelScope.launch(Dispatchers.Default) {
            // 保存更新前的快照
            allAppSnapshot.clear()
            allAppSnapshot.addAll(appList)
            selectedAppSnapshot.clear()
            selectedAppSnapshot.addAll(selectedAppList)
            // 去掉selectedList里未选择的内容
            selectedAppList.removeIf { it.isChecked.not() }
            // 准备更新列表
            val pkgNameList = ArrayList<String>()
            val normalAppList = appList.filter { it.isChecked && it.packageName != "pkg_hide_app" }
            pkgNameList.addAll(normalAppList.map { it.packageName })
            // 如果选中了隐藏应用项，则添加隐藏应用
            val updateHideAppItem = appList.firstOrNull { it.packageName == "pkg_hide_app" }
            if (updateHideAppItem?.isChecked == true) {
                // Hidden packages are added only when the summary row is checked. At that point
                // selectedAppList holds only the checked hidden rows.
                pkgNameList.addAll(selectedAppList.map { it.packageName })
            }
            BackupLogger.d(TAG, "updateCheckedApps() paramList=$pkgNameList")

            // With nothing to download the flow ends at UPDATED, and the market is not called.
            if (pkgNameList.isEmpty()) {
                stateLiveData.postValue(UpdateState.UPDATED)
                return@launch
            }

            // 查询应用市场协议的同意状态
            val marketDownloadCompat = MarketDownloadCompat.getInstance()
            val agreeCTAState = marketDownloadCompat.isCtaSupport2()

            BackupLogger.d(TAG, "updateCheckedApps() marketAgreedStatement=$agreeCTAState")

            // If the agreement is already accepted, the list switches now. Otherwise
            // onDownloadProgress or retryMarketAgreementForUpdating switches it later.
            if (agreeCTAState) {
                toUpdatingStateWhenDownloadStart()
            } else {
                // 未同意时标记为等待协议同意
                waitingForAgreement = true
            }

            // The listener is set before retryDownload is called, so early callbacks are not lost.
            marketDownloadCompat.setProgressListener { pkgName, percent -> onDownloadProgress(pkgName, percent.toFloat()) }

            marketDownloadCompat.retryDownload(pkgNameList, false)
        }
    }

    fun retryMarketAgreementForUpdating() {
        // Polls the agreement state only while an agreement is pending and the state is CHECKED.
        // waitingForAgreement is checked again before switching, because a progress callback may
        // have cleared it meanwhile. After five failed polls it stops without changing anything.
        BackupLogger.d(TAG, "retryMarketAgreementForUpdating() $waitingForAgreement ${stateLiveData.value}")
        // 仅在等待协议同意且处于已检查状态时重试
        if (!waitingForAgreement || stateLiveData.value != UpdateState.CHECKED) {
            return
        }
        viewModelScope.launch(Dispatchers.Default) {
            repeat(MAX_RETRY_COUNT) {
                val marketAgreedStatement = MarketDownloadCompat.getInstance().isCtaSupport2()
                BackupLogger.d(TAG, "retryMarketAgreementForUpdating() marketAgreedStatement=$marketAgreedStatement")
                if (marketAgreedStatement) {
                    if (waitingForAgreement) {
                        waitingForAgreement = false
                        toUpdatingStateWhenDownloadStart()
                    }
                    return@launch
                } else {
                    delay(RETRY_INTERVAL_MS)
                }
            }
        }
    }

    /**
     * 检查可更新应用
     */
    fun checkApps() {
        // Sends a (package, verCode) pair for every real row to the market. Only results with
        // appBit above 32 and targetSdk at least 23 are kept, keyed by package name, where a later
        // duplicate replaces an earlier one. Rows without a kept result are dropped.
        BackupLogger.d(TAG, "checkApps()")
        viewModelScope.launch(Dispatchers.Default) {
            val startTime = SystemClock.elapsedRealtime()

            val currentAppList = (appList + selectedAppList)
                .filter { it.packageName != "pkg_hide_app" }
            val currentAppWithVerCodeList =
                ArrayList(
                    currentAppList.map { Pair(it.packageName, it.verCode) }
                )

            val checkedList = MarketCheckAppCompat.getInstance()
                .checkAppVersions(currentAppWithVerCodeList)

            BackupLogger.d(TAG, "checkApps() checkedList.size=${checkedList.size}")

            val filteredList = checkedList
                .filter { it.appBit > 32 && it.targetSdk >= 23 }
                .associateBy { it.pkgName }

            val resultList = ArrayList<UnCompatAppUpdateInfo>()

            if (filteredList.isNotEmpty()) {
                val mergedList = (appList + selectedAppList)
                    .filter { filteredList.keys.contains(it.packageName) }
                // 检查更新时会将用户选择重置
                selectedAppList.clear()

                var isHideAppListNotEmpty = false
                mergedList.forEach {
                    val updateInfo = filteredList[it.packageName]
                    it.updateState = UpdateState.CHECKED
                    // updateInfo is always found here, because mergedList was filtered on the same
                    // keys. The row now carries the market's version and size.
                    it.verName = updateInfo?.verName ?: ""
                    it.verCode = updateInfo?.verCode ?: 0
                    it.sizeDec = updateInfo?.sizeDesc ?: ""

                    if (hideAppPkgNames.contains(it.packageName).not()) {
                        resultList.add(it)
                    } else {
                        selectedAppList.add(it)
                        isHideAppListNotEmpty = true
                    }
                }

                // 判断是否需要组装 组装updateInfo
                if (isHideAppListNotEmpty) {
                    updateInfoItem.updateState = UpdateState.CHECKED
                    resultList.add(updateInfoItem)
                }
            }

            BackupLogger.d(TAG, "checkApps() resultList.size=${resultList.size}")

            val currentTime = SystemClock.elapsedRealtime()
            // Example: if the check took 300 ms, gap is 700 and the coroutine waits 700 ms; if it
            // took 1500 ms, gap is negative and there is no wait.
            val gap = MIN_CHECK_DURATION_MS - (currentTime - startTime)
            // gap 大于 0， 说明未满最小检测时间，需要等待
            BackupLogger.d(TAG, "checkApps() gap=$gap")
            if (gap > 0) {
                delay(gap)
            }

            if (resultList.isEmpty()) {
                // When nothing qualifies, appList and appListFlow keep their old contents and only
                // the state changes.
                stateLiveData.postValue(UpdateState.CHECKED_NO_UPDATE)
            } else {
                // 将更新列表排序加入并加入flow流
                resultList.sortWith(appComparator)
                appList.clear()
                appList.addAll(resultList)

                appListFlow.emit(resultList)

                stateLiveData.postValue(UpdateState.CHECKED)

                uploadUpdateAvailableAppInfo()
            }
        }
    }

    fun formatProgressText(formatStr: String, curCount: Int, totalCount: Int): String {
        // Builds "cur/total" with locale digits and substitutes it into formatStr, which needs one
        // string placeholder. For 3 of 10 in a left-to-right locale the inserted text is "3/10".
        val currentLocale = Locale.getDefault()
        val currentLayoutDirection =
            TextUtils.getLayoutDirectionFromLocale(currentLocale)
        val isRTL = (currentLayoutDirection == View.LAYOUT_DIRECTION_RTL)

        val progressTextBuilder = StringBuilder()
        if (isRTL) {
            // In right-to-left locales each number is wrapped in U+202B (right-to-left embedding)
            // and U+202C (pop directional formatting), so the two numbers keep their order around
            // the slash.
            progressTextBuilder.append("\u202B")
        }

        progressTextBuilder.append(String.format(currentLocale, "%d", curCount))

        if (isRTL) {
            progressTextBuilder.append("\u202C")
        }

        progressTextBuilder.append("/")

        if (isRTL) {
            progressTextBuilder.append("\u202B")
        }

        progressTextBuilder.append(String.format(currentLocale, "%d", totalCount))

        if (isRTL) {
            progressTextBuilder.append("\u202C")
        }

        return String.format(currentLocale, formatStr, progressTextBuilder.toString())
    }

    fun markUpdateInfoChecked() {
        // Only the summary row's privacyVerified flag is set here.
        updateInfoItem.privacyVerified = true
        updatingLiveData.postValue(true)
    }

    /**
     * A null or empty pkgList returns before any state changes. The hidden names are added even
     * before the coroutine starts. Packages whose application or package info cannot be read are
     * skipped. verCode uses longVersionCode on Android 9 and later, and the int versionCode before
     * that. appList and mergedAppList are appended to, not cleared.
     */
    @SuppressLint("NewApi")
    fun parseList(pkgList: List<String>?, hideAppList: List<String>?) {
        BackupLogger.i(TAG, "parseList() pkgList=$pkgList, hideList=$hideAppList")
        if (pkgList.isNullOrEmpty()) {
            return
        }

        hideAppList?.let { hideAppPkgNames.addAll(it) }

        viewModelScope.launch(Dispatchers.Default) {
            var isHideAppListNotEmpty = false

            selectedAppList.clear()
            // The summary row's updateState is reset to INIT on each parse.
            updateInfoItem.updateState = UpdateState.INIT

            val resultList = ArrayList<UnCompatAppUpdateInfo>()

            val pm = BackupRestoreApplication.getAppContext().getPackageManager()
            pkgList.forEach {
                val appInfo = PackageInfoUtils.getApplicationInfo(PackageManagerCompat.getInstance(), it)
                val pkgInfo = PackageInfoUtils.getPackageInfo(PackageManagerCompat.getInstance(), it)
                if (appInfo == null || pkgInfo == null) {
                    return@forEach
                }
                val appInfoItem =
                    UnCompatAppUpdateInfo(
                        it,
                        appInfo.loadLabel(pm).toString(),
                        pkgInfo.versionName ?: "",
                        if (SdkVersionUtils.isAndroid9OrLater()) pkgInfo.longVersionCode else pkgInfo.versionCode.toLong(),
                        icon = appInfo.loadIcon(pm)
                    )
                if (hideAppPkgNames.contains(it).not()) {
                    resultList.add(appInfoItem)
                } else {
                    selectedAppList.add(appInfoItem)
                    isHideAppListNotEmpty = true
                }
            }

            // 判断是否需要组装 组装updateInfo
            if (isHideAppListNotEmpty) {
                // The summary row joins the list only if at least one hidden package resolved.
                resultList.add(updateInfoItem)
            }
            resultList.sortWith(appComparator)

            BackupLogger.i(TAG, "parseList() resultList=$resultList")

            appList.addAll(resultList)

            mergedAppList.addAll(appList + selectedAppList)

            appListFlow.emit(resultList)

            uploadUnCompatAppInfo()
        }
    }

    override fun onCleared() {
        super.onCleared()
        BackupLogger.d(TAG, "onCleared")
        // Detaching the listener stops market callbacks from reaching a cleared view model.
        MarketDownloadCompat.getInstance().setProgressListener(null)
    }

    /**
     * 根据当前状态切换到下一状态
     */
    fun setState() {
        // Advances stateLiveData with setValue, so this must be called on the main thread. Moving
        // from CHECKED only starts updateCheckedApps, and the next state arrives later from that
        // coroutine or from the progress callbacks. Other values hit the else branch and are only
        // logged.
        BackupLogger.d(TAG, "setState() oldValue=${stateLiveData.value}")
        when (stateLiveData.value) {
            UpdateState.INIT -> {
                stateLiveData.value = UpdateState.CHECKING
                checkApps()
            }

            UpdateState.CHECKING -> stateLiveData.value = UpdateState.CHECKED

            UpdateState.CHECKED -> updateCheckedApps()

            UpdateState.UPDATING -> stateLiveData.value = UpdateState.UPDATED

            UpdateState.UPDATED, UpdateState.CHECKED_NO_UPDATE -> stateLiveData.value = UpdateState.NEXT

            else -> BackupLogger.w(TAG, "setState() illegal")
        }
    }
}
