/*
 * Runs the rest screen that shows clone-transfer progress as a circle, a speed label and a
 * background tinted by speed level. onCreate binds the layout, takes the progress type from saved
 * state or the intent, sets up the views and the fade-in, then registers the view model's filter
 * and collects its message flow. RestInfo updates arrive through onRestInfo and are routed by key
 * to update the percent, titles, speed level, speed number or MTP panel. The fields speedLevel,
 * speedLevelShown and speedTitle hold what is shown, so later updates and configuration changes
 * can redraw the speed text. The page finishes when rest mode turns off, on a qualifying touch
 * release, on a close command, or from the sleep-mode quit button.
 */
package com.oplus.melsaren.activity.rest

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.animation.PathInterpolator
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import app.chain.DefaultFilter
import app.chain.FilterChain
import app.chain.FilterMessage
import app.chain.TransferFilter
import com.oplus.backup.sdk.v2.host.PluginInfo
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.extension.getInvalidIntId
import com.oplus.backuprestore.common.extension.isValidIntId
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.common.utils.ClickUtils
import com.oplus.backuprestore.common.utils.SdkVersionUtils
import com.oplus.backuprestore.databinding.ActivityMelsaRenRestBinding
import com.oplus.foundation.activity.viewmodel.PercentTitle
import com.oplus.melsaren.activity.base.AbstractMelsaRenRestActivity
import com.oplus.melsaren.msg.CommandMessage
import com.oplus.melsaren.rest.RestScreenManager
import com.oplus.melsaren.utils.AodUtils
import kotlinx.coroutines.launch
import mtp.AntiConnectedPanel
import com.oplus.melsaren.rest.RestInfo

/**
 * Rest screen shown while a clone transfer runs. It is driven by RestInfo updates keyed by name,
 * and it also serves as a TransferFilter whose callbacks all go to a DefaultFilter (class delegation).
 */
class MelsaRenRestActivity : AbstractMelsaRenRestActivity(), TransferFilter by DefaultFilter() {

    companion object {
        const val TAG = "MelsaRenRestActivity"
        /**
         * Compared with progressType in getProgressTitleRes: 3 picks the backup title, and any
         * other value, including the invalid id, picks the receiving title.
         */
        const val BACKUP_PROGRESS_TYPE = 3
        /**
         * Applied to headProgressHint only on Android 8 or later, because
         * TextView.setFontVariationSettings exists only from API 26.
         */
        const val FONT_WGHT_BOLD = "'wght' 700"

        private fun readSleepMode(): Boolean{
            return AodUtils.hasAodFeature()
        }

        private fun readSpeedLevel(): Int {
            return AodUtils.getAodFeatureValue()
        }

        /**
         * When ClickUtils.isFastClick() reports true the tap is dropped and the checkbox keeps its
         * state.
         */
        private fun toggleDisableCheckbox(binding: ActivityMelsaRenRestBinding, v: View) {
            if (!ClickUtils.isFastClick()) {
                val isChecked = binding.disableForeverCheckbox.isChecked
                binding.disableForeverCheckbox.isChecked = !isChecked
            }
        }

        /**
         * Stores the checkbox state under should_disable_both_rest_page_forever, sets result code
         * 101 and then finishes.
         */
        private fun finishWithResult(activity: MelsaRenRestActivity, binding: ActivityMelsaRenRestBinding, v: View) {
            val intent = Intent()
            val bundle = Bundle()
            val isChecked = binding.disableForeverCheckbox.isChecked
            bundle.putBoolean("should_disable_both_rest_page_forever", isChecked)
            intent.putExtras(bundle)
            activity.setResult(101, intent)
            activity.finish()
        }

        private fun startAnimatorSet(animatorSet: AnimatorSet) {
            animatorSet.start()
        }
    }

    private val viewModel: MelsaRenRestViewModel by viewModels()
    private lateinit var binding: ActivityMelsaRenRestBinding
    /**
     * Makes updateBackground run only for the first valid speed level. Later levels change the
     * color, icon and text but not the background.
     */
    private var speedLevelShown = false
    /**
     * Last speed level drawn, or the invalid id while the speed label is hidden.
     * onConfigurationChanged redraws the text only when this is valid.
     */
    private var speedLevel: Int = getInvalidIntId()
    /**
     * Last speed-number text from a speed_number update. It is the format argument of the speed
     * string, so redraws after a level change or a configuration change keep the number.
     */
    private var speedTitle: CharSequence = ""

    override val fitSystemWindowIds: IntArray
        get() = intArrayOf(R.id.rest_root_background)

    /**
     * Both lazy values are read from AodUtils once per activity instance, so changes made later in
     * its life are not seen.
     */
    private val sleepMode: Boolean by lazy { readSleepMode() }
    private val speedLevel4 : Int by lazy { readSpeedLevel()}

