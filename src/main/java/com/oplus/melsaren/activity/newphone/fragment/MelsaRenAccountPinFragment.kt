/*
 * Shows a freshly generated six-digit PIN, one digit per text view, and hands each new code to the
 * activity-scoped view model's plugin process as a command. setVerifyCode runs once from
 * onViewCreated, again whenever the refresh view is clicked, and again on its own five minutes
 * after each successful run. The single refreshJob field lets each run cancel the pending timer
 * before scheduling its own. Back press and the cancel button share one path: it sends a
 * timestamped command and finishes the host activity.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import app.clone.stats.DcsEventUtil
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.AccountPinCodeFragmentBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.RandomCodeGenerator
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAccountReceiveViewModel
import com.oplus.melsaren.msg.MessageFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MelsaRenAccountPinFragment : BaseStatusBarFragment<AccountPinCodeFragmentBinding>() {
    companion object {
        const val TAG = "MelsaRenAccountPinFragment"
        /**
         * Number of digits generated; it must equal the size of codeNumberIds, because each digit
         * is written to the view at the same index.
         */
        const val PIN_LENGTH = 6

        // 5 minutes in milliseconds.
        const val REFRESH_DELAY_MS = 5 * 60 * 1_000L
    }

    /**
     * Scoped to the host activity, so this fragment and the activity share one view model
     * instance.
     */
    private val viewModel by activityViewModels<MelsaRenAccountReceiveViewModel>()
    /**
     * Digit views in display order; index 0 shows the first character of the code.
     */
    private val codeNumberIds = intArrayOf(
        R.id.verify_code_number1,
        R.id.verify_code_number2,
        R.id.verify_code_number3,
        R.id.verify_code_number4,
        R.id.verify_code_number5,
        R.id.verify_code_number6,
    )
    /**
     * Enabled from creation and built lazily. It is reached through handleOnBackPressed below,
     * which routes back presses to the same cancel path as the button.
     */
    private val mBackPressCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                notifyCancelAndFinish()
            }
        }
    }

    /**
     * Most recently generated code; replaced on every refresh.
     */
    private var verifyCode: String? = null
    /**
     * Pending five-minute refresh, kept so that a new run can cancel it and at most one timer is
     * waiting.
     */
    private var refreshJob: Job? = null
    private var singleButtonWrap: SingleButtonWrap? = null

    override fun getPageType(): Int = 4

    override fun getAdaptiveViewIds(): IntArray = intArrayOf(R.id.account_pin_content)

    override val layoutId: Int = R.layout.account_pin_code_fragment

    override fun isNeedHideStatusBar() = true

    override fun isBackPressCustomized(): Boolean = true

    override fun handleOnBackPressed() = mBackPressCallback.handleOnBackPressed()

    override fun onDestroy() {
        super.onDestroy()
        // Releases the button wrapper created in initView; the safe call skips this if initView
        // never created it.
        singleButtonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Generates and shows the first code once the view exists, which also starts the refresh
        // timer.
        setVerifyCode()
    }

    override fun initView(savedInstanceState: Bundle?) = binding.run {
        accountPinCodeSubtitle.text = getString(R.string.quick_start_account_pin_code_subtitle)

        refreshPinCodeView.setOnClickListener {
            setVerifyCode()
        }
        singleButtonWrap =
            SingleButtonWrap(pinCodeCancelButton, 6)
        pinCodeCancelButton.setOnClickListener {
            BackupLogger.d(TAG, "pinCodeCancelButton click")
            notifyCancelAndFinish()
        }
    }

    override fun switchLanguage() {
        super.switchLanguage()
        binding.run {
            accountPinCodeTitle.text = getString(R.string.quick_start_pin_code_verify_title)
            accountPinCodeSubtitle.text =
                getString(R.string.quick_start_account_pin_code_subtitle)
            refreshPinCodeView.text = getString(R.string.quick_start_refresh_pin_code_text)
            pinCodeCancelButton.text = getString(R.string.quick_start_panel_cancel)
        }
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Returns without styling when the fragment has no context.
        val context = context ?: return
        val primaryColor = COUIContextUtil.getAttrColor(
            context,
            com.oplus.sauaar.R.attr.couiColorPrimaryNeutral
        )
        val secondaryColor = COUIContextUtil.getAttrColor(
            context,
            com.oplus.sauaar.R.attr.couiColorSecondNeutral
        )
        binding.run {
            accountPinCodeTitle.setTextColor(primaryColor)
            accountPinCodeSubtitle.setTextColor(secondaryColor)
            // Every digit view gets the same primary color as the title.
            codeNumberIds.forEach {
                binding.root.findViewById<TextView>(it).setTextColor(primaryColor)
            }
            pinCodeCancelButton.refresh()
        }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        // Forwards the new configuration to the button wrapper, if initView has created it.
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    private fun setVerifyCode() {
        BackupLogger.d(TAG, "setVerifyCode")
        // Cancelling first means a manual refresh restarts the five-minute countdown instead of
        // adding a second timer.
        val job = refreshJob
        if (job != null) {
            job.cancel()
        }
        verifyCode = RandomCodeGenerator.generateDigits(PIN_LENGTH)
        verifyCode?.also { code ->
            val numbers = code.toCharArray()
            if (numbers.size != PIN_LENGTH) {
                BackupLogger.w(TAG, "setVerifyCode: Wrong verify code length")
                // Because also is inline, this return leaves setVerifyCode itself. On a wrong
                // length no digits change, nothing is sent and no new timer is scheduled.
                return
            }
            numbers.forEachIndexed { index, number ->
                binding.root.findViewById<TextView>(codeNumberIds[index]).text =
                    number.toString()
            }
            // The view model stores the same code that the plugin process receives in the next
            // line.
            viewModel.accountName = code
            viewModel.pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4004, code))
            DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "quick_setup_refresh_pin_code")
        }
        // lifecycleScope cancels this timer when the fragment's lifecycle is destroyed. Otherwise,
        // after REFRESH_DELAY_MS (5 × 60 × 1000 = 300000 ms), the code is regenerated, and that
        // run schedules the next timer.
        refreshJob = lifecycleScope.launch {
            delay(REFRESH_DELAY_MS)
            setVerifyCode()
        }
    }

    private fun notifyCancelAndFinish() {
        // The payload is the current epoch time in milliseconds as a string. If the fragment is
        // detached, the command is still sent but no activity is finished.
        viewModel.pluginProcess.onMessage(
            MessageFactory.INSTANCE.createCommand(
                4017,
                System.currentTimeMillis().toString()
            )
        )
        activity?.finish()
    }
}
