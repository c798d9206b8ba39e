/*
 * Runs runtime-permission and special-access flows for one ComponentActivity: it checks grants,
 * launches system requests and settings screens through activity-result launchers, and shows
 * explanatory or guide dialogs through DialogManager. obtain keeps one instance per activity, and
 * each instance observes its activity's lifecycle, registers its launchers in onCreate and leaves
 * the registry in onDestroy. Permission results go to handlePermissionResult, which runs the
 * stored callback, opens a settings guide for permissions the system no longer explains, or
 * finishes the activity. Overlay, write-settings and all-files access are checked as a chain that
 * each return from settings re-enters. Companion maps turn permissions into dialog strings.
 */
package com.oplus.foundation.utils

import android.Manifest
import android.annotation.TargetApi
import android.app.Activity
import android.app.AppOpsManager
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Process
import android.provider.Settings
import android.text.SpannableStringBuilder
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.net.toUri
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.isPermissionDenied
import com.oplus.backuprestore.common.extension.isPermissionGranted
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.backuprestore.compat.OSCompatBase
import com.oplus.backuprestore.compat.app.AppOpsManagerCompat
import com.oplus.backuprestore.compat.content.pm.PackageManagerCompat
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.adapter.PermissionListAdapter
import com.oplus.melsaren.romupdate.RomUpdateListManager
import java.util.WeakHashMap
import kotlin.concurrent.thread

/**
 * Built only through obtain. mActivity is the host that every check, launcher and dialog uses, and
 * mType decides which label the dialog texts insert and which privacy flag isNeedShowPrivacyDialog
 * reads.
 */
