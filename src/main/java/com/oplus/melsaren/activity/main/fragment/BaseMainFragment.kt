/*
 * Hosts the shared logic behind the main clone screen, where the user picks the role of this
 * device: receiving (new phone) or sending (old phone). The new-phone path runs through the
 * permission statement and requests, a continue-restore check, an app-platform check, the
 * isSafeToClone check and the airplane-mode check, and ends in openNewPhone. The old-phone path
 * runs through permissions, location checks and an optional incompatible-app update, then reaches
 * QR capture; onQRSuccess parses the scanned content and calls startConnecting. Both paths share
 * state through the activity-scoped MelsaRenViewModel and process-wide singletons such as
 * VersionUtils, WifiAp and StatisticsUtils. The two result launchers must be registered in
 * onCreate before any of these flows can launch them.
 */
package com.oplus.melsaren.activity.main.fragment

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Patterns
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.extension.isFinishingOrDestroyed
import com.oplus.backuprestore.common.extension.isPermissionDenied
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.FollowHandCompat
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.compat.app.appencrypt.AppEncryptCompat
import com.oplus.backuprestore.compat.constant.ConstantCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.ui.UICompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.compat.utils.FollowHandUtils
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.app.keepalive.AppKeepAliveManager
import com.oplus.foundation.utils.CloudBackupUtil
import com.oplus.foundation.utils.ClonerSystemHelper
import com.oplus.foundation.utils.VersionUtils
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.PrivacyStatementHelper
import com.oplus.foundation.utils.RuntimePermissionAlert
import com.oplus.foundation.utils.Version
import app.dialog2.AlertDialogFactory
import app.remaintime.RemainTimeManager
import app.wifi2.WifiConnector
import app.clone.stats.DcsEventUtil
import target.ScanTarget
import com.oplus.melsaren.MelsaRenIncompatibleTipsActivity
import com.oplus.melsaren.QCodeInfo
import com.oplus.melsaren.activity.history.CloneHistoryListActivity
import com.oplus.melsaren.activity.main.viewmodel.MelsaRenViewModel
import com.oplus.melsaren.activity.newphone.MelsaRenReceiveUIActivity
import com.oplus.melsaren.activity.oldphone.MelsaRenCaptureActivity
import com.oplus.melsaren.activity.oldphone.MelsaRenSendUIActivity
import com.oplus.melsaren.activity.oldphone.UnCompatAppsUpdateActivity
import com.oplus.melsaren.activity.setting.MainSettingActivity
import com.oplus.melsaren.appexchange.ApkExchangeManager
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.file.scan.FileScannerManager
import com.oplus.melsaren.state.StateType
import com.oplus.melsaren.utils.IndoorOrOutdoorManager
import com.oplus.melsaren.utils.MelsaRenMiscUtils
import com.oplus.melsaren.utils.PrivacyDataContainer
import com.oplus.melsaren.utils.QrcodeSystemUserUtil
import com.oplus.melsaren.utils.ReceiveBreakRestoreUtils
import com.oplus.melsaren.utils.StatisticsUtils
import com.oplus.third.activity.main.fragment.ThirdFragment
import statekeeper.StateKeeper
import statekeeper.StateKeeperProxy
import statekeeper.WifiApStateKeeper
import dialog.DialogFactory

/**
 * Implements DialogFactory by forwarding to AlertDialogFactory, which lets this fragment be passed
 * to DialogUtils2.showDialog in both of its first two argument positions.
 */
abstract class BaseMainFragment<BD : ViewDataBinding> : BaseStatusBarFragment<BD>(), DialogFactory {
    companion object {
        const val TAG = "BaseMainFragment"

        /**
         * Upper bound on height/width used by resizeAnimView. On a 1080x2400 screen the ratio is
         * about 2.22, so it is capped and the view becomes 1080 * 1.7 = 1836 px wide.
         */
        const val MAX_SCREEN_RATIO = 1.7

        /**
         * 根据是否支持文件加密，创建不同的MainFragment实例
         * @return Fragment 根据设备是否支持文件加密返回ThirdFragment或PhoneCloneMainFragment实例
         */
        @JvmStatic
        fun createFragment(): Fragment {
            // Encrypted devices get ThirdFragment; all others get MelsaRenMainFragment.
            return if (DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
                ThirdFragment()
            } else {
                MelsaRenMainFragment()
            }
        }
    }

    /**
     * All three DialogFactory overrides below forward to this single object.
     */
    private val delegate: AlertDialogFactory = AlertDialogFactory

    /**
     * Launches the QR capture screen from startOldPhoneCapture, and its result callback passes the
     * returned intent to onQRSuccess. It is lateinit and assigned in onCreate, so using it earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mLauncher: ActivityResultLauncher<Intent>

    /**
     * Scoped to the host activity, so other fragments of that activity see the same selected name,
     * selection flag, unsupported and hidden app lists, and page index.
     */
    val melsaRenViewModel: MelsaRenViewModel by activityViewModels()

    /**
     * Launched by onAllCheckPass when incompatible apps must be handled first; the old-phone flow
     * continues only if that screen returns RESULT_OK.
     */
    lateinit var mLauncherUnCompatAppsUpdate: ActivityResultLauncher<Intent>

    override fun isContentExtendable(): Boolean {
        return true
    }

    override fun isBackPressCustomized(): Boolean {
        return true
    }

