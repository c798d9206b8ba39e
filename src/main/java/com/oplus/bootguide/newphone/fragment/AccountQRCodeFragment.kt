/*
 * Shows a QR code on the new phone during quick setup and lets the user cancel it. One QR string
 * is built lazily. When the view is created it is sent in plain form to the peer as command 4004.
 * initView encrypts the same string and asks QRCodeViewModel to render it. It then observes that
 * view model's bitmap and loading LiveData to swap between the spinner and the image. An account
 * token is also requested and forwarded as command 4014. The back press and the cancel button both
 * launch cancelAccountQRCode and report the same stats event.
 */
package com.oplus.bootguide.newphone.fragment

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.button.SingleButtonWrap
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.AccountQrcodeFragmentBinding
import com.oplus.backuprestore.utils.StatsReporter
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import crypto.CryptoUtil
import com.oplus.melsaren.activity.newphone.viewmodel.QRCodeViewModel
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.util.AnimationHelper
import kotlinx.coroutines.launch

class AccountQRCodeFragment : BaseStatusBarFragment<AccountQrcodeFragmentBinding>() {

    companion object {
        const val TAG = "AccountQRCodeFragment"
    }

    val qrCodeViewModel: QRCodeViewModel by viewModels()

    private val quickSetupViewModel: QuickSetupNewPhoneViewModel by activityViewModels()

    /**
     * Computed once per fragment instance, so the string sent with command 4004 and the one
     * encrypted for the image are the same value.
     */
    val qrcodeString by lazy { AccountUtil.generateQRCodeString() }

    /**
     * Enabled from creation, so it takes every back press handed to it through
     * getBackPressedCallback. Its handling matches onCancelClick.
     */
    private val backPressCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                BackupLogger.d(TAG, "handleOnBackPressed")
                lifecycleScope.launch { quickSetupViewModel.cancelAccountQRCode() }
                StatsReporter.reportEvent(
                    BackupRestoreApplication.getAppContext(),
                    "quick_setup_cancel_account_code"
                )
            }
        }
    }

    /**
     * Nullable because it is created in initView and released in onDestroy. The ?. calls skip it
     * if initView never ran.
     */
    private var buttonWrap: SingleButtonWrap? = null

    /**
     * Assigned in onCreate because registerForActivityResult has to be called before the fragment
     * is started. The result is only logged.
     */
    lateinit var launcher: ActivityResultLauncher<Intent>

    override fun getLayoutId(): Int = R.layout.account_qrcode_fragment

    override fun isStatusBarPaddingEnabled(): Boolean {
        return false
    }

    override fun getBackPressedCallback(): OnBackPressedCallback = backPressCallback

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeps the display awake while the code is waiting to be scanned. onDestroy clears the
        // flag again except for old phone type 1.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

        launcher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBluetoothResult(result)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Old phone type 1 keeps the screen-on flag after this page is gone
        if (quickSetupViewModel.getOldPhoneType() != 1) {
            activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }
        buttonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The peer receives the unencrypted string here, while the rendered image carries the
        // encrypted form.
        quickSetupViewModel.getMessageSender().sendMessage(MessageFactory.createCommandMessage(4004, qrcodeString))

        binding.accountQrcodeTitle.apply {
            // The cast assumes the title's parent supplies MarginLayoutParams. Assigning
            // layoutParams back makes the new top margin take effect on the next layout.
            val params = layoutParams as ViewGroup.MarginLayoutParams
            params.topMargin = this@AccountQRCodeFragment.resources.getDimensionPixelOffset(R.dimen.quick_setup_new_phone_fragment_title_margin_top)
            layoutParams = params
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView")

        buttonWrap = SingleButtonWrap(binding.accountQrcodeCancelButton, 6)
        binding.accountQrcodeCancelButton.setOnClickListener { onCancelClick(it) }
        observeViewModel()
        // The old phone type is fixed at 2 here rather than read from getOldPhoneType.
        tryToLoadQRCodeImage(2)
    }

    override fun handleConfigurationChanged(newConfig: Configuration) {
        super.handleConfigurationChanged(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    private fun observeViewModel() {
        // The LiveData holds a pair, and only its second element, the bitmap, is used. Null values
        // are ignored.
        qrCodeViewModel.getQRCodeBitmap().observe(viewLifecycleOwner) {
            it?.let {
                val qRCodeBitmap = it.second
                BackupLogger.d("QRCodeFragment", "intDataObserve qRCodeBitmap:$it")
                binding.accountQrcodeImg.setImageBitmap(qRCodeBitmap)
            }
        }

        qrCodeViewModel.getLoadingState().observe(viewLifecycleOwner) { it ->
            it?.let {
                // true shows the spinner and hides the image. false hides the spinner and shows
                // the image. The two views are always set to opposite states.
                val loadingState = it.second
                BackupLogger.d("QRCodeFragment", "intDataObserve loadingState:$it")
                switchLoadViewStatus(binding.qrcodeLoadingView, loadingState)
                switchQRImageViewStatus(binding.accountQrcodeImg, !loadingState)
            }
        }
    }

    private fun onCancelClick(view: View) {
        lifecycleScope.launch { quickSetupViewModel.cancelAccountQRCode() }
        StatsReporter.reportEvent(
            BackupRestoreApplication.getAppContext(),
            "quick_setup_cancel_account_code"
        )
    }

    private fun onBluetoothResult(result: ActivityResult) {
        BackupLogger.d(TAG, "requestBluetooth result:" + result.resultCode)
    }

    fun switchLoadViewStatus(view: View?, visible: Boolean) {
        BackupLogger.d("QRCodeFragment", "switchLoadViewStatus, visible:$visible")
        if (visible) {
            view?.run {
                // The animation is set up each time the spinner is shown, before it becomes
                // visible.
                findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
                    AnimationHelper.setupLoadingAnimation(
                        it,
                        requireContext().applicationContext
                    )
                }
                setVisibility(View.VISIBLE)
            }
        } else {
            // GONE removes the spinner from layout entirely once loading ends.
            view?.run { setVisibility(View.GONE) }
        }
    }

    fun switchQRImageViewStatus(view: View?, visible: Boolean) {
        BackupLogger.d("QRCodeFragment", "switchQRImageViewStatus, visible:$visible")
        // INVISIBLE, not GONE, keeps the image's space reserved, so the layout does not shift when
        // loading finishes.
        view?.run { setVisibility(if (visible) View.VISIBLE else View.INVISIBLE) }
    }

    fun tryToLoadQRCodeImage(oldPhoneType: Int) {
        BackupLogger.d("QRCodeFragment", "tryToLoadQRCodeImage oldPhoneType:$oldPhoneType")

        // The view model gets the encrypted text, the qrcode_size dimension truncated to whole
        // pixels, and the host activity, which may be null.
        val qrcodeAfterEncrypt = CryptoUtil.encrypt(qrcodeString)
        qrCodeViewModel.createQRCodeImage(
            oldPhoneType,
            qrcodeAfterEncrypt,
            resources.getDimension(R.dimen.qrcode_size).toInt(),
            activity
        )

        // Only the length of the encrypted text is logged, never its content.
        BackupLogger.d(TAG, "tryToLoadQRCodeImage bitmapString.length : " + qrcodeAfterEncrypt.length)
        
        // The token may be null and is forwarded as it is with command 4014 whenever the callback
        // fires.
        AccountUtil.requestToken(object : AccountUtil.TokenCallback {
            override fun onResult(token: String?) {
                quickSetupViewModel.getMessageSender().sendMessage(MessageFactory.createCommandMessage(4014, token))
            }
        })
    }
}
