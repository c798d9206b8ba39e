/*
 * Builds this module's AlertDialogs from integer dialog-type codes and exposes a second path that
 * returns unbuilt builders for the follow-hand variants. createDialog picks a branch by code, and
 * nearly every branch runs createDialogBuilder or createStyledDialogBuilder, then
 * DialogUtils2.applyDialogType, then create; unknown codes give null. The data-cover dialog (2052)
 * is the involved one: inflateDataCoverView builds two radio rows, the show listener restores the
 * saved choice and runs a countdown, and bindOptionClicks then swaps in handlers that can enable
 * the confirm button. Selection, remaining seconds and the timer flag live in the caller's
 * UnifiedDataCoverItem, so a dialog built again from the same item resumes from that state.
 * bindDialog runs after creation to fill the progress dialog's tip text from its lifecycle owner.
 */
package com.oplus.melsaren.activity.newphone

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.CountDownTimer
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.TextView

import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseApplication
import com.oplus.backuprestore.common.base.BaseUIConfigObserverActivity
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.activity.TouchEventListener
import com.oplus.foundation.activity.WindowCallbackWrapper
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.bindProgressAnimToWindow
import com.oplus.melsaren.activity.oldphone.viewmodel.UnifiedDataCoverItem

import dialog.DialogFactory

/**
 * Holds no mutable state of its own; per-dialog state lives in the views and in the
 * UnifiedDataCoverItem passed through args.
 */
object MelsaRenDialogFactory : DialogFactory {

    /**
     * Log tag used by the warn and debug calls below.
     */
    const val TAG = "MelsaRenProgressDialogCreateFactory"

    /**
     * Serves as the CountDownTimer tick length and as the factor that turns whole seconds into
     * milliseconds, so 5 seconds become a 5000 ms countdown.
     */
    const val COUNTDOWN_INTERVAL_MS = 1000L

    /**
     * First constructor argument of the fallback UnifiedDataCoverItem built when 2052 gets no item
     * in args.
     */
    const val DEFAULT_COUNTDOWN_SECONDS = 5

    /**
     * Values of dataCoverType that pick the 2052 title and tips; a third layout is chosen by the
     * literal 3, and any other value logs and falls back to the DATA_NOT_COVER_TYPE strings.
     */
    const val DATA_NOT_COVER_TYPE = 1

    const val DATA_COVER_TYPE = 2

    /**
     * Values stored in selectedPosition for the two radio rows; they share numbers with the cover
     * types but are read only by applyDataCoverSelection.
     */
    const val DATA_NOT_COVER_OPTION = 1

    const val DATA_COVER_OPTION = 2

