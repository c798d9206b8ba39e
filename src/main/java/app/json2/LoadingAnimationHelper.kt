/*
 * Restarts a loading view with the Lottie-style asset that fits the current theme, using the night
 * JSON when dark mode is on.
 */
package app.json2

import android.content.Context
import android.view.View
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.anim.EffectiveAnimationView

object LoadingAnimationHelper {

    const val TAG = "AnimationUtils"

    const val LOADING_PATH = "loading/loading.json"
    const val NIGHT_LOADING_PATH = "loading/loading_night.json"

    fun playLoading(loadingView: EffectiveAnimationView, context: Context) {
        val isDarkMode: Boolean = COUIDarkModeUtil.isNightMode(context)
        // Any running animation is stopped and any static drawable is cleared before the new asset
        // is set, so no old frame stays visible once the view is shown.
        loadingView.cancelAnimation()
        loadingView.setImageDrawable(null)
        loadingView.visibility = View.VISIBLE
        loadingView.setAnimation(if (isDarkMode) NIGHT_LOADING_PATH else LOADING_PATH)
        loadingView.playAnimation()
    }

}