    override fun getIgnoredViewIds(): IntArray {
        return intArrayOf(R.id.tv_main_tips)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Activity Result launchers have to be registered before the fragment reaches STARTED, so
        // both are created here rather than when they are first used.
        mLauncher = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { activityResult: ActivityResult ->
            BackupLogger.debug(TAG, "registerForActivityResult activityResult")
            val data = activityResult.data
            // A result without data, for example a capture that was backed out of, is only logged.
            // The result code is not checked, so any intent that comes back is treated as a scan
            // result.
            if (data != null) {
                onQRSuccess(data)
            } else {
                BackupLogger.warn(TAG, "onActivityResult : data = null, return")
            }
        }
        mLauncherUnCompatAppsUpdate = registerForActivityResult(
            ActivityResultContracts.StartActivityForResult()
        ) { result: ActivityResult ->
            BackupLogger.debug(TAG, "mLauncherUnCompatAppsUpdate $result")
            // Any other result code leaves the old-phone flow stopped at this point, and the user
            // has to start it again.
            if (result.resultCode == Activity.RESULT_OK) {
                startOldPhoneCapture()
            }
        }
        // Keep-alive work is stopped whenever the main page is created; startConnecting starts it
        // again when a connection begins.
        AppKeepAliveManager.stopKeepWork()

        // When syncFlag is "1", the fragment resumes a pending connection: it starts the file
        // scan, replays the stored QR content if there is any, and then clears pendingPath so the
        // replay happens only once.
        if (StoreProvider.getLocalConfigStore().syncFlag == "1") {
            // The path is read before it is cleared below, so restoreVersionFromLocal still gets
            // the stored content.
            val path = StoreProvider.getLocalConfigStore().pendingPath
            FileScannerManager.instance.startScan()
            if (StoreProvider.getLocalConfigStore().pendingPath.isNotEmpty()) {
                restoreVersionFromLocal(path)
            }
            StoreProvider.getLocalConfigStore().pendingPath = ""
            IndoorOrOutdoorManager.startDetectInOutDoor()
            ApkExchangeManager.onApkInstallFinished("1", null, "1")
        }
    }

    /**
     * 本地保存的版本信息中提取扫描结果解析，判断后继续走连接流程。
     */
    fun restoreVersionFromLocal(content: String) {
        // Parses the stored QR text the same way as a fresh scan. If the text has no version,
        // nothing else happens and no connection is attempted.
        val qCodeInfo = QCodeInfo().parseFrom(content)
        val oldVersion: Version? = qCodeInfo.version
        oldVersion?.let { it ->
            BackupLogger.debug(TAG, "parseFromLocalSP scan paired transferVersion = ${it.transferVersion}")
            // Uses the same version setup as onQRSuccess but skips the fusion and transferVersion
            // checks, because this content already passed them before it was stored.
            VersionUtils.setPairedVersion(it)
            ClonerSystemHelper.initClonerSystem()
            if (VersionUtils.getLocalVersion() == null) {
                VersionUtils.initVersion(BackupRestoreApplication.getAppContext())
            }
            VersionUtils.setPhoneTypeOld()
            startConnecting(qCodeInfo)
        }
    }

    /**
     * app区域创建选项菜单
     */
    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clearing first keeps repeated calls from stacking duplicate copies of the settings menu
        // items.
        getToolbar()?.menu?.clear()
        getToolbar()?.inflateMenu(R.menu.menu_setting)

