/*
 * Runs a guided carousel of four step cards driven by five Lottie-style animations that stay in
 * sync with the pager. The constructor finds views and size bounds and reads night mode and
 * language once. initView then loads the animations from asset folders chosen by those two flags,
 * inflates the cards and hands them to GuidePagerAdapter. Page callbacks crossfade and resize
 * views while scrolling, pause playback during a drag and restart it when the pager settles.
 * Playback reschedules itself through autoPlayTask until it is cancelled or release drops every
 * reference, so initView must run before startAutoPlay.
 */
package com.oplus.melsaren.activity.adapter

import android.app.Activity
import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.oplus.anim.EffectiveAnimationView
import com.oplus.backuprestore.R
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.widget.CarouselViewPager
import com.oplus.melsaren.widget.OplusViewPager
import java.util.Locale
import java.util.TimerTask

internal class WCGuideAdapter(private val activity: Activity) : OplusViewPager.OnPageChangeListener {
    /**
     * Pending delayed playback. playAnimation, startAutoPlay, pauseAnimation, cancelCurrent and
     * release cancel it before they replace or stop it.
     */
    private var autoPlayTask: TimerTask? = null
    private var viewPager: CarouselViewPager? = null
    private var pageIndicator: COUIPageIndicator
    private var inflater: LayoutInflater? = null
    private var currentPageIndex = 0
    /**
     * Set by onPageSelected before currentPageIndex changes, so cancelPrevious can rewind the page
     * that was just left.
     */
    private var previousPageIndex = 0
    private var darkMode = false
    private var chineseLang = false
    private var p1LeftLayout: LinearLayout
    private var p1RightLayout: LinearLayout
    private var p1RightContainer: RelativeLayout
    private var animation4Image: ImageView
    private var p1RightLabel: COUIButton
    /**
     * Min and max bounds for the right container, which page transitions interpolate between using
     * the scroll offset.
     */
    private var minWidth: Int
    private var minHeight: Int
    private var maxWidth: Int
    private var maxHeight: Int
    private var p1Margin: Int
    private val cardViewList: MutableList<View?> = mutableListOf()
    /**
     * Slot i holds animation i. Page p plays slot p + 1, and page 0 also plays slot 0. Slots 0 to
     * 3 come from the activity layout and slot 4 from the fourth card.
     */
    private val animationViews: Array<EffectiveAnimationView?> = arrayOfNulls(PAGE_COUNT)
    /**
     * Index 4 is looked up inside the inflated fourth card, not in the activity.
     */
    private val mAnimationIdList: Array<Int> = arrayOf(
        R.id.w_guide_animation_1,
        R.id.w_guide_animation_2,
        R.id.w_guide_animation_3,
        R.id.w_guide_animation_4,
        R.id.w_guide_animation_5
    )
    /**
     * One title per card, indexed by page.
     */
    private val mAnimationTextList: Array<Int> = arrayOf(
        R.string.wechat_migrate_guide_step1,
        R.string.wechat_migrate_guide_step2_new,
        R.string.wechat_migrate_guide_step3,
        R.string.wechat_migrate_guide_step4
    )
    /**
     * Asset subfolder name for each animation slot, in the same order as the id list.
     */
    private val mAnimationNameList: Array<String> = arrayOf(
        "w_p1_new",
        "w_p1_old",
        "w_p2",
        "w_p3",
        "w_p4"
    )

    /**
     * The view fields are non-null types, so a missing id makes these assignments throw here. Mode
     * and language are read only once, which means loadAnimation keeps using the values from
     * construction time.
     */
    init {
        BackupLogger.d(TAG, "constructor create")
        viewPager = activity.findViewById(R.id.w_guide_viewpager)
        pageIndicator = activity.findViewById(R.id.w_guide_indicator)
        p1LeftLayout = activity.findViewById(R.id.p1_left)
        p1RightLayout = activity.findViewById(R.id.p1_right)
        p1RightContainer = activity.findViewById(R.id.p1_right_container)
        animation4Image = activity.findViewById(R.id.w_guide_animation_4_image)
        p1RightLabel = activity.findViewById(R.id.p1_right_label)
        val res = activity.resources
        minWidth = res.getDimensionPixelSize(R.dimen.w_lottie_width_min)
        minHeight = res.getDimensionPixelSize(R.dimen.w_lottie_height_min)
        maxWidth = res.getDimensionPixelSize(R.dimen.w_lottie_width_max)
        maxHeight = res.getDimensionPixelSize(R.dimen.w_lottie_height_max)
        p1Margin = res.getDimensionPixelSize(R.dimen.w_lottie_p1_margin)
        inflater = LayoutInflater.from(activity)
        darkMode = updateUIMode(activity)
        chineseLang = isChineseLanguage
    }

