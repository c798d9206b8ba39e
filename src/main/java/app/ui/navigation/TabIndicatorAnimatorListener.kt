/*
 * Forwards each animation frame from a ValueAnimator to SlideTabLayout.applyAnimationFrame,
 * together with the title view, colors, evaluator and step count captured at construction. The
 * three Ref.IntRef holders are mutable cells shared by reference, so their values persist across
 * frames and are seen by anyone else holding the same refs.
 */
package app.ui.navigation

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.widget.TextView
import com.oplus.backuprestore.common.base.SlideTabLayout
import com.oplus.backuprestore.common.base.TitleTabView
import kotlin.jvm.internal.Ref

private class TabIndicatorAnimatorListener(
    private val titleView: TextView,
    private val argbEvaluator: ArgbEvaluator,
    private val selectedColor: Int?,
    private val tabLayout: SlideTabLayout,
    private val titleTabView: TitleTabView,
    private val unselectedColor: Int?,
    private val redChannel: Ref.IntRef,
    private val startColor: Int,
    private val endColor: Int,
    private val greenChannel: Ref.IntRef,
    private val stepCount: Int,
    private val blueChannel: Ref.IntRef
) : ValueAnimator.AnimatorUpdateListener {
    /**
     * Arguments are passed in constructor order with the animation last, and the nullable
     * animation is forwarded as is.
     */
    override fun onAnimationUpdate(animation: ValueAnimator?) {
        SlideTabLayout.applyAnimationFrame(
            titleView,
            argbEvaluator,
            selectedColor,
            tabLayout,
            titleTabView,
            unselectedColor,
            redChannel,
            startColor,
            endColor,
            greenChannel,
            stepCount,
            blueChannel,
            animation
        )
    }
}
