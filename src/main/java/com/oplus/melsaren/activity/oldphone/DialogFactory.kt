/*
 * Builds the confirmation dialogs for one flow from an integer id. createDialog picks a fixed
 * title, an optional message and two button labels for each known id. It wraps the caller's
 * positive and negative callbacks as click listeners, makes the dialog non-cancelable and applies
 * the id through applyDialogId. It returns the created AlertDialog, which is not yet shown. Ids
 * outside the six handled ones yield null, so the caller decides what to show and when.
 */
package com.oplus.melsaren.activity.oldphone

import android.app.Dialog
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import com.oplus.backuprestore.R
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.DialogUtils2.applyDialogId

/**
 * Singleton implementing dialog.DialogFactory; each call builds a new dialog instance.
 */
object DialogFactory : dialog.DialogFactory {

    const val DIALOG_DELAY_MS = 200L
    /**
     * Returns a new dialog on each call, and the caller shows and dismisses it. A callback passed
     * as null leaves its button with no listener, but the button label is still set.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        onPositiveButtonClick: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onNegativeButtonClick: ((dialog: DialogInterface, which: Int) -> Unit)?,
        onCancelButtonClick: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // Each branch yields one configured dialog. The else branch makes the whole result null,
        // and that null is returned unchanged.
        val alertDialog: AlertDialog? = when (dialogId) {
            // This id and 2090 share the title and both button labels and differ only in their
            // message resource. The negative button uses unselect_uncompat_app_dialog_btn and the
            // positive uses quick_start_panel_back.
            2077 -> {
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.unselect_uncompat_app_dialog_title1)
                    .setMessage(R.string.unselect_uncompat_app_dialog_content1)
                    .setNegativeButton(
                        R.string.unselect_uncompat_app_dialog_btn,
                        onNegativeButtonClick?.let {
                            // Adapts the Kotlin callback to DialogInterface.OnClickListener,
                            // passing the dialog and the pressed button's which value straight
                            // through. The same adapter pattern repeats for every button below.
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setPositiveButton(
                        R.string.quick_start_panel_back,
                        onPositiveButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setCancelable(false)
                // Because of setCancelable(false) above, back presses and outside touches do not
                // close the dialog, so the user leaves only through one of the two buttons.
                // applyDialogId runs on the builder before create(), because builder changes made
                // after create() would not reach this dialog.
                builder.applyDialogId(dialogId).create()
            }

            // Same layout as 2077, but with the unselect_uncompat_app_privacy_dialog_content
            // message.
            2090 -> {
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.unselect_uncompat_app_dialog_title1)
                    .setMessage(R.string.unselect_uncompat_app_privacy_dialog_content)
                    .setNegativeButton(
                        R.string.unselect_uncompat_app_dialog_btn,
                        onNegativeButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setPositiveButton(
                        R.string.quick_start_panel_back,
                        onPositiveButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setCancelable(false)
                builder.applyDialogId(dialogId).create()
            }

            // Mirrors 2077, using the skip_uncompat_app_dialog strings for the title, message and
            // negative button. The positive button again uses quick_start_panel_back.
            2076 -> {
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.skip_uncompat_app_dialog_title1)
                    .setMessage(R.string.skip_uncompat_app_dialog_content1)
                    .setNegativeButton(
                        R.string.skip_uncompat_app_dialog_btn,
                        onNegativeButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setPositiveButton(
                        R.string.quick_start_panel_back,
                        onPositiveButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setCancelable(false)
                builder.applyDialogId(dialogId).create()
            }

            // Only branch that sets the positive button first and passes a third argument, true,
            // to setPositiveButton, an overload on the builder returned by DialogUtils2. The
            // negative button here is btn_skip_title.
            2080 -> {
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.uncompat_app_update_mobile_net_alert_title)
                    .setMessage(R.string.uncompat_app_update_mobile_net_alert_content1)
                    .setPositiveButton(
                        R.string.uncompat_app_update_mobile_net_alert_btn,
                        onPositiveButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        },
                        true
                    )
                    .setNegativeButton(
                        R.string.btn_skip_title,
                        onNegativeButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setCancelable(false)
                builder.applyDialogId(dialogId).create()
            }

            // Negative button is btn_skip_title, the same label 2080 uses, and positive is
            // open_wlan_dialog_right_btn.
            2078 -> {
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.find_uncompat_app_open_net_title)
                    .setMessage(R.string.find_uncompat_app_open_net_content1)
                    .setNegativeButton(
                        R.string.btn_skip_title,
                        onNegativeButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setPositiveButton(
                        R.string.open_wlan_dialog_right_btn,
                        onPositiveButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setCancelable(false)
                builder.applyDialogId(dialogId).create()
            }

            // No setMessage call here, so this dialog shows only its title and two buttons. The
            // positive button carries bt_cancel.
            2079 -> {
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.uncompat_app_cancel_updating_dialog_title)
                    .setNegativeButton(
                        R.string.uncompat_app_cancel_updating_dialog_btn,
                        onNegativeButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setPositiveButton(
                        R.string.bt_cancel,
                        onPositiveButtonClick?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                it(dialog, which)
                            }
                        }
                    )
                    .setCancelable(false)
                builder.applyDialogId(dialogId).create()
            }

            else -> null
        }
        // Null here means the id was not one of the handled cases, so no dialog was built.
        return alertDialog
    }
}
