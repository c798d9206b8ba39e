/*
 * Verifies a code typed on the old phone during quick setup and moves on to the wait-lock screen
 * when the code matches. Each entered code goes to the activity-scoped view model's checkPinCode.
 * On success, onPinCodeChecked runs and then a navigation id is emitted on the view model's flow;
 * on failure an error state is shown. Either way the result is reported as a stats event. Input
 * comes either from the built-in security keyboard, whose keys are routed into codeInputView, or
 * from the system soft input; setKeyboardViewAttr picks between them at init and again on every
 * screen change.
 */
package com.oplus.bootguide.oldphone.fragment

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.dialog.DialogProvider
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.QuickSetupOldPhoneFragmentPinInputBinding
import com.oplus.backuprestore.utils.StatsReporter
import com.oplus.bootguide.BootGuideDialogHelper
import com.oplus.bootguide.oldphone.view.MelsaRenCodeInputView
import com.oplus.bootguide.oldphone.viewmodel.QuickSetupOldPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.DialogUtils2
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.securitykeyboardui.SecurityKeyboardHelper
import kotlinx.coroutines.launch

/**
 * Implements DialogProvider by delegating each factory method to BootGuideDialogHelper, so
 * DialogUtils2 can build and restore this fragment's dialogs by id.
 */
