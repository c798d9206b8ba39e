/*
 * Builds alert dialogs on request by numeric id. createDialog picks the content and button wiring
 * for ids 2061 and 2071 and returns null for any other id. The follow-hand builder and the
 * lifecycle binding pass straight through to the DialogFactory defaults. Both dialogs use the
 * bottom-warning style, take their window gravity from the activity and go through
 * DialogUtils2.applyDialogType with their own id before create(). Button taps call the lambdas the
 * caller supplies.
 */
package dialog.quickstart

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.foundation.utils.DialogUtils2
import dialog.DialogFactory

/**
 * 快速开机向导页面弹窗
 */
object QuickStartDialogs : DialogFactory {

    /**
     * Only primaryAction and secondaryAction are attached to buttons. A null action adds the
     * button with no listener of the caller's.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        primaryAction: ((DialogInterface, Int) -> Unit)?,
        secondaryAction: ((DialogInterface, Int) -> Unit)?,
        tertiaryAction: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // The dialog id alone selects the content, so callers must handle a null result for any id
        // other than 2061 or 2071.
        return when (dialogId) {
            2061 -> {
                DialogUtils2.applyDialogType(
                    DialogUtils2
                        .createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                        .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                        .setTitle(com.oplus.prinodor.R.string.app_name)
                        .setMessage(R.string.msg_camera_framework_bug)
                        .run {
                            // run returns what setPositiveButton returns, so the builder with its
                            // single button becomes the argument handed to applyDialogType.
                            setPositiveButton(
                                R.string.quick_start_pin_code_verify_title,
                                primaryAction
                            )
                        },
                    dialogId
                ).create()
            }

            2071 -> {
                DialogUtils2.applyDialogType(
                    DialogUtils2
                        .createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                        .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                        .setTitle(R.string.quick_start_exit_quick_setup_tips)
                        .run {
                            // The exit choice goes on the neutral slot, not the positive one, and
                            // receives primaryAction; cancel receives secondaryAction.
                            this.setNeutralButton(
                                R.string.quick_start_panel_exit,
                                primaryAction
                            )

                            setNegativeButton(
                                R.string.quick_start_panel_cancel,
                                secondaryAction
                            )
                        },
                    dialogId
                ).create()
            }

            else -> null
        }
    }

    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        primaryAction: ((DialogInterface, Int) -> Unit)?,
        secondaryAction: ((DialogInterface, Int) -> Unit)?,
        contentView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        // Delegates to the DialogFactory default with the same arguments, spreading args back out
        // as varargs.
        return super.createFollowHandDialogBuilder(
            activity, dialogId, primaryAction, secondaryAction, contentView, *args
        )
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        super.bindDialog(owner, dialog, dialogId)
    }
}
