/*
 * Shows a QR code built from the stored account info and keeps the other side informed through the
 * plugin processor. Once the view exists it sends command 4003 carrying the same string the QR
 * bitmap encodes. initView wires the observers first and then asks QRCodeViewModel to build the
 * bitmap, whose loading and bitmap LiveData switch between a spinner and the image. Cancel and
 * back both send command 4017 with the current time. Cancel finishes the host activity, while back
 * asks the activity-scoped MelsaRenReceiveUIViewModel to navigate to prepareRestoreFragment.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.AccountQrcodeFragmentBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.QRCodeViewModel
import com.oplus.melsaren.msg.MessageFactory
import com.oplus.melsaren.processor.PluginProcessorCache
import com.oplus.melsaren.utils.AccountUtil
import app.json2.LoadingAnimationHelper
import kotlinx.coroutines.launch

class MelsaRenAccountQRFragment : BaseStatusBarFragment<AccountQrcodeFragmentBinding>() {

    companion object {
        const val TAG = "MelsaRenAccountQRFragment"
    }

    private val qrCodeViewModel: QRCodeViewModel by viewModels()

    private val mReceiveViewModel: MelsaRenReceiveUIViewModel by activityViewModels()

    /**
     * Puts back the same strings initView sets, so a language change refreshes them; keep both
     * places in sync.
     */
    override fun switchLanguage() {
        super.switchLanguage()
        binding.accountQrcodeTitle.text = getString(R.string.quick_start_wait_old_device_scan_title)
        binding.accountQrcodeCancelButton.text = getString(R.string.quick_start_panel_cancel)
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // The title colour comes from the current theme attribute, so it follows theme changes
        // instead of a fixed colour.
        val mainTextColor = COUIContextUtil.getAttrColor(requireContext(), com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        binding.accountQrcodeTitle.setTextColor(mainTextColor)
        binding.accountQrcodeCancelButton.refresh()
    }

    lateinit var lockScreenLauncher: ActivityResultLauncher<Intent>
    /**
     * Evaluated once per fragment; a null account info becomes an empty string, and that same
     * value feeds both the 4003 command and the QR bitmap.
     */
    private val qrcodeString by lazy {
        AccountUtil.getAccountInfo() ?: ""
    }

    /**
     * Looked up on first use with the application context, and then reused for every message this
     * fragment sends.
     */
    private val pluginProcess by lazy {
        PluginProcessorCache.getProcessor(BackupRestoreApplication.getAppContext(), 1)
    }

    private var buttonWrap: SingleButtonWrap? = null

    override fun getPageType(): Int {
        return 4
    }

    override fun getAdaptiveViewIds(): IntArray {
        return intArrayOf(R.id.account_qrcode_content)
    }

    override val layoutId: Int = R.layout.account_qrcode_fragment

    /**
     * Frees the button wrapper created in initView; it stays null if initView never ran.
     */
    override fun onDestroy() {
        super.onDestroy()
        buttonWrap?.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4003, qrcodeString))
    }

    override fun isNeedHideStatusBar(): Boolean {
        return false
    }

    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.i(TAG, "initView")
        // Observers are attached before the bitmap request, so the first loading and bitmap values
        // are not missed.
        intDataObserve()
        tryToLoadQRCodeImage(2)

        lockScreenLauncher =
            registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
                BackupLogger.i(TAG, "lockScreenLauncher result = $it, ${mReceiveViewModel.naviDestinationId}")
                if (it.resultCode == Activity.RESULT_OK) {
                    BackupLogger.i(TAG, "launch basic data sync")
                }
            }

        binding.accountQrcodeTitle.text = getString(R.string.quick_start_wait_old_device_scan_title)
        binding.accountQrcodeCancelButton.setOnClickListener {
            BackupLogger.i(TAG, "accountQrcodeCancelButton")
            // Cancel tells the processor with the same command and timestamp payload used on back,
            // but then closes the whole activity instead of navigating.
            pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4017, System.currentTimeMillis().toString()))
            activity?.finish()
        }

        buttonWrap = SingleButtonWrap(binding.accountQrcodeCancelButton, 6)
    }

    private fun intDataObserve() {
        // Tied to viewLifecycleOwner, so the observers are dropped when the view is destroyed;
        // null pairs are ignored and only the second component is used.
        qrCodeViewModel.bitmapLiveData.observe(viewLifecycleOwner, FunctionObserver { pair ->
            pair?.apply {
                val qRCodeBitmap = pair.second
                BackupLogger.i(TAG, "intDataObserve qRCodeBitmap:$pair")
                binding.accountQrcodeImg.setImageBitmap(qRCodeBitmap)
            }
        })

        qrCodeViewModel.loadingLiveData.observe(viewLifecycleOwner, FunctionObserver { pair ->
            pair?.apply {
                val loadingState = pair.second
                BackupLogger.i(TAG, "intDataObserve loadingState:$pair")
                // The two views are toggled in opposite ways; for example, loadingState true shows
                // the loader and makes the image INVISIBLE, and false hides the loader (GONE) and
                // shows the image.
                switchLoadViewStatus(binding.qrcodeLoadingView, loadingState)
                switchQRImageViewStatus(binding.accountQrcodeImg, !loadingState)
            }
        })
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
    }

    /**
     * The animation is looked up inside the given container and started only on the visible path.
     */
    private fun switchLoadViewStatus(loadView: View?, visible: Boolean) {
        BackupLogger.i(TAG, "switchLoadViewStatus, visible:$visible")
        if (visible) {
            loadView?.findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
                LoadingAnimationHelper.playLoading(it, requireContext().applicationContext)
            }
            loadView?.visibility = View.VISIBLE
        } else {
            loadView?.visibility = View.GONE
        }
    }

    private fun switchQRImageViewStatus(qrCodeView: View?, visible: Boolean) {
        BackupLogger.i(TAG, "switchQRImageViewStatus, visible:$visible")
        // INVISIBLE rather than GONE keeps the image's space in the layout while loading.
        qrCodeView?.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    }

    private fun tryToLoadQRCodeImage(qrcodeType: Int) {
        // Returns without requesting a bitmap when the fragment is not attached.
        context ?: return
        BackupLogger.i(TAG, "tryToLoadQRCodeImage oldPhoneType:$qrcodeType")
        qrCodeViewModel.createQRBitmap(
            qrcodeType,
            qrcodeString,
            this.resources.getDimension(R.dimen.qrcode_size).toInt(),
            activity
        )
    }

    /**
     * Built lazily and only reached through the handleOnBackPressed override below; it is not
     * registered with a dispatcher here.
     */
    private val mBackPressCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                BackupLogger.i(TAG, "onBackupPress clicked")
                // emit is a suspending call, so it runs in a coroutine tied to the fragment's
                // lifecycle.
                lifecycleScope.launch {
                    mReceiveViewModel.destinationFlow.emit(R.id.prepareRestoreFragment)
                }
                pluginProcess.onMessage(MessageFactory.INSTANCE.createCommand(4017, System.currentTimeMillis().toString()))
            }
        }
    }

    /**
     * Returning true tells the base class to route back presses to handleOnBackPressed.
     */
    override fun isBackPressCustomized(): Boolean = true

    override fun handleOnBackPressed() = mBackPressCallback.handleOnBackPressed()
}