class RuntimePermissionAlert private constructor(
    val mActivity: ComponentActivity,
    val mType: Int
) : DefaultLifecycleObserver {
    /**
     * Set from the finish argument of handlePermissionRequest and cleared by
     * requestBackgroundLocation. When true, cancelling a guide dialog finishes the activity, and
     * so does a denial that does not lead to a guide dialog.
     */
    private var finishOnCancel = false
    /**
     * All four launchers are created only in onCreate. If onCreate runs outside the CREATED state
     * they stay null, and every ?.launch call on them then does nothing.
     */
    private var permissionLauncher: ActivityResultLauncher<Array<String>>? = null// 权限请求
    private var overlayLauncher: ActivityResultLauncher<Intent>? = null// 悬浮窗等
    private var allFilesLauncher: ActivityResultLauncher<Intent>? = null// 存储管理权限（Android 11+）
    private var usageAccessLauncher: ActivityResultLauncher<Intent>? = null
    /**
     * Shared by the permission-request result and the usage-access result.
     * handlePermissionRequest, requestBackgroundLocation and showUsageAccessGuide each overwrite
     * it, so only the most recent caller's callback runs.
     */
    private var permissionGrantedCallback: () -> Unit = { }// 自定义权限回调
    /**
     * Holds the list shown by the last guide dialog so that retryRejectedPermissions can check it
     * again. Each show...GuideDialog call replaces it, and it is left unchanged when everything
     * becomes granted.
     */
    private val mRejectedPermissions: MutableList<String> = ArrayList()
    /**
     * Holds the denied subset from the last handlePermissionRequest call; this is the exact array
     * handed to the permission launcher.
     */
    private val mPendingPermissions: MutableList<String> = ArrayList()

    companion object {
        const val TAG = "RuntimePermissionAlert"
        const val TYPE_APP = 1
        const val TYPE_MAIN = 2

        /**
         * True when this phone's brand is the one Version.Brand.MI names.
         */
        @JvmStatic
        fun isXiaomi(): Boolean = Version.getBrand() == Version.Brand.MI

        // 注册表
        val instances = WeakHashMap<Activity, RuntimePermissionAlert>()
        // Filled in the init block and keyed by manifest permission. It gives the tip text used as
        // the single-guide message, which is formatted with the app or main label.
        val permissionTipMap = HashMap<String, Int>()
        // Gives the name string used in the single-guide title and in the multi-guide rows. It
        // also serves as the key that removes duplicate rows.
        val permissionNameMap = HashMap<String, Int>()
        // Gives the description shown under each name in the multi-guide list; a permission
        // missing from this map is left out of that list.
        val permissionStatementMap = HashMap<String, Int>()
        const val CLOUD_PACKAGE = "com.heytap.cloud"
        const val APP_PLATFORM_PACKAGE = "com.oplus.appplatform"
        const val SECURITY_PERMISSION_PACKAGE = "com.oplus.securitypermission"
        // A process-wide counter shared by all instances. handlePermissionRequest raises it on
        // each call made while the device is unprovisioned. Once it reaches 2, further counted
        // calls run their callback without any request, as long as the device is still
        // unprovisioned.
        var permissionRequestCount = 0
        const val GET_INSTALLED_APPS_PERMISSION = "com.android.permission.GET_INSTALLED_APPS"
        const val PERMISSION_APP_DETAIL_ACTION = "oplus.intent.action.PERMISSION_APP_DETAIL"
        const val EXTRA_PERMISSION_LIST = "permissionList"
        const val EXTRA_PACKAGE_NAME = "packageName"
        const val EXTRA_PACKAGE_LABEL = "packageLabel"
        // These three arrays are parallel: entry i of each belongs to the same group, named by the
        // *_INDEX constants below. Adding a group means inserting into all three arrays at the
        // same position and adding a matching index.
        val permissionTipStringIds = intArrayOf(
            R.string.app_need_permission_camera, R.string.location_permission_usage_new_phone,
            R.string.app_need_permission_contact,
            R.string.app_need_permission_storage, R.string.app_need_permission_phone_state,
            R.string.app_need_permission_sms,
            R.string.app_need_permission_call_log,
            R.string.app_need_permission_calendar,
            R.string.app_need_permission_get_installed_app_tip,
            R.string.app_need_notification_permission_denied_tips,
            R.string.app_need_nearby_permission_denied_tips,
        )

        val permissionNameStringIds = intArrayOf(
            R.string.phone_clone_camera_permission_title,
            R.string.permission_location_name,
            R.string.permission_contact_name,
            R.string.permission_storage_name,
            R.string.permission_phone_name,
            R.string.permission_sms_name,
            R.string.permission_call_log_name,
            R.string.permission_calendar_name,
            R.string.permission_get_installed_app_name,
            R.string.app_need_notification_permission_name,
            R.string.app_need_nearby_permission_name
        )
        val permissionStatementStringIds = intArrayOf(
            R.string.permission_used_in_scan_code,
            R.string.location_permission_statement_new_phone,
            R.string.permission_used_in_write_contact,
            R.string.permission_used_in_read_image, R.string.permission_used_in_reconnect,
            R.string.permission_used_in_read_message,
            R.string.permission_used_in_read_contact_list,
            R.string.permission_used_in_read_calendar, R.string.permission_used_in_read_app,
            R.string.permission_used_in_notification,
            R.string.permission_used_in_device_near_by
        )

        // Positions 0 to 10 in the three parallel arrays, which each hold eleven entries.
        const val CAMERA_INDEX = 0
        const val LOCATION_INDEX = 1
        const val CONTACT_INDEX = 2
        const val STORAGE_INDEX = 3
        const val PHONE_STATE_INDEX = 4
        const val SMS_INDEX = 5
        const val CALL_LOG_INDEX = 6
        const val CALENDAR_INDEX = 7
        const val INSTALLED_APPS_INDEX = 8
        const val NOTIFICATION_INDEX = 9
        const val NEARBY_DEVICES_INDEX = 10

        // Compared against in isNeedShowPermissionStatement; any other request code needs both
        // stored flags to be set.
        const val PERMISSION_STATEMENT_REQUEST_CODE = 101
        const val ALTERNATE_REQUEST_CODE = 102

        // Runs once, before any map lookup. A permission that is not assigned here has no tip,
        // name or statement: the single guide then shows an empty title name and an empty message,
        // and the multi guide skips it.
        init {
            permissionTipMap[Manifest.permission.CAMERA] = permissionTipStringIds[CAMERA_INDEX]
            permissionTipMap[Manifest.permission.ACCESS_FINE_LOCATION] =
                permissionTipStringIds[LOCATION_INDEX]
            permissionTipMap[Manifest.permission.ACCESS_BACKGROUND_LOCATION] =
                permissionTipStringIds[LOCATION_INDEX]
            permissionTipMap[Manifest.permission.WRITE_CONTACTS] =
                permissionTipStringIds[CONTACT_INDEX]
            permissionTipMap[Manifest.permission.READ_CONTACTS] =
                permissionTipStringIds[CONTACT_INDEX]
            permissionTipMap[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
                permissionTipStringIds[STORAGE_INDEX]
            permissionTipMap[Manifest.permission.READ_EXTERNAL_STORAGE] =
                permissionTipStringIds[STORAGE_INDEX]
            permissionTipMap[Manifest.permission.ACCESS_MEDIA_LOCATION] =
                permissionTipStringIds[STORAGE_INDEX]
            permissionTipMap[Manifest.permission.READ_PHONE_STATE] =
                permissionTipStringIds[PHONE_STATE_INDEX]
            permissionTipMap[Manifest.permission.READ_SMS] = permissionTipStringIds[SMS_INDEX]
            permissionTipMap[Manifest.permission.READ_CALL_LOG] =
                permissionTipStringIds[CALL_LOG_INDEX]
            permissionTipMap[Manifest.permission.WRITE_CALL_LOG] =
                permissionTipStringIds[CALL_LOG_INDEX]
            permissionTipMap[Manifest.permission.READ_CALENDAR] =
                permissionTipStringIds[CALENDAR_INDEX]
            permissionTipMap[Manifest.permission.WRITE_CALENDAR] =
                permissionTipStringIds[CALENDAR_INDEX]
            permissionTipMap[GET_INSTALLED_APPS_PERMISSION] =
                permissionTipStringIds[INSTALLED_APPS_INDEX]
            permissionTipMap[Manifest.permission.POST_NOTIFICATIONS] =
                permissionTipStringIds[NOTIFICATION_INDEX]
            permissionTipMap[Manifest.permission.BLUETOOTH_CONNECT] =
                permissionTipStringIds[NEARBY_DEVICES_INDEX]
            permissionTipMap[Manifest.permission.BLUETOOTH_ADVERTISE] =
                permissionTipStringIds[NEARBY_DEVICES_INDEX]
            permissionTipMap[Manifest.permission.NEARBY_WIFI_DEVICES] =
                permissionTipStringIds[NEARBY_DEVICES_INDEX]

            permissionNameMap[Manifest.permission.CAMERA] =
                permissionNameStringIds[CAMERA_INDEX]
            permissionNameMap[Manifest.permission.ACCESS_FINE_LOCATION] =
                permissionNameStringIds[LOCATION_INDEX]
            permissionNameMap[Manifest.permission.ACCESS_BACKGROUND_LOCATION] =
                permissionNameStringIds[LOCATION_INDEX]
            permissionNameMap[Manifest.permission.WRITE_CONTACTS] =
                permissionNameStringIds[CONTACT_INDEX]
            permissionNameMap[Manifest.permission.READ_CONTACTS] =
                permissionNameStringIds[CONTACT_INDEX]
            permissionNameMap[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
                permissionNameStringIds[STORAGE_INDEX]
            permissionNameMap[Manifest.permission.READ_EXTERNAL_STORAGE] =
                permissionNameStringIds[STORAGE_INDEX]
            permissionNameMap[Manifest.permission.ACCESS_MEDIA_LOCATION] =
                permissionNameStringIds[STORAGE_INDEX]
            permissionNameMap[Manifest.permission.READ_PHONE_STATE] =
                permissionNameStringIds[PHONE_STATE_INDEX]
            permissionNameMap[Manifest.permission.READ_SMS] = permissionNameStringIds[SMS_INDEX]
            permissionNameMap[Manifest.permission.READ_CALL_LOG] =
                permissionNameStringIds[CALL_LOG_INDEX]
            permissionNameMap[Manifest.permission.WRITE_CALL_LOG] =
                permissionNameStringIds[CALL_LOG_INDEX]
            permissionNameMap[Manifest.permission.READ_CALENDAR] =
                permissionNameStringIds[CALENDAR_INDEX]
            permissionNameMap[Manifest.permission.WRITE_CALENDAR] =
                permissionNameStringIds[CALENDAR_INDEX]
            permissionNameMap[GET_INSTALLED_APPS_PERMISSION] =
                permissionNameStringIds[INSTALLED_APPS_INDEX]
            permissionNameMap[Manifest.permission.POST_NOTIFICATIONS] =
                permissionNameStringIds[NOTIFICATION_INDEX]
            permissionNameMap[Manifest.permission.BLUETOOTH_CONNECT] =
                permissionNameStringIds[NEARBY_DEVICES_INDEX]
            permissionNameMap[Manifest.permission.BLUETOOTH_ADVERTISE] =
                permissionNameStringIds[NEARBY_DEVICES_INDEX]
            permissionNameMap[Manifest.permission.NEARBY_WIFI_DEVICES] =
                permissionNameStringIds[NEARBY_DEVICES_INDEX]

            permissionStatementMap[Manifest.permission.CAMERA] =
                permissionStatementStringIds[CAMERA_INDEX]
            permissionStatementMap[Manifest.permission.ACCESS_FINE_LOCATION] =
                permissionStatementStringIds[LOCATION_INDEX]
            permissionStatementMap[Manifest.permission.ACCESS_BACKGROUND_LOCATION] =
                permissionStatementStringIds[LOCATION_INDEX]
            permissionStatementMap[Manifest.permission.WRITE_CONTACTS] =
                permissionStatementStringIds[CONTACT_INDEX]
            permissionStatementMap[Manifest.permission.READ_CONTACTS] =
                permissionStatementStringIds[CONTACT_INDEX]
            permissionStatementMap[Manifest.permission.WRITE_EXTERNAL_STORAGE] =
                permissionStatementStringIds[STORAGE_INDEX]
            permissionStatementMap[Manifest.permission.READ_EXTERNAL_STORAGE] =
                permissionStatementStringIds[STORAGE_INDEX]
            permissionStatementMap[Manifest.permission.ACCESS_MEDIA_LOCATION] =
                permissionStatementStringIds[STORAGE_INDEX]
            permissionStatementMap[Manifest.permission.READ_PHONE_STATE] =
                permissionStatementStringIds[PHONE_STATE_INDEX]
            permissionStatementMap[Manifest.permission.READ_SMS] =
                permissionStatementStringIds[SMS_INDEX]
            permissionStatementMap[Manifest.permission.READ_CALL_LOG] =
                permissionStatementStringIds[CALL_LOG_INDEX]
            permissionStatementMap[Manifest.permission.WRITE_CALL_LOG] =
                permissionStatementStringIds[CALL_LOG_INDEX]
            permissionStatementMap[Manifest.permission.READ_CALENDAR] =
                permissionStatementStringIds[CALENDAR_INDEX]
            permissionStatementMap[Manifest.permission.WRITE_CALENDAR] =
                permissionStatementStringIds[CALENDAR_INDEX]
            permissionStatementMap[GET_INSTALLED_APPS_PERMISSION] =
                permissionStatementStringIds[INSTALLED_APPS_INDEX]
            permissionStatementMap[Manifest.permission.POST_NOTIFICATIONS] =
                permissionStatementStringIds[NOTIFICATION_INDEX]
            permissionStatementMap[Manifest.permission.BLUETOOTH_CONNECT] =
                permissionStatementStringIds[NEARBY_DEVICES_INDEX]
            permissionStatementMap[Manifest.permission.BLUETOOTH_ADVERTISE] =
                permissionStatementStringIds[NEARBY_DEVICES_INDEX]
            permissionStatementMap[Manifest.permission.NEARBY_WIFI_DEVICES] =
                permissionStatementStringIds[NEARBY_DEVICES_INDEX]

        }

        // Returns true only for a non-debuggable device on Android 14 or later that is still
        // unprovisioned; if any of the three fails, it returns false.
        fun shouldShowStorageGuide(context: Context?): Boolean {
            return !DeviceUtilCompat.getInstance().isDeviceDebuggable() && SdkVersionUtils.isAndroid14OrLater() && ActivityStateChecker.isDeviceUnprovisioned(context)
        }

        // Returns true without querying anything when the OSVersionCompat OS check passes.
        // Otherwise Android 11 and later ask whether the app is the external storage manager, and
        // older versions check the WRITE_EXTERNAL_STORAGE grant.
        @JvmStatic
        fun isStorageAccessGranted(context: Context): Boolean {
            return when {
                OSVersionCompat.getInstance().isOplusOs() -> true
                SdkVersionUtils.isAndroid11OrLater() -> Environment.isExternalStorageManager()
                else -> isPermissionGranted(context, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            }
        }
        // 实例获取

        @JvmStatic
        fun obtain(activity: ComponentActivity, type: Int): RuntimePermissionAlert {
            // Returns the existing instance for this activity if there is one, so type only
            // matters on the first call; a later call with another type keeps the first type. The
            // weak map drops an entry once the activity is collected, and onDestroy removes it
            // earlier.
            var manager = instances[activity]
            if (manager == null) {
                manager = RuntimePermissionAlert(activity, type)
                instances[activity] = manager
            }
            return manager
        }

        // Always logs and returns false; the context is never read.
        @JvmStatic
        fun checkGetInstalledAppsPermissionDefined(
            @Suppress("UNUSED_PARAMETER") context: Context,
        ): Boolean {
            BackupLogger.d(
                TAG,
                "checkGetInstalledAppsPermissionDefinedInSystem: should not be defined in export version"
            )
            return false
        }

        // All three must hold for true: a non-debuggable device, not a tablet, and an OS version
        // check that reports 13. Otherwise it logs and returns false.
        fun needCheckPermissionStatement(): Boolean {
            return if (!DeviceUtilCompat.getInstance().isDeviceDebuggable() &&
                !DeviceUtilCompat.isTablet &&
                OSVersionCompat.getInstance().isOsVersion13()
            ) {
                true
            } else {
                BackupLogger.d(
                    TAG,
                    "needCheckPermissionStatement, oversea version, tablet or below os13 " +
                            "not show permission statement"
                )
                false
            }
        }

        // Returns false whenever needCheckPermissionStatement is false. Otherwise request code 101
        // depends only on the old-phone flag, while any other code, for example 102, needs both
        // the old-phone and the new-phone flags set.
        fun isNeedShowPermissionStatement(requestCode: Int): Boolean {
            var needShowPermissionStatement = false
            if (needCheckPermissionStatement()) {
                val localConfigStore = StoreProvider.getLocalConfigStore()
                if (requestCode == PERMISSION_STATEMENT_REQUEST_CODE) {
                    needShowPermissionStatement = localConfigStore.getShowOldPhonePermFlag()
                } else if (localConfigStore.getShowOldPhonePermFlag() && localConfigStore.getShowNewPhonePermFlag()
                ) {
                    needShowPermissionStatement = true
                }
                BackupLogger.d(
                    TAG,
                    "isNeedShowPermissionStatement($requestCode) $needShowPermissionStatement"
                )
            }
            return needShowPermissionStatement
        }

        // Builds the list dialog for several unrelated missing permissions. The message inserts
        // the app name for TYPE_APP, the main label for TYPE_MAIN, or an empty string for any
        // other type.
        private fun buildMultiGuideDialog(
            manager: RuntimePermissionAlert,
            list: List<String>,
            builder: COUIAlertDialogBuilder,
            activity: ComponentActivity
        ): AlertDialog {
            val objectOf = when (manager.mType) {
                TYPE_APP -> {
                    manager.mActivity.getString(com.oplus.prinodor.R.string.app_name)
                }

                TYPE_MAIN -> {
                    manager.mActivity.getString(R.string.main_label)
                }

                else -> {
                    ""
                }
            }
            val title = manager.mActivity.getString(R.string.open_permission_title)
            val message = manager.mActivity.getString(R.string.app_need_permission_statement, objectOf)
            val itemList = ArrayList<PermissionListAdapter.PermissionItem>()
            val permissionTitleList = ArrayList<Int>()
            // Rows are deduplicated by name resource, so READ_CONTACTS together with
            // WRITE_CONTACTS gives a single contact row. A permission that lacks a name or a
            // statement is skipped, but the buttons still receive the full list.
            for (permission in list) {
                val permissionNameResId =
                    permissionNameMap[permission]
                val permissionStateResId =
                    permissionStatementMap[permission]
                if (permissionNameResId == null || permissionStateResId == null || permissionTitleList.contains(
                        permissionNameResId
                    )
                ) {
                    continue
                }
                permissionTitleList.add(permissionNameResId)
                val permissionName =
                    manager.mActivity.getString(permissionNameResId)
                val permissionStatement =
                    manager.mActivity.getString(permissionStateResId)
                itemList.add(
                    PermissionListAdapter.PermissionItem(
                        permissionName,
                        permissionStatement
                    )
                )
            }
            val adapter = PermissionListAdapter(manager.mActivity, itemList)
            // The positive button opens the permission detail screen for the whole list. The
            // negative button closes the dialog and finishes the activity only when finishOnCancel
            // is set. Because the dialog is not cancelable, Back does not close it.
            builder.setBlurBackgroundDrawable(false)
            val dialog = builder.setTitle(title)
                .setMessage(message)
                .setAdapter(adapter, null)
                .setPositiveButton(R.string.system_setting) { dialog: DialogInterface, _: Int ->
                    onMultiGuideConfirm(manager, list, dialog)
                }
                .setNegativeButton(R.string.oplus_runtime_dialog_cancel) { dialog: DialogInterface, _: Int ->
                    onCancelFinishClick(manager, dialog)
                }
                .setCancelable(false)
                .create()

            return dialog
        }

        private fun onMultiGuideConfirm(
            manager: RuntimePermissionAlert,
            list: List<String>,
            dialog: DialogInterface
        ) {
            // The detail method picks the screen itself, falling back to the app details page when
            // needed; the dialog is closed afterwards.
            manager.openOplusPermissionDetail(list)
            dialog.dismiss()
        }

        // The dialog is always dismissed; whether the activity finishes depends on finishOnCancel
        // from the last handlePermissionRequest call.
        private fun onCancelFinishClick(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            dialog.dismiss()
            if (manager.finishOnCancel) {
                manager.mActivity.finish()
            }
        }

        // Precondition: list is not empty, because list[0] is read. Only the first permission
        // supplies the title name and the tip, which fits the one-permission and
        // all-nearby-devices cases that showGuideSettingDialog sends here.
        private fun buildSingleGuideDialog(manager: RuntimePermissionAlert, list: List<String>, activity: ComponentActivity): AlertDialog {
            val objectOf = when (manager.mType) {
                TYPE_APP -> {
                    manager.mActivity.getString(com.oplus.prinodor.R.string.app_name)
                }

                TYPE_MAIN -> {
                    manager.mActivity.getString(R.string.main_label)
                }

                else -> {
                    ""
                }
            }
            val builder = SpannableStringBuilder()
            // An unmapped first permission produces an empty name in the title and an empty
            // message rather than an error.
            val title: String = manager.mActivity.getString(R.string.open_target_permission,
                permissionNameMap[list[0]]?.let { manager.mActivity.getString(it) } ?: "")
            builder.append(permissionTipMap[list[0]]?.let {
                manager.mActivity.getString(it, objectOf)
            } ?: "")
            val tempBuilder = COUIAlertDialogBuilder(
                manager.mActivity
            )
            tempBuilder.setBlurBackgroundDrawable(false)
            val dialog = tempBuilder.setTitle(title)
                .setMessage(builder)
                .setPositiveButton(R.string.system_setting) { dialog: DialogInterface, _: Int ->
                    onSingleGuideConfirm(manager, list, dialog)
                }
                .setNegativeButton(R.string.bt_cancel) { dialog: DialogInterface, _: Int ->
                    onSingleGuideCancel(manager, dialog)
                }
                .setCancelable(false)
                .create()
            return dialog
        }

        private fun onSingleGuideConfirm(manager: RuntimePermissionAlert, list: List<String>, dialog: DialogInterface) {
            manager.openOplusPermissionDetail(list)
            dialog.dismiss()
        }

        private fun onSingleGuideCancel(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            // Same behaviour as the multi-guide cancel: the dialog always closes, and the activity
            // finishes only if finishOnCancel is set.
            dialog.dismiss()
            if (manager.finishOnCancel) {
                manager.mActivity.finish()
            }
        }

        // Explains the overlay permission. OK opens the settings screen through overlayLauncher,
        // while Cancel or Back (through OverlayKeyListener) finishes the activity, since the
        // dialog cannot be cancelled any other way.
        private fun buildOverlayPermissionDialog(manager: RuntimePermissionAlert, activity: ComponentActivity): AlertDialog {
            val builder = COUIAlertDialogBuilder(manager.mActivity)
            builder.setBlurBackgroundDrawable(false)
            val dialog = builder.setTitle(R.string.runtime_manager_overlay_permission_title)
                .setMessage(R.string.runtime_manager_overlay_permission_message)
                .setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { dialog: DialogInterface, _: Int ->
                    onOverlayConfirm(manager, dialog)
                }
                .setNegativeButton(R.string.oplus_runtime_warning_dialog_cancel) { dialog: DialogInterface, _: Int ->
                    onOverlayCancel(manager, dialog)
                }
                .setOnKeyListener(OverlayKeyListener(manager))
                .setCancelable(false).create()
            // findViewById may return null or another kind of view, so the gravity is set only
            // after the TextView check.
            val messageView = dialog.findViewById<View>(android.R.id.message)
            if (messageView is TextView) {
                messageView.gravity = Gravity.CENTER_HORIZONTAL
            }
            return dialog
        }

        private fun onOverlayConfirm(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            // Uses the custom action when com.android.settings can resolve it and otherwise falls
            // back to the standard ACTION_MANAGE_OVERLAY_PERMISSION; either way the intent carries
            // a package: URI for this app.
            val SETTINGS_MANAGE_APP_OVERLAY_PERMISSION =
                "oplus.intent.action.settings.MANAGE_APP_OVERLAY_PERMISSION"
            var settingsManageAppOverlayPermission =
                SETTINGS_MANAGE_APP_OVERLAY_PERMISSION
            if (!IntentUtils.isActionSupported(
                    manager.mActivity,
                    SETTINGS_MANAGE_APP_OVERLAY_PERMISSION,
                    "com.android.settings"
                )
            ) {
                settingsManageAppOverlayPermission = Settings.ACTION_MANAGE_OVERLAY_PERMISSION
            }
            // Nothing happens if the launcher was never registered. The result comes back to
            // overlayLauncher's callback in onCreate, which re-runs the overlay, write-settings
            // and all-files checks in that order.
            manager.overlayLauncher?.apply {
                try {
                    val intent = Intent(settingsManageAppOverlayPermission)
                    intent.data = "package:${manager.mActivity.packageName}".toUri()
                    launch(intent)
                } catch (e: Exception) {
                    BackupLogger.w(
                        "ACTIVITY_EXTS",
                        "startActivity action: $settingsManageAppOverlayPermission, error: ${e.message}"
                    )
                }
            }
        }

        private fun onOverlayCancel(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            // Declining overlay access ends the activity outright, unlike the guide dialogs, which
            // honour finishOnCancel.
            manager.mActivity.finish()
        }

        // Follows the same pattern as the overlay dialog, but for all-files access: OK opens the
        // app's all-files settings page, and Cancel or Back finishes the activity.
        private fun buildAllFilesDialog(manager: RuntimePermissionAlert, activity: ComponentActivity): AlertDialog {
            val builder = COUIAlertDialogBuilder(manager.mActivity)
            builder.setBlurBackgroundDrawable(false)
            val dialog = builder.setTitle(R.string.runtime_manager_all_files_permission_title)
                .setMessage(R.string.runtime_manager_all_files_permission_message)
                .setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { dialog: DialogInterface, _: Int ->
                    onAllFilesConfirm(manager, dialog)
                }
                .setNegativeButton(R.string.oplus_runtime_warning_dialog_cancel) { dialog: DialogInterface, _: Int ->
                    onAllFilesCancel(manager, dialog)
                }
                .setOnKeyListener(AllFilesKeyListener(manager))
                .setCancelable(false).create()

            val messageView = dialog.findViewById<View>(android.R.id.message)
            if (messageView is TextView) {
                messageView.gravity = Gravity.CENTER_HORIZONTAL
            }
            return dialog
        }

        private fun onAllFilesConfirm(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            // The return from settings arrives in allFilesLauncher's callback, which calls
            // ensureAllFilesPermission again, so the dialog reappears while access is still
            // missing.
            manager.allFilesLauncher?.apply {
                try {
                    val intent = Intent(
                        Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                    )
                    intent.data = "package:${manager.mActivity.packageName}".toUri()
                    launch(intent)
                } catch (e: Exception) {
                    BackupLogger.w(
                        "ACTIVITY_EXTS",
                        "startActivity action: ${Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION}, error: ${e.message}"
                    )
                }
            }
        }

        private fun onAllFilesCancel(
            manager: RuntimePermissionAlert,
            dialog: DialogInterface
        ) {
            manager.mActivity.finish()
        }

        private fun waitTransferListInit() {
            // Uses the application context rather than mActivity. It is called only from the
            // thread started in ensureAllFilesPermission, never on the caller's thread.
            val context = BackupRestoreApplication.getAppContext()
            RomUpdateListManager.waitTransferListInit(context)
        }

        // Cancel only invokes the optional cancelCallBack, while the positive button opens the
        // usage-access screen.
        private fun buildUsageAccessDialog(
            manager: RuntimePermissionAlert,
            callback: (() -> Unit)?,
            activity: ComponentActivity
        ): AlertDialog {
            // 权限说明文本
            val template = manager.mActivity.getString(R.string.permission_get_app_space_detail)
            // format puts the app name into the template as its first argument.
            val message = template.format(manager.mActivity.getString(com.oplus.prinodor.R.string.app_name))
            val builder = COUIAlertDialogBuilder(manager.mActivity)
            builder.setBlurBackgroundDrawable(false)
            val dialog = builder.setTitle(R.string.turn_application_usage_on)
                .setMessage(message)
                .setPositiveButton(R.string.system_setting) { dialog: DialogInterface, _: Int ->
                    onUsageAccessConfirm(manager, dialog)
                }
                .setNegativeButton(R.string.bt_cancel) { dialog: DialogInterface, _: Int ->
                    onUsageAccessCancel(callback, dialog)
                }
               .setCancelable(false)
                .create()

            val messageView = dialog.findViewById<View>(android.R.id.message)
            if (messageView is TextView) {
                messageView.gravity = Gravity.CENTER_HORIZONTAL
            }
            return dialog
        }

        // First tries the usage-access screen with this package's URI. If launching throws, it
        // retries with the plain action, and only a second failure is logged. Either way the
        // result runs permissionGrantedCallback without checking whether access was given.
        private fun onUsageAccessConfirm(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            try {
                val intent = Intent(
                    Settings.ACTION_USAGE_ACCESS_SETTINGS,
                    "package:${manager.mActivity.packageName}".toUri()
                )
                manager.usageAccessLauncher?.launch(intent)
            } catch (e1: Exception) {
                // 失败兜底跳转到使用情况访问页面
                try {
                    manager.usageAccessLauncher?.launch(
                        Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS)
                    )
                } catch (e2: Exception) {
                    BackupLogger.w(
                        "ACTIVITY_EXTS",
                        "startActivity action: ${Settings.ACTION_USAGE_ACCESS_SETTINGS}, error: ${e2.message}"
                    )
                }
            }
        }

        private fun onUsageAccessCancel(
            callback: (() -> Unit)?,
            dialog: DialogInterface
        ) {
            // With a null callback, Cancel only closes the dialog.
            callback?.invoke()
        }

        // Asks for the write-settings permission, with the app name in both the title and the
        // message. OK opens the system screen, and Cancel or Back finishes the activity.
        private fun buildWriteSettingsDialog(manager: RuntimePermissionAlert, activity: ComponentActivity): AlertDialog {
            val builder = COUIAlertDialogBuilder(manager.mActivity)
            builder.setBlurBackgroundDrawable(false)
            val dialog = builder.setTitle(
                manager.mActivity.getString(
                    R.string.oplus_runtime_warning_dialog_title,
                    manager.mActivity.getString(com.oplus.prinodor.R.string.app_name)
                )
            )
                .setMessage(
                    manager.mActivity.getString(
                        R.string.oplus_runtime_warning_dialog_disc,
                        manager.mActivity.getString(com.oplus.prinodor.R.string.app_name),
                        manager.mActivity.getString(R.string.oplus_runtime_write_settings)
                    )
                )
                .setPositiveButton(R.string.oplus_runtime_warning_dialog_ok) { dialog: DialogInterface, _: Int ->
                    onWriteSettingsConfirm(manager, dialog)
                }
                .setNegativeButton(R.string.oplus_runtime_warning_dialog_cancel) { dialog: DialogInterface, _: Int ->
                    onWriteSettingsCancel(manager, dialog)
                }
                .setOnKeyListener(WriteSettingsKeyListener(manager))
                .setCancelable(false).create()

            val messageView = dialog.findViewById<View>(android.R.id.message)
            if (messageView is TextView) {
                messageView.gravity = Gravity.CENTER_HORIZONTAL
            }
            return dialog
        }

        private fun onWriteSettingsConfirm(manager: RuntimePermissionAlert, dialog: DialogInterface) {
            // Goes through overlayLauncher, so on return the overlay callback checks overlay, then
            // write settings, then all-files access, and resumes the chain at whichever step is
            // still missing.
            manager.overlayLauncher?.apply {
                try {
                    val intent = Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS)
                    intent.data = "package:${manager.mActivity.packageName}".toUri()
                    launch(intent)
                } catch (e: Exception) {
                    BackupLogger.w(
                        "ACTIVITY_EXTS",
                        "startActivity action: ${Settings.ACTION_MANAGE_WRITE_SETTINGS}, error: ${e.message}"
                    )
                }
            }
        }

        private fun onWriteSettingsCancel(
            manager: RuntimePermissionAlert,
            dialog: DialogInterface
        ) {
            manager.mActivity.finish()
        }

        // The positive button starts the system request for ACCESS_BACKGROUND_LOCATION; Cancel has
        // no listener and only closes the dialog.
        private fun buildBackgroundLocationDialog(manager: RuntimePermissionAlert, activity: ComponentActivity): AlertDialog {
            val builder = COUIAlertDialogBuilder(manager.mActivity)
            builder.setBlurBackgroundDrawable(false)
            return builder.setTitle(R.string.permission_background_location_name)
                .setMessage(
                    manager.mActivity.getString(
                        R.string.app_need_permission_background_location,
                        manager.mActivity.getString(com.oplus.prinodor.R.string.app_name)
                    )
                )
                .setPositiveButton(R.string.system_setting) { _: DialogInterface, _: Int ->
                    onBackgroundLocationConfirm(manager)
                }
                .setNegativeButton(R.string.bt_cancel, null)
                .setCancelable(false)
                .create()
        }

        private fun onBackgroundLocationConfirm(manager: RuntimePermissionAlert) {
            // The result reaches handlePermissionResult together with the callback stored by
            // requestBackgroundLocation.
            manager.permissionLauncher?.launch(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        }

        // Tells the user that another app is disabled. The button opens that app's details page,
        // and Cancel only closes the dialog.
        private fun buildAppForbiddenDialog(
            manager: RuntimePermissionAlert,
            appName: String,
            appInfo: ApplicationInfo?,
            activity: ComponentActivity
        ): AlertDialog {
            val builder = COUIAlertDialogBuilder(manager.mActivity)
            builder.setBlurBackgroundDrawable(false)
            return builder.setTitle(
                String.format(manager.mActivity.getString(R.string.dialog_app_forbidden_title), appName)
            )
                .setMessage(
                    String.format(
                        manager.mActivity.getString(R.string.dialog_app_forbidden_detail),
                        appName,
                        manager.mActivity.getString(com.oplus.prinodor.R.string.app_name)
                    )
                )
                .setPositiveButton(R.string.keyboard_position_disable_hint_setting) { _: DialogInterface, _: Int ->
                    onAppForbiddenConfirm(appInfo, manager)
                }
                .setNegativeButton(R.string.bt_cancel, null)
                .setCancelable(false)
                .create()
        }

        private fun onAppForbiddenConfirm(appInfo: ApplicationInfo?, manager: RuntimePermissionAlert) {
            // A null appInfo makes the button do nothing. NEW_TASK is added before the details
            // screen for the other package is started.
            val packageName = appInfo?.packageName ?: return
            try {
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                intent.data = Uri.fromParts("package", packageName, null)
                manager.mActivity.startActivity(intent)
            } catch (e: Exception) {
                BackupLogger.w(
                    "ACTIVITY_EXTS",
                    "startActivity action: ${Settings.ACTION_APPLICATION_DETAILS_SETTINGS}, error: ${e.message}"
                )
            }
        }
    }

    init {
        // Registers as soon as the instance exists. addObserver replays lifecycle events up to the
        // current state, which lets onCreate run at once for an activity that is already created.
        mActivity.lifecycle.addObserver(this)
    }

    /**
     * Returns true when overlay drawing is allowed. Otherwise it shows the overlay dialog and
     * returns false, so checkAllPermissions stops the chain here.
     */
    private fun ensureOverlayPermission(): Boolean {
        if (canDrawOverlays()) {
            return true
        }
        BackupLogger.d(TAG, "checkCanDrawOverlaysPermission")
        DialogManager.show(mActivity, 2069) { buildOverlayPermissionDialog(this, it) }
        return false
    }

    /**
     * Below Android 11 this check passes without looking at storage. Each pass starts a new thread
     * for waitTransferListInit, including every pass that comes back through the launchers.
     */
    private fun ensureAllFilesPermission(): Boolean {
        if (SdkVersionUtils.isAndroid11OrLater() && !Environment.isExternalStorageManager()) {
            DialogManager.show(mActivity, 2057) { buildAllFilesDialog(this, it) }
            return false
        }

        thread {
            waitTransferListInit()
        }
        return true
    }

    /**
     * Follows the same contract as ensureOverlayPermission, but for writing system settings: true
     * if allowed, otherwise it shows the dialog and returns false.
     */
    private fun ensureWriteSettingsPermission(): Boolean {
        if (canWriteSettings()) return true
        DialogManager.show(mActivity, 2056) {
            buildWriteSettingsDialog(this, it)
        }
        return false
    }

    /**
     * Stores the list for retryRejectedPermissions and shows the bottom-styled list dialog under
     * id 2055, which it shares with the single dialog.
     */
    fun showMultiGuideDialog(noGrantedPermissions: List<String>) {
        BackupLogger.d(TAG, "showMultiGuideSettingsDialog")
        mRejectedPermissions.clear()
        mRejectedPermissions.addAll(noGrantedPermissions)
        // The builder is created here rather than in buildMultiGuideDialog, so this method still
        // holds it when it calls updateViewAfterShown after DialogManager.show.
        val builder =
            COUIAlertDialogBuilder(mActivity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomAssignment)
        DialogManager.show(mActivity, 2055) {
            buildMultiGuideDialog(this, noGrantedPermissions, builder, it)
        }
        builder.updateViewAfterShown()
    }

    /**
     * An empty list gives false and a single entry gives true. A longer list is true only when
     * every entry is BLUETOOTH_CONNECT, BLUETOOTH_ADVERTISE or NEARBY_WIFI_DEVICES. Example:
     * [BLUETOOTH_CONNECT, NEARBY_WIFI_DEVICES] is true and [CAMERA, READ_SMS] is false; the loop
     * logs every entry that does not match.
     */
    fun isSameKindNotGranted(noGrantedPermission: List<String>): Boolean {
        if (noGrantedPermission.isEmpty()) {
            return false
        }
        val permissionLen = noGrantedPermission.size
        BackupLogger.d(TAG, "allNoGrantedPermissionsIsTheSameOne size:$permissionLen")
        var isTheSame = true
        if (permissionLen > 1) {
            for (i in 0 until permissionLen) {
                if (noGrantedPermission[i] != Manifest.permission.BLUETOOTH_CONNECT &&
                    noGrantedPermission[i] != Manifest.permission.BLUETOOTH_ADVERTISE &&
                    noGrantedPermission[i] != Manifest.permission.NEARBY_WIFI_DEVICES) {
                    BackupLogger.d(TAG, "allNoGrantedPermissionsIsTheSameOne i:${noGrantedPermission[i]}")
                    isTheSame = false
                }
            }
        }
        return isTheSame
    }

    /**
     * Precondition: the list is not empty, because the dialog reads its first entry.
     */
    fun showSingleGuideDialog(noGrantedPermission: List<String>) {
        BackupLogger.d(TAG, "showSingleGuideSettingDialog")
        mRejectedPermissions.clear()
        mRejectedPermissions.addAll(noGrantedPermission)
        DialogManager.show(mActivity, 2055) {
            buildSingleGuideDialog(this, noGrantedPermission, it)
        }
    }

    /**
     * Sends one permission, or a set made only of nearby-device permissions, to the single dialog
     * and anything else to the list dialog; an empty list only logs.
     */
    fun showGuideSettingDialog(noGrantedPermissions: List<String>) {
        if (noGrantedPermissions.isEmpty()) {
            BackupLogger.w(TAG, "showGuideSettingDialog, noGrantedPermissions is empty, return")
            return
        }

        if (noGrantedPermissions.size == 1 || isSameKindNotGranted(noGrantedPermissions)) {
            showSingleGuideDialog(noGrantedPermissions)
        } else {
            showMultiGuideDialog(noGrantedPermissions)
        }
    }

    fun requestBackgroundLocation(permissionGrantedCallBack: () -> Unit) {
        // Clearing finishOnCancel means a denial in this flow never finishes the activity.
        permissionGrantedCallback = permissionGrantedCallBack
        finishOnCancel = false
        // 需要向系统说明：显示自定义弹窗
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
            != PackageManager.PERMISSION_GRANTED &&
            ActivityCompat.shouldShowRequestPermissionRationale(
                mActivity, Manifest.permission.ACCESS_BACKGROUND_LOCATION
            )
        ) {
            showBackgroundLocationDialog()
        } else {
            // 直接申请后台定位
            permissionLauncher?.launch(arrayOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION))
        }
    }

    fun showBackgroundLocationDialog() {
        DialogManager.show(mActivity, 2059) {
            buildBackgroundLocationDialog(this, it)
        }
    }

    fun showEnabledAppDialog(packageName: String, appName: String) {
        BackupLogger.d(TAG, "showEnabledAppDialog")
        val appInfo: ApplicationInfo? = try {
            // Any failure of getApplicationInfo logs an error and shows no dialog.
            PackageManagerCompat.getInstance().getApplicationInfo(packageName, 512)
        } catch (e: Exception) {
            BackupLogger.e(TAG, "showEnabledAppDialog, getPackageManager exception: ${e.message}")
            return
        }
        DialogManager.show(mActivity, 2054) {
            buildAppForbiddenDialog(this, appName, appInfo, it)
        }
    }

    /**
     * Below Android 8 this does nothing: it shows no dialog and calls neither callback. Otherwise
     * the granted callback is stored and runs when the user returns from the usage-access screen,
     * whether or not access was given.
     */
    @JvmOverloads
    fun showUsageAccessGuide(permissionGrantedCallBack: () -> Unit,
                             cancelCallBack: (() -> Unit)? = null) {
        if (!SdkVersionUtils.isAndroid8OrLater()) return
        permissionGrantedCallback = permissionGrantedCallBack
        DialogManager.show(mActivity, 2058) {
            buildUsageAccessDialog(this, cancelCallBack, it)
        }
    }

    /**
     * Returns true below Android 8. With MODE_DEFAULT the app-op defers to the PACKAGE_USAGE_STATS
     * grant; any other mode counts only if it is MODE_ALLOWED, so MODE_IGNORED or MODE_ERRORED
     * give false.
     */
    @TargetApi(Build.VERSION_CODES.O)
    fun hasUsageStatsPermission(): Boolean {
        if (!SdkVersionUtils.isAndroid8OrLater()) return true
        val mode = AppOpsManagerCompat.getInstance().checkOp(
            AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), mActivity.packageName
        )
        return if (mode == AppOpsManager.MODE_DEFAULT) {
            isPermissionGranted(mActivity, Manifest.permission.PACKAGE_USAGE_STATS)
        } else {
            mode == AppOpsManager.MODE_ALLOWED
        }
    }

    /**
     * Checks again the permissions of the last guide dialog. If all are now granted, the guide is
     * dismissed when showing; otherwise it is dismissed and rebuilt for the still-denied subset.
     * Example: stored [CAMERA, READ_SMS] with CAMERA now granted leads to the single dialog for
     * READ_SMS.
     */
    fun retryRejectedPermissions() {
        BackupLogger.d(TAG, "checkLastUnGrantedPermissions, mRejectedPermissions = $mRejectedPermissions")
        if (mRejectedPermissions.isNotEmpty()) {
            val noGrantedPermissions = mRejectedPermissions.filter { isPermissionDenied(mActivity, it) }
            // 全部重新授予
            val allGranted = noGrantedPermissions.isEmpty()
            if (allGranted && DialogManager.isShowing(mActivity, 2055)) {
                DialogManager.dismiss(mActivity, 2055)
            }
            if (!allGranted) {
                DialogManager.dismiss(mActivity, 2055)
                showGuideSettingDialog(noGrantedPermissions)
            }
        }
    }
    /**
     * 检查并申请权限
     * @param needPermissions 需要申请的权限
     * @param finish 当拒绝权限时直接finish
     * @param callback 权限申请的回调
     */
    fun checkAndRequestPermissions(
        needPermissions: Array<String>,
        finish: Boolean,
        callback: () -> Unit
    ) {
        // countEnable is always true here, so calls made through this method are subject to the
        // two-request limit while the device is unprovisioned.
        handlePermissionRequest(needPermissions, finish, callback, true)
    }

    fun hasAllPermissions(needPermissions: Array<String>): Boolean {
        // An empty array counts as fully granted.
        if (needPermissions.isEmpty()) return true
        val noGrantedPermissions = needPermissions.filter { isPermissionDenied(mActivity, it) }
        return noGrantedPermissions.isEmpty()
    }

    /**
     * Returns true when the callback ran synchronously. Example while unprovisioned with
     * countEnable true: the first call raises the counter from 0 to 1, the second from 1 to 2, and
     * the third sees 2 and runs the callback at once without checking any grant.
     */
    fun handlePermissionRequest(needPermissions: Array<String>, finish: Boolean, callback: () -> Unit, countEnable: Boolean): Boolean {
        if (needPermissions.isEmpty() || (permissionRequestCount == 2 && ActivityStateChecker.isDeviceUnprovisioned(mActivity) && countEnable)) {
            callback()
            return true
        }

        // The counter also rises when countEnable is false, so those calls use up the shared
        // budget without being limited by it.
        if (ActivityStateChecker.isDeviceUnprovisioned(mActivity)) {
            permissionRequestCount++
        }

        finishOnCancel = finish
        // 权限缺失
        val noGrantedPermissions = needPermissions.filter { isPermissionDenied(mActivity, it) }
        val hasAllPermission = noGrantedPermissions.isEmpty()

        mPendingPermissions.clear()
        mPendingPermissions.addAll(noGrantedPermissions)
        BackupLogger.d(
            TAG,
            "checkSelfPermission , permission: ${needPermissions.contentToString()}," +
                    "hasAllPermission: $hasAllPermission"
        )
        if (hasAllPermission) {
            callback.invoke()
            return true
        }
        // Below Android 6, missing permissions return false with no request and no callback. A
        // null launcher also drops the request, after the callback has already been stored.
        if (SdkVersionUtils.isAndroid6OrLater()) {
            permissionGrantedCallback = callback
            permissionLauncher?.apply {
                launch(mPendingPermissions.toTypedArray())
            }
        }
        return false
    }

    fun handlePermissionResult(grantResult: Map<String, Boolean>, callback: () -> Unit) {
        // An empty map just logs; neither the callback nor any dialog runs.
        if (grantResult.isEmpty()) {
            BackupLogger.w(TAG, "handlePermissionResult: empty return")
            return
        }
        // Example: {CAMERA=true, READ_SMS=false} gives granted [CAMERA], allGranted false and
        // rejected [READ_SMS]. If READ_SMS no longer needs a rationale and the device is
        // provisioned, the guide opens; otherwise the activity finishes when finishOnCancel is
        // set.
        val grantedMap = grantResult.filterValues { it }
        val grantedPerm = grantedMap.map { it.key }
        val allGranted = grantedPerm.size == grantResult.size
        // Subtracting a key list from a map removes those keys, leaving only the entries whose
        // value is false.
        val rejectedMap = grantResult - grantedPerm
        val rejectedPerm = rejectedMap.map { it.key }
        // Rejected permissions that the system no longer explains need the settings guide. The
        // guide then lists every rejected permission, not only these.
        val deniedAlways = rejectedPerm.filter { !ActivityCompat.shouldShowRequestPermissionRationale(mActivity, it) }
        // While the device is unprovisioned the guide is never shown, and only the finish branch
        // can apply.
        if (deniedAlways.isNotEmpty() && !ActivityStateChecker.isDeviceUnprovisioned(mActivity)) {
            showGuideSettingDialog(rejectedPerm)
        }else if(!allGranted && finishOnCancel) {
            mActivity.finish()
        }
        // This check is separate from the branches above: a full grant runs the callback without
        // any dialog.
        if(allGranted) {
            callback.invoke()
        }
    }

    /**
     * Checks overlay, then write settings, then all-files access, stopping at the first one that
     * is missing after its dialog has been shown. The callback is not stored, so it runs only
     * inside this call when all three pass; after a trip to settings, the launcher callbacks
     * continue the chain without calling it.
     */
    fun checkAllPermissions(permissionGrantedCallBack: () -> Unit) {
        var hasAllGranted = false
        var allFilesEnable = false
        var canDrawOverlaysEnable = false
        var canWriteSettingsEnable = false
        // The stored flag is set only at the end of a full pass, so grantAppOps runs again on
        // every call until one call passes all three checks.
        val preGrantSwitch = StoreProvider.getTipPreferences().isAppOpsGranted()
        if (!preGrantSwitch) {
            OSCompatBase.getInstance().grantAppOps(mActivity.applicationContext)
        }
        canDrawOverlaysEnable = ensureOverlayPermission()
        if (canDrawOverlaysEnable) {
            canWriteSettingsEnable = ensureWriteSettingsPermission()
            BackupLogger.d(TAG, "checkRuntimeWriteSettingsPermission $canWriteSettingsEnable")
        }
        if (canWriteSettingsEnable) {
            allFilesEnable = ensureAllFilesPermission()
            BackupLogger.d(TAG, "checkManagerFilePermission $allFilesEnable")
        }
        BackupLogger.d(
            TAG, "checkoutPermission, hasPreGrantedPermission $preGrantSwitch checkCanDrawOverlaysPermission $canDrawOverlaysEnable"
        )
        // All three must be true. Because the later checks run only after the earlier ones pass, a
        // false overlay result leaves the other two false as well.
        hasAllGranted = canWriteSettingsEnable && allFilesEnable && canDrawOverlaysEnable
        if (hasAllGranted) {
            permissionGrantedCallBack()
            if (!preGrantSwitch) {
                StoreProvider.getTipPreferences().setPreGrantedPermission(true)
            }
        }
    }

    /**
     * Falls back to the standard app details screen on encrypted or debuggable devices, or when
     * the OSVersionCompat OS check fails. Otherwise it targets the security permission package,
     * passing the denied list, the package name and the app label as extras; any Throwable also
     * falls back.
     */
    fun openOplusPermissionDetail(noGrantedPermission: List<String>) {
        if (DeviceUtilCompat.getInstance().isDeviceEncrypted() ||
            !OSVersionCompat.getInstance().isOplusOs() ||
            DeviceUtilCompat.getInstance().isDeviceDebuggable()
        ) {
            openAppDetailSettings()
            return
        }
        try {
            val intent = Intent(PERMISSION_APP_DETAIL_ACTION)
            intent.setPackage(SECURITY_PERMISSION_PACKAGE)
            val bundle = Bundle()
            val permissionList = ArrayList<String>()
            permissionList.addAll(noGrantedPermission)
            bundle.putStringArrayList(EXTRA_PERMISSION_LIST, permissionList)
            bundle.putString(EXTRA_PACKAGE_NAME, mActivity.getPackageName())
            bundle.putString(
                EXTRA_PACKAGE_LABEL,
                mActivity.getString(com.oplus.prinodor.R.string.app_name)
            )
            intent.putExtras(bundle)
            mActivity.startActivity(intent)
        } catch (e: Throwable) {
            BackupLogger.e(
                TAG, "startOplusDetailActivity exception: ${e.message}" +
                        ",  call startNormalPermissionDetailActivity"
            )
            openAppDetailSettings()
        }
    }

    fun openAppDetailSettings() {
        val activity = mActivity
        // A launch failure is only logged, so the user sees no screen and no message.
        try {
            val intent =
                Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.data = Uri.fromParts("package", activity.packageName, null)
            activity.startActivity(intent)
        } catch (e2: Exception) {
            BackupLogger.w(
                "ACTIVITY_EXTS",
                "startActivity action: ${Settings.ACTION_APPLICATION_DETAILS_SETTINGS}, " +
                        "error: ${e2.message}"
            )
        }
    }

    /**
     * Before Android 10 this reports true without asking the system.
     */
    fun canDrawOverlays(): Boolean {
        return if (SdkVersionUtils.isAndroid10OrLater()) {
            Settings.canDrawOverlays(mActivity)
        } else {
            true
        }
    }

    /**
     * Before Android 6 this reports true; from Android 6 on it asks Settings.System.canWrite.
     */
    fun canWriteSettings(): Boolean {
        return if (SdkVersionUtils.isAndroid6OrLater()) {
            return Settings.System.canWrite(mActivity)
        } else {
            true
        }
    }

    /**
     * Returns false without reading any flag when the device is debuggable, the OS check reports
     * 13 and the SDK is 13 or later. Otherwise TYPE_APP reads one stored flag, and every other
     * type, TYPE_MAIN included, reads the other.
     */
    fun isNeedShowPrivacyDialog(): Boolean {
        if (DeviceUtilCompat.getInstance().isDeviceDebuggable() &&
            OSVersionCompat.getInstance().isOsVersion13() && SdkVersionUtils.isAndroid13OrLater()) {
            BackupLogger.d(
                TAG, "isNeedShowPrivacyDialog, oversea version above os13 not show privacyDialog"
            )
            return false
        }
        val localConfigStore = StoreProvider.getLocalConfigStore()
        val isNeedShowPrivacyDialog: Boolean
        if (mType == TYPE_APP) {
            isNeedShowPrivacyDialog = localConfigStore.getShowMelsaRenPrivacyFlag()
        } else {
            isNeedShowPrivacyDialog = localConfigStore.getShowBRPrivacyFlag()
        }
        BackupLogger.d(
            TAG, "isNeedShowPrivacyDialog, isNeedShowPrivacyDialog = $isNeedShowPrivacyDialog"
        )
        return isNeedShowPrivacyDialog
    }

    fun isGuideDialogShowing(): Boolean {
        // Checks id 2055, which both guide dialogs use, so it cannot tell the single dialog from
        // the list dialog.
        return DialogManager.isShowing(mActivity, 2055)
    }

    override fun onCreate(owner: LifecycleOwner) {
        super.onCreate(owner)
        BackupLogger.d(
            TAG, "RuntimePermissionManager($this) onCreate, mActivity: $mActivity owner state: ${owner.lifecycle.currentState} "
        )
        // Launchers are created only when the state is exactly CREATED, because
        // registerForActivityResult is rejected once the activity has reached STARTED. An instance
        // first obtained later keeps all four launchers null.
        if (owner.lifecycle.currentState == Lifecycle.State.CREATED) {
            permissionLauncher = mActivity.registerForActivityResult(
                ActivityResultContracts.RequestMultiplePermissions()
            ) { result ->
                BackupLogger.d(TAG, "requestPermissionResult: $result")
                // Passes the callback current when the result arrives, not when the request was
                // made, so a later call that replaced it decides what runs.
                handlePermissionResult(result, permissionGrantedCallback)
            }
            overlayLauncher = mActivity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // Continues the special-access chain wherever it stands: a missing overlay
                // permission shows that dialog again, a missing write-settings permission shows
                // its dialog, and with both granted the all-files check runs. The write-settings
                // screen also returns here.
                if (canDrawOverlays()) {
                    if (canWriteSettings()) {
                        ensureAllFilesPermission()
                    } else {
                        ensureWriteSettingsPermission()
                    }
                } else {
                    ensureOverlayPermission()
                }
            }
            allFilesLauncher = mActivity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // Checks again and shows the all-files dialog once more while access is still
                // missing.
                ensureAllFilesPermission()
            }
            usageAccessLauncher = mActivity.registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // Runs the stored callback on any return from the usage-access screen, without
                // calling hasUsageStatsPermission.
                permissionGrantedCallback.invoke()
            }
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        BackupLogger.d(TAG, "RuntimePermissionManager($this) onDestroy, mActivity: $mActivity ")
        // Removing itself from both the lifecycle and the registry means a new activity instance
        // gets a fresh object from obtain.
        mActivity.lifecycle.removeObserver(this)
        instances.remove(mActivity)
    }
}