    fun initView() {
        BackupLogger.d(TAG, "initView begin")
        BackupLogger.d(TAG, "initView loadAnim 1, 2, 3, 4")
        // Loads slots 0 to 3 from views already in the activity layout.
        for (j in 0 until STEP_COUNT) {
            loadAnimation(activity.findViewById(mAnimationIdList[j]), j)
        }
        BackupLogger.d(TAG, "initView loadViewPage")
        // Builds the four cards. Only the last card uses the layout that contains the fifth
        // animation.
        for (i in 0 until STEP_COUNT) {
            val textView: TextView?
            if (i == 3) {
                // The last card hosts the fifth animation
                BackupLogger.d(TAG, "initView loadAnim 5")
                val cardView = inflater?.inflate(R.layout.wc_carousel_card_four, null)
                loadAnimation(cardView?.findViewById<View>(mAnimationIdList[4])
                        as EffectiveAnimationView?, 4)
                textView = cardView?.findViewById(R.id.w_guide_title)
                if (textView != null) {
                    textView.setText(activity.getText(mAnimationTextList[i]))
                }
                cardViewList.add(cardView)
            } else {
                val cardView = inflater?.inflate(R.layout.wc_carousel_card, null)
                textView = cardView?.findViewById(R.id.w_guide_title)
                if (textView != null) {
                    textView.setText(activity.getText(mAnimationTextList[i]))
                }
                cardViewList.add(cardView)
            }
        }
        if (viewPager != null) {
            // PAGE_COUNT - 2 gives a limit of 3.
            viewPager?.setOffscreenPageLimit(PAGE_COUNT - 2)
            viewPager?.setOnPageChangeListener(this)
            viewPager?.setAdapter(GuidePagerAdapter(cardViewList))
        }
        pageIndicator.setDotsCount(STEP_COUNT)
        // A dot tap moves the pager, and the normal page callbacks then update the indexes and
        // animations.
        pageIndicator.setOnDotClickListener { index -> setCurrentPage(index) }
        BackupLogger.d(TAG, "initView end")
    }

    fun updateUIMode(activity: Activity): Boolean {
        BackupLogger.d(TAG, "updateUIMode")
        // Only the night bits are kept. UI_MODE_NIGHT_YES gives true, and "no" or undefined gives
        // false.
        val nightMode =
                Configuration(activity.resources.configuration).uiMode and Configuration.UI_MODE_NIGHT_MASK
        return nightMode == Configuration.UI_MODE_NIGHT_YES
    }

    /**
     * Languages starting with zh, bo or ug select the cn asset set; every other language selects
     * en.
     */
    val isChineseLanguage: Boolean
        get() {
            val language = Locale.getDefault().language
            BackupLogger.d(TAG, language)
            return (language.startsWith("zh") || language.startsWith("bo")
                    || language.startsWith("ug"))
        }

    /**
     * With dark mode on, a non-Chinese language and index 2, this yields
     * "anim/en-dark/w_p2/data.json" with images in "anim/en-dark/w_p2/images". With repeatCount 0
     * each play runs once, so repetition comes only from autoPlayTask. The slot is overwritten
     * even when the view is null.
     */
    fun loadAnimation(lottieAnimationView: EffectiveAnimationView?, index: Int) {
        var animationPath = ""
        var imagesFolder = ""
        // Asset folder depends on the night mode and on the language
        if (darkMode) {
            if (chineseLang) {
                imagesFolder = "anim/cn-dark/${mAnimationNameList[index]}/images"
                animationPath = "anim/cn-dark/${mAnimationNameList[index]}/data.json"
            } else {
                imagesFolder = "anim/en-dark/${mAnimationNameList[index]}/images"
                animationPath = "anim/en-dark/${mAnimationNameList[index]}/data.json"
            }
        } else if (chineseLang) {
            imagesFolder = "anim/cn-normal/${mAnimationNameList[index]}/images"
            animationPath = "anim/cn-normal/${mAnimationNameList[index]}/data.json"
        } else {
            imagesFolder = "anim/en-normal/${mAnimationNameList[index]}/images"
            animationPath = "anim/en-normal/${mAnimationNameList[index]}/data.json"
        }
        lottieAnimationView?.imageAssetsFolder = imagesFolder
        lottieAnimationView?.setAnimation(animationPath)
        lottieAnimationView?.setCacheComposition(false)
        lottieAnimationView?.repeatCount = 0
        animationViews[index] = lottieAnimationView
    }

