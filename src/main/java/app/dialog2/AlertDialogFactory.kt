/*
 * Builds the app's alert dialogs from a numeric dialog id. createDialog switches on the id, sets a
 * title, an optional message or custom view, and buttons, tags the builder with the id through
 * applyDialogId, and returns the created dialog, or null for an id it does not know. For most ids,
 * button clicks go through small private forwarders that pass the dialog and button index straight
 * to the caller's positiveClick or negativeClick lambda. Ids 2085 and 2086 ignore those lambdas
 * and only dismiss. Id 2032 is built wholly by DialogUtils2.createQrCodeDialog, and id 2031 adds
 * BackKeyListener so the back key can close a dialog that is otherwise not cancelable.
 */
package app.dialog2

import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.DialogUtils2.applyDialogId
import dialog.DialogFactory

/**
 * Holds no state of its own, so every call depends only on its arguments and the activity's
 * resources.
 */
object AlertDialogFactory : DialogFactory {
    /**
     * The activity supplies the context for the builders, string lookups and inflation. When a
     * click lambda is null, positiveClick?.let or negativeClick?.let yields a null listener, so
     * the button is still added but runs no caller code.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveClick: ((DialogInterface, Int) -> Unit)?,
        negativeClick: ((DialogInterface, Int) -> Unit)?,
        onBuild: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): AlertDialog? {
        // An unknown id falls through to else and gives null, so callers must handle a missing
        // dialog.
        return when (dialogId) {
            // OK forwards to positiveClick and cancel forwards to negativeClick.
            // setCancelable(false) stops the back key and outside taps from closing it, so a
            // button is the only way out.
            2041 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.airplane_on_tips)
                    .setPositiveButton(R.string.oplus_runtime_warning_dialog_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onAirplaneOkClick(it, dialog, which) } }
                    )
                    .setNegativeButton(R.string.bt_cancel,
                        negativeClick?.let { DialogInterface.OnClickListener { dialog, which -> onAirplaneCancelClick(it, dialog, which) } }
                    )
                    .applyDialogId(dialogId).setCancelable(false)
                    .create()
            }

            // Uses the styled builder with the centred dialog style resource instead of the
            // default builder, and has a single OK button with no negative button.
            2042 -> {
                DialogUtils2.createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_Center)
                    .setTitle(R.string.cloner_system_not_support_os_tips_new)
                    .setPositiveButton(R.string.btn_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onSystemNotSupportOkClick(it, dialog, which) } }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // Although it is not cancelable, BackKeyListener dismisses it on a back press. That
            // path dismisses rather than cancels, so positiveClick is not called when the user
            // leaves this way.
            2031 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.phone_clone_unrecgonized_qrcode_dlg_title)
                    .setPositiveButton(R.string.btn_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onUnrecognizedQrOkClick(it, dialog, which) } }
                    )
                    .setOnKeyListener(BackKeyListener())
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // The whole dialog comes from DialogUtils2 given only the activity and id, so the
            // click lambdas passed in are not handed on for this id.
            2032 -> {
                DialogUtils2.createQrCodeDialog(activity, dialogId)
            }

            // Confirm forwards to positiveClick, and the negative button uses the platform's own
            // cancel label and forwards to negativeClick.
            2033 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.phone_clone_break_restore_message)
                    .setPositiveButton(R.string.phone_clone_break_restore_confirm,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onBreakRestoreConfirmClick(it, dialog, which) } }
                    )
                    .setNegativeButton(android.R.string.cancel,
                        negativeClick?.let { DialogInterface.OnClickListener { dialog, which -> onBreakRestoreCancelClick(it, dialog, which) } }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // What connect_network actually does is left to the caller's positiveClick; this
            // branch only wires the button.
            2034 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.clone_from_iphone_need_network)
                    .setPositiveButton(R.string.connect_network,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onConnectNetworkClick(it, dialog, which) } }
                    )
                    .setNegativeButton(R.string.bt_cancel,
                        negativeClick?.let { DialogInterface.OnClickListener { dialog, which -> onNetworkCancelClick(it, dialog, which) } }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // Same two-button, non-cancelable shape as 2033, with update as the positive label.
            2035 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.update_title_self)
                    .setPositiveButton(R.string.update,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onUpdateOkClick(it, dialog, which) } }
                    )
                    .setNegativeButton(android.R.string.cancel,
                        negativeClick?.let { DialogInterface.OnClickListener { dialog, which -> onUpdateCancelClick(it, dialog, which) } }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // Pairs dialog_setting_ok with positiveClick and bt_cancel with negativeClick; not
            // cancelable.
            2044 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.need_location_service_tips)
                    .setPositiveButton(R.string.dialog_setting_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onLocationServiceOkClick(it, dialog, which) } }
                    )
                    .setNegativeButton(R.string.bt_cancel,
                        negativeClick?.let { DialogInterface.OnClickListener { dialog, which -> onLocationServiceCancelClick(it, dialog, which) } }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // Sets both a title and a message. setCancelable is not called here, so the builder's
            // default cancelability applies and the dialog may close without positiveClick
            // running.
            2051 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.low_battery_dlg_title)
                    .setMessage(R.string.low_battery_dlg_message)
                    .setPositiveButton(R.string.btn_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onLowBatteryOkClick(it, dialog, which) } }
                    )
                    .applyDialogId(dialogId)
                    .create()
            }

            // Also leaves cancelability at the builder default, with only an OK button.
            2068 -> {
                // The title is a format string with the app name string as its argument, resolved
                // at creation time from the activity's resources.
                val strLocation = activity.getString(R.string.app_need_permission_location, activity.getString(com.oplus.prinodor.R.string.app_name))
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(strLocation)
                    .setPositiveButton(R.string.btn_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onLocationPermissionOkClick(it, dialog, which) } }
                    )
                    .applyDialogId(dialogId)
                    .create()
            }

            2084 -> {
                // Inflated with a null parent, so the root's layout params from the XML are not
                // applied; setView then places it in the dialog's content area.
                val clonerVersionTipsView = View.inflate(activity, R.layout.dialog_cloner_system_support_item, null)
                val alertDialog = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.cloner_system_support_item_title)
                    .setMessage(R.string.cloner_system_support_item_description)
                    .setView(clonerVersionTipsView)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok,
                        positiveClick?.let { DialogInterface.OnClickListener { dialog, which -> onSystemSupportOkClick(it, dialog, which) } }
                    )
                    .applyDialogId(dialogId)
                    .create()
                alertDialog
            }

            // The title depends on the OS brand check. isOwnBrandOs() true gives
            // manual_to_main_cloner_connect_tips_new, and false gives
            // third_main_to_cloner_scan_connect_tips.
            2085 -> {
                val resId =
                    if (OSVersionCompat.getInstance().isOwnBrandOs()) {
                        R.string.manual_to_main_cloner_connect_tips_new
                    } else {
                        R.string.third_main_to_cloner_scan_connect_tips
                    }
                // The OK listener is always set here and only dismisses, so positiveClick and
                // negativeClick are never invoked for this id.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(resId)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok, DialogInterface.OnClickListener { dialog, which -> onMainConnectTipsClick(dialog, which) })
                    .applyDialogId(dialogId)
                    .create()
            }

            // Like 2085 but with a fixed title; the caller's lambdas are again ignored and OK just
            // dismisses.
            2086 -> {
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.cloner_to_main_manual_connect_tips_new)
                    .setCancelable(false)
                    .setPositiveButton(R.string.btn_ok, DialogInterface.OnClickListener { dialog, which -> onManualConnectTipsClick(dialog, which) })
                    .applyDialogId(dialogId)
                    .create()
            }

            else -> {
                // No builder is touched for unknown ids, so nothing is created or shown.
                null
            }
        }
    }

    /**
     * Forwards unchanged. which is the index DialogInterface supplies, for example BUTTON_POSITIVE
     * (-1) for this OK button.
     */
    private fun onAirplaneOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    /**
     * For a negative button, which arrives as BUTTON_NEGATIVE (-2) and is passed on as is.
     */
    private fun onAirplaneCancelClick(negativeClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        negativeClick.invoke(dialog, which)
    }

