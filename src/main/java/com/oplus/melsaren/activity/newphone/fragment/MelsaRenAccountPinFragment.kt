package com.oplus.melsaren.activity.newphone.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.AccountPinCodeFragmentBinding
import com.oplus.backuprestore.utils.StatsReporter
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.RandomCodeUtil
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenAccountReceiveViewModel
import com.oplus.melsaren.msg.MessageFactory
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class MelsaRenAccountPinFragment : BaseStatusBarFragment<AccountPinCodeFragmentBinding>() {
    companion object {
        const val TAG = "MelsaRenAccountPinFragment"
        const val PIN_LENGTH = 6

        // 5 minutes in milliseconds.
        const val REFRESH_DELAY_MS = 5 * 60 * 1_000L
    }

    private val viewModel by activityViewModels<MelsaRenAccountReceiveViewModel>()
    private val codeNumberIds = intArrayOf(
        R.id.verify_code_number1,
        R.id.verify_code_number2,
        R.id.verify_code_number3,
        R.id.verify_code_number4,
        R.id.verify_code_number5,
        R.id.verify_code_number6,
    )
    private val mBackPressCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                notifyCancelAndFinish()
            }
        }
    }

    private var verifyCode: String? = null
    private var refreshJob: Job? = null
    private var singleButtonWrap: SingleButtonWrap? = null

    override fun getPageType(): Int = 4

    override fun getContentViewIds(): IntArray = intArrayOf(R.id.account_pin_content)

    override fun getLayoutResId(): Int = R.layout.account_pin_code_fragment

    override fun shouldUseStatusBarPadding() = true

    override fun getBackPressedCallback(): OnBackPressedCallback = mBackPressCallback

    override fun onDestroy() {
        super.onDestroy()
        singleButtonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setVerifyCode()
    }

    override fun initViews(savedInstanceState: Bundle?) = binding.run {
        accountPinCodeSubtitleText.text = getString(R.string.quick_start_account_pin_code_subtitle)

        pinCodeRefresh.setOnClickListener {
            setVerifyCode()
        }
        singleButtonWrap =
            SingleButtonWrap(pinCodeCancelButton, 6)
        pinCodeCancelButton.setOnClickListener {
            BackupLogger.d(TAG, "pinCodeCancelButton click")
            notifyCancelAndFinish()
        }
    }

    override fun bindTexts() {
        super.bindTexts()
        binding.run {
            accountPinCodeTitleText.text = getString(R.string.quick_start_pin_code_verify_title)
            accountPinCodeSubtitleText.text =
                getString(R.string.quick_start_account_pin_code_subtitle)
            pinCodeRefresh.text = getString(R.string.quick_start_refresh_pin_code_text)
            pinCodeCancelButton.text = getString(R.string.quick_start_panel_cancel)
        }
    }

    override fun applyThemeColors() {
        super.applyThemeColors()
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
            accountPinCodeTitleText.setTextColor(primaryColor)
            accountPinCodeSubtitleText.setTextColor(secondaryColor)
            codeNumberIds.forEach {
                binding.root.findViewById<TextView>(it).setTextColor(primaryColor)
            }
            pinCodeCancelButton.refresh()
        }
    }

    override fun handleConfigurationChanged(newConfig: Configuration) {
        super.handleConfigurationChanged(newConfig)
        singleButtonWrap?.onConfigurationChanged(newConfig)
    }

    /**
     * Each call cancels the pending refresh before scheduling a new one, so a manual refresh
     * restarts the five-minute timer instead of stacking a second timer.
     */
    private fun setVerifyCode() {
        BackupLogger.d(TAG, "setVerifyCode")
        val job = refreshJob
        if (job != null) {
            job.cancel()
        }
        // The code is stored before the length check, so an invalid code stays in verifyCode even
        // though it is neither shown nor sent.
        verifyCode = RandomCodeUtil.generate(PIN_LENGTH)
        verifyCode?.also { code ->
            val numbers = code.toCharArray()
            // Each character fills one of the six digit views, so the length must equal
            // codeNumberIds.size. A wrong length would index past the array or leave views stale.
            if (numbers.size != PIN_LENGTH) {
                BackupLogger.w(TAG, "setVerifyCode: Wrong verify code length")
                // This returns only from the also block, so the next refresh is still scheduled
                // and a bad code is retried after the delay.
                return
            }
            numbers.forEachIndexed { index, number ->
                binding.root.findViewById<TextView>(codeNumberIds[index]).text =
                    number.toString()
            }
            // The new code goes to the view model and the plugin process, so the other side always
            // verifies against the code currently on screen.
            viewModel.setAccountName(code)
            viewModel.pluginProcess.sendMessage(MessageFactory.createMessage(4004, code))
            StatsReporter.reportEvent(BackupRestoreApplication.getAppContext(), "quick_setup_refresh_pin_code")
        }
        // The job runs in lifecycleScope, so it stops when the fragment is destroyed. Otherwise it
        // calls itself every REFRESH_DELAY_MS (5 × 60 × 1000 = 300000 ms).
        refreshJob = lifecycleScope.launch {
            delay(REFRESH_DELAY_MS)
            setVerifyCode()
        }
    }

    /**
     * The back button and the cancel button both end here, so the plugin process hears of the
     * cancel before the activity closes.
     */
    private fun notifyCancelAndFinish() {
        viewModel.pluginProcess.sendMessage(
            MessageFactory.createMessage(
                4017,
                System.currentTimeMillis().toString()
            )
        )
        activity?.finish()
    }
}
