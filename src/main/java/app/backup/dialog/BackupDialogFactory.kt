/*
 * Builds the backup screens' alert dialogs from an integer type code and wires each button to one
 * of two lambdas the caller supplies. createDialog picks a case by type and fills a builder from
 * DialogUtils2 with titles, messages and buttons. It then hands that builder and a type code to
 * DialogUtils2.applyDialogType and returns the created but unshown Dialog, or null for an unknown
 * code. Wherever cancel is used it sits on the positive button, and confirm always sits on a
 * negative or neutral one. createFollowHandDialogBuilder returns an uncreated builder for types
 * 2022 and 2037 only, so the caller must create and show it.
 */
package app.backup.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.LifecycleOwner
import androidx.preference.PreferenceManager
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.foundation.utils.DeviceValueUtils
import com.oplus.foundation.utils.DialogUtils2
import dialog.DialogFactory

/**
 * 备份相关的 DialogFactory, 按弹框类型构造 Dialog,
 * 并把按钮点击事件转发给调用方提供的 lambda.
 */
object BackupDialogFactory : DialogFactory {

    /**
     * 详情提示弹框勾选"不再提醒"后写入的 SharedPreferences 字段.
     */
    const val SHOW_DETAIL_TIP_KEY = "show_detail_backup_tip"

    /**
     * 把 neutral 按钮的文本颜色设为 `couiColorPrimaryTextOnPopup`, 需在弹框显示后调用.
     */
    @JvmStatic
    private fun AlertDialog.tintNeutralButton(activity: ComponentActivity) {
        // AlertDialog builds its buttons only when its content is installed, so getButton returns
        // null before that point and this call would throw; that is why type 2022 runs it from an
        // OnShowListener rather than right after create().
        getButton(DialogInterface.BUTTON_NEUTRAL).setTextColor(
            COUIContextUtil.getAttrColor(
                activity,
                com.oplus.sauaar.R.attr.couiColorPrimaryTextOnPopup
            )
        )
    }