    private fun isSleepMode(): Boolean {
        return sleepMode
    }

    private fun getSpeedLevel():Int{
        return speedLevel4
    }

    /**
     * The speedLevel argument comes from getSpeedLevel(), the AodUtils feature value, and not from
     * the speedLevel field. The background always starts as the quick drawable until
     * updateBackground replaces it.
     */
    private fun initViews(speedLevel: Int) {
        if (SdkVersionUtils.isAndroid8OrLater()) {
            binding.headProgressHint.fontVariationSettings = FONT_WGHT_BOLD
        }
        binding.restBackground.background = VectorDrawableCompat.create(resources, R.drawable.quick_rest_background, theme)
        binding.restMainTitle.setText(getProgressTitleRes())

        // Only in sleep mode with level 1 is the circle's bottom tied to the top of footer_new, so
        // it sits above the footer shown next. The quit controls and their listeners exist only in
        // this case.
        if (isSleepMode() && speedLevel == 1) {
            val layout = findViewById<ConstraintLayout>(R.id.rest_root_background)
            val set = ConstraintSet()
            set.clone(layout)
            set.connect(R.id.circle_body, ConstraintSet.BOTTOM, R.id.footer_new, ConstraintSet.TOP, 0)
            set.applyTo(layout)

            binding.footerNew.visibility = View.VISIBLE
            binding.quitSleepModeLayout.visibility = View.VISIBLE

            binding.quitSleepModeDesc.setOnClickListener {
                toggleDisableCheckbox(binding, it)
            }
            binding.quitSleepModeButton.setOnClickListener {
                finishWithResult(this, binding, it)
            }
        }
    }

    private fun getProgressTitleRes(): Int {
        return if (progressType == BACKUP_PROGRESS_TYPE) {
            R.string.phone_clone_backup_data_transmitting
        } else {
            R.string.phone_clone_restore_data_receiving
        }
    }

    // 速度等级:2 为超快,1 为高速,其余为快速
    private fun getRestBackgroundRes(speedLevel: Int?): Int {
        return when (speedLevel) {
            2 -> R.drawable.super_rest_background
            1 -> R.drawable.high_rest_background
            else -> R.drawable.quick_rest_background
        }
    }

    /**
     * Uses the same 2/1/else mapping as getRestBackgroundRes, getSpeedIconRes and getSpeedTextRes.
     * The four mappers must agree so that color, icon, text and background describe the same
     * level.
     */
    private fun getSpeedColorRes(speedLevel: Int?): Int {
        return when (speedLevel) {
            2 -> R.color.rest_circle_speed_super_color
            1 -> R.color.rest_circle_speed_high_color
            else -> R.color.rest_circle_speed_normal_color
        }
    }

    private fun getSpeedIconRes(speedLevel: Int?): Int {
        return when (speedLevel) {
            2 -> R.drawable.ic_rest_speed_super_level_icon
            1 -> R.drawable.ic_rest_speed_high_level_icon
            else -> R.drawable.ic_rest_speed_quick_level_icon
        }
    }

    private fun getSpeedTextRes(speedLevel: Int?): Int {
        return when (speedLevel) {
            2 -> R.string.phone_clone_super_transfer_speed
            1 -> R.string.phone_clone_high_transfer_speed
            else -> R.string.phone_clone_quick_transfer_speed
        }
    }

