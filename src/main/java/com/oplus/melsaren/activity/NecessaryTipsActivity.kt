/*
 * Shows a tips screen whose texts depend on the device brand, with an OK button that stays
 * disabled until a countdown ends. onCreate sets the layout, then initViews fills the app bar and
 * tip texts, disables the button, wires its click and starts a ButtonCountDown. The timer handle
 * is kept so onDestroy can cancel it. A click that passes the fast-click check returns RESULT_OK
 * to the caller and closes the screen.
 */
package com.oplus.melsaren.activity

import android.app.Activity
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity
import com.oplus.backuprestore.common.utils.AppBarUtil
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.AppUtils
import com.oplus.foundation.utils.Version

class NecessaryTipsActivity : BaseStatusBarActivity() {

    companion object {
        const val TAG = "NecessaryTipsActivity"
        const val PLUS_SIGN = '+'
        /**
         * ButtonCountDown multiplies this by 1000 for its total duration in milliseconds.
         */
        const val COUNTDOWN_SECONDS = 5L
        private fun onOkClicked(activity: NecessaryTipsActivity, v: View) {
            BackupLogger.d(TAG, "btnOk click")
            // 快速点击时不处理
            if (!ClickUtils.isFastClick()) {
                // The result is set before finish so the caller receives RESULT_OK when this
                // screen closes.
                activity.setResult(Activity.RESULT_OK)
                activity.finish()
            }
        }
    }

    /**
     * Null until initViews starts the countdown, and kept so onDestroy can stop a timer that is
     * still running.
     */
    private var countDownTimer: CountDownTimer? = null

    override fun shouldApplyInsetsListener(): Boolean = true

    /**
     * Pads the decor view by the system-bar insets while keeping its left and right padding.
     * Content drawn edge to edge then stays clear of the status and navigation bars.
     */
    override fun applyPaddingForSystemBars(topInsets: Int, bottomInsets: Int) {
        window.decorView.setPadding(window.decorView.paddingLeft, topInsets, window.decorView.paddingRight, bottomInsets)
    }

    override fun applyNavigationTheme() {
        // Lets the window draw behind the system bars; the padding set above keeps content out
        // from under them.
        enableEdgeToEdge()
    }

