/*
 * Shows a six-digit pin code on the new phone during quick setup and hands each code to the view
 * model's processor as command 4004. initView draws the first code, and the code is replaced when
 * the refresh view is tapped or after five minutes. The back press and the cancel button both lead
 * to exitPage, which asks the activity-scoped view model to cancel quick setup. onDestroy clears
 * the window's keep-screen-on flag.
 */
package com.oplus.bootguide.newphone.fragment

import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.AccountPinCodeFragmentBinding
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.RandomCodeGenerator
import com.oplus.melsaren.msg.MessageFactory
import app.clone.stats.DcsEventUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AccountPinCodeFragment : BaseStatusBarFragment<AccountPinCodeFragmentBinding>() {
    companion object {
        const val TAG = "AccountPinCodeFragment"

        const val CODE_LENGTH = 6

        /**
         * 300000 ms is five minutes, the lifetime of each code before setVerifyCode replaces it.
         */
        const val VERIFY_CODE_TIMEOUT_MS = 300000L
    }

    /**
     * Scoped to the hosting activity, so the same instance outlives this fragment's view.
     */
    private val viewModel by activityViewModels<QuickSetupNewPhoneViewModel>()

    private var buttonWrap: SingleButtonWrap? = null

    /**
     * The pending expiry timer, cancelled at the start of each setVerifyCode so only one timer
     * waits at a time.
     */
    private var verifyCodeJob: Job? = null

    private var verifyCode: String? = null

    /**
     * The order matters: character i of the code goes into the view at index i, so this array must
     * hold CODE_LENGTH ids.
     */
    private val codeViewIds = intArrayOf(
        R.id.verify_code_number1,
        R.id.verify_code_number2,
        R.id.verify_code_number3,
        R.id.verify_code_number4,
        R.id.verify_code_number5,
        R.id.verify_code_number6
    )

    override val layoutId: Int = R.layout.account_pin_code_fragment

    override fun isNeedHideStatusBar(): Boolean = true

    override fun isBackPressCustomized(): Boolean = true

    /**
     * Sends the base class's customized back handling into the same callback, so a back press
     * leads to exitPage.
     */
    override fun handleOnBackPressed() = backPressCallback.handleOnBackPressed()

    private val backPressCallback: OnBackPressedCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                BackupLogger.i(TAG, "handleOnBackPressed")
                exitPage()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.i(TAG, "onCreate")
    }

    override fun onDestroy() {
        super.onDestroy()
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the wrapper built in initView, which holds this view's cancel button.
        buttonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val titleViewLps = binding.accountPinCodeTitle.layoutParams as ViewGroup.MarginLayoutParams
        titleViewLps.topMargin =
            resources.getDimensionPixelOffset(R.dimen.quick_setup_new_phone_fragment_title_margin_top)
        binding.accountPinCodeTitle.layoutParams = titleViewLps
    }

    override fun initView(savedInstanceState: Bundle?) {
        setVerifyCode(true)
        binding.refreshPinCodeView.setOnClickListener { onRefreshClick(it) }
        buttonWrap = SingleButtonWrap(binding.pinCodeCancelButton, 6)
        binding.pinCodeCancelButton.setOnClickListener { onExitClick(it) }
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    private fun onRefreshClick(view: View) {
        setVerifyCode()
    }

    private fun onExitClick(view: View) {
        exitPage()
    }

    private fun exitPage() {
        // The call runs in lifecycleScope, so it is cancelled if the fragment's lifecycle is
        // destroyed first.
        lifecycleScope.launch {
            viewModel.onCancelQuickSetup()
        }
    }

    /**
     * isShowNoAnimation is true only for the first draw from initView, and its only effect here is
     * to skip the refresh stats event.
     */
    fun setVerifyCode(isShowNoAnimation: Boolean = false) {
        BackupLogger.i(TAG, "setVerifyCode, $isShowNoAnimation")
        if (!isShowNoAnimation) {
            DcsEventUtil.reportCommonEvent(BackupRestoreApplication.getAppContext(), "quick_setup_refresh_pin_code")
        }
        verifyCodeJob?.cancel()
        val code = RandomCodeGenerator.generateDigits(CODE_LENGTH)
        verifyCode = code
        // If generation returns null, no view changes and nothing is sent, but the expiry timer
        // below is still restarted.
        if (code != null) {
            val codeArr = code.toCharArray()
            // On a wrong length the method returns before the timer is started, so no automatic
            // regeneration is scheduled.
            if (codeArr.size != CODE_LENGTH) {
                BackupLogger.e(TAG, "setVerifyCode: Wrong verify code length")
                return
            }
            for (i in codeViewIds.indices) {
                binding.pinCodeShowView.findViewById<TextView>(codeViewIds[i]).text = codeArr[i].toString()
            }
            viewModel.processor.onMessage(
                MessageFactory.INSTANCE.createCommand(
                    4004,
                    code
                )
            )
        }
        // Regenerate the code once it expires.
        verifyCodeJob = lifecycleScope.launch {
            // delay is cancellable, so the cancel at the top of the next call stops this timer
            // before it fires. An expiry calls setVerifyCode with the default false, so automatic
            // renewals also report the refresh event.
            delay(VERIFY_CODE_TIMEOUT_MS)
            setVerifyCode()
        }
    }
}