    /**
     * 该机不支持
     */
    private fun onSystemNotSupportOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        // Only the positive button exists for 2042, so this is the one exit the caller hears
        // about.
        positiveClick.invoke(dialog, which)
    }

    /**
     * Runs only for the OK button; a back-key close of 2031 goes through BackKeyListener and skips
     * this.
     */
    private fun onUnrecognizedQrOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    /**
     * Consumes only the back key's ACTION_DOWN, dismissing the dialog and returning true. The
     * matching ACTION_UP and every other key return false, so default handling continues for them.
     * Example: back down gives dismiss and true; back up gives false.
     */
    class BackKeyListener : DialogInterface.OnKeyListener {
        override fun onKey(dialog: DialogInterface, keyCode: Int, event: KeyEvent): Boolean {
            return if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                // dismiss rather than cancel, so cancel listeners on the dialog are not triggered.
                dialog.dismiss()
                true
            } else {
                false
            }
        }
    }

    /**
     * 是否中断恢复
     */
    private fun onBreakRestoreConfirmClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        // The caller receives the dialog so it can decide itself whether the restore is broken
        // off.
        positiveClick.invoke(dialog, which)
    }

    private fun onBreakRestoreCancelClick(negativeClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        negativeClick.invoke(dialog, which)
    }

    /**
     * 连接网络
     */
    private fun onConnectNetworkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        // Any network setup is done inside the caller's lambda; this adds nothing around it.
        positiveClick.invoke(dialog, which)
    }

    /**
     * 取消连接网络
     */
    private fun onNetworkCancelClick(negativeClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        negativeClick.invoke(dialog, which)
    }

    /**
     * 升级
     */
    private fun onUpdateOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    /**
     * 升级取消
     */
    private fun onUpdateCancelClick(negativeClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        negativeClick.invoke(dialog, which)
    }

    /**
     * 位置信息未打开
     */
    private fun onLocationServiceOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    private fun onLocationServiceCancelClick(negativeClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        negativeClick.invoke(dialog, which)
    }

    /**
     * 电量不足
     */
    private fun onLowBatteryOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    /**
     * Public, unlike most forwarders, yet it only invokes the given lambda with the same dialog
     * and index.
     */
    fun onSystemSupportOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    /**
     * 无定位权限
     */
    private fun onLocationPermissionOkClick(positiveClick: (DialogInterface, Int) -> Unit, dialog: DialogInterface, which: Int) {
        positiveClick.invoke(dialog, which)
    }

    /**
     * Ignores which, so whichever button uses this listener simply closes the dialog.
     */
    fun onMainConnectTipsClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    /**
     * Same dismiss-only behaviour as onMainConnectTipsClick, used by 2086.
     */
    fun onManualConnectTipsClick(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }
}
