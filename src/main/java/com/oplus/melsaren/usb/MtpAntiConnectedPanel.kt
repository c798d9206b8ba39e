/*
 * Builds and shows bottom-sheet tip panels and toasts that react to MTP connection state changes.
 * showUIForMtpState is the entry point: it logs the transition, then, depending on the new state,
 * shows a toast, dismisses the dialog whose id it was given, or hands DialogManager a factory that
 * picks the old-phone or new-phone panel. Both panel factories go through createDialog. It
 * inflates one shared layout, swaps only the tip text and vector icon by type, and wires the
 * confirm button to dismiss the sheet.
 */
package com.oplus.melsaren.usb

import android.app.Activity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.dialog.DialogManager
import com.oplus.backuprestore.common.extension.showShortToastRes
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.DialogUtils2

class MtpAntiConnectedPanel {

    companion object {
        const val TAG = "MtpAntiConnectedPanel"
        const val TYPE_OLD_PHONE = 0
        const val TYPE_NEW_PHONE = 1

        @JvmStatic
        fun createNewPhoneDialog(activity: Activity): COUIBottomSheetDialog {
            return createDialog(activity, TYPE_NEW_PHONE)
        }

        @JvmStatic
        fun createOldPhoneDialog(activity: Activity): COUIBottomSheetDialog {
            return createDialog(activity, TYPE_OLD_PHONE)
        }

        /**
         * Any type other than TYPE_OLD_PHONE gets the new-phone text and icon, not just
         * TYPE_NEW_PHONE. The layout is inflated with a null parent and set as content first,
         * because the findViewById calls below search contentView.
         */
        fun createDialog(activity: Activity, type: Int): COUIBottomSheetDialog {
            return COUIBottomSheetDialog(activity, com.coloros.backuprestore.R.style.DefaultBottomSheetDialog).apply {
                val view = activity.layoutInflater.inflate(
                    R.layout.panel_anti_connected_tip, null
                )
                setContentView(view)
                if (type == TYPE_OLD_PHONE) {
                    contentView.findViewById<TextView>(R.id.tv_anti_connected_tip).setText(
                        R.string.mtp_anti_connected_old_phone_tip
                    )
                    // VectorDrawableCompat resolves the vector against the activity theme, so
                    // theme attributes inside the drawable follow the current theme.
                    val drawable = VectorDrawableCompat.create(
                        activity.resources,
                        R.drawable.ic_anti_connected_old_phone,
                        activity.theme
                    )
                    contentView.findViewById<ImageView>(R.id.iv_mtp_anti_connected)
                        .setImageDrawable(drawable)
                } else {
                    contentView.findViewById<TextView>(R.id.tv_anti_connected_tip).setText(
                        R.string.mtp_anti_connected_new_phone_tip
                    )
                    val drawable = VectorDrawableCompat.create(
                        activity.resources,
                        R.drawable.ic_anti_connected_new_phone,
                        activity.theme
                    )
                    contentView.findViewById<ImageView>(R.id.iv_mtp_anti_connected)
                        .setImageDrawable(drawable)
                }
                // Inside apply, this is the dialog itself, so tapping the button closes the same
                // sheet the button sits in.
                contentView.findViewById<View>(R.id.btn_antiy_connected_i_know).setOnClickListener {
                    dismissDialogOnClick(this, it)
                }
                // INVISIBLE rather than GONE hides the drag handle while keeping its space in the
                // sheet layout.
                dragableLinearLayout.dragView.visibility = View.INVISIBLE
            }
        }

        private fun dismissDialogOnClick(colorBottomSheetDialog: COUIBottomSheetDialog, view: View?) {
            colorBottomSheetDialog.dismiss(true)
        }

        /**
         * When mTPDialogID is null, no dialog is dismissed or shown and only toasts can appear.
         * progressType is read only for state 4.
         */
        fun showUIForMtpState(
            activity: ComponentActivity,
            oldState: Int,
            newState: Int,
            mTPDialogID: Int?,
            progressType: Int
        ) {
            BackupLogger.d(
                TAG,
                "showUIForMtpState, oldState:$oldState" +
                        " newState:" + newState +
                        " progressType:" + progressType
            )
            when (newState) {
                // connected
                0 -> {
                    activity.showShortToastRes(R.string.mtp_connected_tip)
                    mTPDialogID?.let { DialogUtils2.dismissDialog(activity, it) }
                }
                // disconnected
                1 -> {
                    mTPDialogID?.let { DialogUtils2.dismissDialog(activity, it) }
                    // The disconnect toast appears only when the previous state was 0. For
                    // example, oldState 2 with newState 1 just dismisses the dialog silently.
                    if (oldState == 0) {
                        activity.showShortToastRes(R.string.mtp_disconnected_tip)
                    }
                }
                // anti-connected: show the tip panel matching the dialog id
                2 -> {
                    // With id 2062 the factory returns the old-phone panel, with 2063 the
                    // new-phone panel, and with any other id it returns null.
                    mTPDialogID?.let { id ->
                        DialogManager.showDialog(activity, id) {
                            when (id) {
                                2062 -> createOldPhoneDialog(activity)
                                2063 -> createNewPhoneDialog(activity)
                                else -> null
                            }
                        }
                    }
                }
                // battery low
                4 -> {
                    mTPDialogID?.let {
                        DialogUtils2.dismissDialog(activity, it)
                    }
                    // progressType 4 selects the old-phone battery strings and 3 selects the
                    // new-phone ones. Within each, oldState 0 chooses the transfer text and any
                    // other old state chooses the enter text. Other progressType values show no
                    // toast, although the dialog above has already been dismissed.
                    if (progressType == 4) {
                        activity.showShortToastRes(
                            if (oldState == 0) {
                                R.string.battery_low_old_phone_transfer_tip
                            } else {
                                R.string.battery_low_old_phone_enter_tip
                            }
                        )
                    } else if (progressType == 3) {
                        activity.showShortToastRes(
                            if (oldState == 0) {
                                R.string.battery_low_new_phone_transfer_tip
                            } else {
                                R.string.battery_low_new_phone_enter_tip
                            }
                        )
                    }
                }
                else -> {
                    // Reached for state 3 and for any value outside 0, 1, 2 and 4; nothing is
                    // shown or dismissed.
                    BackupLogger.w(TAG, "showUIForMtpState unknown oldState:$oldState,newState:$newState")
                }
            }
        }
    }
}