    /**
     * Cancels the replay timer first so a scheduled playAnimation cannot resume playback. It then
     * pauses the same slots that playAnimation starts for the current page.
     */
    fun pauseAnimation() {
        BackupLogger.d(TAG, "pause, currentPageIndex: $currentPageIndex")
        autoPlayTask?.cancel()
        if (currentPageIndex + 1 < PAGE_COUNT) {
            if (currentPageIndex == 0) {
                animationViews[0]?.pauseAnimation()
            }
            animationViews[currentPageIndex + 1]?.pauseAnimation()
        }
    }

    /**
     * Rewinds and cancels the slots of the page that was left, so returning to that page starts
     * from the first frame. For example, leaving page 0 resets slots 1 and 0.
     */
    fun cancelPrevious() {
        BackupLogger.d(TAG, "cancelPrevious, previousPageIndex: $previousPageIndex")
        if (previousPageIndex + 1 < PAGE_COUNT) {
            animationViews[previousPageIndex + 1]?.setProgress(0.0f)
            animationViews[previousPageIndex + 1]?.cancelAnimation()
            if (previousPageIndex == 0) {
                animationViews[0]?.setProgress(0.0f)
                animationViews[0]?.cancelAnimation()
            }
        }
    }

    /**
     * Stops the timer. It cancels an animation only on page 0, and then only slot 0; slot
     * currentPageIndex + 1 keeps its state.
     */
    fun cancelCurrent() {
        BackupLogger.d(TAG, "cancel, currentPageIndex: $currentPageIndex")
        autoPlayTask?.cancel()
        if (currentPageIndex + 1 < PAGE_COUNT) {
            if (currentPageIndex == 0) {
                animationViews[0]?.cancelAnimation()
            }
        }
    }

    /**
     * Plays the current page's slot, plus slot 0 on page 0, then schedules itself again. For
     * example, a slot lasting 3000 ms is replayed after 3000 + 2000 = 5000 ms. A null slot counts
     * as 0, which gives a 2000 ms cycle.
     */
    fun playAnimation() {
        BackupLogger.d(TAG, "play, currentPageIndex: $currentPageIndex")
        autoPlayTask?.cancel()
        if (currentPageIndex + 1 < PAGE_COUNT) {
            if (currentPageIndex == 0) {
                animationViews[0]?.playAnimation()
            }
            animationViews[currentPageIndex + 1]?.playAnimation()
            // Replay once the current animation has finished plus a short pause
            autoPlayTask = TaskExecutorManager.runOnUIThreadDelay(
                ((animationViews[currentPageIndex + 1]?.duration ?: 0L) + AUTO_PLAY_DELAY)
            ) {
                playAnimation()
            }
        }
    }

    /**
     * First playback starts 500 ms after the call. The slots must already be loaded by initView.
     */
    fun startAutoPlay() {
        autoPlayTask?.cancel()
        autoPlayTask = TaskExecutorManager.runOnUIThreadDelay(START_DELAY) {
            playAnimation()
        }
    }

    private fun setCurrentPage(page: Int) {
        viewPager?.currentItem = page
    }

    override fun onPageSelected(position: Int) {
        BackupLogger.i(TAG, "onPageSelected, position: $position")
        // The previous index must be saved before current is overwritten, because cancelPrevious
        // reads it once scrolling settles.
        pageIndicator.onPageSelected(position)
        previousPageIndex = currentPageIndex
        currentPageIndex = position
    }

