/*
 * Sizes a Lottie animation to fit its parent and places it with top padding. setAnimSizeAndMargin
 * waits for the parent's first global layout and removes the listener so it runs once.
 * layoutAnimView multiplies the configured width and height integers by the display density to get
 * pixels. setAnimViewPadding, posted to the parent, then picks one of three fitting cases by
 * comparing the parent's measured size with those pixel sizes.
 */
package com.oplus.foundation.utils

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import com.airbnb.lottie.LottieAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.BackupRestoreApplication

object VideoUtils {
    /**
     * @param animationView 动画图片块
     * @param animParentView 动画图片父布局
     */
    @JvmStatic
    fun setAnimSizeAndMargin(animationView: LottieAnimationView, animParentView: View,
                             context: Context?) {
        BackupLogger.debug(TAG, "setAnimSizeAndMargin")
        animParentView.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                BackupLogger.debug(TAG, "setAnimSizeAndMargin onGlobalLayout")
                animParentView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                layoutAnimView(animationView, animParentView, context)
            }
        })
    }

    /**
     * @param animationView 动画图片块
     * @param animParentView 动画图片父布局
     */
    @JvmStatic
    private fun layoutAnimView(animationView: LottieAnimationView, animParentView: View,
                       context: Context?) {
        // With a null context nothing is sized. The density comes from the application context,
        // while the integers come from the given context.
        context?.let {
            val density = BackupRestoreApplication.getAppContext().resources.displayMetrics.density
            val animWidth = (context.resources.getInteger(R.integer.phone_clone_anim_width)
                    * density)
            val animHeight = (context.resources.getInteger(R.integer.phone_clone_anim_height)
                    * density)
            // Posted so the sizing runs later on the UI thread, outside the layout callback.
            animParentView.post { setAnimViewPadding(animParentView, animHeight, animWidth, animationView)}
        }
    }

    /**
     * Together these set the top padding to parentHeight * 0.45 - animHeight * 0.5, which puts the
     * animation's center at 45% of the parent's height.
     */
    private const val TOP_BORDER_RATIO = 0.45f
    private const val CENTER_LOCATION_RATIO = 0.50f

    /**
     * 根据父布局大小调整动画尺寸和上边距
     */
    private fun setAnimViewPadding(
        animParentView: View,
        animHeight: Float,
        animWidth: Float,
        animationView: LottieAnimationView
    ) {
        // The parent is larger in both directions, so the animation gets its exact pixel size.
        // Example: parent 2000 tall and animation 600 tall give padding 2000 * 0.45 - 300 = 600.
        if (animParentView.height > animHeight && animParentView.width > animWidth) {
            val aniParams = animationView.layoutParams as ViewGroup.LayoutParams
            aniParams.width = animWidth.toInt()
            aniParams.height = animHeight.toInt()
            animationView.layoutParams = aniParams
            val animMargin = (animParentView.height * TOP_BORDER_RATIO
                    - animationView.layoutParams.height * CENTER_LOCATION_RATIO).toInt()
            BackupLogger.debug(TAG, "animMargin is $animMargin, animHeight is " +
                    "${animationView.layoutParams.height}, parentHeight is ${animParentView.height}")
            // A negative margin, from an animation taller than 90% of the parent, is clamped to 0.
            animParentView.setPadding(0, if (animMargin > 0) animMargin else 0, 0, 0)
        } else if (animParentView.height > animHeight && animWidth > 0) {
            val aniParams = animationView.layoutParams as ViewGroup.LayoutParams
            aniParams.width = animParentView.width
            aniParams.height = (animParentView.width * animHeight / animWidth).toInt()
            animationView.layoutParams = aniParams
            val animMargin = (animParentView.height * TOP_BORDER_RATIO
                    - animationView.layoutParams.height * CENTER_LOCATION_RATIO).toInt()
            BackupLogger.debug(TAG, "animMargin is $animMargin, animHeight is " +
                    "${animationView.layoutParams.height}, parentHeight is ${animParentView.height}")
            animParentView.setPadding(0, if (animMargin > 0) animMargin else 0, 0, 0)
        } else if (animParentView.width > animWidth && animHeight > 0) {
            val aniParams = animationView.layoutParams as ViewGroup.LayoutParams
            aniParams.height = animParentView.height
            aniParams.width = (animWidth * animParentView.height / animHeight).toInt()
            animationView.layoutParams = aniParams
            animParentView.setPadding(0, 0, 0, 0)
            BackupLogger.debug(TAG, "setAnimViewPadding, animHeight=" +
                    "${animationView.layoutParams.width}, parentHeight=${animParentView.width}")
        } else {
            BackupLogger.debug(TAG, "setAnimViewPadding, parentWidth=${animParentView.width}, " +
                    "parentHeight=${animParentView.height}")
        }
    }

    private const val TAG = "VideoUtils"
}
