/*
 * Base activity for the connecting screen. It inflates the connecting layout, keeps a Lottie
 * animation view and an integer state, and re-applies that state after creation and whenever the
 * window style is applied again. The base applyState only records the value, so subclasses
 * override it to change the view.
 */
package com.oplus.melsaren.activity

import android.os.Bundle
import com.airbnb.lottie.LottieAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.base.BaseStatusBarActivity

open class MelsaRenBaseConnectActivity : BaseStatusBarActivity() {

    lateinit var animationView: LottieAnimationView

    var state = 1

    override val fitSystemWindowIds: IntArray
        get() = intArrayOf(R.id.container_layout)

    override fun getLayoutMode(): Int {
        return 4
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.phone_clone_connecting)
        animationView = findViewById(R.id.connect_anim_view)
        // This runs after animationView is assigned, so an override may use the view.
        applyState(state)
    }

    override fun applyWindowStyle() {
        super.applyWindowStyle()
        applyState(state)
    }

    override fun onDestroy() {
        super.onDestroy()
        // animationView is lateinit and set in onCreate; here its animation is stopped and its
        // drawable released.
        animationView.cancelAnimation()
        animationView.setImageDrawable(null)
    }

    open fun applyState(state: Int) {
        this.state = state
    }
}
