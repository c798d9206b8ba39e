/*
 * Builds the app's general dialogs by id and returns null for any other id. The two CMCC tips
 * (2020, 2021) inflate a layout with a don't-ask-again checkbox. When OK is pressed with the box
 * checked, they turn off the matching flag in StoreProvider's tip preferences. The other dialogs
 * are a storage error that finishes the activity, an admin-use tip, a delete confirmation with
 * plural-aware text, and a pause-cloud tip shared by two ids. Every branch runs applyDialogType
 * with its id before create.
 */
package com.oplus.backuprestore.activity

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import androidx.activity.ComponentActivity
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.StoreProvider
import com.oplus.foundation.utils.DeviceValueUtils
import com.oplus.foundation.utils.DialogUtils2
import dialog.DialogFactory

/**
 * 创建大部分的 common dialog
 */
object CommonDialogFactory : DialogFactory {
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        primaryListener: ((DialogInterface, Int) -> Unit)?,
        secondaryListener: ((DialogInterface, Int) -> Unit)?,
        cancelListener: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return when (dialogId) {
            // CMCC 网络权限提示
            2020 -> {
                // The view is inflated with no parent. It must contain a cb_isShow CheckBox, or
                // the cast fails.
                val dialogView = View.inflate(activity, R.layout.check_network_permission, null)
                val checkBox = (dialogView.findViewById<View>(R.id.cb_isShow) as CheckBox).apply {
                    // 始终忽略当前选项，不显示该提示框
                    setText(R.string.check_network_permission_dont_askagain)
                }
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.cmcc_tip_title)
                    .setView(dialogView)
                    .setPositiveButton(R.string.btn_ok) { dialogInterface, which ->
                        if (checkBox.isChecked) {
                            StoreProvider.getTipPreferences().setShowCmccAlertDialog(false)
                        }
                        primaryListener?.invoke(dialogInterface, which)
                    }
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogId) }
                    .create()
            }

            // CMCC 详情提示
            2021 -> {
                val dialogView = View.inflate(activity, R.layout.cmcc_backup_detail, null)
                val checkBox = (dialogView.findViewById<View>(R.id.cb_isShow) as CheckBox).apply {
                    // 始终忽略当前选项，不显示该提示框
                    setText(R.string.check_network_permission_dont_askagain)
                }
                // Tapping the detail button shows the detail text and hides the button. INVISIBLE
                // keeps the button's space in the layout.
                dialogView.findViewById<View>(R.id.button_detail).setOnClickListener {
                    dialogView.findViewById<View>(R.id.detail_text).setVisibility(View.VISIBLE)
                    it.setVisibility(View.INVISIBLE)
                }

                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.cmcc_tip_title)
                    .setView(dialogView)
                    .setPositiveButton(R.string.btn_ok) { _, _ ->
                        if (checkBox.isChecked) {
                            StoreProvider.getTipPreferences().setShowCmccDetailDialog(false)
                        }
                    }
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogId) }
                    .create()
            }

            // 存储检查失败
            2018 -> DialogUtils2.createDialogBuilder(activity)
                .setTitle(R.string.storage_err_title)
                .setMessage(DeviceValueUtils.chooseValueForDevice(
                    R.string.storage_is_err_summary,
                    R.string.storage_is_err_summary_new))
                .setPositiveButton(R.string.btn_ok) { _, _ -> activity.finish() }
                .setCancelable(false)
                .let { DialogUtils2.applyDialogType(it, dialogId) }
                .create()

            // 管理员启用提示
            2042 -> DialogUtils2.createStyledDialogBuilder(activity,
                com.oplus.sauaar.R.style.COUIAlertDialog_Center)
                .setTitle(R.string.use_by_admin_tip)
                .setPositiveButton(R.string.btn_ok, primaryListener?.let { DialogInterface.OnClickListener(it) })
                .setCancelable(false)
                .let { DialogUtils2.applyDialogType(it, dialogId) }
                .create()

            // 删除所选项确认
            2040 -> {
                // The count picks the plural form and also fills the text. For example, 3 selects
                // the form for three and formats "3" into it, while a missing or non-Int argument
                // uses 0.
                val deleteCount = args.getOrNull(0) as? Int ?: 0

                DialogUtils2.createStyledDialogBuilder(activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setTitle(activity.resources.getQuantityString(R.plurals.should_delete_selected_items, deleteCount,
                        deleteCount))
                    .setMessage(activity.resources.getQuantityString(R.plurals.should_delete_selected_items_msg,
                        deleteCount, deleteCount))
                    .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                    .setNeutralButton(R.string.delete_items, primaryListener?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(R.string.bt_cancel, secondaryListener?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogId) }
                    .create()
            }

            // 暂停云备份/云恢复提示
            2045, 2046 -> {
                // Id 2046 shows the cloud-backup tip and 2045 the cloud-restore tip; both then
                // share the same buttons.
                val titleId = if (dialogId == 2046) {
                    R.string.local_backup_pause_cloud_backup_tip
                } else {
                    R.string.local_backup_pause_cloud_restore_tip
                }
                DialogUtils2.createStyledDialogBuilder(activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_Center)
                    .setTitle(titleId)
                    .setPositiveButton(R.string.continue_local_backup,
                        primaryListener?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(R.string.bt_cancel, secondaryListener?.let { DialogInterface.OnClickListener(it) })
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogId) }
                    .create()
            }
            else -> null
        }

    }
}