    /**
     * Has no body and does not call super, so nothing runs when the content view changes.
     */
    override fun onContentChanged() {
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_necessary_tips)
        BackupLogger.i(TAG, "onCreate")
        // Must come after setContentView, since initViews looks up views by id in that layout.
        initViews()
        // The color comes from the couiColorBackgroundWithCard theme attribute, resolved against
        // this activity.
        window.decorView.setBackgroundColor(
            COUIContextUtil.getAttrColor(
                this, com.oplus.sauaar.R.attr.couiColorBackgroundWithCard
            )
        )
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so it no longer ticks and writes to the button after the activity is
        // destroyed.
        countDownTimer?.cancel()
    }

    private fun initViews() {
        AppBarUtil.setupAppBar(this, this)
        updateTipsText()
        val btnOk = findViewById<Button>(R.id.button_ok)
        // Stays disabled until ButtonCountDown.onFinish enables it, so OK cannot be tapped during
        // the countdown.
        btnOk.isEnabled = false
        btnOk.setOnClickListener { onOkClicked(this, it) }
        startCountdown(btnOk)
    }

    private fun isRtl(): Boolean {
        return resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL
    }

    // 从右到左布局时把末尾的加号移到开头
    private fun reversePlusSign(text: String): String {
        // Moves a trailing plus to the front: "ABC+" becomes "+ABC". A lone "+" and text without a
        // trailing plus come back unchanged.
        if (text.length > 1 && text[text.length - 1] == PLUS_SIGN) {
            return PLUS_SIGN.toString() + text.substring(0, text.length - 1)
        }
        return text
    }

    /**
     * Starts from the default strings and overrides some of them per brand. Brands not listed keep
     * all three defaults.
     */
    private fun updateTipsText() {
        var tipsOneTitle = getString(R.string.third_alert_dialog_one_title)
        var tipsOneSubtitle = getString(R.string.third_alert_dialog_one_subtitle_default)
        var tipsTwoSubtitle = getString(R.string.third_alert_dialog_two_subtitle_default)
        when (Version.getBrand()) {
            // Both CHRYSANTHEMUM brands build the same title from the WLAN tip and differ only in
            // their subtitle strings. The tip is reversed in RTL layouts so the plus sign sits at
            // its start.
            Version.Brand.CHRYSANTHEMUM_DAD,
            -> {
                var wlanTip = getString(R.string.smart_wlan_tip_h)
                if (isRtl()) wlanTip = reversePlusSign(wlanTip)
                tipsOneTitle =
                    getString(R.string.third_alert_one_title, wlanTip)
                tipsOneSubtitle =
                    getString(R.string.third_alert_one_subtitle_h, wlanTip)
                tipsTwoSubtitle =
                    getString(R.string.third_alert_two_subtitle_h, AppUtils.getAppName())
            }

            Version.Brand.CHRYSANTHEMUM_SON -> {
                var wlanTip = getString(R.string.smart_wlan_tip_h)
                if (isRtl()) wlanTip = reversePlusSign(wlanTip)
                tipsOneTitle =
                    getString(R.string.third_alert_one_title, wlanTip)
                tipsOneSubtitle =
                    getString(R.string.third_alert_one_subtitle_r, wlanTip)
                tipsTwoSubtitle =
                    getString(R.string.third_alert_two_subtitle_r, AppUtils.getAppName())
            }

            // MI, BLUE_V and THREE_STAR set all three texts from their own WLAN tip and the app
            // name, with no RTL handling of the tip.
            Version.Brand.MI -> {
                tipsOneTitle = getString(
                    R.string.third_alert_one_title, getString(R.string.smart_wlan_tip_mi_na)
                )
                tipsOneSubtitle = getString(
                    R.string.third_alert_one_subtitle_one_s,
                    getString(R.string.smart_wlan_tip_mi_na)
                )
                tipsTwoSubtitle = getString(R.string.third_alert_two_subtitle_m, AppUtils.getAppName())
            }

            Version.Brand.BLUE_V -> {
                tipsOneTitle = getString(
                    R.string.third_alert_one_title, getString(R.string.smart_wlan_tip_ov_all)
                )
                tipsOneSubtitle = getString(
                    R.string.third_alert_one_subtitle_one_s,
                    getString(R.string.smart_wlan_tip_ov_all)
                )
                tipsTwoSubtitle = getString(R.string.third_alert_two_subtitle_v, AppUtils.getAppName())
            }

            Version.Brand.THREE_STAR -> {
                tipsOneTitle = getString(
                    R.string.third_alert_one_title, getString(R.string.smart_wlan_tip_sm)
                )
                tipsOneSubtitle = getString(
                    R.string.third_alert_one_subtitle_s,
                    getString(R.string.smart_wlan_tip_sm)
                )
                tipsTwoSubtitle = getString(R.string.third_alert_two_subtitle_s, AppUtils.getAppName())
            }

            // This branch and the four after it change only the first subtitle; the title and
            // second subtitle keep their defaults.
            Version.Brand.OPLUS_RED -> {
                // 标题无需修改
                tipsOneSubtitle = getString(
                    R.string.third_alert_dialog_one_subtitle_close_one,
                    getString(R.string.smart_wlan_tip_op)
                )
            }

            Version.Brand.ST_DEVICE -> {
                // This subtitle format takes two arguments, a category string and a content
                // string.
                tipsOneSubtitle = getString(
                    R.string.third_alert_dialog_one_subtitle_search_close_one,
                    getString(R.string.smart_wlan_tip_st_category),
                    getString(R.string.smart_wlan_tip_st_content)
                )
            }

            Version.Brand.MEIZU_DEVICE -> {
                tipsOneSubtitle = getString(
                    R.string.third_alert_dialog_one_subtitle_close_two,
                    getString(R.string.smart_wlan_tip_meizu_sn),
                    getString(R.string.smart_wlan_tip_meizu_na)
                )
            }

            Version.Brand.ZTE_DEVICE -> {
                tipsOneSubtitle = getString(
                    R.string.third_alert_dialog_one_subtitle_search_close_one,
                    getString(R.string.smart_wlan_tip_zte_category),
                    getString(R.string.smart_wlan_tip_zte_content)
                )
            }

            Version.Brand.CP_DEVICE -> {
                tipsOneSubtitle = getString(
                    R.string.third_alert_dialog_one_subtitle_search_close_one,
                    getString(R.string.smart_wlan_tip_cp_category),
                    getString(R.string.smart_wlan_tip_cp_content_new)
                )
            }

            else -> {}
        }
        // The views are written once after the when, so each branch only picks strings.
        findViewById<TextView>(R.id.tips_one_title).text = tipsOneTitle
        findViewById<TextView>(R.id.tips_one_subtitle).text = tipsOneSubtitle
        findViewById<TextView>(R.id.tips_two_subtitle).text = tipsTwoSubtitle
    }

    private fun startCountdown(btnOk: Button) {
        // start returns the same timer, which is stored here for cancellation in onDestroy.
        countDownTimer = ButtonCountDown(btnOk, this).start()
    }

}
