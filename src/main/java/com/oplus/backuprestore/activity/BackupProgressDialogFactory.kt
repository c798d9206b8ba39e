/*
 * Builds the backup flow's dialogs by integer id: a progress dialog (2064), a stop-backup
 * confirmation (2008) and an SD-card-removed warning (2066), with null for any other id. The
 * untyped args are read by position, and their meaning depends on the id: for 2064 the first is a
 * no-argument function run on touch, and for 2008 it is an Int used as the message. bindDialog
 * runs on an already created 2064 dialog to fill its tips text. createFollowHandDialogBuilder
 * returns an unbuilt 2008 builder for the caller to finish and show.
 */
package com.oplus.backuprestore.activity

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

/**
 * 创建备份相关的 dialog
 */
object BackupProgressDialogFactory : DialogFactory {

    private const val TAG = "BackupProgressDialogFactory "

    /**
     * Each branch passes its builder through applyDialogType with the same id just before create,
     * so any per-id settings land on the builder and not on the finished dialog.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        primaryListener: ((DialogInterface, Int) -> Unit)?,
        secondaryListener: ((DialogInterface, Int) -> Unit)?,
        cancelListener: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        BackupLogger.debug(TAG, "create Dialog $dialogId")
        return when (dialogId) {
            // 进度框
            2064 -> {
                // The dialog cannot be cancelled, and its progress animation is bound to the
                // window. The existing window callback is then wrapped so that touch events also
                // reach ProgressTouchListener. If the window or its callback is null, no wrapping
                // happens and touches are not forwarded.
                DialogUtils2.createStyledDialogBuilder(activity, com.coloros.backuprestore.R.style.COUIAlertDialog_Rotating)
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogId) }
                    .create()
                    .also { it.bindProgressAnimToWindow() }
                    .also { dialog ->
                        // 设置手势监听器
                        dialog.window?.callback?.let { callback ->
                            dialog.window?.callback = WindowCallbackWrapper(callback,
                                ProgressTouchListener(args))
                        }
                    }
            }

            // 停止备份确认
            2008 -> {
                // A missing or non-Int first argument becomes 0. For example, args = ("x") gives 0
                // and no message, while args = (5) passes 5 to setMessage.
                val progressNumber = args.firstOrNull() as? Int ?: 0

                DialogUtils2.createStyledDialogBuilder(activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                    .setTitle(R.string.should_stop_backup)
                    .setNeutralButton(R.string.bt_stop_backup, primaryListener?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(R.string.tips_backup_cancel,
                        secondaryListener?.let { DialogInterface.OnClickListener(it) })
                    .setOnCancelListener { secondaryListener?.invoke(it, 0) }
                    .also {
                        if (progressNumber > 0) {
                            it.setMessage(progressNumber)
                        }
                    }
                    .let { DialogUtils2.applyDialogType(it, dialogId) }
                    .create()
            }

            // SD 卡被移除
            2066 -> DialogUtils2.createDialogBuilder(activity)
                .setTitle(R.string.warning)
                .setMessage(R.string.sdcard_removed)
                .setPositiveButton(R.string.btn_ok) { _, _ -> activity.finish() }
                .setCancelable(false)
                .let { DialogUtils2.applyDialogType(it, dialogId) }
                .create()

            else -> null
        }
    }

    /**
     * This only acts on 2064, and only if the decor view holds a progress_tips TextView. The text
     * is resolved through the owner, which must be an activity or a fragment. Any other owner logs
     * a message and sets empty text.
     */
    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        when (dialogId) {
            2064 -> {
                dialog.window?.decorView?.findViewById<TextView>(com.oplus.sauaar.R.id.progress_tips)?.let {
                    val context = when (owner) {
                        is ComponentActivity -> owner.getString(R.string.cancel_please_wait)
                        is Fragment -> owner.getString(R.string.cancel_please_wait)
                        else -> {
                            BackupLogger.debug("ACTIVITY_EXTS", "not support");
                            ""
                        }
                    }
                    it.text = context
                }
            }
        }
    }

    /**
     * Unlike createDialog, the 2008 builder here has no negative button and no dialog-type step.
     * Any other id yields null.
     */
    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        primaryListener: ((DialogInterface, Int) -> Unit)?,
        secondaryListener: ((DialogInterface, Int) -> Unit)?,
        view: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        val builder = when (dialogId) {
            2008 -> {
                val progressNumber = args.firstOrNull() as? Int ?: 0

                DialogUtils2.createStyledDialogBuilder(activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setNeutralButton(R.string.bt_stop_backup, primaryListener?.let { DialogInterface.OnClickListener(it) })
                    .setTitle(R.string.should_stop_backup)
                    .setOnCancelListener { secondaryListener?.invoke(it, 0) }
                    ?.apply {
                        if (progressNumber > 0) {
                            setMessage(progressNumber)
                        } else {
                            // A progress number of zero or less falls back to the fixed
                            // follow-hand tip text, so this builder always carries a message.
                            setMessage(R.string.backup_follow_hand_dialog_tips)
                        }
                    }
            }

            else -> null
        }
        // The safe cast returns null if the styled builder is not a COUIAlertDialogBuilder.
        return builder as? COUIAlertDialogBuilder
    }

    /**
     * Holds the original args of the 2064 dialog. Only DOWN, UP and CANCEL actions run the first
     * argument as a function; MOVE and other actions, a null event, or a first argument that is
     * not a function do nothing.
     */
    class ProgressTouchListener(val params: Array<out Any>) : TouchEventListener {
        override fun dispatchTouchEvent(event: MotionEvent?) {
            if (event?.action == MotionEvent.ACTION_DOWN ||
                event?.action == MotionEvent.ACTION_UP ||
                event?.action == MotionEvent.ACTION_CANCEL) {
                (params.firstOrNull() as? (() -> Unit))?.invoke()
            }
        }
    }
}