    /**
     * Each case follows the same steps: build the dialog, set its buttons, pass the builder to
     * applyDialogType, then call create(). A null cancel or confirm gives its button a null
     * listener, so clicking that button runs no caller code.
     */
    override fun createDialog(
        activity: ComponentActivity,
        type: Int,
        cancel: ((DialogInterface, Int) -> Unit)?,
        confirm: ((DialogInterface, Int) -> Unit)?,
        addition: ((DialogInterface) -> Unit)?,
        vararg data: Any
    ): Dialog? {
        // Unknown codes fall through to else and return null, so callers must handle a missing
        // dialog; no case here calls show().
        return when (type) {
            /*
             存储空间不足
             */
            2002 -> {
                // The cancel?.let pattern adapts the Kotlin lambda to an OnClickListener and
                // yields null when cancel is null. The negative button below has no listener at
                // all.
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(
                        DeviceValueUtils.chooseValueForDevice(
                            R.string.storage_is_full_summary,
                            R.string.storage_is_full_summary_new
                        )
                    )
                    .setPositiveButton(
                        R.string.storage_is_full_sure,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNegativeButton(R.string.bt_cancel, null)
                // No setCancelable call is made here, unlike 2016, so the builder's default cancel
                // behaviour applies.
                DialogUtils2.applyDialogType(builder, 2002).create()
            }

            /*
            删除文件确认, 不可取消
             */
            2016 -> {
                // There is only one button, and setCancelable(false) blocks closing by back press
                // or an outside touch, so the positive button is the only way out and the only
                // place cancel can run.
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.file_delete)
                    .setPositiveButton(
                        R.string.btn_ok,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setCancelable(false)
                // applyDialogType always gets the same code as the case label, except for 2045,
                // which passes 2046.
                DialogUtils2.applyDialogType(builder, 2016).create()
            }

            /*
            备份详情提示, 可勾选不再提醒
             */
            2028 -> {
                // The editor is taken once while the dialog is built and captured by the
                // positive-button lambda; nothing is written unless that button is pressed with
                // the box checked.
                val editor = PreferenceManager.getDefaultSharedPreferences(activity).edit()
                // The inflated layout must contain cb_isShow, detail_text and button_detail; the
                // casts below throw if any of them is missing or is of another class.
                val view = View.inflate(activity, R.layout.cmcc_backup_detail, null)
                // The checkbox label is set in code to the don't-ask-again string, overriding
                // whatever the layout itself sets.
                val checkbox = (view.findViewById<View>(R.id.cb_isShow) as CheckBox).apply {
                    setText(R.string.check_network_permission_dont_askagain)
                }
                val detailText = view.findViewById<View>(R.id.detail_text) as TextView
                val detailButton = view.findViewById<View>(R.id.button_detail) as TextView
                // Tapping the detail button makes the detail text visible. INVISIBLE rather than
                // GONE keeps the button's space, so the views around it do not shift.
                detailButton.setOnClickListener {
                    detailText.visibility = View.VISIBLE
                    detailButton.visibility = View.INVISIBLE
                }
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.cmcc_tip_title)
                    .setView(view)
                    .setPositiveButton(R.string.btn_ok) { dialog, btn ->
                        if (checkbox.isChecked) {
                            // Writing false under SHOW_DETAIL_TIP_KEY records the opt-out; an
                            // unchecked box writes nothing, so any earlier value stays. apply()
                            // updates the in-memory preferences at once but writes to disk
                            // asynchronously.
                            editor.putBoolean(SHOW_DETAIL_TIP_KEY, false)
                            editor.apply()
                        }
                        // cancel runs after the preference write is queued and receives the dialog
                        // and BUTTON_POSITIVE (-1). The listener here is built inline rather than
                        // through let, so cancel may be null and is called with ?.
                        cancel?.invoke(dialog, btn)
                    }
                DialogUtils2.applyDialogType(builder, 2028).create()
            }

            /*
            版本提示: 继续 / 停止
             */
            2024 -> {
                // Continue runs cancel and Stop runs confirm, so a caller that wants to react to
                // stopping must pass confirm.
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.bt_version_title)
                    .setMessage(R.string.bt_version_message)
                    .setPositiveButton(
                        R.string.bt_version_continue,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNegativeButton(
                        R.string.bt_version_stop,
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                DialogUtils2.applyDialogType(builder, 2024).create()
            }

            /*
            暂停云备份 (2046) / 云恢复 (2045) 的确认, 两者都以 2046 登记
             */
            2046,
            2045 -> {
                // Example: type 2045 selects the cloud-restore tip and type 2046 the cloud-backup
                // tip; everything else in the dialog is identical.
                val contentId = if (type == 2046) {
                    R.string.local_restore_pause_cloud_backup_tip
                } else {
                    R.string.local_restore_pause_cloud_restore_tip
                }
                // Uses the centered COUI style with setCancelable(false), so the dialog can close
                // only through one of its two buttons.
                val dialogBuilder = DialogUtils2.createStyledDialogBuilder(
                    activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_Center
                )
                    .setTitle(contentId)
                    .setPositiveButton(
                        R.string.phone_clone_break_restore_confirm,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNegativeButton(
                        R.string.bt_cancel,
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    ).setCancelable(false)
                // Because the code passed here is fixed, the title picked into contentId is the
                // only thing that tells the two types apart.
                DialogUtils2.applyDialogType(dialogBuilder, 2046).create()
            }

            /*
            选择备份位置: SD 卡 / 手机
             */
            2022 -> {
                // The bottom style is paired with a window gravity that DialogUtils2 chooses for
                // this activity. The dialog has no title or message, only three buttons, and the
                // negative one runs no caller code.
                val builder = DialogUtils2.createStyledDialogBuilder(
                    activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_Bottom
                )
                    .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                    .setPositiveButton(
                        R.string.tips_backup_sdcard,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNeutralButton(
                        DeviceValueUtils.chooseValueForDevice(
                            R.string.tips_backup_phone,
                            R.string.tips_backup_phone_new
                        ),
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNegativeButton(
                        R.string.tips_backup_cancel,
                        null
                    )
                // A Dialog holds a single OnShowListener, so a caller that later sets its own
                // listener replaces this one and the neutral button loses its tint.
                DialogUtils2.applyDialogType(builder, 2022).create().apply {
                    setOnShowListener { tintNeutralButton(activity) }
                }
            }

            /*
            备份前的提示
             */
            2023 -> {
                // The tips_backup button runs cancel and the tips_backup_cancel button runs
                // confirm. The title and message each go through chooseValueForDevice with two
                // resources.
                val builder = DialogUtils2.createDialogBuilder(activity)
                    .setTitle(
                        DeviceValueUtils.chooseValueForDevice(
                            R.string.tips_title,
                            R.string.tips_title_new
                        )
                    )
                    .setMessage(
                        DeviceValueUtils.chooseValueForDevice(
                            R.string.sandbox_tips_content,
                            R.string.sandbox_tips_content_new
                        )
                    )
                    .setPositiveButton(
                        R.string.tips_backup,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNegativeButton(
                        R.string.tips_backup_cancel,
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                DialogUtils2.applyDialogType(builder, 2023).create()
            }

            /*
            * 确认停止备份
            * */
            2037 -> {
                // The stop action sits on the neutral button under the warning style. The negative
                // button has no listener, so declining runs no caller code, and cancel is never
                // used in this case.
                val builder = DialogUtils2.createStyledDialogBuilder(
                    activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning
                )
                    .setTitle(R.string.should_stop_backup)
                    .setWindowGravity(
                        DialogUtils2.getWindowGravity(activity)
                    )
                    .setNeutralButton(
                        R.string.bt_stop_backup,
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNegativeButton(
                        R.string.bt_cancel,
                        null
                    )
                // Unlike 2022, no OnShowListener is set here, so the neutral button keeps the
                // colour its style gives it.
                DialogUtils2.applyDialogType(builder, 2037).create()
            }

            else -> null
        }
    }

    /**
     * Behaves exactly like the DialogFactory default, which it calls with the same arguments.
     */
    override fun bindDialog(
        lifecycleOwner: LifecycleOwner,
        dialog: AlertDialog,
        type: Int
    ) {
        super.bindDialog(lifecycleOwner, dialog, type)
    }

    /*
    兼容 follow hand
     */
    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        type: Int,
        cancel: ((DialogInterface, Int) -> Unit)?,
        confirm: ((DialogInterface, Int) -> Unit)?,
        msgView: View?,
        vararg data: Any
    ): COUIAlertDialogBuilder? {
        // Returns a builder rather than a Dialog, so neither applyDialogType nor create() is
        // applied here. Types other than 2022 and 2037 give null.
        return when (type) {
            2022 -> {
                // Compared with type 2022 in createDialog, this builder sets no window gravity,
                // has no negative button and gets no neutral-button tint.
                DialogUtils2.createStyledDialogBuilder(
                    activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_Bottom
                )
                    .setPositiveButton(
                        R.string.tips_backup_sdcard,
                        cancel?.let { cancelFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                cancelFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setNeutralButton(
                        DeviceValueUtils.chooseValueForDevice(
                            R.string.tips_backup_phone,
                            R.string.tips_backup_phone_new
                        ),
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        })
            }
            2037->{
                // Compared with 2037 in createDialog, this builder adds the follow-hand message
                // but drops the window gravity and the negative button, so its only button runs
                // confirm.
                DialogUtils2.createStyledDialogBuilder(
                    activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning
                )
                    .setTitle(R.string.should_stop_backup)
                    .setNeutralButton(
                        R.string.bt_stop_backup,
                        confirm?.let { confirmFun ->
                            DialogInterface.OnClickListener { dialog, which ->
                                confirmFun.invoke(
                                    dialog, which
                                )
                            }
                        }
                    )
                    .setMessage(R.string.backup_follow_hand_dialog_tips)

            }
            else -> null
        }
    }

}
