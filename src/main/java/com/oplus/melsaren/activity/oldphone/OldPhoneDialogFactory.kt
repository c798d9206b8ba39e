/*
 * Builds the dialogs for the old-phone screens from a numeric dialog id, and returns null for any
 * id it does not know. Each branch sets up a DialogUtils2 builder, attaches button handlers, tags
 * the builder through applyDialogId and creates the dialog. Caller callbacks are wrapped in
 * listeners that forward to the private invoke helpers. The two scan-connected dialogs close the
 * host activity themselves.
 */
package com.oplus.melsaren.activity.oldphone

import android.app.Dialog
import android.content.DialogInterface

import androidx.activity.ComponentActivity

import com.oplus.backuprestore.R
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.DialogUtils2.applyDialogId

import dialog.DialogFactory

object OldPhoneDialogFactory : DialogFactory {
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveCallback: ((DialogInterface, Int) -> Unit)?,
        negativeCallback: ((DialogInterface, Int) -> Unit)?,
        cancelCallback: ((DialogInterface) -> Unit)?,
        vararg params: Any
    ): Dialog? {
        // The id alone picks the branch; no branch reads params, so extra arguments have no
        // effect.
        return when (dialogId) {
            // camera framework bug
            2061 ->
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(com.oplus.prinodor.R.string.app_name)
                    .setMessage(R.string.msg_camera_framework_bug)
                    .setPositiveButton(
                        activity.getString(
                            R.string.phone_clone_manual_scan_highlight_text
                        ).trim(),
                        positiveCallback?.let {
                            // A null positiveCallback gives the button a null listener instead of
                            // a wrapper, so a tap does only the builder's default; the negative
                            // and cancel callbacks below work the same way.
                            DialogInterface.OnClickListener { dialog, which -> invokePositiveClick(it, dialog, which) }
                        }
                    )
                    .setNegativeButton(
                        R.string.btn_ok,
                        negativeCallback?.let {
                            DialogInterface.OnClickListener { dialog, which -> invokeNegativeClick(it, dialog, which) }
                        }
                    )
                    .setOnCancelListener(
                        cancelCallback?.let { DialogInterface.OnCancelListener { dialog -> invokeCancelClick(it, dialog) } }
                    ).applyDialogId(dialogId).create()
            // cloner to main scan connected
            2086 ->
                DialogUtils2.createDialogBuilder(activity).setTitle(R.string.cloner_to_main_scan_connect_tips_new)
                    .setCancelable(false).setPositiveButton(R.string.btn_ok) { dialog, _ ->
                        finishOnDismiss(activity, dialog)
                    }.applyDialogId(dialogId).create()
            // main to cloner scan connected
            2085 ->
                DialogUtils2.createDialogBuilder(activity).setTitle(
                    if (OSVersionCompat.getInstance().isOwnBrandOs()) {
                        R.string.main_to_cloner_scan_connect_tips_new
                    } else {
                        R.string.third_main_to_cloner_scan_connect_tips
                    }
                ).setCancelable(false)
                    .setPositiveButton(R.string.btn_ok) { dialog, _ ->
                        dismissAndFinish(activity, dialog)
                    }.applyDialogId(dialogId).create()
            // capture scan tips
            2083 ->
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.capture_scan_dailog_tips)
                    .setPositiveButton(R.string.btn_ok) { dialog, _ ->
                        dismissDialog(dialog)
                    }.applyDialogId(dialogId).create()
            else -> null
        }
    }

    /**
     * Passes the dialog and button index straight through, as the negative and cancel helpers do
     * for their callbacks.
     */
    private fun invokePositiveClick(
        callback: (DialogInterface, Int) -> Unit,
        dialog: DialogInterface,
        which: Int
    ) {
        callback.invoke(dialog, which)
    }

    private fun invokeNegativeClick(
        callback: (DialogInterface, Int) -> Unit,
        dialog: DialogInterface,
        which: Int
    ) {
        callback.invoke(dialog, which)
    }

    fun invokeCancelClick(callback: (DialogInterface) -> Unit, dialog: DialogInterface) {
        callback.invoke(dialog)
    }

    fun dismissDialog(dialog: DialogInterface) {
        dialog.dismiss()
    }

    /**
     * Dismisses first and then finishes the host activity; finishOnDismiss runs the same two steps
     * in the same order.
     */
    private fun dismissAndFinish(activity: ComponentActivity, dialog: DialogInterface) {
        dialog.dismiss()
        activity.finish()
    }

    fun finishOnDismiss(activity: ComponentActivity, dialog: DialogInterface) {
        dialog.dismiss()
        activity.finish()
    }
}
