/*
 * Builds the restore screens' dialogs by numeric id: 2066 for a removed SD card, 2064 for a
 * rotating progress dialog and 2008 to confirm stopping. createDialog returns a finished Dialog,
 * or null for unknown ids. bindDialog later fills the progress dialog's tips text for whichever
 * owner shows it. createFollowHandDialogBuilder returns an unbuilt builder, for the 2008 stop
 * prompt only. Every dialog built here passes through DialogUtils2.applyDialogType with its id
 * before create, and the variadic args carry per-id extras such as a touch callback or a message
 * string id.
 */
package com.oplus.backuprestore.activity.restore

import android.app.Dialog
import android.content.DialogInterface
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.activity.TouchEventListener
import com.oplus.foundation.activity.WindowCallbackWrapper
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.bindProgressAnimToWindow
import dialog.DialogFactory

object RestoreDialogFactory : DialogFactory {

    /**
     * Returns null for any id other than the three handled below, so callers must cope with
     * getting no dialog.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        neutralAction: ((DialogInterface, Int) -> Unit)?,
        negativeAction: ((DialogInterface, Int) -> Unit)?,
        builderAction: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return when (dialogId) {
            // SD card removed while restoring
            2066 -> {
                // The dialog is not cancelable, so OK is the only way out, and it finishes the
                // whole activity rather than just dismissing the dialog.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.warning)
                    .setMessage(R.string.sdcard_removed)
                    .setPositiveButton(R.string.btn_ok) { dialogInterface, which ->
                        activity.finish()
                    }
                    .setCancelable(false)
                    .let {
                        DialogUtils2.applyDialogType(it, dialogId)
                            .create()
                    }
            }

            // Rotating progress dialog, the first argument is invoked on touch
            2064 -> {
                DialogUtils2.createStyledDialogBuilder(activity, com.coloros.backuprestore.R.style.COUIAlertDialog_Rotating)
                    .setCancelable(false)
                    .let {
                        DialogUtils2.applyDialogType(it, dialogId)
                            .create()
                    }.apply {
                        this.bindProgressAnimToWindow()
                        // Wraps the existing window callback so touches still reach the dialog
                        // while also notifying args[0]. If args is empty or its first item is not
                        // a function, touches do nothing extra.
                        window?.callback?.let { originCallback ->
                            window?.callback = WindowCallbackWrapper(originCallback, object : TouchEventListener {
                                override fun dispatchTouchEvent(event: MotionEvent?) {
                                    val action = event?.action
                                    // DOWN, UP and CANCEL all fire the callback, so one ordinary
                                    // tap invokes it twice (once at DOWN, once at UP), while MOVE
                                    // events are ignored.
                                    if ((action == MotionEvent.ACTION_DOWN)
                                        || (action == MotionEvent.ACTION_UP)
                                        || (action == MotionEvent.ACTION_CANCEL)
                                    ) {
                                        (args.firstOrNull() as? () -> Unit)?.invoke()
                                    }
                                }
                            })
                        }
                    }
            }

            // Confirm stopping the restore
            2008 -> {
                // A missing or non-Int first argument becomes 0. For example, empty args show no
                // message, while a positive string id is set as the message below.
                val idsResource = args.firstOrNull() as? Int ?: 0
                // Neutral button: stop restore, negative button: continue restore
                DialogUtils2.createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                    .setNeutralButton(R.string.bt_stop_restore,
                        neutralAction?.let {
                            // A null neutralAction yields a null listener, so the button still
                            // shows and only dismisses the dialog.
                            DialogInterface.OnClickListener { dialog, which ->
                                neutralAction.invoke(dialog, which)
                            }
                        }
                    ).setTitle(R.string.should_stop_restore)
                    .setNegativeButton(R.string.tips_backup_cancel,
                        negativeAction?.let {
                            // Negative-button clicks and cancellation both end in negativeAction;
                            // on cancel it receives which = 0.
                            DialogInterface.OnClickListener { dialog, which ->
                                negativeAction.invoke(dialog, which)
                            }
                        }
                    ).setOnCancelListener { dialog ->
                        negativeAction?.invoke(dialog, 0)
                    }.apply {
                        if (idsResource > 0) {
                            setMessage(idsResource)
                        }
                    }
                    .let { DialogUtils2.applyDialogType(it, dialogId).create() }
            }

            else -> null
        }
    }

    override fun bindDialog(lifecycleOwner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        when (dialogId) {
            // Looks up progress_tips in the dialog's decor view; if that view is absent, nothing
            // changes.
            2064 -> {
                val dialogContentText =
                    dialog.window?.decorView?.findViewById<TextView>(com.oplus.sauaar.R.id.progress_tips)
                if (dialogContentText != null) {
                    val tipsText = when (lifecycleOwner) {
                        is ComponentActivity -> {
                            lifecycleOwner.getString(R.string.cancel_please_wait)
                        }

                        is Fragment -> {
                            lifecycleOwner.getString(R.string.cancel_please_wait)
                        }

                        else -> {
                            // Owners other than an activity or fragment get an empty string, which
                            // clears the tips text.
                            BackupLogger.d(activityTag, "not support")
                            ""
                        }
                    }
                    dialogContentText.text = tipsText
                }
            }

            else -> {

            }
        }
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        neutralAction: ((DialogInterface, Int) -> Unit)?,
        cancelAction: ((DialogInterface, Int) -> Unit)?,
        content: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        var dialogBuilder: AlertDialog.Builder? = null
        when (dialogId) {
            // Unlike createDialog's 2008, this builder has no negative button and no window
            // gravity, and cancellation goes to cancelAction with which = 0.
            2008 -> {
                // Same args rule as createDialog's 2008, except that a missing or non-positive id
                // falls back to restore_follow_hand_dialog_tips, so a message always appears.
                val idsResource = args.firstOrNull() as? Int ?: 0
                // Neutral button: stop restore
                dialogBuilder = DialogUtils2.createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setNeutralButton(
                        R.string.bt_stop_restore,
                        neutralAction?.let {
                            DialogInterface.OnClickListener { dialog, which ->
                                neutralAction.invoke(dialog, which)
                            }
                        }
                    ).setTitle(R.string.should_stop_restore)
                    .setOnCancelListener { dialog ->
                        cancelAction?.invoke(dialog, 0)

                    }.apply {
                        if (idsResource > 0) {
                            setMessage(idsResource)
                        } else {
                            setMessage(R.string.restore_follow_hand_dialog_tips)
                        }
                    }
            }

            else -> {}
        }
        // Returns the builder only when DialogUtils2 produced a COUIAlertDialogBuilder; any other
        // builder type, or an unknown id, gives null.
        return if (dialogBuilder is COUIAlertDialogBuilder) {
            dialogBuilder
        } else {
            null
        }
    }
}