        // 用户支持检查通过时隐藏历史记录菜单项
        if (UserHandleCompat.isSupported) {
            // The history entry is hidden whenever UserHandleCompat.isSupported is true, so the
            // matching branch in onOptionsItemSelected is reachable only when it is false.
            getToolbar()?.menu?.findItem(R.id.history)?.isVisible = false
        }
    }

    /**
     * app区域选项菜单项
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.history -> {
                val intent = Intent(activity, CloneHistoryListActivity::class.java)
                // SINGLE_TOP reuses the history screen if it is already on top instead of stacking
                // a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                // A failed start is logged, and the item still counts as handled because of the
                // return below.
                try {
                    startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.error("ACTIVITY_EXTS", "startActivitySafe failed -> $e")
                }
                return true
            }

            R.id.setting -> {
                try {
                    val intent = Intent(activity, MainSettingActivity::class.java)
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                    // When flexible windows are supported, the settings screen opens with
                    // FollowHandCompat options; otherwise it opens normally.
                    if (FollowHandUtils.isFlexibleSupported()) {
                        this.startActivity(intent, FollowHandCompat.getInstance().createFlexibleOptions())
                    } else {
                        this.startActivity(intent)
                    }
                    // The entry event is reported only if startActivity did not throw, because an
                    // exception jumps straight to the catch block.
                    val map = HashMap<String, String>()
                    map["intent_from"] = "1"
                    DcsEventUtil.reportCommon(context, "phone_clone_enter_common_setting_page", map)
                } catch (e: Exception) {
                    BackupLogger.error(TAG, "e:${e.message}")
                }
                return true
            }

            else -> {}
        }
        // Items other than history and setting go to the default handling.
        return super.onOptionsItemSelected(item)
    }

    /**
     * 是否在页面的标题栏显示向上导航键
     * @return Boolean
     */
    override fun isHomeAsUpEnabled(): Boolean {
        // 主页的标题栏不显示向上按钮
        return false
    }

    /**
     * 启动连接页面，传入二维码中的热点信息
     */
    fun startConnecting(qCodeInfo: QCodeInfo) {
        BackupLogger.info(TAG, "startConnectingActivity")
        // This is the counterpart of stopKeepWork in onCreate: the UUID is saved and keep-alive
        // work starts before the sending screen opens.
        AppKeepAliveManager.saveUuid()
        AppKeepAliveManager.startKeepWork()
        // With no context, for example when the fragment is detached, no screen is opened, but
        // keep-alive work has already been started above.
        context?.let {
            // The connector mode is set before the sending screen is launched, so that screen
            // starts with it already in place.
            WifiConnector.getInstance().connectMode = 1
            val intent = Intent(it, MelsaRenSendUIActivity::class.java)
            val bundle = Bundle()
            // The extras carry the hotspot SSID, the shared key, the isSupported flag stored under
            // support_5g, and the account random code, all taken from the parsed QR content.
            bundle.putString("apName", qCodeInfo.ssid)
            bundle.putString("apKey", qCodeInfo.sharedKey)
            bundle.putBoolean("support_5g", qCodeInfo.isSupported)
            bundle.putString(
                "account_random_code",
                qCodeInfo.accountRandomCode
            )
            intent.putExtras(bundle)
            // NEW_TASK is added to the sending-screen intent before it is started.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            startActivity(intent)
        }
    }

    /**
     * 检查飞行模式
     *
     * 该方法负责检查设备的飞行模式状态，并在飞行模式开启时提示用户关闭，
     * 在飞行模式关闭时继续选择手机的流程
     */
    fun checkAirplaneModeAndScan() {
        BackupLogger.debug(TAG, "checkAndGotoQRCodeFragment")
        // Reading the global airplane setting can throw SettingNotFoundException; that case counts
        // as airplane mode off.
        val airplaneOn = try {
            Settings.Global.getInt(
                BaseApplication.getAppContext().contentResolver,
                Settings.Global.AIRPLANE_MODE_ON
            ) != 0
        } catch (e: Settings.SettingNotFoundException) {
            BackupLogger.warn(TAG, "get airplane mode, e = ${e.message}")
            false
        }
        if (airplaneOn) {
            BackupLogger.info(TAG, "airplaneOn, need close first")
            // With airplane mode on, dialog 2041 is shown and its OK button opens system settings.
            // The flow stops here, so the user has to come back and select again after turning
            // airplane mode off.
            DialogUtils2.showDialog(this, this, 2041, { _: DialogInterface, _: Int ->
                try {
                    val intent = Intent(Settings.ACTION_SETTINGS)
                    startActivity(intent)
                } catch (ex: Exception) {
                    BackupLogger.warn(
                        "ACTIVITY_EXTS",
                        "startActivity action: ${Settings.ACTION_SETTINGS}, error: ${ex.message}"
                    )
                }
            },)
        } else {
            BackupLogger.info(
                TAG,
                "Android onClick"
            )
            // With airplane mode off, the flow goes straight on to the new-phone permission step.
            selectSameBrandPhone()
        }
    }

    /**
     * 选择同品牌手机作为旧机，本机进入新机流程
     *
     * 该方法处理新机权限请求和隐私声明确认
     */
    fun selectSameBrandPhone() {
        // The array holds only permissions that are still denied, so it is empty when everything
        // is already granted.
        val permissionArray = getNewPhonePermissions()
        BackupLogger.debug(
            TAG,
            "onSelectAcmePhone"
        )
        // The privacy statement for scenario 102 comes first only when it is needed and at least
        // one permission is missing; otherwise permissions are requested directly in the else
        // branch.
        if (RuntimePermissionAlert.isNeedShowPermissionStatement(102) && permissionArray.isNotEmpty()) {
            activity?.let {
                PrivacyStatementHelper.showPermissionStatement(
                    it,
                    102
                ) { actWeakRef ->
                    val act = actWeakRef?.get()
                    if (null != act) {
                        // A non-null action is passed on purpose, because
                        // requestNewPhoneNeedPermission requests nothing when the action is null.
                        requestNewPhoneNeedPermission(permissionArray) {
                            DcsEventUtil.reportCommonEvent(BaseApplication.getAppContext(), "phone_clone_old_phone_oplus")
                            // The cloner-dialog flag is cleared before dialog 2084 is shown, so the
                            // dialog appears at most once until something sets it again.
                            if (ActivityStateChecker.isCanShowClonerDialog) {
                                ActivityStateChecker.isCanShowClonerDialog = false
                                DialogUtils2.showDialog(
                                    this,
                                    this,
                                    2084,
                                    { _: DialogInterface, _: Int ->
                                        openNewPhone(2)
                                    },
                                )
                            } else {
                                openNewPhone(2)
                            }
                        }
                    }
                }
            }
        } else {
            // Same sequence as the statement branch above, minus the statement: request the
            // permissions, report the event, then show dialog 2084 once or go directly to
            // openNewPhone(2).
            requestNewPhoneNeedPermission(permissionArray) {
                DcsEventUtil.reportCommonEvent(BaseApplication.getAppContext(), "phone_clone_old_phone_oplus")
                if (ActivityStateChecker.isCanShowClonerDialog) {
                    ActivityStateChecker.isCanShowClonerDialog = false
                    DialogUtils2.showDialog(
                        this,
                        this,
                        2084,
                        { _: DialogInterface, _: Int ->
                            openNewPhone(2)
                        },
                    )
                } else {
                    openNewPhone(2)
                }
            }
        }
    }

    /**
     * Dialog binding is forwarded to the shared factory.
     */
    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, id: Int) {
        delegate.bindDialog(owner, dialog, id)
    }

    override fun createDialog(
        activity: ComponentActivity,
        id: Int,
        onOk: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onCancel: ((dialog: DialogInterface, which: Int) -> Unit)?,
        builder: ((builder: DialogInterface) -> Unit)?,
        vararg args: Any,
    ): Dialog? {
        // The spread operator passes the varargs on unchanged to the delegate.
        return delegate.createDialog(activity, id, onOk, onCancel, builder, *args)
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        id: Int,
        onOk: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onCancel: ((dialog: DialogInterface, which: Int) -> Unit)?,
        customView: View?,
        vararg args: Any,
    ): COUIAlertDialogBuilder? {
        // The follow-hand builder is forwarded the same way, together with the optional custom
        // view.
        return delegate.createFollowHandDialogBuilder(activity, id, onOk, onCancel, customView, *args)
    }

    /**
     * 处理扫码结果
     *
     * @param data 扫码页面返回的数据
     * @param pendingContent 已有的二维码内容，不为空时优先使用
     */
    fun onQRSuccess(data: Intent?, pendingContent: String? = "") {
        // The file scan is started here if it is idle, so it runs alongside QR handling.
        FileScannerManager.instance.scanIfIdle()
        var content: String? = null
        // Non-empty pendingContent always wins over the intent. The default "" means the
        // scan_result extra is used, which is what the launcher callback relies on.
        if (pendingContent.isNullOrEmpty().not()) {
            BackupLogger.debug(TAG, "onQRSuccess, launch by super scan")
            content = pendingContent
        } else {
            try {
                // Reading the extra is guarded, and a failure leaves content null, which ends the
                // method below.
                content = data?.getStringExtra("scan_result")
            } catch (e: Exception) {
                BackupLogger.info(TAG, "onQRSuccess : exception = ${e.message}")
            }
        }
        // Empty or missing content returns silently, without any dialog.
        if (content.isNullOrEmpty()) {
            BackupLogger.info(TAG, "onQRSuccess : content = null,return")
            return
        }
        BackupLogger.infoHidden(TAG, "onQRSuccess content", content)
        // The system-user prefix is stripped before parsing, so QR codes with and without it parse
        // to the same fields.
        content = QrcodeSystemUserUtil.stripSystemUserPrefix(content)

        val qCodeInfo = QCodeInfo()
        // The apply block runs only when the content contains a version; qCodeVersion then holds
        // that version, or null, which selects the fallback at the end of the method.
        val qCodeVersion: Version? = qCodeInfo.parseFrom(content).version?.apply {
            val transferVersion = this.transferVersion
            BackupLogger.debug(TAG, "scan paired transferVersion = $transferVersion")
            VersionUtils.setPairedVersion(this)
            ClonerSystemHelper.initClonerSystem()
            if (VersionUtils.getLocalVersion() == null) {
                VersionUtils.initVersion(BackupRestoreApplication.getAppContext())
            }
            BackupLogger.infoHidden(
                TAG,
                "checkTransferVersion",
                VersionUtils.compareVersions().toString()
            )
            // Checks run in this order: paired fusion support, then transferVersion. For example,
            // 1011 shows dialog 2032, while 1012 stores the content and connects.
            if (!VersionUtils.isPairedSupportFusion()) {
                context?.let {
                    it.startActivity(
                        Intent().apply {
                            putExtra(
                                "key_is_as_new_device",
                                false
                            )
                            setClass(it, MelsaRenIncompatibleTipsActivity::class.java)
                        }
                    )
                }
            } else if (transferVersion < 1012) {
                DialogUtils2.showDialog(
                    this@BaseMainFragment,
                    this@BaseMainFragment,
                    2032
                )
            } else {
                // The raw content is stored before startConnecting is called.
                StoreProvider.getLocalConfigStore().setPendingQrContent(content)
                startConnecting(qCodeInfo)
            }
        }
        // Content without a version is either opened as a link or rejected.
        if (qCodeVersion == null) {
            // Text that matches Patterns.WEB_URL as a whole is opened with ACTION_VIEW; anything
            // else shows dialog 2031 and reports an unrecognized-code event.
            if (Patterns.WEB_URL.matcher(content).matches()) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data = Uri.parse(content)
                    startActivity(intent)
                } catch (e: Exception) {
                    BackupLogger.warn(
                        "ACTIVITY_EXTS",
                        "startActivity action: ${Intent.ACTION_VIEW}, error: ${e.message}"
                    )
                }
            } else {
                DialogUtils2.showDialog(this, this, 2031)
                DcsEventUtil.reportEvent(context, "change_over_unrecognized_qrcode")
            }
        }
    }

    /**
     * 选择旧手机流程（本机作为旧机）
     *
     * 该方法处理低电量提示和应用使用情况权限的检查
     */
    fun selectOtherPhone() {
        BackupLogger.debug(TAG, "onOldPhoneSelected")
        // Nothing is checked while the fragment is not visible, but the paired version below is
        // still cleared.
        if (this.isVisible) {
            // When isSafeToClone returns true, dialog 2051 is shown and the method returns early,
            // which also skips clearing the paired version.
            if (context?.let { MelsaRenMiscUtils.isSafeToClone(it) } == true) {
                BackupLogger.debug(
                    TAG,
                    "onOldPhoneSelected, showDialog DLG_LOW_BATTERY"
                )
                DialogUtils2.showDialog(this, this, 2051)
                return
            } else {
                // A null activity skips the permission step entirely.
                val runtimePermissionAlert = activity?.let { RuntimePermissionAlert.obtain(it, 1) }
                if (runtimePermissionAlert != null) {
                    val isAllowToGetUsageStats = runtimePermissionAlert.hasUsageStatsPermission()
                    BackupLogger.debug(
                        TAG,
                        "onOldPhoneSelected, isAllowToGetUsageStats: $isAllowToGetUsageStats"
                    )
                    if (!isAllowToGetUsageStats) {
                        // After the usage-access guide, the permission is checked again, and
                        // openOldPhone runs only if it has now been granted.
                        runtimePermissionAlert.showUsageAccessGuide({
                            if (runtimePermissionAlert.hasUsageStatsPermission()) {
                                openOldPhone()
                            }
                        })
                    } else {
                        openOldPhone()
                    }
                }
            }
        }
        // Clears any paired version left over from an earlier scan.
        VersionUtils.setPairedVersion(null)
    }

    /**
     * 用户检查未通过时的回调，默认空实现
     */
    open fun onDeviceUserNotSupported() {
    }

    /**
     * 主页卡片/页面切换相关的回调，默认允许切换，子类按需覆盖
     */
    open fun canSwitchPage(): Boolean = true

    open fun isNavigationAllowed(): Boolean = true

    open fun isPageEnabled(): Boolean = true

    open fun beforeSwitchPage() {
    }

    open fun refreshCards() {
    }

    /**
     * Resets the shared page index to the first page.
     */
    open fun selectDefaultPage() {
        melsaRenViewModel.setCurrentPageIndex(0)
    }

    /**
     * 选择新手机入口：上报点击事件，必要时先申请新机权限
     */
    fun onNewPhoneSelected() {
        context?.let {
            DcsEventUtil.reportCommonEvent(it, "change_over_click_new_phone")
        }
        // When every permission is granted, setup starts at once. Otherwise
        // checkNewPhoneNeedPermission requests the full, unfiltered list first.
        if (getNewPhonePermissions().isEmpty()) {
            startNewPhoneSetup()
        } else {
            checkNewPhoneNeedPermission {
                startNewPhoneSetup()
            }
        }
    }

    /**
     * 依次检查续传恢复、应用平台状态、电量和飞行模式后进入新机流程
     */
    fun startNewPhoneSetup() {
        context?.let {
            // An unfinished receive-side restore takes priority over every other check.
            val continueRestoreIntent = ReceiveBreakRestoreUtils.getContinueRestoreIntent(it)
            if (continueRestoreIntent != null) {
                // In dialog 2033, OK pauses cloud sync with an argument chosen from the conflict
                // type (2 gives 0, 4 gives 1, anything else gives -1), resumes the restore, then
                // clears the saved data. Cancel clears the data and posts 0 to the secondary-page
                // event.
                DialogUtils2.showDialog(this, this, 2033,
                    { dialog: DialogInterface, _: Int ->
                        when (CloudBackupUtil.getConflictType()) {
                            2 -> {
                                CloudBackupUtil.pauseCloudSync(0)
                            }

                            4 -> {
                                CloudBackupUtil.pauseCloudSync(1)
                            }

                            else -> {
                                CloudBackupUtil.pauseCloudSync(-1)
                            }
                        }
                        BackupLogger.debugObject(
                            TAG,
                            "onNewPhoneSelected, startActivity: $continueRestoreIntent"
                        )
                        // The restore screen starts before the saved data is cleared, because the
                        // intent has already been built from that data.
                        startActivity(continueRestoreIntent)
                        ReceiveBreakRestoreUtils.clearRestoreData(it)
                        dialog.dismiss()
                    },
                    { dialog: DialogInterface, _: Int ->
                        ReceiveBreakRestoreUtils.clearRestoreData(it)
                        dialog.dismiss()
                        BackupLogger.debugObject(
                            TAG,
                            "onNewPhoneSelected, selectPhoneEvent: true"
                        )
                        melsaRenViewModel.getSecondaryPageEvent().postValue(0)
                    })
            } else if (PackageManagerCompat.getInstance().isPackageDisabled("com.oplus.appplatform")) {
                activity?.let { activity ->
                    RuntimePermissionAlert.obtain(activity, 1)
                        .showEnabledAppDialog(
                            "com.oplus.appplatform",
                            getString(R.string.app_platform_title)
                        )
                }
            } else {
                // When isSafeToClone returns true, dialog 2051 is shown and the return skips the
                // version and remaining-time resets below.
                if (MelsaRenMiscUtils.isSafeToClone(it)) {
                    DialogUtils2.showDialog(
                        this,
                        this,
                        2051
                    )
                    return
                } else if (this.isVisible) {
                    val act = activity
                    if (act != null && !act.isFinishingOrDestroyed()) {
                        // The owner's user and the supported cloner user go on to the airplane
                        // check; any other user goes to the overridable hook.
                        if (UserHandleCompat.instance.isSystemUser() || UserHandleCompat.isSupported) {
                            checkAirplaneModeAndScan()
                        } else {
                            onDeviceUserNotSupported()
                        }
                    }
                }

                // Clears the paired version and the remaining-time estimate so the next session
                // starts fresh.
                VersionUtils.setPairedVersion(null)
                RemainTimeManager.reset()
            }

        }
    }

    /**
     * 打开新机流程（本机作为新机）
     * @param phoneType 旧机类型
     */
    fun openNewPhone(phoneType: Int) {
        BackupLogger.info(
            TAG,
            "openNewPhone, click phoneType :$phoneType"
        )
        // The old-phone type is stored on the shared hotspot singleton; type 2 also clears
        // ScanTarget.
        WifiAp.instance.apType = phoneType
        if (phoneType == 2) {
            ScanTarget.clearTarget()
        }

        // The role is set and the hotspot animation is suppressed before the receive screen opens.
        VersionUtils.setPhoneTypeNew()
        UICompat.instance.setIgnoreHotSpotAnimation(activity)
        // 重置所有统计数据
        StatisticsUtils.reset()
        // Statistics are reset, started, marked as new phone, and then op 201 is added with role
        // 1, all in that order.
        StatisticsUtils.start()
        StatisticsUtils.asNewPhone()
        StatisticsUtils.addOp(StatisticsUtils.OpFlow(201))
            .setRole(1)

        // initVersion also returns the local version, whose string form is recorded as the new
        // phone's info.
        val networkVersion = VersionUtils.initVersion(BaseApplication.getAppContext()).toVersionString()
        StatisticsUtils.setNewPhoneInfo(networkVersion)

        BackupLogger.info(
            TAG,
            "openNewPhone, show QR activity"
        )
        // The direct-QR flag is read from the host activity's intent and then removed, so a later
        // return to this screen does not act on it again.
        val directIntentCreateQrCode =
            IntentUtils.getBooleanExtra(
                activity?.intent,
                "direct_intent_create_qr_code", false
            )
        activity?.intent?.removeExtra("direct_intent_create_qr_code")
        startActivity(
            Intent(BaseApplication.getAppContext(), MelsaRenReceiveUIActivity::class.java)
                .putExtra("old_phone_type", phoneType)
                .putExtra("direct_intent_create_qr_code", directIntentCreateQrCode)
        )

        // The host activity finishes only when the flow was started by the direct-QR extra and the
        // activity is still alive.
        if (activity?.isFinishingOrDestroyed() == false && directIntentCreateQrCode) {
            activity?.finish()
        }

        // The slide transition is applied right after the start, even when the host activity has
        // just been finished.
        activity?.overridePendingTransition(
            com.oplus.sauaar.R.anim.coui_open_slide_enter,
            com.oplus.sauaar.R.anim.coui_open_slide_exit
        )
    }

    /**
     * 打开旧机流程（本机作为旧机）
     * @param selectedPhoneEvent 是否已选择对端设备
     */
    fun openOldPhone(selectedPhoneEvent: Boolean = false) {
        BackupLogger.debug(TAG, "openOldPhone click")
        // 重置所有统计数据
        StatisticsUtils.reset()
        melsaRenViewModel.setHasSelection(selectedPhoneEvent)
        val packageManager = PackageManagerCompat.getInstance()
        // A disabled app platform stops the old-phone flow, the same as on the new-phone side.
        if (packageManager.isPackageDisabled("com.oplus.appplatform")) {
            activity?.let { activity ->
                RuntimePermissionAlert.obtain(activity, 1)
                    .showEnabledAppDialog(
                        "com.oplus.appplatform",
                        getString(R.string.app_platform_title)
                    )
            }
            return
        }
        val permissionArray = getOldPhonePermissions()
        BackupLogger.debug(
            TAG,
            "openOldPhone permissionArray.size=${permissionArray.size}"
        )
        // Scenario 101 shows the privacy statement first, but only when some permission is still
        // denied.
        if (RuntimePermissionAlert.isNeedShowPermissionStatement(101) && permissionArray.isNotEmpty()) {
            activity?.let {
                PrivacyStatementHelper.showPermissionStatement(
                    it,
                    101
                ) { actWeakRef ->
                    val act = actWeakRef?.get()
                    // If the activity was released while the statement was open, no request is
                    // made.
                    if (null != act) {
                        requestOldPhonePermissions(permissionArray)
                    }
                }
            }
        } else {
            requestOldPhonePermissions(permissionArray)
        }
    }

    /**
     * 开始旧机侧扫码流程
     * 已选择对端设备时直接处理已有的二维码内容，否则跳转扫描页面
     */
    fun startOldPhoneCapture() {
        // Cached pre-check results and privacy data are reset before a new send session starts.
        WifiAp.instance.preCacResult.reset()
        PrivacyDataContainer.reset()
        IndoorOrOutdoorManager.startDetectInOutDoor()
        // 扫描文件
        FileScannerManager.instance.startScan()
        VersionUtils.setPhoneTypeOld()
        // 旧机点击事件统计
        DcsEventUtil.reportEvent(activity, "change_over_click_old_phone")
        // The stored name counts as a selection only when it is non-empty and the selection flag
        // is set; it is then passed to onQRSuccess as pendingContent instead of opening the
        // scanner.
        val selectPhoneName = melsaRenViewModel.getSelectedName()
        val hasSelection =
            !selectPhoneName.isNullOrEmpty() && melsaRenViewModel.hasSelection()
        if (hasSelection) {
            onQRSuccess(null, melsaRenViewModel.getSelectedName())
        } else {
            mLauncher.launch(Intent(activity, MelsaRenCaptureActivity::class.java).apply {
                putExtra("capture_type", 1)
            })
        }
        // The selected name is cleared on both paths, so the next capture goes back to the scanner
        // unless a new name is set.
        melsaRenViewModel.setSelectedName(null)
        activity?.overridePendingTransition(R.anim.activity_open_slide_enter, R.anim.activity_open_slide_exit)
        // 先销毁热点，再重置热点状态
        WifiAp.instance.destroy(false)
        val stateKeeper: StateKeeper? = StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE)
        (stateKeeper as WifiApStateKeeper).backupDone = false
        // 非加密设备刷新应用加密状态
        if (!DeviceUtilCompat.getInstance().isDeviceEncrypted()) {
            // App encryption state is refreshed only on devices that are not encrypted, using the
            // application context.
            val appContext = context
            if (appContext != null) {
                AppEncryptCompat.getInstance().startRefresh(appContext.applicationContext)
            }
        }
    }

    /**
     * Runs the block only when the view's drawable is a LottieDrawable; any other drawable is
     * skipped.
     */
    fun LottieAnimationView.applyLottieDrawable(block: (LottieDrawable) -> Unit) {
        (this.drawable as? LottieDrawable)?.let { drawable ->
            block(drawable)
        }
    }

    /**
     * 已选择对端设备或没有不兼容应用时，无需进入不兼容应用更新页
     */
    fun canSkipUncompatAppsUpdate(): Boolean {
        // With a selected peer, or with a null or empty unsupported list, the update screen is
        // skipped.
        return melsaRenViewModel.hasSelection() || melsaRenViewModel.getNotSupportAppList().isNullOrEmpty()
    }

    open fun onAllCheckPass() {
        BackupLogger.debug(TAG, "onAllCheckPass")
        when {
            canSkipUncompatAppsUpdate() -> startOldPhoneCapture()

            else -> {
                // The subclass hook runs before the update screen is launched with the unsupported
                // and hidden app lists.
                onPrepareUncompatUpdate()
                val intent = Intent(activity, UnCompatAppsUpdateActivity::class.java).apply {
                    putStringArrayListExtra("extra_uncompat_list", melsaRenViewModel.getNotSupportAppList())
                    putStringArrayListExtra("extra_hide_apps_list", melsaRenViewModel.getHideAppList())
                }
                mLauncherUnCompatAppsUpdate.launch(intent)
            }
        }
    }

    open fun onPrepareUncompatUpdate() {
        // No-op by default; subclasses may override.
    }

    /**
     * 获取新手机尚未授予的权限列表
     * @return 权限字符串数组
     */
    fun getNewPhonePermissions(): Array<String> {
        // The list is built from GET_INSTALLED_APPS (when that permission is defined), Bluetooth
        // permissions on 12+, nearby Wi-Fi and notifications on 13+, and the required list, then
        // filtered down to the denied ones.
        val neededPermissions = arrayListOf<String>()
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(
                BackupRestoreApplication.getAppContext()
            )
        ) {
            neededPermissions.add("com.android.permission.GET_INSTALLED_APPS")
        }
        if (SdkVersionUtils.isAndroid12OrLater()) {
            neededPermissions.add("android.permission.BLUETOOTH_CONNECT")
            neededPermissions.add("android.permission.BLUETOOTH_ADVERTISE")
        }

        if (SdkVersionUtils.isAndroid13OrLater()) {
            neededPermissions.add("android.permission.NEARBY_WIFI_DEVICES")
            neededPermissions.add("android.permission.POST_NOTIFICATIONS")
        }

        val requiredPermissions = ConstantCompat.getInstance().getRequiredPermissions()
        neededPermissions.addAll(requiredPermissions)

        val permissions = neededPermissions.filter {
            isPermissionDenied(BackupRestoreApplication.getAppContext(), it)
        }
        // An empty result means all of these permissions are granted, and onNewPhoneSelected
        // relies on that.
        return permissions.toTypedArray()
    }

    /**
     * 获取旧手机尚未授予的权限列表
     * @return 权限字符串数组
     */
    fun getOldPhonePermissions(): Array<String> {
        val neededPermissions = arrayListOf<String>()
        val requiredPermissions = ConstantCompat.getInstance().getRequiredPermissions()
        neededPermissions.addAll(requiredPermissions)
        neededPermissions.add(Manifest.permission.CAMERA)
        // ACCESS_MEDIA_LOCATION is added only when the SDK is exactly Android 10, not on later
        // versions.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            neededPermissions.add(Manifest.permission.ACCESS_MEDIA_LOCATION)
        }
        // Write storage is requested only below Android 11.
        if (!SdkVersionUtils.isAndroid11OrLater()) {
            neededPermissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        // Without a context, GET_INSTALLED_APPS is left out of the list.
        context?.let {
            if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(it)) {
                neededPermissions.add("com.android.permission.GET_INSTALLED_APPS")
            }
        }
        if (SdkVersionUtils.isAndroid13OrLater()) {
            neededPermissions.add(Manifest.permission.POST_NOTIFICATIONS)
        }
        // Fine location is requested up front only on devices that are not encrypted; encrypted
        // devices ask for it later through dialog 2068 in requestOldPhonePermissions.
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted() == false) {
            neededPermissions.add(Manifest.permission.ACCESS_FINE_LOCATION)
        }

        return neededPermissions.filter {
            // requireContext throws IllegalStateException if the fragment is not attached.
            isPermissionDenied(requireContext(), it)
        }.toTypedArray()
    }

    /**
     * 申请新机所需的全部权限，完成后执行回调
     * @param grantedAction 权限请求完成后的回调，可为空
     */
    private fun checkNewPhoneNeedPermission(grantedAction: (() -> Unit)? = null) {
        // Builds the same list as getNewPhonePermissions but without the denial filter, so the
        // whole set goes to checkAndRequestPermissions.
        val neededPermissions = arrayListOf<String>()
        if (RuntimePermissionAlert.checkGetInstalledAppsPermissionDefined(
                BackupRestoreApplication.getAppContext()
            )
        ) {
            neededPermissions.add("com.android.permission.GET_INSTALLED_APPS")
        }
        if (SdkVersionUtils.isAndroid12OrLater()) {
            neededPermissions.add("android.permission.BLUETOOTH_CONNECT")
            neededPermissions.add("android.permission.BLUETOOTH_ADVERTISE")
        }
        if (SdkVersionUtils.isAndroid13OrLater()) {
            neededPermissions.add("android.permission.NEARBY_WIFI_DEVICES")
            neededPermissions.add("android.permission.POST_NOTIFICATIONS")
        }
        neededPermissions.addAll(ConstantCompat.getInstance().getRequiredPermissions())
        val permissionArray = neededPermissions.toTypedArray()
        BackupLogger.debug(
            TAG,
            "checkNewPhoneNeedPermission :${permissionArray.contentToString()}"
        )
        // With no activity, the request is skipped and grantedAction never runs.
        activity?.let { act ->
            RuntimePermissionAlert.obtain(act, 1).checkAndRequestPermissions(permissionArray, false) {
                grantedAction?.invoke()
            }
        }
    }

    /**
     * 请求新手机权限，同意时执行回调
     * @param permissionArray 待请求的权限数组
     * @param grantedAction 权限通过后的回调，可为空
     */
    fun requestNewPhoneNeedPermission(
        permissionArray: Array<String>,
        grantedAction: (() -> Unit)? = null,
    ) {
        BackupLogger.debug(
            TAG,
            "requestNewPhoneNeedPermission :${permissionArray.contentToString()}"
        )
        // When grantedAction is null, nothing is requested at all.
        grantedAction?.let {
            activity?.let { act ->
                RuntimePermissionAlert.obtain(
                    act,
                    1
                ).checkAndRequestPermissions(permissionArray, false, it)
            }
        }
    }

    /**
     * 请求旧手机权限，通过后继续定位权限检查
     * @param permissionArray 待请求的权限数组
     */
    fun requestOldPhonePermissions(permissionArray: Array<String>) {
        activity?.let { act ->
            RuntimePermissionAlert.obtain(
                act,
                1
            ).checkAndRequestPermissions(permissionArray, false) {
                // After the permission step, the location mode is read, with OFF used when the
                // setting is absent.
                val locationMode = Settings.Secure.getInt(
                    act.contentResolver, Settings.Secure.LOCATION_MODE, Settings.Secure.LOCATION_MODE_OFF
                )
                BackupLogger.debug(
                    TAG,
                    "checkSelfPermission locationMode $locationMode"
                )
                // On Android 9 or later with location off, dialog 2044 offers the location
                // settings and the flow stops; the user has to start it again afterwards.
                if (SdkVersionUtils.isAndroid9OrLater() && locationMode == Settings.Secure.LOCATION_MODE_OFF) {
                    DialogUtils2.showDialog(this, this, 2044, { _: DialogInterface, _: Int ->
                        try {
                            val intent = Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)
                            startActivity(intent)
                        } catch (ex: Exception) {
                            BackupLogger.warn(
                                "ACTIVITY_EXTS",
                                "startActivity action: ${Settings.ACTION_LOCATION_SOURCE_SETTINGS}, error: ${ex.message}"
                            )
                        }
                    },)
                    return@checkAndRequestPermissions
                }

                // On encrypted devices still missing fine location, dialog 2068 requests it, and
                // onAllCheckPass runs only after it is granted.
                if (DeviceUtilCompat.getInstance().isDeviceEncrypted() && isPermissionDenied(act, Manifest.permission.ACCESS_FINE_LOCATION)) {
                    DialogUtils2.showDialog(this, this, 2068, { _: DialogInterface, _: Int ->
                        RuntimePermissionAlert.obtain(
                            act,
                            1
                        ).checkAndRequestPermissions(
                            arrayOf(Manifest.permission.ACCESS_FINE_LOCATION),
                            false,
                        ) {
                            BackupLogger.debug(
                                TAG,
                                "checkSelfPermission ACCESS_FINE_LOCATION granted"
                            )
                            onAllCheckPass()
                        }
                    },)
                    return@checkAndRequestPermissions
                }

                // Location is on and no extra request is needed, so the flow continues.
                onAllCheckPass()
            }
        }
    }

    /**
     * 按屏幕宽高比调整动画视图宽度，宽高比最大取MAX_SCREEN_RATIO
     */
    fun resizeAnimView(animView: View) {
        // Nothing is resized while the fragment has no activity.
        if (activity != null) {
            val widthPixels = resources.displayMetrics.widthPixels
            val heightPixels = resources.displayMetrics.heightPixels
            // In portrait, width * min(ratio, 1.7) equals min(height, 1.7 * width). For example,
            // 1080x1620 gives 1620 and 1080x1920 gives 1836; in landscape the plain width is used.
            val widthView = if (heightPixels > widthPixels) {
                val width = widthPixels.toDouble()
                val ratio = heightPixels / width
                (width * (if (ratio > MAX_SCREEN_RATIO) MAX_SCREEN_RATIO else ratio)).toInt()
            } else {
                widthPixels
            }
            BackupLogger.info(
                TAG,
                "onCreate screenWidth=$widthPixels, screenHeight=$heightPixels, widthView=$widthView"
            )
            // The view's existing layout params are reused, and only their width is changed before
            // they are set again.
            val layoutParams = animView.layoutParams as ViewGroup.LayoutParams
            layoutParams.width = widthView
            animView.layoutParams = layoutParams
        }
    }

}
