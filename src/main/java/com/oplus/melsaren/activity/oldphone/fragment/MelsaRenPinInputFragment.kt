/*
 * Shows the PIN entry screen and checks the typed code against the secret held in the
 * activity-scoped view model. Once initView runs, a short delay passes, then the input's current
 * cell gets focus and the soft keyboard. The input listener does the check. A match hands a
 * versions command to the shared plugin process and emits the wait-lock action on the view model's
 * destination flow. A mismatch clears the cells and shows the error tip. A back press sends a
 * command carrying the current time, then finishes the activity.
 */
package com.oplus.melsaren.activity.oldphone.fragment

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.FragmentMelsaRenInputPinBinding
import com.oplus.bootguide.oldphone.view.MelsaRenCodeInputView
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.oldphone.viewmodel.MelsaRenAccountSendViewModel
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.backuprestore.compat.os.OSVersionCompat
import com.oplus.melsaren.utils.AccountUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MelsaRenPinInputFragment : BaseStatusBarFragment<FragmentMelsaRenInputPinBinding>() {
    companion object {
        const val TAG = "MelsaRenPinInputFragment"

        /**
         * Milliseconds initView waits before focusing the current cell and asking for the
         * keyboard.
         */
        const val INIT_DELAY_MS = 200L
    }

    /**
     * Scoped to the activity, so the secret, plugin process and destination flow are shared with
     * the activity's other fragments rather than owned here.
     */
    private val viewModel: MelsaRenAccountSendViewModel by activityViewModels()

    /**
     * Looked up once per fragment instance from the application context. It is null if the service
     * is not an InputMethodManager, and then the keyboard request below is skipped.
     */
    private val inputMethodManager: InputMethodManager? =
        BackupRestoreApplication.getAppContext().getSystemService(Context.INPUT_METHOD_SERVICE)
            as? InputMethodManager

    override val layoutId: Int = R.layout.fragment_phone_clone_input_pin

    override fun getAdaptiveViewIds(): IntArray = intArrayOf(
        R.id.pin_code_input_layout
    )

    override fun getPageType(): Int = 4

    override fun isNeedHideStatusBar(): Boolean = true

    /**
     * Resets the title, subtitle and error tip strings so a language switch updates them in place.
     */
    override fun switchLanguage() {
        super.switchLanguage()
        binding.run {
            pinCodeInputTitle.text = getString(R.string.quick_start_pin_code_verify_title)
            pinCodeInputDesc.text = getString(R.string.quick_start_pin_code_verify_subtitle)
            pinCodeErrorTips.text = getString(R.string.quick_start_pin_code_verify_error_tips)
        }
    }

    /**
     * Reads both neutral colors from the current theme on each call, so restyling follows theme
     * changes; the code view repaints its own colors.
     */
    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        val primaryTextColor =
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        val secondaryTextColor =
            COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorSecondNeutral)
        binding.run {
            pinCodeInputTitle.setTextColor(primaryTextColor)
            pinCodeInputDesc.setTextColor(secondaryTextColor)
            pinCodeInputView.refreshColors()
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")
        val codeInputView = binding.pinCodeInputView
        codeInputView.apply {
            setShowKeyboard(true)
            isFocusable = true
            isFocusableInTouchMode = true
        }
        // Runs in lifecycleScope, so the delayed focus and keyboard request are cancelled if the
        // lifecycle ends first; while currentView is null, focus is not requested.
        lifecycleScope.launch {
            delay(INIT_DELAY_MS)
            codeInputView.currentView?.isFocusable = true
            codeInputView.currentView?.isFocusableInTouchMode = true
            codeInputView.currentView?.requestFocus()
            inputMethodManager?.showSoftInput(codeInputView.currentView, 0)
        }
        setupPinInput()
    }

    private fun setupPinInput() {
        binding.pinCodeInputView.setOnInputListener(object : MelsaRenCodeInputView.OnInputListener {
            override fun onSuccess(pinCode: String?) {
                BackupLogger.d(TAG, "input view input success $pinCode")
                // TextUtils.equals compares content and treats two nulls as equal, so a null
                // secret matches only a null pinCode.
                val isPinCorrect = TextUtils.equals(viewModel.getSecret(), pinCode)
                val statusData = hashMapOf<String, String>()
                if (isPinCorrect) {
                    onPinCheckPassed()
                } else {
                    onPinCheckFailed()
                }
                // Reported as "1" on a match, "0" otherwise
                statusData["check_result"] = if (isPinCorrect) "1" else "0"
                // Sent after the outcome handler for both outcomes; for example a wrong code
                // clears the cells first, then reports check_result "0".
                DcsEventUtil.reportCommon(
                    BackupRestoreApplication.getAppContext(),
                    "quick_setup_pin_code_check_result",
                    statusData
                )
            }

            override fun onInput() {
            }
        })
    }

    /**
     * Clearing lets the user type again; the error tip stays visible, since nothing here hides it.
     */
    private fun onPinCheckFailed() {
        BackupLogger.d(TAG, "error input pin code")
        binding.pinCodeInputView.clearCodes()
        binding.pinCodeErrorTips.visibility = View.VISIBLE
    }

    /**
     * The versions message is handed to the plugin process before the wait-lock action is emitted,
     * both inside one coroutine, so the order is fixed.
     */
    private fun onPinCheckPassed() {
        BackupLogger.d(TAG, "pin code check success, goto wait lock")
        lifecycleScope.launch {
            // Send this device's OS and app versions to the peer
            val osVersion = OSVersionCompat.getInstance().getOsVersion()
            val appVersion = AccountUtil.getAppVersion(context)
            viewModel.pluginProcess.onMessage(
                MessageFactory.INSTANCE.createCommandWithArgs(
                    4005,
                    arrayOf(osVersion.toString(), appVersion.toString())
                )
            )
            viewModel.getDestinationFlow().emit(R.id.action_melsaRenPinInputFragment_to_melsaRenWaitLockFragment)
        }
    }

    /**
     * Created on first use and then reused for every later back press.
     */
    private val backPressedCallback: Lazy<OnBackPressedCallback> = lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                viewModel.pluginProcess.onMessage(
                    MessageFactory.INSTANCE.createCommand(
                        4017,
                        System.currentTimeMillis().toString()
                    )
                )
                requireActivity().finish()
            }
        }
    }

    override fun isBackPressCustomized(): Boolean = true

    /**
     * Sends command 4017 with the current epoch milliseconds as text, then finishes the host
     * activity rather than popping this fragment.
     */
    override fun handleOnBackPressed() = backPressedCallback.value.handleOnBackPressed()
}