    /**
     * position is the page on the left and positionOffset runs from 0 to 1 toward the next page.
     * Only moves from 0→1, 1→2 and 2→3 animate, and page 3 has no next page.
     */
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        pageIndicator.onPageScrolled(position, positionOffset, positionOffsetPixels)
        when (position) {
            0 -> applyPage0Transition(positionOffset)
            1 -> applyPage1Transition(positionOffset)
            2 -> applyPage2Transition(positionOffset)
        }
    }

    override fun onPageScrollStateChanged(state: Int) {
        BackupLogger.i(TAG, "onPageScrollStateChanged, state: $state")
        pageIndicator.onPageScrollStateChanged(state)
        // State 0 (idle) resets the page that was left and starts the current one after 500 ms.
        // State 1 (dragging) pauses. Any other state is only forwarded to the indicator.
        when (state) {
            0 -> {
                cancelPrevious()
                autoPlayTask = TaskExecutorManager.runOnUIThreadDelay(START_DELAY) {
                    playAnimation()
                }
            }
            1 -> pauseAnimation()
        }
    }

    // Snaps values close to the edges to 0 or 1
    fun clampProgress(raw: Float): Float {
        // For example, 0.03 becomes 0, 0.97 becomes 1 and 0.5 stays 0.5. Transitions use the
        // snapped value for alpha only; margins and sizes use the raw offset.
        return when {
            raw < SNAP_LOW -> 0.0f
            raw > SNAP_HIGH -> 1.0f
            else -> raw
        }
    }

    /**
     * Fades the left layout and slot 1 out and slot 2 in. The left layout slides off through a
     * negative start margin while the right container grows from min to max. For example, raw 0.5
     * with widths 200 and 400 gives width 300.
     */
    fun applyPage0Transition(raw: Float) {
        val p = clampProgress(raw)
        // Hides the static image that applyPage2Transition may have faded in.
        animation4Image.alpha = 0.0f
        // Restores the left layout, which applyPage2Transition sets to GONE.
        p1LeftLayout.visibility = View.VISIBLE
        val newAlpha = 1.0f - p
        p1LeftLayout.alpha = newAlpha
        animationViews[1]?.alpha = newAlpha
        animationViews[2]?.alpha = p
        val leftParams = (p1LeftLayout.layoutParams as LinearLayout.LayoutParams).apply {
            // For example, a width of 300 and raw 0.5 give a start margin of -150, so the layout
            // slides half its width to the left.
            marginStart = -(p1LeftLayout.width * raw).toInt()
        }
        p1LeftLayout.layoutParams = leftParams
        val rightParams = (p1RightLayout.layoutParams as LinearLayout.LayoutParams).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            marginEnd = (p1Margin * (1.0f - raw)).toInt()
        }
        p1RightLayout.layoutParams = rightParams
        val containerParams = (p1RightContainer.layoutParams as LinearLayout.LayoutParams).apply {
            val widthRange = maxWidth - minWidth
            val heightRange = maxHeight - minHeight
            width = (widthRange * raw).toInt() + minWidth
            height = (heightRange * raw).toInt() + minHeight
        }
        p1RightContainer.layoutParams = containerParams
    }

    /**
     * Crossfades slot 2 out and slot 3 in; the static image stays hidden.
     */
    fun applyPage1Transition(raw: Float) {
        val p = clampProgress(raw)
        animation4Image.alpha = 0.0f
        animationViews[2]?.alpha = 1.0f - p
        animationViews[3]?.alpha = p
    }

    /**
     * Reverses the page 0 growth: the container shrinks from max at raw 0 back to min at raw 1.
     * Slot 3 and the label fade out as the static image fades in.
     */
    fun applyPage2Transition(raw: Float) {
        val p = clampProgress(raw)
        p1LeftLayout.visibility = View.GONE
        val containerParams = (p1RightContainer.layoutParams as LinearLayout.LayoutParams).apply {
            val widthRange = maxWidth - minWidth
            val heightRange = maxHeight - minHeight
            width = maxWidth - (widthRange * raw).toInt()
            height = maxHeight - (heightRange * raw).toInt()
        }
        p1RightContainer.layoutParams = containerParams
        animationViews[3]?.alpha = 1.0f - p
        animation4Image.alpha = p
        p1RightLabel.alpha = 1.0f - p
    }

    /**
     * The timer is cancelled first so no queued playAnimation runs against the slots nulled below.
     * The adapter and card views are then detached, and each animation is stopped and loses its
     * drawable.
     */
    fun release() {
        autoPlayTask?.cancel()
        viewPager?.removeAllViews()
        viewPager?.clearAnimation()
        viewPager?.setAdapter(null)
        cardViewList.clear()
        for (i in 0 until PAGE_COUNT) {
            animationViews[i]?.apply {
                cancelAnimation()
                clearAnimation()
                setImageDrawable(null)
            }
            animationViews[i] = null
        }
        inflater = null
        viewPager = null
        autoPlayTask = null
    }

    companion object {
        private const val TAG = "WeChatGuideAdapter"
        /**
         * PAGE_COUNT counts animation slots (5) and STEP_COUNT counts cards and dots (4). The page
         * index + 1 < PAGE_COUNT checks use the first.
         */
        private const val PAGE_COUNT = 5
        private const val STEP_COUNT = 4
        private const val AUTO_PLAY_DELAY = 2000L
        private const val START_DELAY = 500L
        private const val ANIM_DIR = "anim"
        private const val IMAGES_DIR = "images"
        private const val CN_NORMAL_DIR = "cn-normal"
        private const val EN_NORMAL_DIR = "en-normal"
        private const val CN_DARK_DIR = "cn-dark"
        private const val EN_DARK_DIR = "en-dark"
        private const val DATA_FILE = "data.json"
        /**
         * Offsets below 0.05 or above 0.95 are snapped by clampProgress.
         */
        private const val SNAP_LOW = 0.05f
        private const val SNAP_HIGH = 0.95f
    }
}