class QuickSetupPinCodeFragment : BaseStatusBarFragment<QuickSetupOldPhoneFragmentPinInputBinding>(),
    DialogProvider {

    companion object {
        const val TAG = "QuickSetupPinCodeFragment"
        /**
         * Passed to the security keyboard helper's setKeyboardType in initViewListener.
         */
        const val PIN_LENGTH = 3
        /**
         * Wait used in setKeyboardViewAttr before focusing codeInputView's current child and
         * asking for the soft input.
         */
        const val DELAY_MILLIS = 200L
    }

    private val dialogHelper = BootGuideDialogHelper
    /**
     * Looked up once from the application context with a safe cast, so every use goes through ?.
     * and does nothing when the service is absent.
     */
    private val inputMethodManager = BackupRestoreApplication.getAppContext()
        .getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

    /**
     * Shared with the host activity, so the code check and the navigation flow use the activity's
     * instance rather than a per-fragment one.
     */
    private val viewModel: QuickSetupOldPhoneViewModel by activityViewModels()

    override fun getLayoutId(): Int = R.layout.quick_setup_old_phone_fragment_pin_input

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")
        val kbHelperView = getBinding().securityKeyboard
        // Hides the keyboard's own close key, so the built-in keyboard stays up while it is the
        // input source.
        kbHelperView.findViewById<View>(com.coloros.backuprestore.R.id.sku_keyboard_view_close).visibility = View.GONE
        val kbView = kbHelperView.findViewById<View>(com.coloros.backuprestore.R.id.keyboardview)
        kbHelperView.resources.getDimensionPixelOffset(R.dimen.keyboard_margin_bottom).let {
            kbView.setPadding(0, 0, 0, it)
        }
        // Keyboard visibility is chosen before the listeners are attached; the keyboard helper is
        // attached even when the keyboard ends up hidden.
        setKeyboardViewAttr()
        initViewListener()
        getBinding().codeInputView.setOnInputListener(object : MelsaRenCodeInputView.OnInputListener {
            override fun onInput() {}
            // Runs each time the input view reports a finished entry; the check result is stored
            // as "1" or "0" under check_result and reported on both paths.
            override fun onSuccess(ip: String?) {
                BackupLogger.d(TAG, "input view input success")
                val isSuccess = viewModel.checkPinCode(ip)
                val result = HashMap<String, String>()
                if (isSuccess) {
                    onCheckSuccess()
                    result["check_result"] = "1"
                } else {
                    showPinCodeError()
                    result["check_result"] = "0"
                }
                StatsReporter.reportEvent(
                    BackupRestoreApplication.getAppContext(),
                    "quick_setup_pin_code_check_result", result
                )
            }

        })
    }

    override fun switchNightOperation() {
        BackupLogger.d(TAG, "switchNightOperation")
        super.switchNightOperation()
        getBinding().apply {
            codeInputView.updateNightMode()
            codeInputView.invalidate()
        }
        // Skipped when the fragment has no context, for example after it is detached.
        context?.let {
            getBinding().contentLayout.setBackgroundColor(
                COUIContextUtil.getAttrColor(
                    it,
                    com.oplus.sauaar.R.attr.couiColorSurfaceWithCard
                )
            )
        }
    }

    override fun onSwitchLanguage() {
        super.onSwitchLanguage()
        getBinding().apply {
            title.text = getString(R.string.quick_start_pin_code_verify_title)
            subtitle.text = getString(R.string.quick_start_pin_code_verify_subtitle)
            errorTips.text = getString(R.string.quick_start_pin_code_verify_error_tips)
        }
        // Re-registers the listeners for dialog 2071 after a language change, with the same
        // actions as the exit button in initViewListener; changes to one should be mirrored in the
        // other.
        DialogUtils2.restoreDialogs(
            this, this, mapOf(
                2071 to Pair(
                    { _, _ ->
                        viewModel.exitQuickSetup()
                        activity?.finishAndRemoveTask()
                    },
                    { dialogInterface, _ ->
                        dialogInterface.dismiss()
                    }
                )
            )
        )
    }

    override fun bindDialog(owner: LifecycleOwner, dialog: AlertDialog, dialogId: Int) {
        dialogHelper.bindDialog(owner, dialog, dialogId)
    }

    override fun createDialog(
        activity: ComponentActivity, id: Int, positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?, listener: ((DialogInterface) -> Unit)?,
        vararg args: Any
    ): Dialog? {
        return dialogHelper.createDialog(activity, id, positiveListener, negativeListener, listener, *args)
    }

    override fun createAlertDialogBuilder(
        activity: ComponentActivity, id: Int, positiveListener: ((DialogInterface, Int) -> Unit)?,
        negativeListener: ((DialogInterface, Int) -> Unit)?, dialogTag: View?, vararg args: Any
    ): COUIAlertDialogBuilder? {
        return dialogHelper.createAlertDialogBuilder(
            activity,
            id, positiveListener, negativeListener,
            dialogTag, *args
        )
    }

    fun initViewListener() {
        COUITextViewCompatUtil.setPressRippleDrawable(getBinding().exitButton)
        // Positive action leaves quick setup through the view model and then finishes the activity
        // and removes its task; negative only dismisses.
        getBinding().exitButton.setOnClickListener {
            DialogUtils2.showDialog(
                this, this,
                2071,
                { _, _ ->
                    viewModel.exitQuickSetup()
                    activity?.finishAndRemoveTask()
                },
                { dialogInterface, _ ->
                    dialogInterface.dismiss()
                }
            )
        }
        val keyboardHelperView = getBinding().securityKeyboard
        keyboardHelperView.setKeyboardHelper(
            SecurityKeyboardHelper(
                requireContext(),
                keyboardHelperView.keyboardView, null
            )
        )
        keyboardHelperView.keyboardHelper.setKeyboardType(PIN_LENGTH)
        // Routes built-in keyboard keys: code 0 appends the key, 1 deletes one char, 2 sends Enter
        // through an input connection, and any other code is ignored.
        keyboardHelperView.keyboardView.setOnKeyboardCharListener { key, keyCode ->
            // 在这里处理键盘的点击事件，例如更新输入框的文本
            val currentInputView = getBinding().codeInputView
            currentInputView.requestFocus()
            // A new InputConnection is built on every key press, but only code 2 uses it; the ?.
            // covers a null connection.
            val inputConnection = currentInputView.onCreateInputConnection(EditorInfo())
            when (keyCode) {
                0 -> {
                    getBinding().codeInputView.appendChar(key)
                }

                1 -> {
                    getBinding().codeInputView.deleteChar()
                }

                2 -> {
                    // Only an ACTION_DOWN event is sent, with no matching ACTION_UP.
                    inputConnection?.sendKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER))
                }
            }
        }
    }

    /**
     * Marks the input view as wrong and shows the tip text; nothing in this fragment hides
     * errorTips again.
     */
    private fun showPinCodeError() {
        BackupLogger.d(TAG, "error input pin code")
        getBinding().codeInputView.showInputError()
        getBinding().errorTips.visibility = View.VISIBLE
    }

    private fun onCheckSuccess() {
        BackupLogger.d(TAG, "pin code check success, goto wait lock")
        // The coroutine is tied to the fragment's lifecycle, so it is cancelled if the fragment is
        // destroyed before it completes; onPinCodeChecked finishes before the navigation id is
        // emitted.
        lifecycleScope.launch {
            viewModel.onPinCodeChecked(requireContext())
            val c = viewModel.getNavigationFlow()
            c.emit(R.id.action_pinCode_to_waitLock)
        }
    }

    override fun onScreenChanged() {
        super.onScreenChanged()
        setKeyboardViewAttr()
    }

    fun setKeyboardViewAttr() {
        BackupLogger.d(TAG, "setKeyboardViewAttr")
        // When the built-in keyboard should show, the system soft input is hidden and the security
        // keyboard is made visible; otherwise the security keyboard is removed and the system soft
        // input is used.
        if (DeviceUtilCompat.getInstance().shouldShowBuiltInKeyboard(getHostActivity())) {
            // Uses codeInputView's window token, so this only hides a soft input attached to that
            // window.
            inputMethodManager?.hideSoftInputFromWindow(getBinding().codeInputView.windowToken, 0)
            getBinding().codeInputView.setShowKeyboard(false)
            val kbHelperView = getBinding().securityKeyboard
            kbHelperView.visibility = View.VISIBLE
        } else {
            getBinding().securityKeyboard.visibility = View.GONE
            getBinding().codeInputView.apply {
                // Focusability is set on the input view first; its current child is made focusable
                // again later in the delayed block.
                setShowKeyboard(true)
                isFocusable = true
                isFocusableInTouchMode = true
            }
            // The block reads getBinding() after the delay; getCurrentView() may return null, so
            // each call is null-safe and showSoftInput gets null in that case.
            TaskExecutorManager.launchDelayed(DELAY_MILLIS) {
                getBinding().codeInputView.getCurrentView()?.isFocusable = true
                getBinding().codeInputView.getCurrentView()?.isFocusableInTouchMode = true
                getBinding().codeInputView.getCurrentView()?.requestFocus()
                inputMethodManager?.showSoftInput(getBinding().codeInputView.getCurrentView(), 0)
            }
        }
    }
}
