/*
 * Creates the self-update dialogs from a type code. Each known code builds an alert through
 * DialogUtils2 and wraps the optional button callbacks as click listeners. The shared trailing let
 * then applies the dialog type and calls create(). Unknown codes return null without building
 * anything, and the extra args are never read.
 */
package com.oplus.melsaren.activity.setting

import android.app.Dialog
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.FormatUtils
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.melsaren.update.SelfUpdateManagerCompat
import dialog.DialogFactory

object SelfUpdateDialogFactory : DialogFactory {

    @Suppress("UNUSED_PARAMETER")
    override fun createDialog(
        activity: ComponentActivity, type: Int,
        positiveBtnOp: ((DialogInterface, Int) -> Unit)?,
        negativeBtnOp: ((DialogInterface, Int) -> Unit)?,
        viewOp: ((DialogInterface) -> Unit)?,
        vararg args: Any,
    ): Dialog? = when (type) {
        // install failed
        2082 -> {
            // On tablets the title uses the tablet app name string; on other devices it uses the
            // standard app name. A null positiveBtnOp passes a null listener, so the OK button
            // only dismisses the dialog.
            DialogUtils2.createDialogBuilder(activity).setTitle(
                activity.getString(
                    R.string.self_update_install_failed,
                    if (DeviceUtilCompat.isTablet) activity.getString(R.string.app_name_new) else activity.getString(com.oplus.prinodor.R.string.app_name)
                )
            ).setMessage(R.string.self_update_invalid_file_install).setPositiveButton(
                R.string.btn_ok,
                positiveBtnOp?.let { DialogInterface.OnClickListener { dialog, which -> it.invoke(dialog, which) } }
            )
        }
        // download over mobile network notice
        2081 -> {
            // The size text comes from the current download info. If there is no download info, 0
            // bytes is formatted instead. Null callbacks leave buttons that only dismiss the
            // dialog.
            DialogUtils2.createDialogBuilder(activity)
                .setTitle(R.string.uncompat_app_update_mobile_net_alert_title)
                .setMessage(
                    activity.getString(
                        R.string.self_update_mobile_network_tips,
                        FormatUtils.formatFileSizeShort(
                            activity,
                            SelfUpdateManagerCompat.getInstance().getDownloadInfo()?.appSize ?: 0L
                        )
                    )
                )
                .setPositiveButton(
                    R.string.uncompat_app_update_download_net_alert_btn,
                    positiveBtnOp?.let { DialogInterface.OnClickListener { dialog, which -> it.invoke(dialog, which) } }
                )
                .setNegativeButton(
                    R.string.bt_cancel,
                    negativeBtnOp?.let { DialogInterface.OnClickListener { dialog, which -> it.invoke(dialog, which) } }
                )
        }
        else -> {
            // A null here skips the trailing let, so createDialog returns null for unknown types.
            null
        }
    }?.let { DialogUtils2.applyDialogType(it, type).create() }
}
