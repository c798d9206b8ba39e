/*
 * Shows the new-phone screen that offers a QR code for installing the app on the old phone. Its
 * text, QR code and layout depend on the old-phone type held in the activity-scoped view model,
 * where codes 0, 1 and 4 are the handled cases. initView wires the next button, sets the clickable
 * install hint and starts intDataObserve, which collects oldPhoneTypeFlow and, for each value,
 * asks QRCodeViewModel for a bitmap and switches layout parts; the view model's LiveData then
 * drives the image and the spinner. Type 4 skips the QR code and instead sizes a guide layout
 * through updateHarmonyLayout. Moving forward means emitting an action id into destinationFlow;
 * back finishes the activity after restoring the WIFI_AP_STATE keeper.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.utils.AndroidUtils
import com.oplus.backuprestore.common.utils.IntentUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat
import com.oplus.backuprestore.databinding.FragmentInstallQrCodeBinding
import com.oplus.foundation.BackupRestoreApplication
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.activity.newphone.viewmodel.MelsaRenReceiveUIViewModel
import com.oplus.melsaren.activity.newphone.viewmodel.QRCodeViewModel
import com.oplus.melsaren.romupdate.RomUpdateListManager
import com.oplus.melsaren.state.StateType
import statekeeper.StateKeeperProxy
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.json2.LoadingAnimationHelper
import app.textspan.ClickableLinkSpan

class InstallQRCodeFragment : BaseStatusBarFragment<FragmentInstallQrCodeBinding>() {

    companion object {
        const val INSTALL_BOTTOM_SHEET_TAG = "other_phone_install_bottom_sheet"
        const val LOG_TAG = "OtherAndroidQRCodeFragment"
        /**
         * Added by loadInstallQrImage, together with THIRD_PARTY_SUFFIX, to a type 1 download link
         * that does not already start with this prefix.
         */
        const val HTTPS_PREFIX = "https://"
        const val THIRD_PARTY_SUFFIX = "/?type=third"
        const val DEFAULT_DELAY = 700
    }

    /**
     * Scoped to this fragment, so the QR bitmap and loading state are kept only for this screen,
     * while melsaRenViewModel is shared with the host activity.
     */
    private val qrCodeViewModel: QRCodeViewModel by viewModels()
    /**
     * Created in initView and released in onDestroyView; also gets configuration changes forwarded
     * from onConfigurationUpdated.
     */
    private var buttonWrap: SingleButtonWrap? = null
    private val melsaRenViewModel: MelsaRenReceiveUIViewModel by activityViewModels()
    /**
     * Holds the shown install panel so the OK button can dismiss it and onConfigurationUpdated can
     * rebuild it; null when no panel has been shown yet or after a rebuild clears it.
     */
    private var installDialog: Dialog? = null

    override fun getAdaptiveViewIds(): IntArray {
        return intArrayOf(R.id.other_android_qr_layout)
    }

    override val layoutId: Int
        get() = R.layout.fragment_install_qr_code

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the activity was started with this extra set, the same action the next button emits
        // is sent at once, so the flow moves on to the QR code screen without a tap.
        if (IntentUtils.getBooleanExtra(activity?.intent, "direct_intent_create_qr_code", false)) {
            lifecycleScope.launch {
                val action = R.id.action_OtherAndroidQRCodeFragment_to_QRCodeFragment
                melsaRenViewModel.destinationFlow.emit(action)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        val nextButton: COUIButton = binding.nextButton
        // The button is wrapped before its listener is set, and the wrapper must live until
        // onDestroyView releases it.
        buttonWrap = SingleButtonWrap(nextButton, 6)
        nextButton.setOnClickListener {
            lifecycleScope.launch {
                val action = R.id.action_OtherAndroidQRCodeFragment_to_QRCodeFragment
                melsaRenViewModel.destinationFlow.emit(action)
            }
        }
        // The hint is built before intDataObserve runs, so it exists even though
        // updatePhoneTypeLayout may hide it for types 0 and 4.
        applyInstallSpanText(binding.textViewQrcodeTipsContentAndroid2)
        intDataObserve()
    }

    override fun switchLanguage() {
        super.switchLanguage()
        binding.apply {
            // Reads the flow's current value instead of collecting it, so this only reflects the
            // type known when the language changes; every type other than 1 gets the type 0
            // subtitle here.
            qrcodeSubTitle.text = when (melsaRenViewModel.oldPhoneTypeFlow.value) {
                // 其他安卓旧手机
                1 -> getString(R.string.other_android_scan_install_way_method)
                else -> getString(R.string.iphone_scan_install_way_method)
            }
            // The span text is rebuilt because its strings and link span are resolved from
            // resources at build time.
            applyInstallSpanText(textViewQrcodeTipsContentAndroid2)
            nextButton.text = getString(R.string.update_uncompat_app_next)
            // Only type 4 gets the backup-app title and the tips text; all other types fall back
            // to the generic install title.
            when (melsaRenViewModel.oldPhoneTypeFlow.value) {
                // 鸿蒙旧手机
                4 -> {
                    textViewQrcodeTitle.text = getString(R.string.install_backup_app_title)
                    harmonyInstallTips.text = getString(R.string.phone_select_from_harmonyos_tips)
                }

                else -> {
                    textViewQrcodeTitle.text = getString(R.string.install_qr_new_title)
                }
            }
        }
    }

    override fun applyStatusBarStyle() {
        super.applyStatusBarStyle()
        // Returns early when the fragment is detached, since the theme colours are looked up from
        // a live context.
        val context = context ?: return
        val titleColor = COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        val descColor = COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
        val bgColor = COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorCard)
        binding.apply {
            textViewQrcodeTitle.setTextColor(titleColor)
            qrcodeSubTitle.setTextColor(descColor)
            // The tips, card background and guide layout are only refreshed for type 4, because
            // other types keep that part hidden.
            if (melsaRenViewModel.oldPhoneTypeFlow.value == 4) {
                harmonyInstallTips.setTextColor(descColor)
                ivHarmonyInstallLayout.setBackgroundColor(bgColor)
                updateHarmonyLayout()
            }
            // Rebuilt so the span's colour follows the current theme as well.
            applyInstallSpanText(textViewQrcodeTipsContentAndroid2)
            nextButton.refresh()
        }
    }

    private fun applyInstallSpanText(view: TextView) {
        // The link span and colours need the view's own context, so nothing is set when it has
        // none.
        val context: Context = view.context ?: return
        val installLinkSpan = ClickableLinkSpan(context, R.color.span_text_color)
        // The link label is passed as the format argument, and the same label is passed to
        // buildSpannableText, which expects it to be the tail of the formatted text.
        val spanText = getString(R.string.other_android_scan_install_disable_new, getString(R.string.other_android_install_way))
        val spannable = buildSpannableText(spanText, getString(R.string.other_android_install_way), installLinkSpan)
        // The panel opens only when AndroidUtils.isInstallAllowed reports false; any exception is
        // logged instead of crashing the click handler.
        installLinkSpan.setClickListener {
            kotlin.runCatching {
                if (!AndroidUtils.isInstallAllowed()) {
                    showInstallPanel()
                }
            }.onFailure { error ->
                BackupLogger.error(LOG_TAG, "showInstallSpanText : ${error.message}")
            }
            // Clears the pressed state and puts the spannable back after each click so the view
            // shows the text again in its normal state.
            view.isPressed = false
            view.text = spannable
        }

        view.apply {
            setTextColor(ContextCompat.getColor(context, R.color.bottom_tips))
            isPressed = false
            setText(spannable)
            // A transparent highlight stops the tapped span from being tinted; LinkMovementMethod
            // is what lets the TextView deliver taps to the ClickableSpan.
            setHighlightColor(ContextCompat.getColor(context, R.color.transparent))
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Marks the last highlightText.length characters of fullText, without searching for the text.
     * For a 30-character text and a 6-character label the span covers indices 24 to 30, so it is
     * only right when the label ends the text.
     */
    private fun buildSpannableText(fullText: String, highlightText: String, link: ClickableLinkSpan): SpannableStringBuilder {
        val startIndex = fullText.length - highlightText.length
        val endIndex = fullText.length
        return SpannableStringBuilder(fullText).apply {
            setSpan(link, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    private fun intDataObserve() {
        melsaRenViewModel.run {
            // Collected on the view lifecycle scope, so collection stops with the view and starts
            // again when a new view is made.
            viewLifecycleOwner.lifecycleScope.launch {
                // collectLatest drops an unfinished block when a newer type arrives; each value
                // reloads the QR code and switches the layout parts.
                oldPhoneTypeFlow.collectLatest { intData ->
                    BackupLogger.debug(LOG_TAG, "intDataObserve oldPhoneType:$intData")
                    loadInstallQrImage(intData)
                    updatePhoneTypeLayout(intData)
                }
            }
        }

        qrCodeViewModel.apply {
            // Checked once, when the observers are set up: for type 4 both the spinner and the QR
            // image start hidden, before any LiveData value arrives.
            if (melsaRenViewModel.oldPhoneTypeFlow.value == 4) {
                binding.loadingLayout.visibility = View.GONE
                binding.qrCodeImage.visibility = View.GONE
            }
            bitmapLiveData.observe(viewLifecycleOwner) {
                // The LiveData value is a pair whose second part is the bitmap; a null value
                // leaves the current image unchanged.
                it?.apply qrCodeBitmapValue@{
                    val oldPhoneType: Int = first
                    val qrCodeBitmap = this.second
                    BackupLogger.debug(LOG_TAG, "intDataObserve qRCodeBitmap:${it}")
                    binding.qrCodeImage.setImageBitmap(qrCodeBitmap)
                }
            }

            loadingLiveData.observe(viewLifecycleOwner) {
                // The pair's second part is the loading flag that chooses between the spinner and
                // the QR image.
                it?.apply loadingStateValue@{
                    val oldPhoneType: Int = first
                    val realLoadingState: Boolean = second
                    BackupLogger.debug(LOG_TAG, "intDataObserve loadingState:$it")
                    showLoadingState(binding.loadingLayout, binding.qrCodeImage, realLoadingState)
                }
            }
        }
    }

    /**
     * Builds the download link for the given type and asks qrCodeViewModel to draw it at the
     * qrcode_size dimension; results come back through bitmapLiveData and loadingLiveData.
     */
    fun loadInstallQrImage(oldPhoneType: Int) {
        BackupLogger.debug(LOG_TAG, "loadInstallQrImage")
        // 鸿蒙旧手机
        if (4 == oldPhoneType) {
            // Type 4 shows the guide layout instead of a QR code, so no bitmap is requested.
            return
        }
        val urlAddress = when (oldPhoneType) {
            // iPhone 旧手机
            0 -> {
                RomUpdateListManager.getIphoneDownloadAddress()
            }

            // 其他安卓旧手机
            1 -> {
                // Called on the current thread; with no attached context the application context
                // passed is null.
                val otherAndroidInstallLinkSync = RomUpdateListManager.getMelsaRenDownloadAddressSync(
                    context?.applicationContext
                )
                // A link without the prefix gets it prepended and the suffix appended, so "abc"
                // becomes HTTPS_PREFIX + "abc" + THIRD_PARTY_SUFFIX; a link that already starts
                // with the prefix is used as is.
                if (!otherAndroidInstallLinkSync.startsWith(HTTPS_PREFIX)) {
                    HTTPS_PREFIX + otherAndroidInstallLinkSync + THIRD_PARTY_SUFFIX
                } else {
                    otherAndroidInstallLinkSync
                }
            }

            else -> {
                // Unknown types are logged and still reach createQRBitmap, with an empty link.
                BackupLogger.error(LOG_TAG, "OldPhoneType not support：$oldPhoneType")
                ""
            }
        }
        qrCodeViewModel.createQRBitmap(
            oldPhoneType,
            urlAddress ?: "",
            resources.getDimension(R.dimen.qrcode_size).toInt(),
            activity,
            true
        )
    }

    fun updatePhoneTypeLayout(oldPhoneType: Int) {
        // Types not listed here leave the layout as it is.
        when (oldPhoneType) {
            // iPhone 旧手机
            0 -> {
                binding.qrcodeSubTitle.text = getString(R.string.iphone_scan_install_way_method)
                binding.textViewQrcodeTipsContentAndroid2.visibility = View.GONE
            }

            // 其他安卓旧手机
            1 -> {
                binding.qrcodeSubTitle.text = getString(R.string.other_android_scan_install_way_method)
                binding.textViewQrcodeTipsContentAndroid2.visibility = View.VISIBLE
            }

            // 鸿蒙旧手机
            4 -> {
                binding.textViewQrcodeTitle.text = getString(R.string.install_backup_app_title)
                // Type 4 hides the subtitle and the link hint and then sizes and fills the guide
                // layout.
                binding.qrcodeSubTitle.visibility = View.GONE
                binding.textViewQrcodeTipsContentAndroid2.visibility = View.GONE
                updateHarmonyLayout()
            }
        }
    }

    /**
     * The panel view is inflated with no parent because COUIAlertDialogBuilder.setView attaches it
     * later.
     */
    @SuppressLint("InflateParams")
    private fun showInstallPanel() {
        context?.let {
            val inflater = LayoutInflater.from(it)
            val installContentView: View = inflater.inflate(R.layout.manually_connect_and_install_panel_layout, null, false)

            installContentView.findViewById<TextView>(R.id.panel_title)?.apply {
                text = getString(R.string.other_android_install_way)
            }
            installContentView.findViewById<TextView>(R.id.panel_subtitle)?.apply {
                text = getString(R.string.other_android_install_way_method)
            }
            installContentView.findViewById<TextView>(R.id.first_info_title)?.apply {
                text = getString(R.string.other_android_install_way_website)
            }
            // Shows the same download address that loadInstallQrImage uses for type 1, but without
            // the prefix and suffix added.
            installContentView.findViewById<TextView>(R.id.first_info).text =
                RomUpdateListManager.getMelsaRenDownloadAddressSync(it.applicationContext)
            val oldTopMargin = resources.getDimensionPixelOffset(R.dimen.other_phone_install_panel_margin_top_and_bottom)
            val panelSubtitle = installContentView.findViewById<TextView>(R.id.panel_subtitle)
            // Gravity 0 clears any gravity set in the layout.
            panelSubtitle.gravity = 0
            // The same margin goes on the first title's top and the first info's bottom, so the
            // single remaining section is evenly spaced.
            val layoutParams1 =
                installContentView.findViewById<View>(R.id.first_info_title).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams1.topMargin = oldTopMargin
            installContentView.findViewById<View>(R.id.first_info_title).setLayoutParams(layoutParams1)
            val layoutParams = installContentView.findViewById<View>(R.id.first_info).layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.bottomMargin = oldTopMargin
            installContentView.findViewById<View>(R.id.first_info).setLayoutParams(layoutParams)

            // Only the first info block is used, so the divider and the second block are hidden.
            installContentView.findViewById<View>(com.oplus.sauaar.R.id.item_divider).visibility = View.GONE
            installContentView.findViewById<View>(R.id.second_info).visibility = View.GONE
            installContentView.findViewById<View>(R.id.second_info_title).visibility = View.GONE

            installContentView.findViewById<TextView>(R.id.button_ok)?.also { button ->
                button.setOnClickListener {
                    installDialog?.dismiss()
                }
                COUITextViewCompatUtil.setPressRippleDrawable(button)
            }

            // The shown dialog is stored so the OK button above, which looks it up when tapped,
            // can dismiss it.
            installDialog = COUIAlertDialogBuilder(it).setView(installContentView).show()
            // The window background is set after show because the dialog's window views are looked
            // up only from the shown dialog.
            val rootView = installDialog?.window?.findViewById<View>(com.oplus.sauaar.R.id.rootView)
            rootView?.setBackgroundColor(it.getColor(R.color.window_background_color))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases the button wrapper made in initView; buttonWrap itself is not set to null.
        buttonWrap?.release()
    }

    fun isStatusBarEnabled(): Boolean {
        return true
    }

    override fun onResume() {
        super.onResume()
        BackupLogger.debug(LOG_TAG, "onResume - ensuring BackPressCallback is enabled")
        // backCallback comes from the base class and is enabled again on every resume so the
        // handler below gets back presses.
        backCallback?.isEnabled = true
    }

    override fun handleOnBackPressed() {
        // The pop happens only while the fragment is attached; the state restore and the finish
        // below run either way.
        if (isAdded && !isDetached) {
            findNavController().popBackStack()
        }
        // The WIFI_AP_STATE keeper's restore is handed to TaskExecutorManager, so it may still be
        // running when the activity finishes.
        TaskExecutorManager.launch {
            StateKeeperProxy.getKeeper(StateType.WIFI_AP_STATE).restore(false)
        }
        activity?.finish()
    }

    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        buttonWrap?.onConfigurationChanged(newConfig)
        // A panel that is showing is dismissed and inflated again so its layout picks up resources
        // for the new configuration; a hidden panel is left alone.
        installDialog?.let {
            if (it.isShowing) {
                installDialog?.dismiss()
                installDialog = null
                showInstallPanel()
            }
        }
        // 重置布局参数
        if (melsaRenViewModel.oldPhoneTypeFlow.value == 4) {
            updateHarmonyLayout()
        }
    }

    fun updateHarmonyLayout() {
        // Devices where isDeviceOnline is true take the fold path, which leaves the icon size
        // alone; the others size every part from getHarmonyLayoutConfig. Tips are filled on both
        // paths.
        if (DeviceUtilCompat.getInstance().isDeviceOnline()) {
            updateHarmonyLayoutForFold()
        } else {
            updateHarmonyLayoutByDisplay()
        }
        updateHarmonyTips()
    }

    /**
     * Gives the same answer as the check in updateHarmonyLayout, so through that path it is true.
     */
    private fun isFoldScreen(): Boolean = DeviceUtilCompat.getInstance().isDeviceOnline()

    fun updateHarmonyLayoutForFold() {
        val isLandscape = resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        // The fold landscape sizes are used only in landscape; portrait uses the normal layout
        // height and image top margin.
        val layoutHeight = if (isFoldScreen() && isLandscape) {
            R.dimen.harmony_install_layout_height_fold_landscape
        } else {
            R.dimen.harmony_install_layout_height
        }
        binding.ivHarmonyInstallLayout.setViewLayoutSize(height = resources.getDimensionPixelSize(layoutHeight))
        // 部分布局在横屏的时候需要调整
        val imagePadding = if (isFoldScreen() && isLandscape) {
            R.dimen.harmony_install_image_padding_top_fold_landscape
        } else {
            R.dimen.harmony_install_image_padding_top
        }
        binding.harmonyInstallImage.setViewLayoutSize(topMargin = resources.getDimensionPixelSize(imagePadding))
        binding.harmonyInstallTips.setViewLayoutSize(topMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_tips_padding_top))
    }

    fun updateHarmonyLayoutByDisplay() {
        // 平板优化适配
        val isTablet = DeviceUtilCompat.isLargeScreen()
        // Large screens get the display_large dimensions; all others get the default set.
        val config = getHarmonyLayoutConfig(isTablet)

        // 应用配置
        binding.melsaRenIcon.setViewLayoutSize(config.iconWidth, config.iconHeight, config.iconTopMargin)
        binding.ivHarmonyInstallLayout.setViewLayoutSize(height = config.layoutHeight, topMargin = config.layoutTopMargin)
        binding.harmonyInstallImage.setViewLayoutSize(config.imageWidth, config.imageHeight, config.imageTopMargin)
        binding.harmonyInstallTips.setViewLayoutSize(topMargin = config.tipsTopMargin)
    }

    /**
     * Loads every size from dimension resources in pixels, with the same value for the icon's
     * width and height, so the icon stays square.
     */
    fun getHarmonyLayoutConfig(isLargeDisplay: Boolean): HarmonyLayoutConfig {
        return if (isLargeDisplay) {
            val iconSize = resources.getDimensionPixelSize(R.dimen.harmony_install_icon_display_large)
            HarmonyLayoutConfig(
                iconWidth = iconSize,
                iconHeight = iconSize,
                iconTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_icon_top_margin_display_large),
                layoutHeight = resources.getDimensionPixelSize(R.dimen.harmony_install_layout_height_display_large),
                layoutTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_layout_margin_top_display_large),
                imageWidth = resources.getDimensionPixelSize(R.dimen.harmony_install_image_width_display_large),
                imageHeight = resources.getDimensionPixelSize(R.dimen.harmony_install_image_height_display_large),
                imageTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_image_padding_top_display_large),
                tipsTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_tips_padding_top_display_large)
            )
        } else {
            val iconSize = resources.getDimensionPixelSize(R.dimen.harmony_install_icon_width)
            HarmonyLayoutConfig(
                iconWidth = iconSize,
                iconHeight = iconSize,
                iconTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_icon_top_margin),
                layoutHeight = resources.getDimensionPixelSize(R.dimen.harmony_install_layout_height),
                layoutTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_layout_margin_top),
                imageWidth = resources.getDimensionPixelSize(R.dimen.harmony_install_image_width),
                imageHeight = resources.getDimensionPixelSize(R.dimen.harmony_install_image_height),
                imageTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_image_padding_top),
                tipsTopMargin = resources.getDimensionPixelSize(R.dimen.harmony_install_tips_padding_top)
            )
        }
    }

    /**
     * Only the arguments that are not null are applied; topMargin is skipped when the params are
     * not MarginLayoutParams. Setting layoutParams back is what makes the view lay itself out
     * again.
     */
    fun View.setViewLayoutSize(width: Int? = null, height: Int? = null, topMargin: Int? = null) {
        val params = layoutParams
        if (width != null) {
            params.width = width
        }
        if (height != null) {
            params.height = height
        }
        if (params is ViewGroup.MarginLayoutParams && topMargin != null) {
            params.topMargin = topMargin
        }
        layoutParams = params
    }

    /**
     * While loading, the QR image is made INVISIBLE, which keeps its space in the layout, and the
     * spinner in the loading view is started; when loading ends the loading view is GONE and the
     * image shows.
     */
    fun showLoadingState(view: View?, qRCodeImage: View?, isLoading: Boolean) {
        if (isLoading) {
            view?.findViewById<EffectiveAnimationView>(R.id.loading_view)?.let {
                LoadingAnimationHelper.playLoading(it, BackupRestoreApplication.getAppContext())
            }
            view?.visibility = View.VISIBLE
            qRCodeImage?.visibility = View.INVISIBLE
        } else {
            view?.visibility = View.GONE
            qRCodeImage?.visibility = View.VISIBLE
        }
    }

    fun updateHarmonyTips() {
        // Sets the tips width, text, card background and image every time, so the result does not
        // depend on what switchLanguage or applyStatusBarStyle set earlier.
        binding.harmonyInstallTips.setViewLayoutSize(width = resources.getDimensionPixelSize(R.dimen.harmony_install_tips_width))
        binding.harmonyInstallTips.text = getString(R.string.phone_select_from_harmonyos_tips)
        binding.ivHarmonyInstallLayout.visibility = View.VISIBLE
        // With no context the background is set to null.
        binding.ivHarmonyInstallLayout.background = context?.let {
            ContextCompat.getDrawable(
                it,
                R.drawable.install_layout_shape
            )
        }
        binding.harmonyInstallImage.setImageDrawable(resources.getDrawable(R.drawable.ic_harmony_install_background))
    }

    // 鸿蒙安装引导布局的尺寸配置
    data class HarmonyLayoutConfig(
        val iconWidth: Int,
        val iconHeight: Int,
        val iconTopMargin: Int,
        val layoutHeight: Int,
        val layoutTopMargin: Int,
        val imageWidth: Int,
        val imageHeight: Int,
        val imageTopMargin: Int,
        val tipsTopMargin: Int
    )
}
