package com.oplus.boot.ui.transition

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Intent
import android.view.View
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import app.utils.AppLog

/**
 * Page transition of a boot guide screen: the icon, title, content, footer and navigation bar
 * fade and slide in when the page opens (enter), out when it hands over to the next page (exit),
 * in again when the user comes back (reenter).
 */
class TransitionAnimationController(private val activity: Activity?) {

    companion object {
        private const val TAG = "TransitionAnimationController"
        /**
         * Every animation runs 300 ms; views slide 60 px along X.
         */
        private const val DURATION = 300L
        private const val OFFSET = 60f
    }

    var isAnimationFinished = true
    var needFinish = false

    private var icon: View? = null
    private var title: View? = null
    private var content: View? = null
    private var iconView: View? = null
    private var footer: View? = null
    private var navigationBar: View? = null
    private var enterAnimator: Animator? = null
    private var exitAnimator: Animator? = null
    private var reenterAnimator: Animator? = null
    /**
     * This is set when this page hands over. The next onStart plays reenter instead of leaving the
     * views where exit left them.
     */
    private var leftForNextPage = false

    fun getLogTag(): String = TAG

    fun setIcon(view: View?) { icon = view }
    fun setTitle(view: View?) { title = view }
    fun setContent(view: View?) { content = view }
    fun setIconView(view: View?) { iconView = view }
    fun setFooter(view: View?) { footer = view }
    fun setNavigationBar(view: View?) { navigationBar = view }

    /**
     * Views must be set before this call: build takes the non-null views present now, and views
     * set later are not animated. A null activity builds nothing.
     */
    fun initAnimation() {
        val host = activity ?: return
        // Enter slides in from -60 px (left) to 0. Exit goes from 0 to +60 px, and reenter comes
        // back from +60 px to 0.
        enterAnimator = build(true, -OFFSET, ContentEnterStartListener(this), ContentEnterEndListener(this),
            ContentEnterCancelListener(this))
        exitAnimator = build(false, OFFSET, ContentExitStartListener(this), ContentExitEndListener(this, host),
            ContentExitCancelListener(this, host))
        reenterAnimator = build(true, OFFSET, ContentReenterStartListener(this), ContentReenterEndListener(this),
            ContentReenterCancelListener(this))
        (host as? LifecycleOwner)?.lifecycle?.addObserver(object : DefaultLifecycleObserver {
            override fun onStart(owner: LifecycleOwner) {
                // Coming back from the page this one handed over to.
                if (leftForNextPage) {
                    leftForNextPage = false
                    reenterAnimator?.start()
                }
            }
        })
        enterAnimator?.start()
    }

    /** Opens the next page and moves this page's content out. */
    fun startTransition(intent: Intent) {
        val host = activity ?: return
        AppLog.logDebug(TAG, "startTransition $intent")
        // overridePendingTransition(0, 0) removes the window animation so only these view
        // animations show. If startActivity throws, there is no exit animation and the page stays
        // as is.
        try {
            host.startActivity(intent)
            host.overridePendingTransition(0, 0)
        } catch (e: Exception) {
            AppLog.logDebug(TAG, "startTransition failed: ${e.message}")
            return
        }
        leftForNextPage = true
        exitAnimator?.start()
    }

    fun runFinishActivity(activity: Activity) {
        // The isFinishing check keeps finish and the zero transition from running twice.
        if (!activity.isFinishing) {
            activity.finish()
            activity.overridePendingTransition(0, 0)
        }
    }

    private fun build(
        show: Boolean,
        offset: Float,
        vararg listeners: Animator.AnimatorListener
    ): Animator {
        val from = if (show) 0f else 1f
        val to = if (show) 1f else 0f
        // Null views are skipped. Each view gets an alpha and a translation animator that play
        // together.
        val parts = listOfNotNull(icon, title, content, iconView, footer, navigationBar).flatMap {
            listOf(
                ObjectAnimator.ofFloat(it, View.ALPHA, from, to),
                ObjectAnimator.ofFloat(it, View.TRANSLATION_X, if (show) offset else 0f, if (show) 0f else offset)
            )
        }
        return AnimatorSet().apply {
            duration = DURATION
            playTogether(parts)
            listeners.forEach { addListener(it) }
        }
    }
}