    /**
     * Maps each supported code to a ready AlertDialog; callbacks that are null leave the button
     * with no listener, so the button is still shown and only closes the dialog.
     */
    override fun createDialog(
        activity: ComponentActivity,
        dialogType: Int,
        positiveClick: ((DialogInterface, Int) -> Unit)?,
        negativeClick: ((DialogInterface, Int) -> Unit)?,
        cancelCallback: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        // Each branch passes its own builder through DialogUtils2.applyDialogType before create,
        // so per-type handling there applies to every dialog made here; codes not listed fall to
        // else and return null.
        return when (dialogType) {
            // high performance mode
            2048 -> {
                // Cannot be dismissed by back or an outside touch; the cancel button has a null
                // listener and so only closes the dialog, and only confirm reports through
                // positiveClick.
                DialogUtils2.createDialogBuilder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.high_performance_mode_dialog_title)
                    .setMessage(R.string.high_performance_mode_dialog_message)
                    .setNegativeButton(R.string.bt_cancel,null)
                    .setPositiveButton(
                        R.string.confirm, positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .let {
                        // applyDialogType receives the fully configured builder, so anything it
                        // changes overrides the settings above.
                        DialogUtils2.applyDialogType(it, dialogType).create()
                    }
            }
            // Continue maps to positiveClick and terminate to negativeClick; this dialog stays
            // cancelable, so back closes it without calling either one.
            2025 -> {

                //版本号不正确
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.phone_clone_invalid_system_version_title)
                    .setMessage((R.string.phone_clone_invalid_system_version_text))
                    .setPositiveButton(
                        R.string.phone_clone_invalid_system_version_contintu,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.phone_clone_invalid_system_version_terminate,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // Unlike 2025, this confirmation is non-cancelable, so the user must pick continue or
            // cancel.
            2026 -> {
                //版本升级确认
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.phone_clone_continue_dialog_title)
                    .setMessage(R.string.phone_clone_continue_dialog_subtitle)
                    .setPositiveButton(R.string.bt_version_continue,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.bt_cancel,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // transfer codebook tip
            2043 -> {
                // The positive button carries the abandon choice and the negative button the
                // stop-connecting choice, so callers tell them apart by callback rather than by
                // label.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.transfer_codebook_tip_title)
                    .setMessage(R.string.transfer_codebook_tip_message)
                    .setPositiveButton(
                        R.string.abandon_codebook,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.phone_clone_confirm_stop_connectting,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // data cover confirm
            2052 -> {
                // Falls back to an item built from DEFAULT_COUNTDOWN_SECONDS and false when args
                // is empty or its first element is another type, so the dialog never lacks state.
                val dataCoverItem =
                    args.firstOrNull() as? UnifiedDataCoverItem ?: DEFAULT_COUNTDOWN_SECONDS.let {
                        UnifiedDataCoverItem(it, false)
                    }
                // Destructures into title, then the tip for the cover row, then the tip for the
                // not-cover row; note the order they are passed on below.
                val (dialogTitle, subtitle1, subtitle2) = when (dataCoverItem.dataCoverType) {
                    // Standard overwrite-or-keep wording.
                    DATA_NOT_COVER_TYPE -> Triple(
                        R.string.data_cover_dialog_title,
                        R.string.data_cover_confirm_tips,
                        R.string.data_not_cover_confirm_tips_new_1
                    )

                    // Multi-app wording; its two tips occupy the same row slots as the other
                    // cases.
                    DATA_COVER_TYPE -> Triple(
                        R.string.multi_app_dialog_title,
                        R.string.multi_app_dialog_sub_text_two,
                        R.string.multi_app_dialog_sub_text_one
                    )

                    // The third case is chosen by a bare literal, with no named constant beside
                    // the other two types.
                    3 -> Triple(
                        R.string.multi_app_data_cover_dialog_title,
                        R.string.multi_app_data_cover_confirm_tips,
                        R.string.multi_app_data_not_cover_confirm_tips
                    )

                    else -> {
                        // An unknown type is logged with its value and then treated like
                        // DATA_NOT_COVER_TYPE.
                        BackupLogger.warn(TAG, "Unknown dataCoverType: ${dataCoverItem.dataCoverType}, use default")
                        // Same triple as DATA_NOT_COVER_TYPE, so a type of, say, 0 shows the
                        // standard wording.
                        Triple(
                            R.string.data_cover_dialog_title,
                            R.string.data_cover_confirm_tips, R.string.data_not_cover_confirm_tips_new_1
                        )
                    }
                }
                // subtitle2 goes into the optionSubtitle1 slot, which fills the not-cover row, and
                // subtitle1 fills the cover row; for type 1 the not-cover row gets
                // data_not_cover_confirm_tips_new_1 and the red cover row gets
                // data_cover_confirm_tips.
                val dialogView = inflateDataCoverView(activity, dataCoverItem, subtitle2, subtitle1)
                // Non-cancelable, so the user has to pick an option and confirm, or use the cancel
                // button.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(dialogTitle)
                    .setView(dialogView)
                    .setCancelable(false)
                    .setPositiveButton(
                        if (dataCoverItem.timerHasEnd) {
                            // Once the countdown has finished, the label has no seconds count.
                            BaseApplication.instance.getString(R.string.confirm_button_text)
                        } else {
                            // While counting, the label shows the stored remaining seconds, which
                            // onTick has kept current if an earlier dialog used this item.
                            BaseApplication.instance.getString(
                                R.string.phone_clone_confirm_button_text_with_timer,
                                dataCoverItem.alertRemainTime
                            )
                        },
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.cancel_button_text,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .let {
                        // All wiring that touches the radios or buttons runs in the show listener,
                        // once the buttons can be looked up.
                        DialogUtils2.applyDialogType(it, dialogType).create().apply {
                            setOnShowListener {
                                // Restores the saved choice before any check of hasCheckedOption,
                                // so a rebuilt dialog shows and counts the earlier pick.
                                applyDataCoverSelection(dialogView, dataCoverItem.selectedPosition)
                                // The confirm button always starts disabled; only the countdown
                                // end, or a pick after it, enables it.
                                getButton(AlertDialog.BUTTON_POSITIVE).also { btnPositive ->
                                    btnPositive.isEnabled = false
                                }

                                // Only runs a countdown when an earlier one has not already
                                // finished for this item.
                                if (!dataCoverItem.timerHasEnd) {
                                    // Total length is the remaining seconds times 1000 with a tick
                                    // every second; for 5 seconds that is 5000 ms.
                                    val coverCountDownTimer = object : CountDownTimer(
                                        dataCoverItem.alertRemainTime * COUNTDOWN_INTERVAL_MS,
                                        COUNTDOWN_INTERVAL_MS
                                    ) {
                                        // Disables the button again on every tick, so it stays off
                                        // for the whole countdown.
                                        override fun onTick(millisUntilFinished: Long) {
                                            getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                                isEnabled = false
                                            }
                                            // Rounds up so the label never shows 0 while time is
                                            // left: 4999 ms gives 4 + 1 = 5 and 3200 ms gives 3 +
                                            // 1 = 4.
                                            val remainingSeconds = (millisUntilFinished / COUNTDOWN_INTERVAL_MS) + 1
                                            // Writes the count back to the item so a dialog
                                            // rebuilt from it starts its label and timer from this
                                            // value.
                                            dataCoverItem.alertRemainTime = remainingSeconds.toInt()
                                            getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                                // Here the count is passed as a String, while the
                                                // initial label above passes the Int from the item.
                                                text = BaseApplication.instance.getString(
                                                    R.string.phone_clone_confirm_button_text_with_timer,
                                                    remainingSeconds.toString()
                                                )
                                            }
                                        }

                                        // Enables the button only if a row is already checked;
                                        // with nothing checked it stays disabled until
                                        // bindOptionClicks' handlers run on a pick.
                                        override fun onFinish() {
                                            // Selections made during the countdown went through
                                            // the row handlers from inflateDataCoverView, which
                                            // set the radios but never touch the button, so this
                                            // is where they take effect.
                                            if (hasCheckedOption(dialogView)) {
                                                getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                                    isEnabled = true
                                                }
                                            }
                                            // Drops the seconds from the label and swaps the row
                                            // and radio listeners for ones that also enable this
                                            // button.
                                            getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                                text = BaseApplication.instance.getString(R.string.confirm_button_text)
                                                bindOptionClicks(dialogView, this, dataCoverItem)
                                            }
                                            // Marks the countdown done on the shared item, so a
                                            // rebuilt dialog skips the timer and takes the else
                                            // path.
                                            dataCoverItem.timerHasEnd = true
                                            // Stops this timer after its final callback.
                                            cancel()
                                        }
                                    }
                                    // Starts counting only once the dialog is shown, so time
                                    // before showing does not count.
                                    coverCountDownTimer.start()
                                } else {
                                    // Countdown already over: behaves like onFinish at once,
                                    // enabling the button only when a row is checked.
                                    if (hasCheckedOption(dialogView)) {
                                        getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                            isEnabled = true
                                        }
                                    }
                                    // Installs the handlers that enable confirm on a pick,
                                    // replacing those set during inflation.
                                    getButton(AlertDialog.BUTTON_POSITIVE).apply {
                                        bindOptionClicks(dialogView, this, dataCoverItem)
                                    }
                                }
                            }
                        }
                    }
            }
            // stop with message
            2008 -> {
                // Bottom-warning style with a gravity from DialogUtils2 for this activity; the
                // neutral button carries positiveClick.
                DialogUtils2.createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                    .setTitle(R.string.should_stop_backuprestore)
                    .setMessage(R.string.phone_clone_break_dialog_subtitle)
                    .setNeutralButton(
                        R.string.phone_clone_connecting_btn,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.tips_backup_cancel,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .setOnCancelListener {
                        // Back or an outside touch reports to negativeClick with which set to 0,
                        // so callers handle a cancel like the negative button.
                        negativeClick?.invoke(it, 0)
                    }
                    .apply {
                        // A positive Int in args[0] replaces the default subtitle; a missing,
                        // non-Int or non-positive value keeps phone_clone_break_dialog_subtitle.
                        val message = args.firstOrNull() as? Int ?: 0
                        if (message > 0) {
                            setMessage(message)
                        }
                    }
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }
            // stop connecting
            2030 -> {
                // Unlike 2008, this builder sets no default message and no cancel listener.
                DialogUtils2.createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setTitle(R.string.should_stop_backuprestore)
                    .setWindowGravity(DialogUtils2.getWindowGravity(activity))
                    .setNeutralButton(
                        R.string.phone_clone_confirm_stop_connectting,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        android.R.string.cancel,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogType) }
                    .apply {
                        // The message is applied after applyDialogType, and only when args[0] is a
                        // positive Int; otherwise the dialog shows its title alone.
                        val message = args.firstOrNull() as? Int ?: 0
                        if (message > 0) {
                            setMessage(message)
                        }
                    }
                    .create()
            }

            // The QR code dialog is built entirely by DialogUtils2; the callbacks and args are not
            // used.
            2032 -> DialogUtils2.createQrCodeDialog(activity, dialogType, true)

            // device overheating
            2050 -> {
                // Short-circuit order matters: queryFoldState is reached only when the device is
                // online and the activity is a BaseUIConfigObserverActivity, which the smart cast
                // needs for contentObserver.
                val messageId = if (DeviceUtilCompat.getInstance().isDeviceOnline() &&
                    activity is BaseUIConfigObserverActivity &&
                    activity.contentObserver.queryFoldState()
                ) {
                    // Fold-specific wording when all three checks pass.
                    R.string.device_overheating_tip_on_fold
                } else {
                    // Generic wording in every other case, including when the activity is of
                    // another type.
                    R.string.device_overheating_tip_1
                }
                // Non-cancelable; OK only dismisses, so none of the callbacks run for this dialog.
                DialogUtils2.createDialogBuilder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.phone_clone_tips)
                    .setMessage(messageId)
                    .setPositiveButton(R.string.btn_ok,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }


            // skip codebook and lock
            2088 -> {
                // Skip and cancel share negativeClick, so callers tell them apart by the which
                // value (positive versus negative button); the neutral set-lock button uses
                // positiveClick.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.notify_new_device_set_lock_title)
                    .setMessage(R.string.notify_new_device_set_lock_subtitle)
                    .setPositiveButton(
                        R.string.skip_transfer_code_book,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .setNeutralButton(
                        R.string.goto_new_device_to_set_lock,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.bt_cancel,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
                    .apply {
                        // The neutral button is recolored in the show listener because getButton
                        // is only reached after the dialog is shown; the null-safe call skips it
                        // if there is no such button.
                        setOnShowListener {
                            // Takes the color from a theme attribute of the dialog's own context,
                            // so it follows the current theme.
                            getButton(AlertDialog.BUTTON_NEUTRAL)?.apply {
                                setTextColor(
                                    COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryTextOnPopup)
                                )
                            }
                        }
                    }
            }
            // new device set lock failed
            2087 -> {
                // Plain notice: the only button dismisses, and no callbacks are wired.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.new_device_set_lock_failed_title)
                    .setMessage(R.string.new_device_set_lock_failed_subtitle)
                    .setPositiveButton(R.string.btn_ok,
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // old phone tips
            2075 -> {
                // Cancelable notice whose OK button dismisses; the which argument is ignored.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.old_phone_tips_dialog_title)
                    .setMessage(R.string.old_phone_tips_dialog_content)
                    .setPositiveButton(R.string.btn_ok,
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // old fold phone tips
            2074 -> {
                // Non-cancelable, and the title differs from 2075 while the message is the same;
                // OK goes to positiveClick.
                DialogUtils2.createDialogBuilder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.old_fold_phone_dialog_title)
                    .setMessage(R.string.old_phone_tips_dialog_content)
                    .setPositiveButton(R.string.btn_ok,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // Only a negative button is set, and it carries negativeClick.
            2065 -> {
                //新机为平板时，告知用户，平板不支持多数据克隆。
                DialogUtils2.createDialogBuilder(activity)
                    .setCancelable(false)
                    .setTitle(R.string.phone_clone_tablet_not_support_data_tips)
                    .setNegativeButton(R.string.btn_ok,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // need update
            2035 -> {
                // The update button has a null listener and only closes the dialog; cancel reports
                // through negativeClick.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.update_title_self)
                    .setPositiveButton(R.string.update, null)
                    .setNegativeButton(android.R.string.cancel,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // unrecognized QR code
            2031 -> {
                // Cancelable is off, yet the key listener still lets back close the dialog.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.phone_clone_unrecgonized_qrcode_dlg_title)
                    .setPositiveButton(R.string.btn_ok, null)
                    .setOnKeyListener { dialog, keyCode, event ->
                        return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN) {
                            // Dismisses on the back key's down event and consumes it; because the
                            // dialog is dismissed rather than cancelled, no cancel listener runs.
                            dialog.dismiss()
                            // Returning true stops the matching up event from being handled again.
                            true
                        } else {
                            // Other keys and back's up event are left to the default handling.
                            false
                        }
                    }
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            // progress dialog
            2064 -> {
                // Rotating progress style with no buttons; bindDialog later fills its tip text.
                DialogUtils2.createStyledDialogBuilder(activity, com.coloros.backuprestore.R.style.COUIAlertDialog_Rotating)
                    .setCancelable(false)
                    .let {
                        // The window exists once create has returned, so the animation and
                        // callback wrapping can happen here, before the dialog is shown.
                        DialogUtils2.applyDialogType(it, dialogType).create().apply {
                            // Extension from the foundation utils that ties the progress animation
                            // to this dialog's window.
                            bindProgressAnimToWindow()
                            // Wraps the window's current callback only if there is one; takeIf is
                            // used for that check and its true result is discarded.
                            window?.callback?.takeIf {
                                // WindowCallbackWrapper gets the old callback plus
                                // DismissTouchListener, which watches touches using args.
                                this@apply.window?.setCallback(
                                    WindowCallbackWrapper(
                                        it,
                                        DismissTouchListener(args)
                                    )
                                )
                                // Makes takeIf keep the callback; the value is not used.
                                true
                            }
                        }
                    }
            }

            // privacy apps verify
            2049 -> {
                // The verify label is built as a span so the whole text, from 0 to its length,
                // shows in the primary blue color.
                val spannableStr = SpannableString(
                    activity.resources.getString(R.string.privacy_apps_verify_btn_to_verify)
                ).apply {
                    // Flags 0 is passed as the span mode.
                    setSpan(
                        ForegroundColorSpan(
                            ContextCompat.getColor(
                                activity,
                                com.oplus.sauaar.R.color.coui_color_primary_text_blue
                            )
                        ),
                        0,
                        length,
                        0
                    )
                }
                // Neutral is verify (positiveClick), positive is do-not-transfer (negativeClick)
                // and negative runs cancelCallback, so the labels do not match the callback names;
                // non-cancelable.
                DialogUtils2.createDialogBuilder(activity)
                    .setTitle(R.string.privacy_apps_verify_title)
                    .setMessage(R.string.privacy_apps_verify_summary)
                    .setNeutralButton(
                        spannableStr,
                        positiveClick?.let { DialogInterface.OnClickListener(it) })
                    .setPositiveButton(
                        R.string.privacy_apps_verify_btn_not_transfer,
                        negativeClick?.let { DialogInterface.OnClickListener(it) })
                    .setNegativeButton(
                        R.string.quick_start_panel_cancel,
                        DialogInterface.OnClickListener { dialog, _ ->
                            cancelCallback?.invoke(dialog)
                        }
                    )
                    .setCancelable(false)
                    .let { DialogUtils2.applyDialogType(it, dialogType).create() }
            }

            else -> null
        }
    }

    /**
     * Second step after createDialog for codes that need a lifecycle owner; only 2064 does
     * anything, and the safe calls skip a missing window or tip view.
     */
    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogType: Int) {
        when (dialogType) {
            // The tip string comes from the owner, whether it is an activity or a fragment.
            2064 -> {
                // Looks up the progress_tips view inside the dialog's decor view.
                dialog.window?.decorView
                    ?.findViewById<TextView>(com.oplus.sauaar.R.id.progress_tips)
                    ?.text = when (owner) {
                    is ComponentActivity -> owner.getString(R.string.cancel_please_wait)
                    is Fragment -> owner.getString(R.string.cancel_please_wait)
                    else -> {
                        // Any other owner type is logged and the tip is set to an empty string.
                        BackupLogger.d(
                            TAG,
                            "not support"
                        )
                        ""
                    }
                }
            }
        }
    }

    /**
     * Builds the two-row content for 2052: optionSubtitle1 fills the not-cover row and
     * optionSubtitle2 the cover row, and the first handlers only track the choice in dataCoverItem
     * without touching any button.
     */
    fun inflateDataCoverView(
        activity: Activity?,
        dataCoverItem: UnifiedDataCoverItem,
        optionSubtitle1: Int,
        optionSubtitle2: Int
    ): View {
        // Both rows reuse the same inner view ids, so each inner lookup is scoped to its own row.
        return View.inflate(activity, R.layout.dialog_data_cover_confirm, null).also { view ->
            val vNotCover = view.findViewById<View>(R.id.not_cover_data_item)
            // Row for the cover option.
            val vCover = view.findViewById<View>(R.id.cover_data_item)
            // Tip text of the not-cover row.
            val tvTipsNotCover = vNotCover.findViewById<TextView>(R.id.cover_data_item_tips)
            // Tip text of the cover row.
            val tvTipsCover = vCover.findViewById<TextView>(R.id.cover_data_item_tips)
            // Only the cover row's title is set here; the not-cover row keeps the title from its
            // layout.
            val tvTitleCover = vCover.findViewById<TextView>(R.id.cover_data_item_title)
            // With a null activity, getText is skipped and the text becomes null.
            tvTitleCover?.text = activity?.getText(R.string.data_cover_confirm_title)
            // Cover-row tip, colored as an error just below.
            tvTipsCover.text = activity?.getText(optionSubtitle2)
            // Not-cover row tip.
            tvTipsNotCover.text = activity?.getText(optionSubtitle1)
            // Colors the cover tip as an error using the application context's color.
            tvTipsCover.setTextColor(BaseApplication.instance.getColor(com.oplus.sauaar.R.color.coui_color_error))
            // Safe casts leave a radio null if the view is not a RadioButton; the handlers then
            // skip it.
            val radioNotCover =
                vNotCover.findViewById<View>(R.id.cover_data_item_radio) as? RadioButton
            // Radio of the cover row.
            val radioCover = vCover.findViewById<View>(R.id.cover_data_item_radio) as? RadioButton

            // Tapping a tip forwards to its row's click, so it follows whatever listener the row
            // has at that moment, including the ones bindOptionClicks installs later.
            tvTipsNotCover.setOnClickListener { vNotCover?.performClick() }
            tvTipsCover.setOnClickListener { vCover?.performClick() }
            // The row and its radio share one handler, so tapping either selects that option.
            vNotCover.setOnClickListener { onNotCoverRowSelected(radioNotCover, radioCover, dataCoverItem) }
            // Same handler for the not-cover radio itself.
            radioNotCover?.setOnClickListener { onNotCoverRowSelected(radioNotCover, radioCover, dataCoverItem) }
            // Cover row and cover radio likewise share onCoverRowSelected.
            vCover.setOnClickListener { onCoverRowSelected(radioNotCover, radioCover, dataCoverItem) }
            // Cover radio itself.
            radioCover?.setOnClickListener { onCoverRowSelected(radioNotCover, radioCover, dataCoverItem) }
        }
    }

    /**
     * Keeps the radios mutually exclusive by hand and records option 1; it leaves the confirm
     * button alone, so picks made during the countdown do not enable it.
     */
    private fun onNotCoverRowSelected(
        radioNotCover: RadioButton?,
        radioCover: RadioButton?,
        dataCoverItem: UnifiedDataCoverItem
    ) {
        // Clears the other radio first, then checks this one.
        radioCover?.isChecked = false
        radioNotCover?.isChecked = true
        // Persists the choice so applyDataCoverSelection can restore it on a rebuilt dialog.
        dataCoverItem.selectedPosition = DATA_NOT_COVER_OPTION
    }

    /**
     * Mirror of onNotCoverRowSelected for the cover row; it records option 2.
     */
    private fun onCoverRowSelected(
        radioNotCover: RadioButton?,
        radioCover: RadioButton?,
        dataCoverItem: UnifiedDataCoverItem
    ) {
        // Checks the cover radio and clears the other.
        radioCover?.isChecked = true
        radioNotCover?.isChecked = false
        // Records option 2 on the shared item.
        dataCoverItem.selectedPosition = DATA_COVER_OPTION
    }

    /**
     * Sets the radios from a stored position; any value other than 1 or 2, such as 0, leaves both
     * as inflated, so hasCheckedOption may then report nothing picked.
     */
    fun applyDataCoverSelection(dialogView: View, selectedPosition: Int) {
        // Looks up both rows again from the dialog content.
        val vNotCover = dialogView.findViewById<View>(R.id.not_cover_data_item)
        val vCover = dialogView.findViewById<View>(R.id.cover_data_item)
        // Finds each row's radio inside its own row, since the ids repeat.
        val radioNotCover = vNotCover.findViewById<RadioButton>(R.id.cover_data_item_radio)
        val radioCover = vCover.findViewById<RadioButton>(R.id.cover_data_item_radio)
        // Only the two option values change the radios.
        when (selectedPosition) {
            // Checks the not-cover radio.
            DATA_NOT_COVER_OPTION -> {
                radioNotCover.isChecked = true
                radioCover.isChecked = false
            }

            // Checks the cover radio.
            DATA_COVER_OPTION -> {
                radioNotCover.isChecked = false
                radioCover.isChecked = true
            }
        }
    }

    /**
     * True when either radio is checked; used to decide whether confirm may be enabled when the
     * countdown ends or is already over.
     */
    fun hasCheckedOption(dialogView: View): Boolean {
        // Same scoped lookups as applyDataCoverSelection.
        val vNotCover = dialogView.findViewById<View>(R.id.not_cover_data_item)
        val vCover = dialogView.findViewById<View>(R.id.cover_data_item)
        val radioNotCover = vNotCover.findViewById<RadioButton>(R.id.cover_data_item_radio)
        val radioCover = vCover.findViewById<RadioButton>(R.id.cover_data_item_radio)
        // Either radio checked counts.
        return radioNotCover.isChecked || radioCover.isChecked
    }

    /**
     * Replaces the row and radio listeners set by inflateDataCoverView with ones that also enable
     * the given confirm button; it is called only once the countdown is over.
     */
    fun bindOptionClicks(dialogView: View, confirmButton: Button, dataCoverItem: UnifiedDataCoverItem) {
        // Looks up both rows in the dialog content.
        val vNotCover = dialogView.findViewById<View>(R.id.not_cover_data_item)
        val vCover = dialogView.findViewById<View>(R.id.cover_data_item)
        // Radios are found per row because the ids repeat.
        val radioNotCover = vNotCover.findViewById<RadioButton>(R.id.cover_data_item_radio)
        val radioCover = vCover.findViewById<RadioButton>(R.id.cover_data_item_radio)

        // The row and its radio share one handler, as during inflation.
        vNotCover.setOnClickListener {
            onNotCoverRadioSelected(radioNotCover, radioCover, confirmButton, dataCoverItem)
        }
        // Not-cover radio itself.
        radioNotCover.setOnClickListener {
            onNotCoverRadioSelected(radioNotCover, radioCover, confirmButton, dataCoverItem)
        }
        // Cover row.
        vCover.setOnClickListener {
            onCoverRadioSelected(radioNotCover, radioCover, confirmButton, dataCoverItem)
        }
        // Cover radio itself.
        radioCover.setOnClickListener {
            onCoverRadioSelected(radioNotCover, radioCover, confirmButton, dataCoverItem)
        }
    }

    /**
     * After the countdown, a pick checks the not-cover radio, clears the other, enables confirm
     * and stores option 1.
     */
    private fun onNotCoverRadioSelected(
        radioNotCover: RadioButton,
        radioCover: RadioButton,
        confirmButton: Button,
        dataCoverItem: UnifiedDataCoverItem
    ) {
        // Checks this radio and clears the other.
        radioNotCover.isChecked = true
        radioCover.isChecked = false
        // Enables confirm now that a choice exists.
        confirmButton.isEnabled = true
        // Records option 1 on the shared item.
        dataCoverItem.selectedPosition = DATA_NOT_COVER_OPTION
    }

    /**
     * Mirror of onNotCoverRadioSelected for the cover option, storing option 2.
     */
    private fun onCoverRadioSelected(
        radioNotCover: RadioButton,
        radioCover: RadioButton,
        confirmButton: Button,
        dataCoverItem: UnifiedDataCoverItem
    ) {
        // Checks the cover radio and clears the other.
        radioCover.isChecked = true
        radioNotCover.isChecked = false
        // Enables confirm.
        confirmButton.isEnabled = true
        // Records option 2 on the shared item.
        dataCoverItem.selectedPosition = DATA_COVER_OPTION
    }

    /**
     * Touch listener handed to WindowCallbackWrapper for the 2064 dialog; it expects args[0] to be
     * a no-argument function and otherwise does nothing.
     */
    class DismissTouchListener(private val args: Array<out Any>) : TouchEventListener {

        /**
         * Runs the callback on down, up and cancel; moves and a null event are ignored.
         */
        override fun dispatchTouchEvent(ev: MotionEvent?) {
            // A null event gives a null action, which matches no branch.
            when (ev?.action) {
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    (args.firstOrNull() as? () -> Unit)?.invoke()
                }
            }
        }
    }

    //-----Follow hand create builder
    override fun createFollowHandDialogBuilder(
        activity: ComponentActivity,
        dialogId: Int,
        okClick: ((DialogInterface, Int) -> Unit)?,
        cancelClick: ((DialogInterface, Int) -> Unit)?,
        otherView: View?,
        vararg args: Any
    ): COUIAlertDialogBuilder? {
        // Returns a builder instead of a dialog, so the caller creates and shows it; codes other
        // than 2030 and 2008 give null.
        return when (dialogId) {
            // Only a neutral stop button is set, carrying okClick.
            2030 -> {
                // An Int in args[0] is used as the message resource directly; otherwise the tip is
                // chosen by DeviceUtilCompat.isTablet.
                val message = (args.firstOrNull() as? Int) ?: if (DeviceUtilCompat.isTablet) {
                    R.string.tablet_follow_hand_dialog_tips
                } else {
                    R.string.melsaren_follow_hand_dialog_tips
                }

                // Bottom-warning style, as in createDialog's 2030.
                DialogUtils2.createStyledDialogBuilder(
                    activity,
                    com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning
                )
                    .setTitle(R.string.should_stop_backuprestore)
                    .setNeutralButton(
                        R.string.phone_clone_confirm_stop_connectting,
                        okClick?.let { DialogInterface.OnClickListener(it) })
                    .setMessage(message)
            }

            // Follow-hand form of the 2008 stop dialog; cancel reports through cancelClick with
            // which set to 0.
            2008 -> {
                // Same bottom-warning style as in createDialog.
                DialogUtils2.createStyledDialogBuilder(activity, com.oplus.sauaar.R.style.COUIAlertDialog_BottomWarning)
                    .setTitle(R.string.should_stop_backuprestore)
                    .setMessage(R.string.phone_clone_break_dialog_subtitle)
                    .setNeutralButton(
                        R.string.phone_clone_connecting_btn,
                        okClick?.let { DialogInterface.OnClickListener(it) })
                    .setOnCancelListener {
                        // Back or an outside touch reports to cancelClick.
                        cancelClick?.invoke(it, 0)
                    }
                    .let { it as? COUIAlertDialogBuilder }
                    ?.apply {
                        // Both branches below call setMessage, so the break subtitle set above is
                        // always replaced: a positive Int in args[0] is used, otherwise the tablet
                        // or phone tip.
                        val message = args.firstOrNull() as? Int ?: 0
                        if (message > 0) {
                            setMessage(message)
                        } else {
                            // Tip chosen by DeviceUtilCompat.isTablet.
                            val overrideMessage = if (DeviceUtilCompat.isTablet) {
                                R.string.tablet_follow_hand_dialog_tips
                            } else {
                                R.string.melsaren_follow_hand_dialog_tips
                            }
                            // Replaces the default subtitle with the chosen tip.
                            setMessage(overrideMessage)
                        }
                    }
            }

            else -> null
        }
    }
}
