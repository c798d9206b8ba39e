/*
 * Runs the domestic QR-code receive page on the new phone. It picks titles, subtitles and tip
 * lines from the value in receiveUIViewModel.oldPhoneTypeFlow and from getConnectType(). The
 * overrides hook into BaseQRCodeFragment: onInitView hands it the QR image and loading views, and
 * prepareContentView and onResume fill in the texts. initQuickSetupView, resetAndRefreshQrCode and
 * refreshTextWhenConnectFailed swap between the quick-setup layout and the blank QR view.
 * refreshTextWhenConnectFailed leaves false in mainTitle.tag, and onResume reads it back, while
 * showInstallSpanTips rebuilds the clickable install line.
 */
package com.oplus.melsaren.activity.newphone.fragment

import android.annotation.SuppressLint
import android.graphics.drawable.InsetDrawable
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.text.style.ImageSpan
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.common.utils.ActivityStateChecker
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.compat.os.UserHandleCompat
import com.oplus.backuprestore.databinding.FragmentQrCodeDomesticBinding
import com.oplus.melsaren.MelsaRenSelneZoHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.textspan.ClickableLinkSpan
import com.oplus.backuprestore.R as prinodorR
import com.oplus.sauaar.R as sauaiR

class CommonQRCodeFragment : BaseQRCodeFragment<FragmentQrCodeDomesticBinding>() {
    override fun onInitView(savedInstanceState: Bundle?) {
        super.onInitView(savedInstanceState)
        setQrCodeImageView(binding.qrCode)
        setLoadingView(binding.fragLoading)
        if (ActivityStateChecker.isDeviceUnprovisioned(context)) {
            // The boot registration's connect type is only recorded while the setup wizard runs.
            MelsaRenSelneZoHelper.setSelneZoConnectType(context, 2)
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_qr_code_domestic

    override fun prepareContentView() {
        // Fragment.getString throws without an attached context, so the method stops here when the
        // fragment is detached.
        context ?: return
        with(binding) {
            subTitle.setTextAndVisibility(getString(R.string.scan_phone_clone_tips, getString(prinodorR.string.app_name)))

            mainTitle.text = getString(R.string.scan_qr_to_connect)
            // Multi-system users get their own subtitle; either branch replaces the subtitle text
            // set a few lines above.
            if (UserHandleCompat.instance.isMultiSystemUser(UserHandleCompat.instance.getMyUserId())) {
                subTitle.text = getString(R.string.connect_multi_system_qr_page_subtitle)
            } else {
                subTitle.text = getString(R.string.connect_qr_page_subtitle)
            }
            // The quick-setup layout starts hidden; in this class only initQuickSetupView makes it
            // visible.
            ivQuickSetupAndroidLy.visibility = View.GONE

            // Type 4 gets the os12 title and hides both tip lines, type 2 shows the install-guide
            // line, and every other value goes through updateConnectViews.
            when (receiveUIViewModel.oldPhoneTypeFlow.value) {
                4 -> {
                    mainTitle.text = getString(R.string.phone_clone_qrcode_title_os12)
                    qrcodeTipsConnect.visibility = View.GONE
                    installGuideTipsWithSpanText.visibility = View.GONE
                }

                2 -> installGuideTipsWithSpanText.visibility = View.VISIBLE
                else -> updateConnectViews()
            }
            // The install line is built for every type except 4, whose line was just hidden.
            if (receiveUIViewModel.oldPhoneTypeFlow.value != 4) {
                showInstallSpanTips()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Rebuilt on every resume whatever the type; the line's visibility stays as
        // prepareContentView left it.
        showInstallSpanTips()
        with(binding) {
            // Types 0 and 1 reuse updateConnectViews, type 2 chooses its own texts, and any other
            // value, 4 included, only logs a warning.
            when (val oldPhoneType = receiveUIViewModel.oldPhoneTypeFlow.value) {
                0, 1 -> {
                    updateConnectViews()
                }
                2 -> {
                    if (context != null) {
                        // Priority is: connect type "0" first, then a false tag left by
                        // refreshTextWhenConnectFailed, then the plain scan title. For example,
                        // after a failed connection with any connect type other than "0", the tag
                        // is false and the not-found title is kept.
                        mainTitle.text = when {
                            getConnectType() == "0" -> {
                                getString(R.string.quick_start_wait_old_device_connect_title)
                            }
                            // 断开连接提示页特殊处理
                            mainTitle.tag != null && mainTitle.tag == false -> {
                                getString(R.string.quick_start_device_not_found_title)
                            }
                            else -> {
                                getString(R.string.scan_qr_to_connect)
                            }
                        }
                        if (UserHandleCompat.instance.isMultiSystemUser(UserHandleCompat.instance.getMyUserId())) {
                            subTitle.text = getString(R.string.connect_multi_system_qr_page_subtitle)
                        } else {
                            subTitle.text = getString(R.string.connect_qr_page_subtitle)
                        }
                        description.text = getString(R.string.quick_start_wait_old_device_connect_guide)
                        // The flag uses the same connect-type test that chose the title.
                        showConnectSpanTextView(qrcodeTipsConnect, getConnectType() == "0")
                    }
                }
                else -> {
                    BackupLogger.warn("QRCodeFragment", "OldPhoneType not support：$oldPhoneType")
                }
            }
        }
    }

    /**
     * Replaces the QR image with the quick-setup layout and starts a 60-second timer that calls
     * restartQrFlow unless pendingJob is cancelled first.
     */
    override fun initQuickSetupView() {
        with(binding) {
            subTitle.isVisible = false

            qrCode.isVisible = false
            ivQuickSetupAndroidLy.isVisible = true
            switchLoadViewStatus(fragLoading, false)
            showConnectSpanTextView(qrcodeTipsConnect, true)
            // Kept in pendingJob; because it runs in lifecycleScope, it is also cancelled when the
            // fragment's lifecycle is destroyed, so restartQrFlow never fires after that.
            pendingJob =
                lifecycleScope.launch {
                    // 连接超时时间：60秒
                    delay(60000L)
                    BackupLogger.d("QRCodeFragment", "initCheckJobs, CHECK_CONNECT_TIMEOUT")
                    restartQrFlow()
                }
        }
    }

    /**
     * 更新连接提示的内容
     */
    fun updateConnectViews() {
        context ?: return
        with(binding) {
            mainTitle.text = getString(R.string.scan_qr_to_connect)

            // Only type 1 gets the other-Android subtitle; every other type, 0 included, gets the
            // iPhone one.
            if (receiveUIViewModel.oldPhoneTypeFlow.value == 1) {
                subTitle.text = getString(R.string.other_android_scan_connect_method)
            } else {
                subTitle.text = getString(R.string.iphone_scan_connect_method)
            }

            showConnectSpanTextView(qrcodeTipsConnect)
        }
    }

    @SuppressLint("SetTextI18n")
    override fun resetAndRefreshQrCode(isTipRefresh: Boolean) {
        with(binding) {
            if (isTipRefresh) {
                if (context != null) {
                    mainTitle.setTextAndVisibility(resources.getString(R.string.scan_qr_to_connect))
                }
                subTitle.isVisible = true
            }
            ivQuickSetupAndroidLy.isVisible = false
            qrCode.isVisible = true
            qrCode.setBackgroundResource(R.drawable.op_code_shape)
            qrCode.setImageDrawable(null)
            showConnectSpanTextView(qrcodeTipsConnect, false)
        }
    }

    /**
     * Applies the neutral theme colours per type, then rebuilds both span texts so they are
     * created again after the colours change.
     */
    override fun refreshThemeColors() {
        super.refreshThemeColors()
        val context = context ?: return
        val mainColor = COUIContextUtil.getAttrColor(context, sauaiR.attr.couiColorPrimaryNeutral)
        val subColor = COUIContextUtil.getAttrColor(context, sauaiR.attr.couiColorSecondNeutral)
        with(binding) {
            mainTitle.setTextColor(mainColor)
            // Only types 1 and 2 recolour the subtitle; type 2 also colours the description and
            // the install line.
            when (receiveUIViewModel.oldPhoneTypeFlow.value) {
                1 -> {
                    subTitle.setTextColor(subColor)
                }
                2 -> {
                    subTitle.setTextColor(subColor)
                    description.setTextColor(COUIContextUtil.getColor(context, R.color.bottom_tips))
                    installGuideTipsWithSpanText.setTextColor(mainColor)
                }
            }
            showInstallSpanTips()
            showConnectSpanTextView(qrcodeTipsConnect, getConnectType() == "0")
        }
    }

    /**
     * Shows the not-found title and returns the QR view to its blank state like
     * resetAndRefreshQrCode, and also sets false in mainTitle.tag for onResume's type-2 branch.
     */
    override fun refreshTextWhenConnectFailed() {
        super.refreshTextWhenConnectFailed()
        with(binding) {
            if (context != null) {
                mainTitle.text = getString(R.string.quick_start_device_not_found_title)
            }
            // 用于区分不同的断开连接文案
            mainTitle.tag = false
            subTitle.isVisible = true
            ivQuickSetupAndroidLy.isVisible = false
            qrCode.isVisible = true
            qrCode.setBackgroundResource(R.drawable.op_code_shape)
            qrCode.setImageDrawable(null)
            showConnectSpanTextView(qrcodeTipsConnect, false)
        }
    }

    /**
     * Shared by both spans of the install line: it opens the download dialog unless ClickUtils
     * reports a fast repeat click, then sets the same text again and clears the pressed state so
     * the line does not stay drawn as pressed.
     */
    fun onInstallGuideSpanClick(builder: SpannableStringBuilder) {
        if (!ClickUtils.isFastClick()) {
            showDownloadDialog()
        }
        binding.installGuideTipsWithSpanText.setText(builder)
        binding.installGuideTipsWithSpanText.isPressed = false
    }

    /**
     * Builds the line from the not-installed text, an optional download icon and the
     * go-to-download text, with a click span on the icon and another on the last text.
     */
    override fun showInstallSpanTips() {
        context?.let {
            val guidStart =
                resources.getDimensionPixelOffset(R.dimen.qr_page_install_guide_margin_start)
            val guidEnd =
                resources.getDimensionPixelOffset(R.dimen.qr_page_install_guide_margin_end)
            var insetsIconSpan: ImageSpan? = null
            val drawable =
                ContextCompat.getDrawable(it, R.drawable.ic_download)
            var downloadSpannableString: SpannableString? = null
            val installSpan = ClickableLinkSpan(it, R.color.span_text_color)
            // Without the icon drawable, the line holds only the two texts and installSpan is
            // attached to nothing.
            if (drawable != null) {
                val insetsIconDrawable =
                    InsetDrawable(drawable, guidStart, 0, guidEnd, 0)
                // Bounds run from -guidEnd to intrinsicWidth + guidStart; with offsets of 8 and 4
                // and a 24 px icon, that gives -4 to 32, a width of 36.
                insetsIconDrawable.setBounds(
                    0 - guidEnd,
                    0,
                    drawable.intrinsicWidth + guidStart,
                    drawable.intrinsicHeight
                )
                // The image span and click span cover every character of this string, so its text
                // is drawn as the icon and taps on it reach installSpan.
                downloadSpannableString = SpannableString("&#160")
                insetsIconSpan = ImageSpan(insetsIconDrawable, ImageSpan.ALIGN_BOTTOM)
                downloadSpannableString.setSpan(insetsIconSpan, 0, downloadSpannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                downloadSpannableString.setSpan(installSpan, 0, downloadSpannableString.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
            val downloadSpan = ClickableLinkSpan(it, R.color.span_text_color)
            val downloadSpannableString2 = SpannableString(getString(R.string.go_to_download))
            downloadSpannableString2.setSpan(
                downloadSpan,
                0,
                downloadSpannableString2.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
            val builder = SpannableStringBuilder()
                .append(getString(R.string.phone_clone_not_install))

            if (downloadSpannableString != null) {
                builder.append(downloadSpannableString)
            }
            // append returns the same builder, so builderString and builder are one object; both
            // listeners pass that object to onInstallGuideSpanClick.
            val builderString = builder.append(downloadSpannableString2)
            installSpan.setClickListener {
                onInstallGuideSpanClick(builderString)
            }
            downloadSpan.setClickListener {
                onInstallGuideSpanClick(builderString)
            }
            with(binding.installGuideTipsWithSpanText) {
                text = builderString
                isPressed = false
                // A transparent highlight hides the colour a tapped span would otherwise flash.
                highlightColor = ContextCompat.getColor(it, R.color.transparent)
                // LinkMovementMethod routes taps on the TextView to its clickable spans.
                movementMethod = LinkMovementMethod.getInstance()
            }
        }
    }
}
