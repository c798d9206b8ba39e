/*
 * A Lottie view that plays frame ranges chosen by an integer animation type. setAnimationType and
 * playAnimationType both forward to applyLottieAnimationType. That method clears any pending
 * second-segment listener, sets looping from needUpdate, narrows the frame range for types 1 to 3
 * or loads the finish resource for any other type, then calls x(). For type 3 starting at or
 * before frame 240, secondSegmentListener chains the 330–434 range once the first range ends or
 * repeats, and removes itself so it runs once per such call. Anything thrown is caught and only
 * logged.
 */
package com.oplus.melsaren.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.View
import anim.AnimationTypeSetter
import com.airbnb.lottie.LottieAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger

class AlphaAnimationView : LottieAnimationView, AnimationTypeSetter {
    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context?,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    /**
     * Type 3's second segment, 330 to 434, started once the first segment has reached frame 240
     * (its end, or its first repeat while needUpdate is set).
     */
    private val secondSegmentListener = object : AnimatorListenerAdapter() {
        override fun onAnimationRepeat(animation: Animator) = onAnimationEnd(animation)

        override fun onAnimationEnd(animation: Animator) {
            removeAnimatorListener(this)
            setMinAndMaxFrame(FRAME_MARK_330, FRAME_MARK_434)
            x()
        }
    }

    override fun setAnimationType(parentView: View, type: Int, needUpdate: Boolean, isOldPhone: Boolean) {
        playAnimationType(type, needUpdate, isOldPhone)
    }

    override fun playAnimationType(type: Int, needUpdate: Boolean, isOldPhone: Boolean) {
        applyLottieAnimationType(type, needUpdate, isOldPhone)
    }

    /**
     * 设置动画帧的区间
     */
    fun applyLottieAnimationType(type: Int, needUpdate: Boolean, isOldPhone: Boolean) {
        try {
            // A new type replaces a second segment still waiting from an earlier type 3.
            removeAnimatorListener(secondSegmentListener)
            /**
             * 设置重复播放
             */
            repeatCount = if (needUpdate) Int.MAX_VALUE else 0
            when (type) {
                1 -> setMinAndMaxFrame(0, FRAME_MARK_240)
                // Type 2 starts at the current frame rather than 0, so it carries on from wherever
                // playback stands; for example, frame 200 plays 200 to 328.
                2 -> setMinAndMaxFrame(frame, FRAME_MARK_328)
                3 -> // 当前帧仍在前段时先播放到第240帧，再播放330到434帧；否则播放435到542帧
                    if (frame <= FRAME_MARK_240) {
                        setMinAndMaxFrame(frame, FRAME_MARK_240)
                        addAnimatorListener(secondSegmentListener)
                    } else {
                        setMinAndMaxFrame(FRAME_MARK_435, FRAME_MARK_542)
                    }
                // Type 4 and every unmatched type, such as 0 or 5, load the finish resource
                // instead of narrowing the frame range.
                4 -> setAnimation(PHONE_CLONE_FINISH_RES)
                else -> setAnimation(PHONE_CLONE_FINISH_RES)
            }
            x()
        } catch (e: Throwable) {
            BackupLogger.e(TAG, "setLottieAnimationType $e")
        }
    }

    companion object {
        const val TAG: String = "AlphaAnimationView"
        val PHONE_CLONE_FINISH_RES: Int = R.raw.phone_clone_finish
        const val FRAME_MARK_240 = 240
        const val FRAME_MARK_328 = 328
        const val FRAME_MARK_330 = 330
        const val FRAME_MARK_434 = 434
        const val FRAME_MARK_435 = 435
        const val FRAME_MARK_542 = 542
    }
}
