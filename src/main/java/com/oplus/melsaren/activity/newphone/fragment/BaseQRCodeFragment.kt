package com.oplus.melsaren.activity.newphone.fragment

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import app.connect.network.ConnectCallback
import app.textspan.ClickableLinkSpan
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.QRCodeViewModel
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.ConnectManager2
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.utils.QrCodeUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * The new phone's QR pages (CommonQRCodeFragment, ExportAndroidQRCodeFragment,
 * ExportIOSQRCodeFragment): start this phone's hotspot, show its name, key and version as a QR
 * code, and go on to the prepare-restore page once the old phone joins the hotspot.
 */
abstract class BaseQRCodeFragment<VB : ViewDataBinding> : BaseStatusBarFragment<VB>() {
    companion object {
        const val TAG = "QRCodeFragment"
        /**
         * Keeps connectType across recreation of the fragment.
         */
        private const val CONNECT_TYPE_KEY = "connect_type"
    }

    val receiveUIViewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    /**
     * Scoped to this fragment, while receiveUIViewModel is shared with the activity and its other
     * pages.
     */
    private val qrCodeViewModel: QRCodeViewModel by viewModels()

    /** A job that must be cancelled once the old phone connects (e.g. a connect timeout). */
    var pendingJob: Job? = null

    private var qrCodeImageView: ImageView? = null
    private var loadingView: View? = null

    /** "1": scan the QR code; "0": waiting for an old phone found by quick start. */
    private var connectType: String = "1"

    /**
     * WifiAp may call these on any thread; each hands its work to the main thread through
     * lifecycleScope, so nothing runs after the fragment is destroyed.
     */
    private val apCallback = object : ConnectCallback {
        override fun onApEnabled(type: Int, ssid: String?, shareKey: String?) {
            BackupLogger.d(TAG, "onApEnabled type:$type")
            lifecycleScope.launch(Dispatchers.Main) { loadQrCodeImage(type, ssid, shareKey) }
        }

        override fun onConnected() {
            BackupLogger.d(TAG, "onHotspotClientConnected")
            // Removed first, so a later connection cannot navigate a second time.
            WifiAp.instance.removeCallback(this)
            lifecycleScope.launch(Dispatchers.Main) {
                // The pending job is cancelled before navigating, so a timeout cannot act after
                // the old phone has joined.
                pendingJob?.cancel()
                receiveUIViewModel.destinationFlow.emit(getActionToPrepareRestore())
            }
        }

        override fun onError(error: Int, message: String?, detail: String?) {
            BackupLogger.w(TAG, "onApEnableFailed $error $message")
            lifecycleScope.launch(Dispatchers.Main) { refreshTextWhenConnectFailed() }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A restored type wins over the default "1".
        savedInstanceState?.getString(CONNECT_TYPE_KEY)?.let { connectType = it }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(CONNECT_TYPE_KEY, connectType)
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Keeps the screen on so the code stays scannable.
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Views passed to setQrCodeImageView and setLoadingView here are the ones the observers
        // below update; until they are set, the updates are skipped.
        onInitView(savedInstanceState)
        prepareContentView()
        // pair.second is the bitmap; pair.first is not used here.
        qrCodeViewModel.bitmapLiveData.observe(viewLifecycleOwner) { pair ->
            qrCodeImageView?.setImageBitmap(pair.second)
        }
        qrCodeViewModel.loadingLiveData.observe(viewLifecycleOwner) { pair ->
            switchLoadViewStatus(loadingView, pair.second)
            // INVISIBLE, not GONE, keeps the code's space so the layout does not jump when it
            // appears.
            qrCodeImageView?.visibility = if (pair.second) View.INVISIBLE else View.VISIBLE
        }
        // "0" is the quick-start case.
        if (getConnectType() == "0") {
            initQuickSetupView()
        }
        // Runs on every view creation, including after recreation.
        startWifiAp()
    }

    open fun onInitView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onInitView $this")
    }

    /** Sets the titles and tips of the page. */
    abstract fun prepareContentView()

    /** The navigation action that leaves this page for the prepare-restore page. */
    open fun getActionToPrepareRestore(): Int = R.id.action_CommonQRCodeFragment_to_prepareRestoreFragment

    fun setQrCodeImageView(imageView: ImageView) {
        qrCodeImageView = imageView
    }

    fun setLoadingView(view: View) {
        loadingView = view
    }

    fun getConnectType(): String = connectType

    /** Starts this phone's hotspot (5 GHz when supported); its callback brings the QR code. */
    private fun startWifiAp() {
        // Loading shows before the hotspot starts; onApEnabled later brings the code.
        qrCodeViewModel.showLoading(receiveUIViewModel.oldPhoneTypeFlow.value)
        // The callback is added before starting, so onApEnabled cannot be missed.
        WifiAp.instance.addCallback(apCallback)
        WifiAp.instance.startNew(if (ConnectManager2.getInstance().is5GSupported()) 4 else 3, 1)
    }

