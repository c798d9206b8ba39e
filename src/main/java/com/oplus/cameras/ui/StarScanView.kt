/*
 * Fills a frame layout with starCount StarView children, each driven by a StarAnimator. While
 * running is true, each animator's onEnd moves its star to a new random place and restarts it
 * after a random delay of under one second, so the twinkle loops. startScan seeds the first
 * positions and starts, and stopScan clears running before stopping the animators so no onEnd
 * restarts a star. Count, size and placement mode come from XML attributes.
 */
package com.oplus.cameras.ui

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import com.oplus.cameras.R
import java.util.Random
import kotlin.math.sqrt
import app.camera.CameraLog
import app.star.StarAnimator

class StarScanView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0, defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    private var running = false
    private val stars = ArrayList<StarAnimator>()
    private val random = Random()
    private var starSize = DEFAULT_STAR_SIZE
    private var starCount = DEFAULT_STAR_COUNT
    private var displayArea = 0

    init {
        val typedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.StarScanView, defStyleAttr, defStyleRes)
        displayArea = typedArray.getInteger(R.styleable.StarScanView_displayArea, 0)
        starCount = typedArray.getInteger(R.styleable.StarScanView_starCount, DEFAULT_STAR_COUNT)
        // getDimension returns pixels, which are cut to an Int.
        starSize = typedArray.getDimension(R.styleable.StarScanView_starSize, DEFAULT_STAR_SIZE.toFloat()).toInt()
        typedArray.recycle()
        initView()
    }

    private fun initView() {
        stars.clear()
        removeAllViews()
        CameraLog.debugTagged(TAG, "initView ${this.getWidth()} ${this.getHeight()}")
        for (i in 0 until starCount) {
            val star = StarView(context)
            star.layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            val animator = StarAnimator(star, starSize)
            animator.prepareAnimator(object : StarAnimator.StarAnimatorListener {
                override fun onStart() {

                }

                override fun onEnd() {
                    if (running) {
                        randomizePosition(star)
                        animator.start(random.nextInt(MAX_DELAY_MS).toLong())
                    }
                }
            })
            // Star i and its animator share index i in both stars and the child list.
            stars.add(i, animator)
            this.addView(star, i)
        }
    }

    private fun randomizePosition(view: StarView) {
        // This subtracts DEFAULT_STAR_SIZE, not starSize. The view must be more than 20 px on each
        // axis, since Random.nextInt needs a positive bound.
        val w = width - DEFAULT_STAR_SIZE
        val h = height - DEFAULT_STAR_SIZE
        val x = random.nextInt(w)
        view.x = x.toFloat()
        var y = h
        if (displayArea == 1) {
            val positive = random.nextBoolean()
            // Vertical spread around the center shrinks toward the left and right edges
            val partHeight =
                (h * sqrt(Math.abs(x.toFloat() / width - x.toFloat() * x.toFloat() / (width * width)))).toInt()
            y /= 2
            // partHeight reaches 0 near the edges, and nextInt(0) would throw, so y then stays at
            // h/2.
            if (partHeight != 0) {
                if (positive) {
                    y += random.nextInt(partHeight)
                } else {
                    y -= random.nextInt(partHeight)
                }
            }
        } else {
            y = random.nextInt(h)
        }
        view.y = y.toFloat()
    }

    @JvmName("startScan")
    fun startScan() {
        if (!running) {
            running = true
            for (starAnimator in stars) {
                randomizePosition(starAnimator.view)
                starAnimator.start(random.nextInt(MAX_DELAY_MS).toLong())
            }
        }
    }

    @JvmName("stopScan")
    fun stopScan(release: Boolean) {
        // running is cleared first, so onEnd callbacks fired by stopping do not reschedule stars.
        running = false
        for (starAnimator in stars) {
            starAnimator.stop(release)
        }
    }

    companion object {
        private const val TAG = "StarScanView"
        private const val DEFAULT_STAR_SIZE = 20
        private const val DEFAULT_STAR_COUNT = 20
        private const val MAX_DELAY_MS = 1000
    }
}
