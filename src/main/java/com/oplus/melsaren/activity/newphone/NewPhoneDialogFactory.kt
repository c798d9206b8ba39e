/*
 * Builds the confirmation dialogs of the new-phone flow from a numeric dialog id. 2072 asks the
 * user to turn on WLAN, 2073 shows the streaming alert without data, and any other id yields null.
 * Each listener the caller supplies is wrapped into a DialogInterface.OnClickListener only when it
 * is present. The dialog id is stamped onto the builder through applyDialogId before create, so
 * the created dialog carries the id it was built for.
 */
package com.oplus.melsaren.activity.newphone

import android.app.Dialog
import android.content.DialogInterface
import androidx.activity.ComponentActivity
import com.oplus.backuprestore.R
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.DialogUtils2.applyDialogId
import dialog.DialogFactory

object NewPhoneDialogFactory : DialogFactory {
    override fun createDialog(
        activity: ComponentActivity,
        dialogId: Int,
        positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?,
        cancelListener: ((DialogInterface) -> Unit)?,
        vararg args: Any,
    ): Dialog? {
        return when (dialogId) {
            // open WLAN dialog
            2072 -> {
                // The WLAN prompt offers the enable action and a skip button. setCancelable(false)
                // keeps back presses and outside touches from closing it, so the user has to pick
                // a button.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.open_wlan_dialog_title)
                    .setMessage(R.string.open_wlan_dialog_msg)
                    .setPositiveButton(
                        R.string.open_wlan_dialog_right_btn,
                        positiveListener?.let { listener ->
                            DialogInterface.OnClickListener { dialogInterface, which ->
                                listener.invoke(dialogInterface, which)
                            }
                        }
                    )
                    .setNegativeButton(
                        R.string.btn_skip_title,
                        negativeListener?.let { listener ->
                            DialogInterface.OnClickListener { dialogInterface, which ->
                                listener.invoke(dialogInterface, which)
                            }
                        }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            // stream alert dialog without data
            2073 -> {
                // Same shape as the WLAN prompt, with install and wait buttons. The positive
                // button goes through the builder's overload that takes an extra true flag, whose
                // effect lives in DialogUtils2.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.stream_alert_dialog_title)
                    .setMessage(R.string.stream_alert_dialog_msg_no_data)
                    .setPositiveButton(
                        R.string.stream_alert_dialog_btn_install,
                        positiveListener?.let { listener ->
                            DialogInterface.OnClickListener { dialogInterface, which ->
                                listener.invoke(dialogInterface, which)
                            }
                        },
                        true
                    )
                    .setNegativeButton(
                        R.string.stream_alert_dialog_btn_wait,
                        negativeListener?.let { listener ->
                            DialogInterface.OnClickListener { dialogInterface, which ->
                                listener.invoke(dialogInterface, which)
                            }
                        }
                    )
                    .setCancelable(false)
                    .applyDialogId(dialogId)
                    .create()
            }

            else -> {
                // Unknown ids return null instead of throwing, so the caller has to handle a
                // dialog that was not built.
                null
            }
        }
    }
}