    /** Builds the QR content from the hotspot's name and key and this phone's version, and draws it. */
    fun loadQrCodeImage(type: Int, ssid: String?, shareKey: String?) {
        // With no context (fragment detached) nothing is drawn.
        val context = context ?: return
        val qrCodeUtils = QrCodeUtils()
        qrCodeUtils.setDeviceName(DeviceUtilCompat.getDeviceName(context))
        qrCodeUtils.setSsid(ssid)
        qrCodeUtils.setShareKey(shareKey)
        qrCodeUtils.setType(type)
        qrCodeUtils.set5GHzBand(WifiAp.instance.is5GAp)
        val version = VersionUtils.getLocalVersion()
        // The feature config is attached before the version goes into the code; a null version is
        // passed on as null.
        version?.setFeatureConfig(FeatureConfig.getFeatureConfig())
        qrCodeUtils.setVersion(version)
        qrCodeViewModel.createQRBitmap(
            receiveUIViewModel.oldPhoneTypeFlow.value,
            qrCodeUtils.buildContent(),
            resources.getDimension(R.dimen.qrcode_size).toInt(),
            activity
        )
    }

    /** Closes the hotspot and starts the QR flow again with a new name and key. */
    fun restartQrFlow() {
        BackupLogger.d(TAG, "restartQrFlow")
        // Cancelled first, so a job from the old hotspot cannot act on the new one.
        pendingJob?.cancel()
        // The old code is cleared before the hotspot closes, so its stale name and key are not
        // left on screen.
        resetAndRefreshQrCode(true)
        // Destroying before starting gives the new hotspot a new name and key.
        WifiAp.instance.destroy()
        startWifiAp()
    }

    /** Shows the quick-start page (the old phone was found without scanning). */
    open fun initQuickSetupView() {
        BackupLogger.d(TAG, "initQuickSetupView")
    }

    /** Clears the shown code while a new one is made. */
    open fun resetAndRefreshQrCode(isTipRefresh: Boolean) {
        // A null drawable removes the old code, which holds the previous hotspot's name and key.
        qrCodeImageView?.setImageDrawable(null)
        switchLoadViewStatus(loadingView, true)
    }

    /** Re-applies the theme's colours after a theme change. */
    open fun refreshThemeColors() {
        BackupLogger.d(TAG, "refreshThemeColors")
    }

    /** Shows that the hotspot could not be opened or the old phone was lost. */
    open fun refreshTextWhenConnectFailed() {
        // The pending job is not needed once connecting has failed.
        pendingJob?.cancel()
        switchLoadViewStatus(loadingView, false)
    }

    /** Shows the tip to install the app on the old phone, on pages that have it. */
    open fun showInstallSpanTips() {
        BackupLogger.d(TAG, "showInstallSpanTips")
    }

    fun switchLoadViewStatus(loadingView: View?, isShowLoadView: Boolean) {
        BackupLogger.d(TAG, "switchLoadViewStatus, visible:$isShowLoadView")
        // GONE, so the hidden loading view takes no space.
        loadingView?.visibility = if (isShowLoadView) View.VISIBLE else View.GONE
    }

    /** The panel telling how to get the app on the old phone. */
    fun showDownloadDialog() {
        val context = context ?: return
        // With no parent, the layout_* attributes of the root view are ignored; the dialog sizes
        // the view.
        val view = LayoutInflater.from(context).inflate(R.layout.download_phone_clone_panel_layout, null as ViewGroup?, false)
        val dialog = COUIAlertDialogBuilder(context).setView(view).show()
        // If the layout has no such button, no click handler is set.
        view.findViewById<TextView>(R.id.button_ok)?.setOnClickListener { dialog.dismiss() }
    }

    /**
     * "Can't connect? Connect manually": the link shows the hotspot's name and key to type in on
     * the old phone; on the quick-start page it restarts the QR flow instead.
     */
    fun showConnectSpanTextView(textView: TextView, isQuickSetup: Boolean = false) {
        val context = context ?: return
        textView.visibility = View.VISIBLE
        val connectSpan = ClickableLinkSpan(context, R.color.span_text_color)
        connectSpan.setClickListener {
            if (isQuickSetup) {
                // Set before restarting, so the switch to scanning survives recreation.
                connectType = "1"
                restartQrFlow()
            } else {
                showManualConnectDialog()
            }
        }
        // On quick start the whole text is the link; otherwise only the part after "can't connect"
        // is clickable.
        val firstText = if (isQuickSetup) "" else getString(R.string.cannot_connect)
        val linkText = if (isQuickSetup) {
            getString(R.string.quick_start_change_connect_function_guide_link)
        } else {
            getString(R.string.connect_manually)
        }
        val text = SpannableStringBuilder(firstText + linkText)
        // The span runs from the end of firstText to the end, covering only linkText.
        text.setSpan(connectSpan, firstText.length, text.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = text
        // A transparent highlight hides the colour LinkMovementMethod paints on tap.
        textView.highlightColor = ContextCompat.getColor(context, R.color.transparent)
        // Without a movement method the span does not receive clicks.
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    private fun showManualConnectDialog() {
        val context = context ?: return
        // Shows the current hotspot's values, which change after restartQrFlow.
        val apConfig = WifiAp.instance.getApConfig()
        COUIAlertDialogBuilder(context)
            .setTitle(R.string.connect_manually)
            .setMessage("${apConfig.ssid}\n${apConfig.shareKey}")
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Hotspot events no longer reach this view; the hotspot itself keeps running. The view
        // references are dropped so the old view is not held.
        WifiAp.instance.removeCallback(apCallback)
        qrCodeImageView = null
        loadingView = null
    }
}
