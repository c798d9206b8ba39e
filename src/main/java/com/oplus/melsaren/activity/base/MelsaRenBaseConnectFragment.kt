package com.oplus.melsaren.activity.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import androidx.annotation.CallSuper
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.button.SingleButtonWrap
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarFragment
import com.oplus.backuprestore.common.extension.restoreTextFromTag
import com.oplus.backuprestore.common.extension.setTextAndVisibility
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.backuprestore.databinding.FragmentPrepareConnectingBinding
import dialog.DialogFactory
import java.lang.ref.WeakReference

/**
 * Base screen for the connecting state. Subclasses supply the animation, and they react to its end
 * through the connect type last passed to playConnect.
 */
abstract class MelsaRenBaseConnectFragment : BaseStatusBarFragment<FragmentPrepareConnectingBinding>(),
    DialogFactory {

    companion object {
        private const val TAG = "MelsaRenBaseConnectFragment"
        /**
         * Connect types are consecutive integers starting at 1, so TYPE_4 is 4.
         */
        const val TYPE_1 = 1
        const val TYPE_2 = TYPE_1 + 1
        const val TYPE_3 = TYPE_2 + 1
        const val TYPE_4 = TYPE_3 + 1

    }

    /**
     * Last type given to playConnect. It is reported when the animation ends and replayed after a
     * night-mode switch.
     */
    private var connectType: Int = TYPE_1

    private var buttonWrap: SingleButtonWrap? = null

    /**
     * The view whose click led to the current exit/stop dialog; follow-hand dialogs are anchored
     * to it. Held weakly so a dialog request never keeps a destroyed view alive.
     */
    private var triggerViewRef: WeakReference<View>? = null

    /** Whether the current exit request came from the back gesture rather than a button. */
    private var backByGesture = false

    fun setTriggerView(view: View?) {
        triggerViewRef = view?.let { WeakReference(it) }
    }

    fun setBackByGesture(byGesture: Boolean) {
        backByGesture = byGesture
        // A gesture has no on-screen origin, so an older trigger view must not be reused.
        if (byGesture) {
            triggerViewRef = null
        }
    }

    /**
     * Anchor for a follow-hand dialog: the clicked view, or null after a back gesture (the dialog
     * then opens in its default position).
     */
    fun getFollowHandView(): View? = if (backByGesture) null else triggerViewRef?.get()

    fun isStatusBarTransparent(): Boolean = true

    @CallSuper
    override fun initView(savedInstanceState: Bundle?) {
        binding.apply {
            connectAnimView.initAnimation()
            connectAnimView.addAnimatorListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    this@MelsaRenBaseConnectFragment.onAnimationEnd(connectType)
                }
            })
            // Goes through playConnect, so the initial type is recorded and any subclass override
            // also runs on first display.
            playConnect(TYPE_1)
            buttonWrap = SingleButtonWrap(btnConnect, 6)
        }
    }

    override val layoutId: Int
        get() = R.layout.fragment_prepare_connecting

    /**
     * Button, tip and title texts are reapplied so they follow resources for the new
     * configuration.
     */
    override fun onConfigurationUpdated(newConfig: Configuration) {
        super.onConfigurationUpdated(newConfig)
        binding.apply {
            btnConnect.setTextAndVisibility(getString(R.string.bt_cancel))
            btnReconnect.setTextAndVisibility(getString(R.string.phone_clone_retry_btn))
            btnExitConnect.setTextAndVisibility(getString(R.string.oplus_runtime_dialog_cancel))
            connectingTips.restoreTextFromTag()
            connectingTitle.restoreTextFromTag()

            buttonWrap?.onConfigurationChanged(newConfig)
        }
    }

    abstract fun LottieAnimationView.initAnimation()

    override fun applyStatusBarStyle() {
        BackupLogger.debug(TAG, "onSwitchNight")
        super.applyStatusBarStyle()
        binding.apply {
            connectingTitle.setTextColor(
                COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
            )
            connectingTips.setTextColor(
                COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
            )
            connectLabel.setTextColor(
                COUIContextUtil.getAttrColor(activity, com.oplus.sauaar.R.attr.couiColorLabelPrimary)
            )
            btnExitConnect.refresh()
            btnConnect.refresh()
            btnAction.refresh()
            waitPairImage.setImageResource(R.drawable.wait_pair_apk_upload)
            // Captured before initAnimation reloads the view. The connect type is replayed only
            // if the animation was running beforehand, so a stopped animation stays stopped.
            val isAnimating = connectAnimView.isAnimating
            connectAnimView.initAnimation()
            if (isAnimating) {
                playConnect(connectType)
            }
        }
    }

    open fun onAnimationEnd(type: Int) {
        BackupLogger.debug(TAG, "onAnimationEnd, type:$type")

    }

    /**
     * Overrides should call super, or connectType stops matching what is shown and the wrong type
     * is reported or replayed.
     */
    open fun playConnect(type: Int) {
        BackupLogger.debug(TAG, "playConnect, type:$type")
        connectType = type

    }

    override fun onDestroyView() {
        super.onDestroyView()
        buttonWrap?.release()
        // Cleared so later calls through the safe call skip a released wrap.
        buttonWrap = null
        // All view cleanup steps share one block. The first failure is logged, and the remaining
        // steps are skipped.
        runCatching {
            binding.connectAnimView.removeAllAnimatorListeners()
            binding.connectAnimView.cancelAnimation()
            binding.connectAnimView.setImageDrawable(null)
            binding.connectingTips.apply {
                setMovementMethod(null)
                setText(null)
                setOnClickListener(null)
            }
        }.onFailure {
            BackupLogger.error(TAG, "onDestroyView, error. $it")
        }
    }
}