    /**
     * Both fades last 500 ms and the set starts after a 100 ms delay. In sleep mode the footer is
     * neither animated nor made visible here.
     */
    private fun playEntranceAnimation() {
        val interpolator = PathInterpolator(0.3f, 0f, 0f, 1f)

        val circle = findViewById<View>(R.id.circle_body)
        val footer = findViewById<View>(R.id.footer)

        // "alpha" names the View alpha property, which ObjectAnimator drives through the view's
        // setAlpha setter.
        val circleAlphaAnimator = ObjectAnimator.ofFloat(circle, "alpha", 0f, 1f)
        circleAlphaAnimator.interpolator = interpolator
        circleAlphaAnimator.duration = 500

        val footerAlphaAnimator = ObjectAnimator.ofFloat(footer, "alpha", 0f, 1f)
        footerAlphaAnimator.interpolator = interpolator
        footerAlphaAnimator.duration = 500

        val animatorSet = AnimatorSet()
        animatorSet.startDelay = 100
        animatorSet.duration = 500
        // In sleep mode only the circle fades, and the footer is left out of the set.
        if (!isSleepMode()) {
            animatorSet.play(circleAlphaAnimator).with(footerAlphaAnimator)
        } else {
            animatorSet.play(circleAlphaAnimator)
        }

        // Visibility is switched on only when the circle fade starts, after the delay, so neither
        // view is shown at full alpha before fading.
        circleAlphaAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationStart(animation: Animator) {
                circle.visibility = View.VISIBLE
                if (!isSleepMode()) {
                    footer.visibility = View.VISIBLE
                }
            }
        })

        // Posting queues the start on the UI thread after the current work, so the set begins
        // after onCreate has returned.
        circle.post { startAnimatorSet(animatorSet) }
    }

    /**
     * When enabled is true only the base handling runs.
     */
    override fun onRestModeChanged(enabled: Boolean) {
        super.onRestModeChanged(enabled)
        if (!enabled) {
            finish()
        }
    }

    /**
     * The top margin is reset only when the container uses RelativeLayout.LayoutParams; other
     * param types are left unchanged.
     */
    override fun showOrHideTitle() {
        super.showOrHideTitle()

        val startAndEndDateHeight = resources.getDimensionPixelOffset(R.dimen.rest_mode_circle_margin_top)
        val params = binding.circleContainer.layoutParams as? RelativeLayout.LayoutParams
        if (params != null) {
            params.topMargin = startAndEndDateHeight
            binding.circleContainer.layoutParams = params
        }
    }

    /**
     * Example: a one-finger tap gives ACTION_UP with pointerCount 1, which is under 3, so the page
     * finishes and the event is consumed. A release with 3 or more pointers, and any ACTION_DOWN
     * or ACTION_MOVE, is passed on unchanged.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // 仅在非睡眠模式且支持 AOD 时生效
        if (ev == null || this.isSleepMode() || !AodUtils.isSupportAod()) {
            return super.dispatchTouchEvent(ev)
        }

        when (ev.action) {
            // 当手势抬起或被系统打断时执行退出逻辑
            MotionEvent.ACTION_UP,MotionEvent.ACTION_CANCEL -> {
                if (ev.pointerCount < 3) {
                    finish()
                    return true // 手势已处理，拦截后续分发
                }
            }
        }

        return super.dispatchTouchEvent(ev)
    }

    /**
     * binding must be set before initViews and the animation, and registerFilter must run before
     * initDataObserve reads viewModel.filter.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        BackupLogger.d(TAG, "onCreate")
        binding = DataBindingUtil.setContentView(this, R.layout.activity_phone_clone_rest)
        progressType = getProgressType(savedInstanceState)
        initViews(getSpeedLevel())
        playEntranceAnimation()
        viewModel.registerFilter()
        registerRestRelatedCallback()
        initDataObserve()
    }

    /**
     * If the filter or its flow is null at launch, the safe calls skip collection and no messages
     * are ever handled. The collection is cancelled with lifecycleScope when the activity is
     * destroyed.
     */
    private fun initDataObserve() {
        lifecycleScope.launch {
            viewModel.filter?.messageFlow?.collect { pair ->
                val commandMessage = pair.first
                val messageObj = pair.second
                BackupLogger.d(TAG, "intDataObserve, commandMessage $commandMessage")
                handleMessage(commandMessage, messageObj)
            }
        }
    }

    /**
     * Only the close command is handled, and any other command is ignored. A String message equal
     * to "true", in any case, sets result 101 with should_disable_rest_page. Any other value, or a
     * message that is not a String, finishes without setting a result.
     */
    private fun handleMessage(commandMessage: Int, messageObj: Any?) {
        when (commandMessage) {
            CommandMessage.MSG_CLOSE_PHONE_REST_MODE -> {
                val closeFromTune = messageObj as? String
                BackupLogger.d(
                    TAG,
                    "messageReceived, CommandMessage.MSG_CLOSE_PHONE_REST_MODE $closeFromTune"
                )
                val intent = Intent()
                val bundle = Bundle()
                bundle.putBoolean("should_disable_rest_page", true)
                intent.putExtras(bundle)
                if (closeFromTune?.toBoolean() == true) {
                    setResult(101, intent)
                }
                finish()
            }
        }
    }

    /**
     * A saved bundle takes precedence. If it lacks progress_type the invalid id is returned, and
     * the intent is not consulted.
     */
    private fun getProgressType(savedInstanceState: Bundle?): Int {
        return if (savedInstanceState != null) {
            savedInstanceState.getInt("progress_type", getInvalidIntId());
        } else {
            intent.getIntExtra("progress_type", getInvalidIntId());
        }
    }

    /**
     * The filter is unregistered before its reference is cleared, since unregisterFilter runs
     * while the filter is still set.
     */
    override fun onDestroy() {
        super.onDestroy()
        viewModel.unregisterFilter()
        viewModel.filter = null
    }

    /**
     * A configuration change can arrive before onCreate has assigned binding, so the guard returns
     * early. The texts below are set again so they reload from resources for the new
     * configuration.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (!this::binding.isInitialized) {
            return
        }
        val curSpeedLevel = speedLevel
        if (curSpeedLevel != getInvalidIntId()) {
            updateSpeedText(curSpeedLevel)
        }

        if (AodUtils.isSupportAod()) {
            binding.bottomTip.setText(R.string.rest_page_bottom_tip)
        }

        if (isSleepMode()) {
            binding.quitSleepModeDesc.setText(R.string.quit_sleep_mode_desc_new)
            binding.quitSleepModeButton.setText(R.string.quit_sleep_mode_new)
        }
        binding.restMainTitle.setText(getProgressTitleRes())
    }

    /**
     * Keys that match no case are ignored. For mtp_state, data that is not a Pair makes the method
     * return. A Pair whose parts are not Int makes the casts throw.
     */
    override fun onRestInfo(info: RestInfo) {
        when (info.key) {
            "speed_number" -> updateSpeedNumber(info)
            "percent" -> updatePercent(info)
            "sub_title" -> bindTitle(binding.restRemainTimeText, info)
            "main_title" -> bindTitle(binding.restMainTitle, info)
            "speed_level" -> updateSpeedLevel(info)
            "mtp_state" -> {
                val (state, num) = info.data as? Pair<*, *> ?: return
                AntiConnectedPanel.showUiForMtpState(this, state as Int, num as Int, null, progressType)
                RestScreenManager.getInstance().updateStatus("mtp_state", null, -1, null)
            }
        }
    }

    /**
     * The text is replaced only when the title yields non-null display text; otherwise the old
     * text stays while the visibility still changes.
     */
    private fun bindTitle(textView: TextView, info: RestInfo) {
        if (info.isVisible) {
            textView.visibility = View.VISIBLE
        } else {
            textView.visibility = View.GONE
        }

        info.title?.getDisplayText(this)?.let {
            textView.text = it
        }
    }

    /**
     * A missing title is replaced on the passed RestInfo itself with PercentTitle("0"). The circle
     * moves only when data is an Int, and the hint is hidden on every percent update.
     */
    private fun updatePercent(info: RestInfo) {
        if (info.title == null) {
            info.title = PercentTitle("0")
        }
        bindTitle(binding.headProgressNum, info)
        (info.data as? Int)?.let { percent ->
            binding.restProgressView.setCurrent(percent)
        }
        binding.headProgressHint.visibility = View.GONE
    }

    /**
     * Example: a first update with level 2 sets the super background and the super text and color,
     * and marks speedLevelShown. A later level 1 changes the text and color to high while the
     * background stays super. A hidden update resets the field to invalid, so the next visible
     * update redraws even when the level is the same.
     */
    private fun updateSpeedLevel(info: RestInfo) {
        val speedLevelNew = info.data as? Int ?: getInvalidIntId()
        if (!speedLevelShown && isValidIntId(speedLevelNew)) {
            updateBackground(speedLevelNew)
            speedLevelShown = true
        }
        if (!info.isVisible) {
            binding.topTitle.visibility = View.GONE
            binding.speedIcon.visibility = View.INVISIBLE
            binding.restProgressView.setProgressColor(getColor(R.color.rest_circle_speed_normal_color))
            speedLevel = getInvalidIntId()
        } else if (isValidIntId(speedLevelNew) && speedLevelNew != speedLevel) {
            speedLevel = speedLevelNew
            updateSpeedText(speedLevelNew)
            val speedColor = getColor(getSpeedColorRes(speedLevelNew))
            binding.restProgressView.setProgressColor(speedColor)
        }
    }

    private fun updateSpeedText(speedLevel: Int) {
        val speedText = getString(getSpeedTextRes(speedLevel), speedTitle)
        val iconRes = getSpeedIconRes(speedLevel)
        BackupLogger.d(TAG, "updateSpeedText() $speedLevel, $speedText, $iconRes")
        binding.speedIcon.setImageDrawable(ContextCompat.getDrawable(this, iconRes))
        binding.topTitle.text = speedText
        binding.topTitle.visibility = View.VISIBLE
        binding.speedIcon.visibility = View.VISIBLE
    }

    /**
     * Only the text changes here; the icon and visibility are left as they are. With a level other
     * than 1 or 2 stored, the quick-speed string is used.
     */
    private fun updateSpeedNumber(info: RestInfo) {
        val speedNumberCharSequence = info.title?.getDisplayText(this)
        if (speedNumberCharSequence != null) {
            speedTitle = speedNumberCharSequence
            val updatedText = getString(getSpeedTextRes(speedLevel), speedNumberCharSequence)
            binding.topTitle.text = updatedText
        }
    }

    /**
     * Called from updateSpeedLevel only for the first valid level.
     */
    fun updateBackground(speedLevel: Int) {
        val backgroundId = getRestBackgroundRes(speedLevel)
        binding.restBackground.background = VectorDrawableCompat.create(resources, backgroundId, theme)
    }
}
