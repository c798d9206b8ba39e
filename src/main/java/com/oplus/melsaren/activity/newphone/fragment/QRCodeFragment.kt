/*
 * Shows the new-phone QR page and keeps its QR code in step with the device's hotspot. The
 * old-phone type collected from the activity-shared receive view model picks one of three layouts.
 * For type 2 with connectType "0" the page instead shows a quick setup layout, starts a BLE
 * connect, and arms a 60 second timeout that falls back to the scan layout. Hotspot changes arrive
 * through a WifiAp callback, which re-requests the hotspot state, rebuilds the QR string from the
 * AP SSID and key, and asks QRCodeViewModel to render it; the bitmap comes back through a LiveData
 * observer. The fields quickSetupMode, connectType and qrContent are shared by these paths, and
 * connectType survives recreation through the saved-state bundle.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.text.Spanned
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import anim.LottieAnimUtils
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.extension.setSpanText
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.LocaleUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ViewUtils
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.FragmentQrCodeBinding
import com.oplus.backuprestore.utils.StatisticsUtils
import com.oplus.bootguide.newphone.viewmodel.QuickSetupNewPhoneViewModel
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.VersionUtils
import com.oplus.melsaren.QrCodeUtils
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.QRCodeViewModel
import com.oplus.melsaren.activity.setting.PersonData
import com.oplus.melsaren.connect.WifiAp
import com.oplus.melsaren.connect.manager.WifiApUtils
import com.oplus.melsaren.connect.utils.BluetoothUtils
import com.oplus.melsaren.feature.FeatureConfig
import com.oplus.melsaren.feature.RandomPortFeature
import com.oplus.melsaren.utils.AccountUtil
import com.oplus.melsaren.utils.ImageUtils
import com.oplus.melsaren.utils.QrCodeStringUtils
import kotlin.concurrent.thread
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import phoneinfo.PhoneInfoUtils
import span.ClickableColorSpan
import wifiap.WifiApCallback
import wifiap.WifiApInfo
import wifiap.WifiApStatus

class QRCodeFragment : BaseStatusBarFragment<FragmentQrCodeBinding>() {
    /**
     * Computed once, on first read, from whatever oldPhoneType holds at that moment. Later type
     * changes do not update it; it is true only for a type other than 2 on a non-oversea build.
     */
    val showSplitConnectAndInstall: Boolean by lazy {
        receiveUiViewModel.oldPhoneType.value != 2 && !DeviceUtilCompat.getInstance().isOverseaVersion()
    }

    /**
     * Enabled from construction, so while it is registered every back press is intercepted.
     * Instead of leaving the page it opens the download dialog, and rapid repeat presses are
     * dropped by ClickUtils. The base class receives it through getBackPressCallback.
     */
    private val backPressCallback by lazy {
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (!ClickUtils.isFastClick()) {
                    showDownloadDialog()
                }
            }
        }
    }

    /**
     * Held so that onDestroyView can dismiss it and refreshDialogs can rebuild it after a
     * configuration change.
     */
    private var downloadDialog: Dialog? = null
    private var connectAddress: String? = null
    /**
     * Built once in onViewCreated from the download address and reused by every showDownloadDialog
     * call. It is null until then, which leaves the dialog's image empty.
     */
    private var downloadQrBitmap: Bitmap? = null
    private var manualConnectDialog: Dialog? = null

    /**
     * 连接超时检测任务.
     */
    private var checkJob: Job? = null
    /**
     * Raw, un-encoded QR text from the last buildQrCodeString call.
     * notifyBleClientToConnectApIfNeeded sends it to the BLE client. It stays empty when the
     * hotspot is off or the phone type is unsupported.
     */
    private var qrContent = ""

    /**
     * 是否为快速配置模式
     */
    private var quickSetupMode = true
    /**
     * The receive and quick setup view models are activity-scoped, so their state is shared with
     * the activity's other fragments. The QR code view model belongs to this fragment alone.
     */
    private val receiveUiViewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    private val qrCodeViewModel: QRCodeViewModel by viewModels()
    private val quickSetupViewModel: QuickSetupNewPhoneViewModel by activityViewModels()

    /**
     * "0" means the quick setup flow and "1" means the scan flow. onCreate sets it and
     * onSaveInstanceState stores it. Every fallback to the scan layout sets it back to "1", and
     * refreshTexts and onThemeChanged read it to choose texts.
     */
    private var connectType: String = "1"

    /**
     * Registers the page's three data sources against the view lifecycle, so they stop delivering
     * once the view is destroyed. It is called from initView.
     */
    private fun initDataObserve() {
        quickSetupViewModel.run {
            viewLifecycleOwner.lifecycleScope.launch {
                bleConnectState.collect { state ->
                    if (state == 1) {
                        // Once the BLE state reaches 1, the quick setup timeout is cancelled so
                        // showDeviceNotFound cannot replace the layout.
                        checkJob?.cancel()
                    }
                }
            }
        }
        receiveUiViewModel.run {
            viewLifecycleOwner.lifecycleScope.launch {
                // Every old-phone type the flow emits rebuilds the page with isQuickSetup set to
                // true. That path is the one that enables the hotspot and starts the QR load for
                // types 0 and 1 and for scan-mode type 2.
                oldPhoneType.collect {
                    initContentAndQrCodeImage(it, true)
                }
            }
        }
        qrCodeViewModel.run {
            // Each value is a pair of the type the QR was built for and the bitmap. It is ignored
            // while WifiAp has no AP info, so a bitmap rendered before the hotspot is ready is
            // never shown.
            qrCodeBitmap.observe(viewLifecycleOwner) { pair ->
                if (pair != null) {
                    val oldPhoneType = pair.first
                    val qRCodeBitmap = pair.second
                    BackupLogger.d(TAG, "intDataObserve qRCodeBitmap:$pair")
                    if (WifiAp.instance.getWifiApInfo() == null) {
                        BackupLogger.d(TAG, "intDataObserve wifiApInfo is null")
                    } else {
                        when (oldPhoneType) {
                            0 -> binding.ivQrcode.setImageBitmap(qRCodeBitmap)
                            1 -> binding.ivQrcode.setImageBitmap(qRCodeBitmap)
                            // In quick setup mode the QR image view is hidden, so the bitmap is
                            // not set. The BLE client is still told which AP to join, using the
                            // content just built.
                            2 -> {
                                if (!quickSetupMode) {
                                    binding.ivQrcode.setImageBitmap(qRCodeBitmap)
                                }
                                notifyBleClientToConnectApIfNeeded()
                            }

                            else -> BackupLogger.w(TAG, "OldPhoneType not support：$oldPhoneType")
                        }
                    }
                }
            }
            // Each value is a pair of a status and a loading flag. It is applied only outside
            // quick setup mode, because the quick setup layout hides both the loader and the QR
            // image.
            loadingState.observe(viewLifecycleOwner) { pair ->
                if (pair != null) {
                    val status = pair.first
                    val visible = pair.second
                    BackupLogger.d(TAG, "intDataObserve loadingState:$pair")
                    if (!quickSetupMode) {
                        updateQrViewVisibility(status, visible)
                    }
                }
            }
        }
    }

    /**
     * 通知BLE Client连接指定SSID对应的AP.
     */
    private fun notifyBleClientToConnectApIfNeeded() {
        // Only BLE state 1 has a client to notify; any other state, including before any state
        // arrives, returns here.
        if (quickSetupViewModel.bleConnectState.value != 1) {
            BackupLogger.d(
                TAG,
                "notifyBleClientToConnectApIfNeed not ble client connect, so return"
            )
            return
        }
        // qrContent is blank when buildQrCodeString found no enabled hotspot or an unknown type,
        // and blank content is never sent.
        if (!qrContent.isBlank()) {
            quickSetupViewModel.notifyBleClient(qrContent)
        }
    }

    /**
     * Inflates a panel that lists the current hotspot SSID and share key as plain text, so the old
     * phone can join the hotspot by hand. Nothing happens once the fragment is detached and has no
     * context.
     */
    private fun showManualConnectDialog() {
        val context = this.context
        if (context != null) {
            val dialogView = LayoutInflater.from(context)
                .inflate(
                    R.layout.manually_connect_and_install_panel_layout,
                    null as ViewGroup?,
                    false
                )
            // If AP info, the SSID or the key is null, that field keeps whatever text the layout
            // defines.
            val appInfo = WifiAp.instance.getWifiApInfo()
            if (appInfo != null) {
                val apName = appInfo.ssid
                if (apName != null) {
                    val ssidView = dialogView.findViewById<TextView>(R.id.first_info)
                    ssidView?.text = apName
                }
            }
            if (appInfo != null) {
                val apPwd = appInfo.shareKey
                if (apPwd != null) {
                    val passwordView = dialogView.findViewById<TextView>(R.id.second_info)
                    passwordView?.text = apPwd
                }
            }

            // The labels are formatted with an empty argument, so only the label part of each
            // string is shown next to its value.
            val localStringSsid = getString(R.string.phone_clone_ssid, "")
            val localSsid = dialogView.findViewById<TextView>(R.id.first_info_title)
            if (localSsid != null) {
                localSsid.setSpanText(localStringSsid)
            }

            val localStringPwd = getString(R.string.phone_clone_password, "")
            val localPwd = dialogView.findViewById<TextView>(R.id.second_info_title)
            if (localPwd != null) {
                localPwd.setSpanText(localStringPwd)
            }

            val localTitleContent = dialogView.findViewById<TextView>(R.id.panel_title)
            if (localTitleContent != null) {
                localTitleContent.setSpanText(getString(R.string.connect_manually))
            }
            // Type 0 gets the iPhone instructions. Type 1, type 2 and a null type all get the
            // WLAN-list instruction.
            val localSubTitleResId = if (receiveUiViewModel.oldPhoneType.value == 0) {
                R.string.iphone_manual_connect_method
            } else {
                R.string.select_wlan_list
            }
            val localSubTitleContent = dialogView.findViewById<TextView>(R.id.panel_subtitle)
            if (localSubTitleContent != null) {
                localSubTitleContent.setSpanText(getString(localSubTitleResId))
            }

            val localOkButton = dialogView.findViewById<TextView>(R.id.button_ok)
            if (localOkButton != null) {
                // The listener reads manualConnectDialog when it is clicked, so it dismisses the
                // dialog assigned on the line below.
                localOkButton.setOnClickListener { manualConnectDialog?.dismiss() }
                COUITextViewCompatUtil.setPressRippleDrawable(localOkButton)
            }
            manualConnectDialog = COUIAlertDialogBuilder(context)
                .setView(dialogView)
                .show()
            // Looked up through the dialog's window after show(), when the window holds the dialog
            // content. It recolors the root to the page's window background.
            val view = manualConnectDialog?.window?.findViewById<View>(com.oplus.sauaar.R.id.rootView)
            view?.setBackgroundColor(context.getColor(R.color.window_background_color))
        }
    }

    /**
     * Runs when the quick setup timeout fires. It clears the quick setup state, calls
     * setBleEnabled(false) and switches to the scan layout with an empty QR frame. It then tells
     * QRCodeViewModel to use type 2 and requests hotspot state 3. The QR image follows later, when
     * the hotspot callback reaches onWifiApStateReceived and that method loads the code.
     */
    private fun showDeviceNotFound() {
        binding.run {
            quickSetupViewModel.clearState()
            quickSetupViewModel.setBleEnabled(false)
            context?.apply {
                mainTitle.text = getString(R.string.quick_start_device_not_found_title)
            }
            // A tag of false marks the not-found state. refreshTexts checks it to keep the
            // not-found title after a locale change; only this method sets it.
            mainTitle.tag = false
            subTitle.visibility = View.VISIBLE
            quickSetupLayout.visibility = View.GONE
            ivQrcode.visibility = View.VISIBLE
            ivQrcode.setBackgroundResource(R.drawable.op_code_shape)
            ivQrcode.setImageDrawable(null)
            setConnectSpanText(qrcodeTipsConnect, false)
            // Clearing quick setup mode lets the bitmap and loading observers update the QR views
            // again.
            quickSetupMode = false
            qrCodeViewModel.setQrType(2)
            setWifiApEnable(3, 1)
            connectType = "1"
        }
    }

    /**
     * Turns the bottom tip into a clickable link, and each click passes the same flag to
     * onConnectManuallyClicked. With isQuickSetup true the text offers a switch to the scan flow.
     * Otherwise it reads "cannot connect" followed by a "connect manually" link. It does nothing
     * without a context.
     */
    fun setConnectSpanText(textView: TextView, isQuickSetup: Boolean = false) {
        val context = context ?: return
        textView.visibility = View.VISIBLE
        val connectSpan = ClickableColorSpan(context, R.color.span_text_color).apply {
            setClickAction {
                onConnectManuallyClicked(isQuickSetup)
            }
        }
        textView.setTextColor(ContextCompat.getColor(context, R.color.bottom_tips))
        val spanText =
            if (isQuickSetup) {
                val fullText = getString(
                    R.string.quick_start_change_connect_function_guide,
                    getString(R.string.quick_start_change_connect_function_guide_link)
                )
                val spanText = getString(R.string.quick_start_change_connect_function_guide_link)
                SpannableStringBuilder(fullText).apply {
                    // The link runs from the first occurrence of the link text to the end of the
                    // full text. For a 30-character text with the link text at index 12, the span
                    // covers 12 to 30. If the link text is missing, indexOf gives -1,
                    // coerceAtLeast turns that into 0, and the whole text becomes clickable.
                    setSpan(
                        connectSpan, fullText.indexOf(spanText).coerceAtLeast(0),
                        fullText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            } else {
                buildSpannableText(
                    getString(R.string.cannot_connect),
                    getString(R.string.connect_manually),
                    connectSpan
                )
            }
        textView.text = spanText
        // A transparent highlight removes the colored press background. LinkMovementMethod lets
        // the text view pass touches to the span's click action.
        textView.highlightColor = ContextCompat.getColor(context, R.color.transparent)
        textView.movementMethod = LinkMovementMethod.getInstance()
    }

    /**
     * Joins the two texts and spans only the second one. For example, a 15-character first text
     * and a 16-character second text give a span from 15 to 31.
     */
    private fun buildSpannableText(
        firstText: String,
        secondText: String,
        connectSpan: ClickableColorSpan
    ): SpannableStringBuilder {
        val text = "$firstText$secondText"
        return SpannableStringBuilder(text).apply {
            setSpan(
                connectSpan,
                firstText.length, text.length,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            )
        }
    }

    /**
     * Opens the panel holding the pre-built download QR bitmap, and the OK button dismisses the
     * panel. The new dialog replaces whatever downloadDialog held before.
     */
    fun showDownloadDialog() {
        val context = context ?: return
        val view = LayoutInflater.from(context)
            .inflate(
                R.layout.download_phone_clone_panel_layout,
                null as ViewGroup?,
                false
            )
        view.findViewById<ImageView>(R.id.iv_download_android)?.setImageBitmap(
            downloadQrBitmap
        )
        val confirmButton = view.findViewById<TextView>(R.id.button_ok)
        confirmButton?.run {
            setOnClickListener { downloadDialog?.dismiss() }
            COUITextViewCompatUtil.setPressRippleDrawable(this)
        }
        downloadDialog = COUIAlertDialogBuilder(context)
            .setView(view)
            .show()
        val v = downloadDialog?.window?.findViewById<View>(com.oplus.sauaar.R.id.rootView)
        v?.setBackgroundColor(context.getColor(R.color.window_background_color))
    }

    /**
     * Sets the type-0 texts. Non-oversea builds get a title and a subtitle. Oversea builds get two
     * numbered steps built with the new app name. In both cases it finishes with the
     * non-quick-setup connect link.
     */
    fun updateQrTexts() {
        context ?: return
        binding.run {
            if (!DeviceUtilCompat.getInstance().isOverseaVersion()) {
                mainTitle.setSpanText(getString(R.string.scan_qr_to_connect))
                subTitle.setSpanText(getString(R.string.iphone_scan_connect_method))
            } else {
                textViewQrcodeMethod1Title.setSpanText(getString(R.string.scan_qr_to_install))
                textViewQrcodeMethod2Title.setSpanText(getString(R.string.scan_qr_to_connect))
                textViewQrcodeMethod1Content.setSpanText(
                    getString(
                        R.string.qrcode_iphone_first_tips,
                        getString(
                            R.string.app_name_new
                        )
                    )
                )
                textViewQrcodeMethod2Content.setSpanText(
                    getString(
                        R.string.rescan_qr_connect,
                        getString(
                            R.string.app_name_new
                        )
                    )
                )
                mainTitle.setSpanText(getString(R.string.phone_clone_qrcode_title_os12))
            }
            setConnectSpanText(qrcodeTipsConnect)
        }
    }

    /**
     * Builds the install hint from three parts: the "not installed" text, a download icon and a
     * "go to download" link. Both the icon and the link open the download dialog, and rapid repeat
     * taps are ignored. It runs again from refreshTexts and onThemeChanged so the strings and
     * drawable follow locale and theme.
     */
    fun setInstallGuideSpan() {
        val context = context ?: return
        val paddingStart =
            resources.getDimensionPixelOffset(R.dimen.qr_page_install_guide_margin_start)
        val paddingEnd = resources.getDimensionPixelOffset(R.dimen.qr_page_install_guide_margin_end)
        val downloadDrawable = resources.getDrawable(R.drawable.ic_download)
        val inSetDrawable =
            InsetDrawable(downloadDrawable, paddingStart, 0, paddingEnd, 0)
        // The bounds span the icon plus both insets, shifted left by the end inset. With a 24 px
        // icon, a start inset of 4 and an end inset of 8, the bounds run from -8 to 28, a width of
        // 36.
        inSetDrawable.setBounds(
            0 - paddingEnd,
            0,
            downloadDrawable.intrinsicWidth + paddingStart,
            downloadDrawable.intrinsicHeight
        )
        val spanAt =
            SpannableString("&#160").apply {
                setSpan(
                    ImageSpan(inSetDrawable, ImageSpan.ALIGN_BOTTOM),
                    0, this.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        val showSpanAt = ClickableColorSpan(context, R.color.span_text_color).apply {
            setClickAction {
                if (!ClickUtils.isFastClick()) {
                    showDownloadDialog()
                }
            }
        }
        // Makes the icon clickable as well, with the same action as the text link.
        spanAt.setSpan(showSpanAt, 0, spanAt.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val spanEnd = SpannableString(getString(R.string.go_to_download))
        val showSpanEnd = ClickableColorSpan(context, R.color.span_text_color).apply {
            this.setClickAction {
                if (!ClickUtils.isFastClick()) {
                    showDownloadDialog()
                }
            }
        }
        spanEnd.setSpan(showSpanEnd, 0, spanEnd.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        val downloadTipView = binding.installGuideTipsWithSpanText
        val spanText = SpannableStringBuilder().apply {
            append(getString(R.string.phone_clone_not_install))
            append(spanAt)
            append(spanEnd)
        }
        downloadTipView.run {
            text = spanText
            highlightColor = ContextCompat.getColor(context, R.color.transparent)
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Multi-system users get their own subtitle; every other user gets the standard QR subtitle.
     */
    fun updateSubtitle() {
        context ?: return
        binding.run {
            if (UserHandleCompat.isMultiSystemUser()) {
                subTitle.text =
                    getString(R.string.connect_multi_system_qr_page_subtitle)
            } else {
                subTitle.text =
                    getString(R.string.connect_qr_page_subtitle)
            }
        }
    }

    /**
     * Leaves quick setup for the scan layout. It cancels the timeout, clears BLE state, calls
     * setBleEnabled with its default argument, and shows an empty QR frame with the manual-connect
     * link.
     */
    fun resetQrCodeView(isQuickSetup: Boolean = false) {
        // Restart qr code page.
        checkJob?.cancel()
        quickSetupViewModel.clearState()
        quickSetupViewModel.setBleEnabled()

        binding.apply {
            if (isQuickSetup) {
                context?.apply {
                    mainTitle.setSpanText(resources.getString(R.string.scan_qr_to_connect))
                }
                subTitle.visibility = View.VISIBLE
            }
            quickSetupLayout.visibility = View.GONE
            ivQrcode.visibility = View.VISIBLE
            ivQrcode.setBackgroundResource(R.drawable.op_code_shape)
            ivQrcode.setImageDrawable(null)
            setConnectSpanText(qrcodeTipsConnect, false)
        }
        quickSetupMode = false
        // The hotspot request and QR load happen here only for a quick setup switch with BLE state
        // not 1. initContentAndQrCodeImage calls this with false and does its own loading
        // afterwards.
        if (isQuickSetup) {
            if (quickSetupViewModel.bleConnectState.value != 1) {
                setWifiApEnable(3, 1)
                tryToLoadQrCodeImage(2)
                connectType = "1"
            }
        }
    }

    /**
     * Sets the type-1 texts. Oversea builds get a two-step layout that shows the other-Android
     * download URL and the store name. Other builds get a title and a subtitle. In both cases it
     * finishes with the connect link.
     */
    fun updateAndroidQrTexts() {
        context ?: return
        // The new app name is used only when the device does not use the default name and is not
        // an oversea build. Every other combination uses app_name from the log module.
        val appName = resources.getString(
            if (!DeviceUtilCompat.useDefaultAppName() && !DeviceUtilCompat.getInstance().isOverseaVersion()) {
                R.string.app_name_new
            } else {
                com.oplus.log.R.string.app_name
            }
        )
        binding.run {
            if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                mainTitle.setText(R.string.phone_clone_qrcode_title_os12)
                textViewQrcodeMethod1UrlAndroidOtherOs.setSpanText(
                    PhoneInfoUtils.getOtherAndroidDownloadUrl(BackupRestoreApplication.getAppContext())
                )
                val playStoreName =
                    resources.getString(R.string.google_play_clone_phone_name)
                textViewQrcodeMethod1TitleOs.setSpanText(
                    getString(R.string.phone_clone_uses_tips1, appName)
                )
                textViewQrcodeMethod1TipsOs.setSpanText(
                    getString(R.string.download_phone_clone_tips1, playStoreName)
                )
                textViewQrcodeMethod2TitleOs.setSpanText(
                    getString(R.string.phone_clone_uses_tips2, appName)
                )
                textViewQrcodeMethod2TipsOs.setSpanText(
                    getString(R.string.download_phone_clone_tips2)
                )
            } else {
                mainTitle.text = getString(R.string.scan_qr_to_connect)
                subTitle.text =
                    getString(R.string.other_android_scan_connect_method)
            }
            setConnectSpanText(qrcodeTipsConnect)
        }
    }

    /**
     * The loader and the QR image are always shown as opposites.
     */
    fun updateQrViewVisibility(type: Int, isLoading: Boolean) {
        switchLoadViewStatus(binding.loadingLayout, isLoading)
        switchQrImageViewStatus(binding.ivQrcode, !isLoading)
    }

    override fun getContainerViewIds(): IntArray {
        return intArrayOf(R.id.qr_code_container_layout)
    }

    fun switchQrImageViewStatus(qRImageView: View?, isShowImageView: Boolean) {
        BackupLogger.d(TAG, "switchQRImageViewStatus, visible:$isShowImageView")
        // INVISIBLE rather than GONE keeps the image's space, so the layout does not shift while
        // the code loads.
        qRImageView?.visibility = if (isShowImageView) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Builds the QR string and hands it to QRCodeViewModel with the QR size in pixels, truncated
     * from the dimension. Any exception is logged and swallowed. The hotspot callback is
     * registered even after a failure, so a later hotspot change retries the load. Nothing happens
     * while the fragment is not added.
     */
    fun tryToLoadQrCodeImage(oldPhoneType: Int) {
        BackupLogger.d(TAG, "tryToLoadQRCodeImage oldPhoneType:$oldPhoneType")
        if (!isAdded) {
            return
        }
        runCatching {
            context?.let {
                val qrCodeSize = resources.getDimension(R.dimen.qrcode_size).toInt()
                val qrCodeString = buildQrCodeString(it, oldPhoneType)
                qrCodeViewModel.loadQrCode(
                    oldPhoneType,
                    qrCodeString,
                    qrCodeSize,
                    activity
                )
            }
        }.onFailure { BackupLogger.e(TAG, "tryToLoadQRCodeImage e:$it") }

        WifiAp.instance.addCallback(wifiApCallback)
    }

    override fun getContentViewId(): Int {
        return 0
    }

    override fun getLayoutRes(): Int {
        return R.layout.fragment_qr_code
    }

    /**
     * Created once, so addCallback and removeCallback always receive the same instance and removal
     * in onDestroyView matches the registration.
     */
    private val apCallback: WifiApCallback by lazy {
        object : WifiApCallback() {
            override fun onWifiApInfoChanged(status: WifiApStatus?) {
                onWifiApStateReceived(status)
            }
        }
    }
    val wifiApCallback: WifiApCallback
        get() = apCallback

    override fun getBackPressCallback(): OnBackPressedCallback {
        return backPressCallback
    }

    /**
     * Returns the encoded QR payload and stores the raw text in qrContent. Content is built only
     * when WifiApUtils reports the hotspot enabled and WifiAp has AP info; otherwise qrContent
     * becomes empty. The content carries the device name, SSID, share key, band and, when
     * available, the refreshed local version. Type 0 adds the phone id and uses the iPhone format,
     * type 2 adds account info, and any other type logs a warning and yields empty text. It also
     * sets the person type to 1 whenever AP info is present.
     */
    fun buildQrCodeString(context: Context, oldPhoneType: Int):
        String {
        val isApEnabled = WifiApUtils.instance.isApEnabled()
        BackupLogger.d(TAG, "getQrcodeString, oldPhoneType:$oldPhoneType  isApEnabled:$isApEnabled")
        val apInfo = WifiAp.instance.getWifiApInfo()
        val wifiApInfo: WifiApInfo? = if (isApEnabled) {
            apInfo
        } else {
            null
        }

        var qRCodeString: String? = null
        if (wifiApInfo != null) {
            BackupLogger.d(TAG, "getQrcodeString success")
            context.applicationContext
            val qrCodeUtils = QrCodeUtils().apply {
                setDeviceName(WifiApUtils.instance.getDeviceName())
                setSsid(wifiApInfo.ssid)
                setShareKey(wifiApInfo.shareKey)
                setType(1)
            }
            // The band flag is set explicitly either way, so it always matches WifiAp's current
            // band.
            if (WifiAp.instance.is5GHzBand()) {
                qrCodeUtils.set5GHzBand(true)
            } else {
                qrCodeUtils.set5GHzBand(false)
            }

            VersionUtils.getLocalVersion()?.apply {
                this.updateVersionInfo()
                qrCodeUtils.setVersion(this)
            }

            PersonData.setPersonType(1)

            when (oldPhoneType) {
                0 -> {
                    qrCodeUtils.setPhoneId(PhoneInfoUtils.getPhoneId())
                    qRCodeString = qrCodeUtils.buildIPhoneContent()
                }

                1 -> qRCodeString = qrCodeUtils.buildContent()
                2 -> {
                    qrCodeUtils.setAccountInfo(AccountUtil.getAccountInfo())
                    qRCodeString = qrCodeUtils.buildContent()
                }

                else -> {
                    BackupLogger.w(TAG, "OldPhoneType not support：$oldPhoneType")
                    qRCodeString = ""
                }
            }
        }
        // The raw text is kept for the BLE notification, and only the encoded form goes to
        // rendering.
        qrContent = qRCodeString ?: ""
        return QrCodeStringUtils.encodeContent(qrContent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        // Defaults to the quick setup flow; the intent extra selects the scan flow, and a value
        // saved in the bundle overrides it on recreation.
        connectType = "0"
        if (IntentUtils.getBooleanExtra(
                activity?.intent,
                "need_show_connect_qr_page",
                false
            )
        ) {
            connectType = "1"
        }
        savedInstanceState?.run {
            getString(CONNECT_TYPE_KEY)?.let {
                connectType = it
            }
        }
        BackupLogger.d(TAG, "onCreate connectType:$connectType")
    }

    override fun onDestroy() {
        BackupLogger.d(TAG, "onDestroy $this")
        super.onDestroy()
    }

    /**
     * Removing the hotspot callback stops hotspot events from touching a binding that no longer
     * exists. Dismissing both dialogs avoids leaking their windows past the view. It also logs an
     * exit event.
     */
    override fun onDestroyView() {
        BackupLogger.d(TAG, "onDestroyView $this")
        super.onDestroyView()
        WifiAp.instance.removeCallback(wifiApCallback)
        manualConnectDialog?.dismiss()
        downloadDialog?.dismiss()
        context?.apply {
            StatisticsUtils.click(this, "new_phone_qrcode_exit")
        }
    }

    override fun onDetach() {
        BackupLogger.d(TAG, "onDetach $this")
        super.onDetach()
    }

    /**
     * Written under CONNECT_TYPE_KEY; onCreate reads it back, and it takes priority over the
     * intent extra.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        BackupLogger.d(TAG, "onSaveInstanceState connectType:$connectType")
        outState.putString(CONNECT_TYPE_KEY, connectType)
    }

    /**
     * Resets the account-verified flag for this page. It then builds the download QR from the
     * download address, with the phone clone icon drawn in as its logo.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super@QRCodeFragment.onViewCreated(view, savedInstanceState)
        BackupLogger.d(TAG, "onViewCreated set accountHasVerified false")
        AccountUtil.setAccountHasVerified(false)
        connectAddress = PhoneInfoUtils.getDownloadAddress()
        context?.apply {
            // The double-bang throws if the icon resource cannot be loaded.
            val logoDrawable = ContextCompat.getDrawable(this, R.drawable.ic_phone_clone_icon)!!
            // The bitmap takes the icon's intrinsic size, and the canvas width and height then
            // fill it exactly with the drawable.
            val logoBitmap = Bitmap.createBitmap(
                logoDrawable.intrinsicWidth,
                logoDrawable.intrinsicHeight,
                Bitmap.Config.ARGB_8888
            )
            Canvas(logoBitmap).apply {
                logoDrawable.setBounds(0, 0, width, height)
                logoDrawable.draw(this)
            }
            val size = resources.getDimension(R.dimen.qrcode_panel_size)
            downloadQrBitmap = ImageUtils.createQrCodeWithLogo(
                activity,
                connectAddress,
                logoBitmap,
                size.toInt()
            )
        }
    }

    override fun isImmersiveStatusBar(): Boolean {
        return true
    }

    /**
     * Calls getLocalVersion once on a worker thread, away from the main thread. It adds the
     * keep-screen-on flag to the activity window; nothing here clears it. Then it registers the
     * data observers.
     */
    override fun initView(savedInstanceState: Bundle?) {
        BackupLogger.d(TAG, "initView $this")
        thread {
            VersionUtils.getLocalVersion()
        }
        activity?.window?.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        initDataObserve()
    }

    /**
     * Dispatches on the old-phone type. Types 0 and 1 always use their scan layouts. Type 2 uses
     * the scan layout when connectType is "1" and the quick setup layout otherwise. Only with
     * isQuickSetup true does it also enable the hotspot and load the QR code.
     */
    fun initContentAndQrCodeImage(oldPhoneType: Int, isQuickSetup: Boolean = false) {
        BackupLogger.d(
            TAG,
            "initContentAndQRCodeImage, " +
                "type:$oldPhoneType, connectType=$connectType"
        )
        when (oldPhoneType) {
            0 -> {
                quickSetupMode = false
                initIPhoneQrCodeView()
                if (isQuickSetup) {
                    // The hotspot state requested for type 0 depends on whether WifiApUtils
                    // reports pause support: 4 when it does, 3 when it does not.
                    if (WifiApUtils.instance.isSupportPause()) {
                        setWifiApEnable(4, 1)
                    } else {
                        setWifiApEnable(3, 1)
                    }
                    tryToLoadQrCodeImage(oldPhoneType)
                }
            }

            1 -> {
                quickSetupMode = false
                initOtherAndroidQrCodeView()
                if (isQuickSetup) {
                    setWifiApEnable(3, 1)
                    tryToLoadQrCodeImage(oldPhoneType)
                }
            }

            2 -> {
                if (connectType == "1") {
                    initOplusQrCodeView(false)
                    // Called with its default false, so it only resets the views and leaves the
                    // hotspot and the QR load to the lines below.
                    resetQrCodeView()
                    if (isQuickSetup) {
                        initMigrationFolder()
                        setWifiApEnable(3, 1)
                        tryToLoadQrCodeImage(oldPhoneType)
                    }
                } else {
                    // The quick setup layout is shown, and the 60 second timeout is armed,
                    // whatever isQuickSetup is. The BLE connect and folder work start only when it
                    // is true. No hotspot is enabled and no QR is loaded on this path.
                    initOplusQrCodeView(isQuickSetup = true) // 快速配置样式生效
                    if (isQuickSetup) {
                        quickSetupMode = true
                        updateConnectMode()
                        initMigrationFolder()
                    }
                }
            }

            else -> BackupLogger.w(TAG, "OldPhoneType not support：$oldPhoneType")
        }
    }

    /**
     * The QR image starts invisible; the loading-state observer later shows it once loading ends.
     */
    fun initIPhoneQrCodeView() {
        BackupLogger.d(TAG, "initIPhoneQRCodeView")
        updateQrTexts()
        binding.run {
            tipsLayoutOs.visibility = View.GONE
            ivQrcode.visibility = View.INVISIBLE
            subTitle.visibility =
                if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                    View.GONE
                } else {
                    View.VISIBLE
                }
            tipsLayout.visibility =
                if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            if (!DeviceUtilCompat.getInstance().isOverseaVersion()) {
                adjustQrCodeMargin(this)
            }
        }
    }

    /**
     * Runs in the fragment's lifecycle scope rather than the view's, so the work is not cancelled
     * when only the view is destroyed.
     */
    fun initMigrationFolder() {
        lifecycleScope.launch { migrationFolderWork() }
    }

    /**
     * Posting to the decor view runs the rebuild on a later main-thread pass, after the current
     * configuration handling.
     */
    override fun onConfigChanged(newConfig: Configuration) {
        super.onConfigChanged(newConfig)
        // 重新创建正在显示的弹窗
        activity?.window?.decorView?.post { refreshDialogs() }
    }

    /**
     * Only dialogs that are showing are rebuilt. Each rebuild inflates its layout again, so it
     * picks up the new configuration's resources.
     */
    private fun refreshDialogs() {
        if (!isAdded) {
            return
        }
        if (downloadDialog?.isShowing == true) {
            downloadDialog?.dismiss()
            downloadDialog = null
            showDownloadDialog()
        }
        if (manualConnectDialog?.isShowing == true) {
            manualConnectDialog?.dismiss()
            manualConnectDialog = null
            showManualConnectDialog()
        }
    }

    /**
     * Sets up the type-2 layout. It moves the connect tip to sit directly above the install guide
     * and pins the QR image below the title. With isQuickSetup true it hides the QR image, shows
     * the quick setup layout and arms the not-found timeout. It does nothing without a context.
     */
    fun initOplusQrCodeView(isQuickSetup: Boolean) {
        BackupLogger.d(TAG, "initOplusQRCodeView, isQuickSetup=$isQuickSetup")
        context ?: return
        binding.run {
            val rootLayout = binding.qrCodeContainerLayout
            subTitle.setSpanText(
                getString(
                    R.string.scan_phone_clone_tips,
                    getString(com.oplus.log.R.string.app_name)
                )
            )
            mainTitle.text = getString(R.string.scan_qr_to_connect)
            updateSubtitle()
            quickSetupLayout.visibility = View.GONE
            installGuideTipsWithSpanText.run {
                visibility = View.VISIBLE
                setInstallGuideSpan()
            }
            run {
                val set = ConstraintSet()
                set.clone(rootLayout)
                set.clear(qrcodeTipsConnect.id, ConstraintSet.BOTTOM)
                set.clear(qrcodeTipsConnect.id, ConstraintSet.TOP)
                set.connect(
                    qrcodeTipsConnect.id,
                    ConstraintSet.BOTTOM,
                    installGuideTipsWithSpanText.id,
                    ConstraintSet.TOP
                )
                set.applyTo(rootLayout)
                ViewUtils.setMarginTopAndBottom(
                    qrcodeTipsConnect,
                    0,
                    resources.getDimensionPixelOffset(R.dimen.ble_page_connect_guide_margin_bottom)
                )
            }
            adjustQrCodeMargin(this)
            if (isQuickSetup) {
                subTitle.visibility = View.GONE
                ivQrcode.visibility = View.GONE
                quickSetupLayout.visibility = View.VISIBLE
                switchLoadViewStatus(loadingLayout, false)
                setConnectSpanText(qrcodeTipsConnect, true)
                // 超时未连接则显示未找到设备
                checkJob = viewLifecycleOwner.lifecycleScope.launch {
                    delay(CHECK_CONNECT_TIMEOUT)
                    BackupLogger.d(TAG, "initCheckJobs, CHECK_CONNECT_TIMEOUT")
                    showDeviceNotFound()
                }
            }
        }
    }

    /**
     * Sets up the type-1 layout. Oversea builds show the store tips and hide the loader and
     * subtitle. Other builds show the subtitle and pin the QR below the title. The QR image starts
     * invisible in both cases.
     */
    fun initOtherAndroidQrCodeView() {
        BackupLogger.d(TAG, "initOtherAndroidQRCodeView")
        updateAndroidQrTexts()
        binding.run {
            if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                BackupLogger.d(TAG, "initOtherAndroidQRCodeView VERSION_EXP")
                tipsLayoutOs.visibility = View.VISIBLE
                loadingLayout.visibility = View.GONE
                // For a CN-region locale, the second step's number gets an extra top margin.
                if (isChineseLocale()) {
                    textViewQrcodeMethod2NumberOs.run {
                        val layoutParams = this.layoutParams as? RelativeLayout.LayoutParams
                        layoutParams?.apply {
                            if (context != null) {
                                layoutParams.setMargins(
                                    0, resources.getDimensionPixelSize(
                                        R.dimen.tips_title_margin_top_os
                                    ), 0, 0
                                )
                                setLayoutParams(layoutParams)
                            }
                        }
                    }
                }
                subTitle.visibility = View.GONE
            } else {
                tipsLayoutOs.visibility = View.GONE
                subTitle.visibility = View.VISIBLE
                adjustQrCodeMargin(this)
            }
            ivQrcode.visibility = View.INVISIBLE
        }
    }

    /**
     * Compares the region of the primary locale with "CN". For example, zh-TW gives false and
     * en-CN gives true. It returns true when there is no context, and uses the single
     * configuration locale below API 24.
     */
    fun isChineseLocale(): Boolean {
        context ?: return true
        return if (LocaleUtils.isAtLeastN()) {
            resources.configuration.locales[0].country == "CN"
        } else {
            resources.configuration.locale.country == "CN"
        }
    }

    /**
     * Removes both vertical constraints of the QR image, anchors its top to the bottom of the main
     * title, and applies a fixed top margin. The margin is set only when a context exists.
     */
    fun adjustQrCodeMargin(binding: FragmentQrCodeBinding) {
        val set = ConstraintSet()
        set.clone(binding.qrCodeContainerLayout)
        set.clear(binding.ivQrcode.id, ConstraintSet.BOTTOM)
        set.clear(binding.ivQrcode.id, ConstraintSet.TOP)
        set.connect(
            binding.ivQrcode.id,
            ConstraintSet.TOP,
            this.binding.mainTitle.id,
            ConstraintSet.BOTTOM
        )
        set.applyTo(binding.qrCodeContainerLayout)
        context?.apply {
            ViewUtils.setMarginTopAndBottom(
                binding.ivQrcode,
                resources.getDimensionPixelOffset(
                    R.dimen.qrcode_other_phone_install_image_margin_top
                ),
                0
            )
        }
    }

    /**
     * The callback is registered before the state request, so the hotspot change that follows is
     * delivered to onWifiApStateReceived. The state values are passed through to WifiAp unchanged,
     * and autoCloseSecond defaults to 0.
     */
    fun setWifiApEnable(wifiApState: Int, autoCloseSecond: Int = 0) {
        BackupLogger.d(TAG, "setWifiApEnable type:$wifiApState")
        WifiAp.instance.addCallback(wifiApCallback)
        WifiAp.instance.setWifiApEnabled(wifiApState, autoCloseSecond)
        receiveUiViewModel.wifiApMonitor.update()
    }

    /**
     * Starts the BLE connect for type 2, using the split variant when Bluetooth reports
     * split-connect support.
     */
    private fun updateConnectMode() {
        if (!BluetoothUtils.instance.isSplitConnectSupported()) {
            quickSetupViewModel.startConnect(2)
        } else {
            quickSetupViewModel.startConnectSplit(2)
        }
    }

    /**
     * The animation starts only when the loader is shown; hiding the loader leaves the animation
     * untouched.
     */
    private fun switchLoadViewStatus(loadingView: View?, isShowLoadView: Boolean) {
        BackupLogger.d(TAG, "switchLoadViewStatus, visible:$isShowLoadView")
        if (isShowLoadView) {
            loadingView?.findViewById<EffectiveAnimationView>(R.id.loading_view)?.run {
                LottieAnimUtils.startLoading(
                    this,
                    BackupRestoreApplication.getAppContext()
                )
            }
            loadingView?.visibility = View.VISIBLE
        } else {
            loadingView?.visibility = View.GONE
        }
    }

    /**
     * Runs on each hotspot info change with a non-null status. It gives the local version a new
     * random port and the current feature config. It requests state 4 when the status failed and
     * pause is supported, and state 3 otherwise. It then rebuilds the QR for the current type and
     * marks the page as scan mode.
     */
    private fun onWifiApStateReceived(status: WifiApStatus?) {
        val supportPause = WifiApUtils.instance.isSupportPause()
        status?.run {
            VersionUtils.getLocalVersion()?.apply {
                RandomPortFeature.setValue(RandomPortFeature.createRandomPort())
                this.setFeatureConfig(FeatureConfig.getFeatureConfig())
            }

            if (isFailed() && supportPause) {
                setWifiApEnable(4)
            } else {
                setWifiApEnable(3)
            }
            // Reloads the QR code for the selected phone type.
            tryToLoadQrCodeImage(receiveUiViewModel.oldPhoneType.value)
            connectType = "1"
        }
    }

    /**
     * In quick setup it leaves for the scan layout, and otherwise it opens the manual-connect
     * dialog. Rapid repeat taps are ignored. Any exception is logged as a warning, and the click
     * statistic is recorded only when the action runs.
     */
    private fun onConnectManuallyClicked(isQuickSetup: Boolean) {
        kotlin.runCatching {
            if (!ClickUtils.isFastClick()) {
                if (isQuickSetup) {
                    resetQrCodeView(isQuickSetup)
                } else {
                    BackupLogger.d(
                        TAG,
                        "showConnectSpanTextView : showAppInfoDialog"
                    )
                    showManualConnectDialog()
                }
                StatisticsUtils.click(BackupRestoreApplication.getAppContext(), "connect_manually")
            }
        }.onFailure {
            BackupLogger.w(TAG, "showConnectSpanTextView : ${it.message}")
        }
    }

    /**
     * Re-pins the QR image on every screen change, except for oversea types 0 and 1, whose layouts
     * are built around their tips blocks.
     */
    override fun onScreenChange() {
        BackupLogger.d(TAG, "onScreenChange")
        super.onScreenChange()
        if (receiveUiViewModel.oldPhoneType.value == 1 &&
            DeviceUtilCompat.getInstance().isOverseaVersion()
        ) {
            // 不调整二维码位置
        } else if (receiveUiViewModel.oldPhoneType.value == 0 &&
            DeviceUtilCompat.getInstance().isOverseaVersion()
        ) {
            // 不调整二维码位置
        } else {
            adjustQrCodeMargin(binding)
        }
    }

    /**
     * Reapplies all visible strings after a language change. For type 2 the title follows the page
     * state: the waiting title when connectType is "0", the not-found title once
     * showDeviceNotFound has tagged the title, and the scan title otherwise.
     */
    override fun refreshTexts() {
        super.refreshTexts()
        setInstallGuideSpan()
        val binding = binding
        when (val oldPhoneType = receiveUiViewModel.oldPhoneType.value) {
            0 -> updateQrTexts()
            1 -> updateAndroidQrTexts()
            2 -> {
                context?.apply {
                    binding.run {
                        mainTitle.text =
                            if (connectType == "0") {
                                getString(R.string.quick_start_wait_old_device_connect_title)
                            } else if (mainTitle.tag != null && mainTitle.tag == false) {
                                getString(R.string.quick_start_device_not_found_title)
                            } else {
                                getString(R.string.scan_qr_to_connect)
                            }
                        updateSubtitle()
                        connectGuideTips.text =
                            getString(R.string.quick_start_wait_old_device_connect_guide)
                        setConnectSpanText(qrcodeTipsConnect, connectType == "0")
                    }
                }
            }

            else -> BackupLogger.w(TAG, "OldPhoneType not support：$oldPhoneType")
        }
    }

    /**
     * Reads the primary and secondary neutral colors from the theme and reapplies them, with
     * per-type backgrounds. It then rebuilds the install-guide and connect spans so they are
     * created again under the new theme.
     */
    override fun onThemeChanged() {
        super.onThemeChanged()
        context?.run {
            val titleColor = COUIContextUtil.getAttrColor(
                this,
                com.oplus.sauaar.R.attr.couiColorPrimaryNeutral
            )
            val contentColor = COUIContextUtil.getAttrColor(
                this,
                com.oplus.sauaar.R.attr.couiColorSecondNeutral
            )
            binding.run {
                mainTitle.setTextColor(titleColor)
                when (receiveUiViewModel.oldPhoneType.value) {
                    0 -> {
                        qrcodeGuideTips.background = getDrawable(R.drawable.qrcode_tips_background)
                        textViewQrcodeMethod1Number.setTextColor(titleColor)
                        textViewQrcodeMethod1Title.setTextColor(titleColor)
                        textViewQrcodeMethod1Content.setTextColor(contentColor)
                        textViewQrcodeMethod2Number.setTextColor(titleColor)
                        textViewQrcodeMethod2Title.setTextColor(titleColor)
                        textViewQrcodeMethod2Content.setTextColor(contentColor)
                    }

                    1 -> {
                        if (DeviceUtilCompat.getInstance().isOverseaVersion()) {
                            binding.googlePlayGuideTips.background = getDrawable(
                                R.drawable.qrcode_tips_background
                            )
                            binding.textViewQrcodeMethod1NumberOs.setTextColor(titleColor)
                            binding.textViewQrcodeMethod1TitleOs.setTextColor(titleColor)
                            binding.textViewQrcodeMethod1TipsOs.setTextColor(contentColor)
                            binding.textViewQrcodeMethod2TipsOs.setTextColor(contentColor)
                            binding.textViewQrcodeMethod1UrlAndroidOtherOs.setTextColor(titleColor)
                            binding.textViewQrcodeMethod2NumberOs.setTextColor(titleColor)
                            binding.textViewQrcodeMethod2TitleOs.setTextColor(titleColor)
                        } else {
                            subTitle.setTextColor(contentColor)
                        }
                    }

                    2 -> {
                        subTitle.setTextColor(contentColor)
                        connectGuideTips.setTextColor(
                            COUIContextUtil.getColor(this@run, R.color.bottom_tips)
                        )
                        installGuideTipsWithSpanText.setTextColor(titleColor)
                    }
                }
                setInstallGuideSpan()
                setConnectSpanText(binding.qrcodeTipsConnect, connectType == "0")
            }
        }
    }

    companion object {
        const val RETRY_INTERVAL_MS = 500
        /**
         * 60 * 1000 gives 60000 ms, the quick setup wait before showDeviceNotFound runs.
         */
        const val CHECK_CONNECT_TIMEOUT = 60 * 1000L
        const val SWITCH_DELAY_MS = 700
        /**
         * Bundle key for connectType, written in onSaveInstanceState and read in onCreate.
         */
        const val CONNECT_TYPE_KEY = "connectType"
        const val AP_INFO_BOTTOM_SHEET_TAG = "ap_information_bottom_sheet"
        const val DOWNLOAD_BOTTOM_SHEET_TAG = "download_bottom_sheet"
        const val TAG = "QRCodeFragment"
    }
}
