/*
 * Gives user feedback for MTP connection state changes. showUiForMtpState maps a new state to a
 * toast, to a dismissal of the dialog whose id arrives as rotation, or to a bottom-sheet panel
 * shown through DialogManager. Panels come from createPanelForState, which turns dialog id 2062
 * into the old-phone variant and 2063 into the new-phone variant. createPanel builds both variants
 * from one layout, changing only the text and the picture. The panel's only button dismisses it.
 */
package mtp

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

class AntiConnectedPanel {

    companion object {
        /**
         * Phone type flags read only by createPanel: OLD_PHONE_TYPE selects the old-phone text and
         * image, and any other value selects the new-phone ones.
         */
        const val OLD_PHONE_TYPE = 0
        const val NEW_PHONE_TYPE = 1
        const val TAG = "MtpAntiConnectedPanel"

        /**
         * Click handler for the panel's acknowledge button; it closes the sheet through the COUI
         * dismiss overload, passing true.
         */
        private fun dismissPanel(dialog: COUIBottomSheetDialog, v: View) {
            dialog.dismiss(true)
        }

        /**
         * Provider used for state 2, where the dialog id decides the panel. For example, 2062
         * gives the old-phone panel, and any id other than 2062 or 2063 yields null.
         */
        private fun createPanelForState(
            state: Int, activity: ComponentActivity, selectOne: ComponentActivity
        ): COUIBottomSheetDialog? {
            return when (state) {
                2062 -> {
                    createOldPhonePanel(activity)
                }

                2063 -> {
                    createNewPhonePanel(activity)
                }

                else -> {
                    null
                }
            }
        }

        /**
         * Inflates the shared tip layout with no parent, then fills the same text and image views
         * with resources for the given phone type. For example, phoneType 1 takes the else branch
         * and gets the new-phone tip and drawable.
         */
        private fun createPanel(activity: Activity, phoneType: Int): COUIBottomSheetDialog {
            val dialog = COUIBottomSheetDialog(
                activity,
                com.coloros.backuprestore.R.style.DefaultBottomSheetDialog
            )
            dialog.setContentView(
                activity.layoutInflater.inflate(
                    R.layout.panel_anti_connected_tip, null
                )
            )
            if (phoneType == AntiConnectedPanel.OLD_PHONE_TYPE) {
                dialog.contentView.findViewById<TextView>(R.id.tv_anti_connected_tip)
                    .setText(R.string.mtp_anti_connected_old_phone_tip)
                val vectorDrawableCompat = VectorDrawableCompat.create(
                    activity.resources, R.drawable.ic_anti_connected_old_phone, activity.theme
                )
                dialog.contentView.findViewById<ImageView>(R.id.iv_mtp_anti_connected)
                    .setImageDrawable(vectorDrawableCompat)
            } else {
                dialog.contentView.findViewById<TextView>(R.id.tv_anti_connected_tip)
                    .setText(R.string.mtp_anti_connected_new_phone_tip)
                val vectorDrawableCompat = VectorDrawableCompat.create(
                    activity.resources, R.drawable.ic_anti_connected_new_phone, activity.theme
                )
                dialog.contentView.findViewById<ImageView>(R.id.iv_mtp_anti_connected)
                    .setImageDrawable(vectorDrawableCompat)
            }
            dialog.contentView.findViewById<View>(R.id.btn_antiy_connected_i_know)
                .setOnClickListener { v -> dismissPanel(dialog, v) }
            // Hides the drag handle but keeps its space, because INVISIBLE, unlike GONE, still
            // takes part in layout.
            dialog.dragableLinearLayout.dragView.visibility = View.INVISIBLE
            return dialog
        }

        @JvmStatic
        fun createNewPhonePanel(activity: Activity): COUIBottomSheetDialog {
            return createPanel(activity, AntiConnectedPanel.NEW_PHONE_TYPE)
        }

        @JvmStatic
        fun createOldPhonePanel(activity: Activity): COUIBottomSheetDialog {
            return createPanel(activity, AntiConnectedPanel.OLD_PHONE_TYPE)
        }

        /**
         * rotation is used as a dialog id throughout. When it is null, every dialog step is
         * skipped, but the toasts for states 0, 1 and 4 still appear.
         */
        fun showUiForMtpState(
            activity: ComponentActivity,
            oldState: Int,
            newState: Int,
            rotation: Int?,
            stateType: Int
        ) {
            BackupLogger.d(
                AntiConnectedPanel.TAG,
                "showUIForMtpState, oldState:$oldState newState:$newState progressType:$stateType"
            )
            when (newState) {
                // 已连接
                0 -> {
                    activity.showShortToastRes(R.string.mtp_connected_tip)
                    if (rotation != null) {
                        DialogUtils2.dismissDialog(
                            activity,
                            rotation
                        )
                    }
                }

                // 已断开
                1 -> {
                    if (rotation != null) {
                        DialogUtils2.dismissDialog(
                            activity,
                            rotation
                        )
                    }
                    // The disconnect toast appears only when the previous state was connected, so
                    // a move from panel state 2 to state 1 is silent.
                    if (oldState == 0) {
                        activity.showShortToastRes(R.string.mtp_disconnected_tip)
                    }
                }

                // 防误连面板
                2 -> {
                    if (rotation != null) {
                        // The panel is handed over as a provider lambda keyed by rotation, and the
                        // lambda calls createPanelForState with that same id.
                        DialogManager.show(
                            activity,
                            rotation,
                            provider = { selectOne ->
                                createPanelForState(
                                    rotation,
                                    activity,
                                    selectOne
                                )
                            })
                    }
                }

                // 电量低
                4 -> {
                    if (rotation != null) {
                        DialogUtils2.dismissDialog(
                            activity,
                            rotation
                        )
                    }
                    // stateType 4 uses the battery_low_old_phone strings and 3 uses the
                    // battery_low_new_phone strings. Within each, oldState 0 picks the
                    // transfer_tip string and any other value the enter_tip string. Other
                    // stateType values show no toast.
                    when (stateType) {
                        4 -> {
                            activity.showShortToastRes(
                                if (oldState == 0) R.string.battery_low_old_phone_transfer_tip
                                else R.string.battery_low_old_phone_enter_tip
                            )
                        }

                        3 -> {
                            activity.showShortToastRes(
                                if (oldState == 0) R.string.battery_low_new_phone_transfer_tip
                                else R.string.battery_low_new_phone_enter_tip
                            )
                        }
                    }
                }

                else -> {
                    // States not handled above, such as 3, are only logged.
                    BackupLogger.e(
                        AntiConnectedPanel.TAG,
                        "showUIForMtpState unknown oldState:$oldState,newState:$newState"
                    )
                }
            }
        }
    }
}
