/*
 * Drives a list of expandable guide cards. Each card shows a title, subtitle and image, and
 * tapping it expands a carousel pager of animations while the card that was open folds through a
 * partial rebind. Card data comes from lateinit arrays indexed by card position (and by page for
 * the carousel arrays), and all of them must be assigned before the list is first laid out;
 * context is captured in onCreateViewHolder. Carousel page views are inflated once per card into
 * carouselViews and reused by whichever holder binds that card. Playback is a timer chain held in
 * the single playTask: playCard starts a page's animation and, after its length plus one second,
 * posts a "Carousel" payload whose partial bind advances the page and schedules playCard again.
 */
package com.oplus.melsaren.activity.adapter

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.view.animation.PathInterpolator
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView
import com.coloros.backuprestore.R
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.indicator.COUIPageIndicator
import com.garberex.appcompat.rotateview.COUIRotateView
import com.oplus.anim.EffectiveAnimationView
import com.oplus.foundation.utils.TaskExecutorManager
import com.oplus.melsaren.widget.CarouselViewPager
import com.oplus.melsaren.widget.OplusViewPager
import java.util.TimerTask
import logging.Logger
import pager.CarouselPagerAdapter
import statistics.StatisticsUtil

class GuideCardExpandableAdapter() : RecyclerView.Adapter<GuideCardExpandableAdapter.VH>() {
    /**
     * Easing for the card height animation applied in startSizeAnimation.
     */
    private val interpolator = PathInterpolator(0.3f, 0f, 0.1f, 1f)
    /**
     * Lazy, so it is sized from titles on first access; titles must be set by then. It makes each
     * position's entrance animation run only once.
     */
    private val cardShown: Array<Boolean> by lazy { Array(titles.size) { false } }
    /**
     * Held by the adapter, not the holder, so one debounce window covers taps on every card.
     */
    private var lastClickTime: Long = 0
    /**
     * The one pending playback or carousel-advance task for the whole adapter. Each new schedule
     * replaces it, so at most one timer chain is live at a time.
     */
    private var playTask: TimerTask? = null

    /**
     * Forwards pager events to the holder's page indicator, and on a page change restarts playback
     * on the newly selected page.
     */
    private inner class PageChangeListener(
        private var holder: VH?
    ) : OplusViewPager.OnPageChangeListener {
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            holder?.pageIndicator?.onPageScrolled(position, positionOffset, positionOffsetPixels)
        }

        override fun onPageScrollStateChanged(state: Int) {
            holder?.pageIndicator?.onPageScrollStateChanged(state)
        }

        override fun onPageSelected(position: Int) {
            holder?.pageIndicator?.onPageSelected(position)
            // Recorded so that expandOrFold and the carousel advance start from the page the user
            // is looking at.
            holder?.carouselIndex = position
            Logger.log(
                TAG,
                "onPageSelected: currentCard: $currentCard, currentCarousel: $position"
            )
            playTask?.cancel()
            // Walks the pages of currentCard, not of the holder's own position, stopping every
            // page except the selected one.
            for (carouselPos in 0 until carouselViews[currentCard].size) {
                if (carouselPos < carouselViews[currentCard].size) {
                    val view = carouselViews[currentCard][carouselPos]
                    val animationView = view?.findViewById<EffectiveAnimationView>(R.id.guide_animation)
                    if (carouselPos == position) {
                        playTask?.cancel()
                        // The 417 ms delay matches the duration of the expand height animation.
                        playTask = TaskExecutorManager.schedule(417) {
                            playCard(currentCard, position)
                        }
                    } else {
                        animationView?.cancelAnimation()
                    }
                }
            }
        }
    }

    /**
     * One card row. The expanded state and carouselIndex belong to the holder, so they move with
     * it when it is rebound to another position.
     */
    inner class VH(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootLayout: RelativeLayout?
        val smallTitle: TextView?
        val cardFold: LinearLayout?
        val subtitleLayout: LinearLayout?
        val rightLayout: LinearLayout?
        private val viewPager: CarouselViewPager?
        val pageIndicator: COUIPageIndicator?
        val childLayout: LinearLayout?
        val foldTitle: TextView?
        val subtitle: TextView?
        val guideImage: ImageView?
        val foldIndicator: COUIRotateView?

        private var clickListener: View.OnClickListener? = null
        /**
         * The click listener is created once and reads this at click time, so a rebind only has to
         * update the position.
         */
        private var boundPosition = 0
        /**
         * Replaced by expand and fold before each startSizeAnimation. That method does nothing if
         * this is still null.
         */
        private var sizeAnimator: ValueAnimator? = null
        /**
         * Grows childLayout from 0 to expand_card_height. When the animation starts, the header
         * content fades out and the child is shown.
         */
        private fun expand() {
            // expand card
            sizeAnimator = ValueAnimator.ofInt(
                0, context.resources.getDimensionPixelSize(R.dimen.expand_card_height)
            )
            sizeAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    animateContentVisibility(true)
                    childLayout?.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animator: Animator) {}

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            // Set before the animation runs, so a tap during the animation already sees the new
            // state.
            expanded = true
            cardFold?.let {
                startSizeAnimation(
                    childLayout
                )
            }
            // Turns the fold indicator; expand and fold both call this, so they alternate its
            // direction.
            foldIndicator?.startRotateAnimation()
        }

        /**
         * Mirror of expand. childLayout is only made GONE when the shrink ends, so the collapse
         * stays visible.
         */
        private fun fold() {
            // fold card
            sizeAnimator = ValueAnimator.ofInt(
                context.resources.getDimensionPixelSize(R.dimen.expand_card_height), 0
            )
            sizeAnimator?.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animator: Animator) {
                    animateContentVisibility(false)
                }

                override fun onAnimationEnd(animator: Animator) {
                    childLayout?.visibility = View.GONE
                }

                override fun onAnimationCancel(animator: Animator) {}

                override fun onAnimationRepeat(animator: Animator) {}
            })
            expanded = false
            cardFold?.let {
                startSizeAnimation(
                    childLayout
                )
            }
            foldIndicator?.startRotateAnimation()
        }

        /**
         * Does nothing, not even toggling expanded, when the card has no inflated page at
         * carouselIndex. On expand, playback of the current page starts 417 ms later, once the
         * height animation is done.
         */
        fun expandOrFold(position: Int, expand: Boolean) {
            Logger.log(TAG, "expandOrFold: pos: $position, $expand")
            if (carouselViews[position].size > carouselIndex) {
                val view = carouselViews[position][carouselIndex]
                val animationView = view?.findViewById<EffectiveAnimationView>(R.id.guide_animation)
                if (!expand) {
                    animationView?.cancelAnimation()
                    fold()
                } else {
                    expand()
                    playTask?.cancel()
                    playTask = TaskExecutorManager.schedule(417) {
                        playCard(position, carouselIndex)
                    }
                }
            }
        }

        /**
         * Cross-fades between the folded header (subtitle and right layout) and the expanded
         * child, in 100 ms steps. Showing fades the header out, then fades the child in. Hiding
         * fades the child out first, then the header in.
         */
        private fun animateContentVisibility(showing: Boolean) {
            val subtitleAlpha: ObjectAnimator
            val rightAlpha: ObjectAnimator
            val imageAlpha: ObjectAnimator
            val alphaDuration = 100L
            if (showing) {
                imageAlpha = ObjectAnimator.ofFloat(childLayout, "alpha", 0.0f, 1.0f)
                subtitleAlpha = ObjectAnimator.ofFloat(subtitleLayout, "alpha", 1.0f, 0.0f)
                rightAlpha = ObjectAnimator.ofFloat(rightLayout, "alpha", 1.0f, 0.0f)

                imageAlpha.duration = alphaDuration
                subtitleAlpha.duration = alphaDuration
                rightAlpha.duration = alphaDuration

                subtitleAlpha.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                    }

                    // The header is removed only after it has faded fully out.
                    override fun onAnimationEnd(p0: Animator) {
                        subtitleLayout?.visibility = View.GONE
                        rightLayout?.visibility = View.GONE
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }
                })

                val animatorSet = AnimatorSet()
                animatorSet.interpolator = LinearInterpolator()
                animatorSet.play(subtitleAlpha).with(rightAlpha)
                // after(subtitleAlpha) starts the child fade-in when the header fade ends, so
                // about 200 ms in total.
                animatorSet.play(imageAlpha).after(subtitleAlpha)
                animatorSet.start()
            } else {
                subtitleAlpha = ObjectAnimator.ofFloat(subtitleLayout, "alpha", 0.0f, 1.0f)
                rightAlpha = ObjectAnimator.ofFloat(rightLayout, "alpha", 0.0f, 1.0f)
                imageAlpha = ObjectAnimator.ofFloat(childLayout, "alpha", 1.0f, 0.0f)

                imageAlpha.duration = alphaDuration
                subtitleAlpha.duration = alphaDuration
                rightAlpha.duration = alphaDuration

                subtitleAlpha.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationStart(p0: Animator) {
                        // The header must be visible again before it fades back in.
                        subtitleLayout?.visibility = View.VISIBLE
                        rightLayout?.visibility = View.VISIBLE
                    }

                    override fun onAnimationEnd(p0: Animator) {
                    }

                    override fun onAnimationCancel(p0: Animator) {
                    }

                    override fun onAnimationRepeat(p0: Animator) {
                    }
                })

                val animatorSet = AnimatorSet()
                animatorSet.interpolator = LinearInterpolator()
                animatorSet.play(subtitleAlpha).with(rightAlpha)
                // Here the order is reversed: the child fades out completely before the header
                // fades in.
                animatorSet.play(imageAlpha).before(subtitleAlpha)
                animatorSet.start()
            }
        }

        /**
         * Every view is looked up as nullable, and every use is null-safe, so a layout without one
         * of these ids just skips that part.
         */
        init {
            rootLayout = itemView.findViewById(R.id.root)
            smallTitle = itemView.findViewById(R.id.guide_small_title)
            cardFold = itemView.findViewById(R.id.card_fold)
            subtitleLayout = itemView.findViewById(R.id.parent_subtitle_layout)
            rightLayout = itemView.findViewById(R.id.parent_right_layout)
            childLayout = itemView.findViewById(R.id.child_layout)
            foldTitle = itemView.findViewById(R.id.fold_guide_title)
            subtitle = itemView.findViewById(R.id.guide_subtitle)
            guideImage = itemView.findViewById(R.id.guide_image)
            foldIndicator = itemView.findViewById(R.id.fold_indicator)
            viewPager = itemView.findViewById(R.id.guide_viewpager)
            pageIndicator = itemView.findViewById(R.id.page_indicator)
        }

        /**
         * Read-only access to the pager for the adapter's partial bind.
         */
        val carouselPager: CarouselViewPager? get() = viewPager
        /**
         * Per-holder open state. It is separate from the adapter's expanded flag, which only
         * affects entrance visibility.
         */
        var expanded = false
        var carouselIndex = 0

        /**
         * Attaches the same listener to the card header and to every carousel page of the card, so
         * a tap anywhere on the card toggles it.
         */
        fun bindClick(position: Int, view: View?) {
            boundPosition = position
            if (clickListener == null) {
                clickListener = View.OnClickListener { v ->
                    val position = boundPosition
                    if (checkClickInterval()) {
                        val preCard = currentCard
                        // Another card was tapped. The ExpandOrFold=false payload reaches the
                        // previous card's partial bind, which folds it if it is open.
                        if (position != preCard) {
                            // expand this card and fold the previous
                            currentCard = position
                            val payload = Bundle()
                            payload.putBoolean("ExpandOrFold", false)
                            notifyItemChanged(preCard, payload)
                        } else {
                            // pause the current animation
                            if (expanded) {
                                playTask?.cancel()
                                if (carouselViews[position].size > carouselIndex) {
                                    val view = carouselViews[position][carouselIndex]
                                    val animationView =
                                        view?.findViewById<EffectiveAnimationView>(R.id.guide_animation)
                                    animationView?.cancelAnimation()
                                }
                            }
                        }
                        Logger.log(
                            TAG, "click, pre: $preCard, pos: $position"
                        )
                        // Toggles this holder. For example, with card 0 open and card 2 tapped,
                        // currentCard goes from 0 to 2, card 0 gets the fold payload, and card 2
                        // expands.
                        expandOrFold(position, !expanded)
                        val map: MutableMap<String, String> = HashMap()
                        map["quick_guide_card_type"] = "$position"
                        // Read after the toggle, so the reported status is the new state.
                        map["quick_guide_card_status"] = "$expanded"
                        StatisticsUtil.reportEvent(
                            context,
                            "quick_guide_card_expand_or_fold",
                            map
                        )
                    }
                }
            }
            view?.setOnClickListener(clickListener)
        }

        // ignores clicks that come within 500 ms of the last accepted one
        fun checkClickInterval(): Boolean {
            // elapsedRealtime is monotonic, so wall-clock changes do not affect the debounce.
            val now = SystemClock.elapsedRealtime()
            // lastClickTime only moves on accepted taps. Taps at 1000, 1300 and 1600 ms: 1300 is
            // rejected (300 is not > 500), 1600 is accepted (600 > 500), and a gap of exactly 500
            // is rejected.
            return (now - lastClickTime > 500).also { lastClickTime = if (it) now else lastClickTime }
        }

        /**
         * Runs whichever sizeAnimator expand or fold just built, over 417 ms, resizing the view
         * each frame.
         */
        fun startSizeAnimation(view: LinearLayout?) {
            val animator = sizeAnimator ?: return
            animator.duration = 417
            animator.interpolator = interpolator
            animator.addUpdateListener { animation: ValueAnimator ->
                updateLayoutHeight(view, animation)
            }
            animator.start()
        }

        /**
         * Writing the params back through the layoutParams setter is what requests a new layout at
         * the new height.
         */
        private fun updateLayoutHeight(view: LinearLayout?, animation: ValueAnimator) {
            val height = animation.animatedValue as Int
            val params = view?.layoutParams
            params?.height = height
            view?.layoutParams = params
        }
    }

    /**
     * Number of carousel pages per card. It drives inflation, the pager page limit, the indicator
     * dots and the wrap-around when the carousel advances.
     */
    lateinit var carouselCounts: Array<Int>
    lateinit var titles: Array<String>
    lateinit var subtitles: Array<String>
    /**
     * Cache of inflated carousel pages per card, shared by all holders. It is sized from titles on
     * first access.
     */
    private val carouselViews: Array<MutableList<View?>> by lazy { Array(titles.size) { mutableListOf<View?>() } }
    lateinit var imageResIds: Array<Int>
    /**
     * Indexed [card][page]; altAnimationPaths is used instead when useAltAnimations is set at
     * inflation time.
     */
    lateinit var animationPaths: Array<Array<String>>
    lateinit var altAnimationPaths: Array<Array<String>>
    lateinit var carouselTitles: Array<Array<String>>
    /**
     * If this is null when a card is first bound, that card's page list fills with nulls. The list
     * still reaches the page count, so it is never inflated again.
     */
    var inflater: LayoutInflater? = null
    /**
     * Set in onCreateViewHolder, which always runs before any bind that uses it.
     */
    private lateinit var context: Context
    var useAltAnimations = false
    /**
     * When true, every bound card is made visible at once instead of waiting for its entrance
     * animation.
     */
    var expanded = false
    /**
     * Index of the card treated as open. It starts at 0 and changes only when another card is
     * tapped.
     */
    var currentCard = 0

    override fun getItemCount(): Int {
        return titles.size
    }

    override fun onBindViewHolder(holder: VH, position: Int) {
        applyCardColors(holder)

        // a card that has already been shown is made visible immediately
        if (expanded || cardShown[position]) {
            if (position == 0) {
                holder.smallTitle?.visibility = View.VISIBLE
            }
            holder.rootLayout?.visibility = View.VISIBLE
        }
        if (position == 0) {
            holder.smallTitle?.visibility = View.VISIBLE
        } else {
            holder.smallTitle?.visibility = View.GONE
        }
        if (!cardShown[position]) {
            // show first card title with card 0 simultaneously
            if (position == 0) {
                // -1 selects the title's smaller offset and shorter durations in showCard.
                showCard(holder.smallTitle, -1, 0)
                showCard(holder.rootLayout, position, 0)
            } else {
                // Staggered entrance: card 3 starts 90 ms after card 0.
                showCard(holder.rootLayout, position, position * 30L)
            }
            cardShown[position] = true
        }
        holder.foldTitle?.text = titles[position]
        holder.subtitle?.text = subtitles[position]
        holder.guideImage?.setImageDrawable(
            AppCompatResources.getDrawable(
                context, imageResIds[position]
            )
        )
        holder.bindClick(position, holder.cardFold)
        bindCarousel(holder, position)
        // The new pager adapter starts at page 0, and a holder expanded for another card folds.
        holder.carouselIndex = 0
        if (holder.expanded && position != currentCard) {
            holder.expandOrFold(position, false)
        }
    }

    /**
     * Partial bind for this adapter's own payloads. Only the last payload is read. A fold payload
     * carries ExpandOrFold=false; a carousel payload lacks that key, so it defaults to true and
     * does not fold.
     */
    override fun onBindViewHolder(holder: VH, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val payload = payloads[payloads.size - 1] as Bundle
            val expand = payload.getBoolean("ExpandOrFold", true)
            val carousel = payload.getBoolean("Carousel", false)
            if (holder.expanded && !expand) {
                holder.expandOrFold(position, false)
            }
            if (carousel) {
                holder.carouselIndex =
                    (holder.carouselIndex + 1) % carouselCounts[position]
                holder.carouselPager?.setCurrentItem(holder.carouselIndex)
                playTask = TaskExecutorManager.schedule(600) {
                    playCard(position, holder.carouselIndex)
                }
            }
        } else {
            // Without a payload this is a full rebind.
            onBindViewHolder(holder, position)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VH {
        // Captured here so that binding and showCard can resolve resources and theme colors.
        context = parent.context
        val itemView = LayoutInflater.from(context).inflate(R.layout.guide_card_layout, parent, false)
        return VH(itemView)
    }

    /**
     * Restarts the page animation from the beginning. It then schedules the carousel advance for
     * the animation's length plus 1000 ms; for example, a 3000 ms animation advances at 4000 ms.
     */
    fun playCard(card: Int, carousel: Int) {
        Logger.log(TAG, "play card: $card, carousel: $carousel")
        // Cancels any pending timer so that only this playback chain stays alive.
        playTask?.cancel()
        if (carouselViews[card].size > carousel) {
            val view = carouselViews[card][carousel]
            val animationView = view?.findViewById<EffectiveAnimationView>(R.id.guide_animation)
            animationView?.cancelAnimation()
            animationView?.playAnimation()
            animationView?.let {
                playTask =
                    TaskExecutorManager.schedule(it.duration + 1000) {
                        val payload = Bundle()
                        payload.putBoolean("Carousel", true)
                        // The partial bind for this payload moves to the next page and schedules
                        // playCard again, so the carousel loops.
                        notifyItemChanged(card, payload)
                    }
            }
        }
    }

    /**
     * Inflates the card's pages once, wires their taps to the card toggle, and gives the pager a
     * fresh adapter and listener on every bind.
     */
    fun bindCarousel(holder: VH, position: Int) {
        // Only card 0 leaves the page indicator as the layout has it.
        if (position > 0) {
            holder.pageIndicator?.visibility = View.GONE
        }
        // inflate the carousel views of this card if not done yet
        if (carouselViews[position].size < carouselCounts[position]) {
            // A partly filled list is cleared and rebuilt, so the cache always holds exactly
            // carouselCounts[position] entries.
            carouselViews[position].clear()
            Logger.log(TAG, "setCarouselPage: inflate card: $position")
            for (carousel in 0 until carouselCounts[position]) {
                val carouselView: View? =
                    inflater?.inflate(R.layout.carousel_card, null)
                val carouselAnimation =
                    carouselView?.findViewById<EffectiveAnimationView>(R.id.guide_animation)
                carouselAnimation?.imageAssetsFolder
                if (useAltAnimations) {
                    carouselAnimation?.setAnimation(altAnimationPaths[position]?.get(carousel))
                } else {
                    carouselAnimation?.setAnimation(animationPaths[position]?.get(carousel))
                }
                carouselAnimation?.repeatMode = ValueAnimator.RESTART
                // Each page plays once; moving on to the next page is left to playCard's timer.
                carouselAnimation?.repeatCount = 0

                val title = carouselView?.findViewById<TextView>(R.id.carousel_title)
                title?.text = carouselTitles[position]?.get(carousel)
                title?.setTextColor(
                    COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)
                )
                carouselViews[position].add(carouselView)
            }
        }

        // bind click listener for these carousel view
        for (i in 0 until carouselViews[position].size) {
            holder.bindClick(position, carouselViews[position][i])
        }
        // set viewpager adapter
        holder.carouselPager?.setOffscreenPageLimit(carouselCounts[position])
        holder.carouselPager?.setOnPageChangeListener(PageChangeListener(holder))
        holder.carouselPager?.setAdapter(CarouselPagerAdapter(carouselViews[position]))

        // set page indicator
        holder.pageIndicator?.setDotsCount(carouselCounts[position])
        // A dot tap changes the pager's page, which reaches PageChangeListener.onPageSelected and
        // restarts playback there.
        holder.pageIndicator?.setOnDotClickListener { dot: Int ->
            selectPage(holder, dot)
        }
    }

    private fun selectPage(holder: VH, position: Int) {
        holder.carouselPager?.setCurrentItem(position)
    }

    /**
     * Reapplied on every bind, so a recycled holder picks up the current theme colors.
     */
    fun applyCardColors(holder: VH) {
        // set card background
        holder.cardFold?.setBackgroundResource(R.drawable.corner_shape)

        // set color
        val primaryTextColor =
            COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorPrimaryNeutral)
        val secondaryTextColor =
            COUIContextUtil.getAttrColor(context, com.oplus.sauaar.R.attr.couiColorSecondNeutral)

        holder.smallTitle?.setTextColor(secondaryTextColor)
        holder.foldTitle?.setTextColor(primaryTextColor)
        holder.subtitle?.setTextColor(secondaryTextColor)
        holder.foldIndicator?.setImageResource(com.oplus.sauaar.R.drawable.coui_app_expander_close_default)

        if (useAltAnimations) {
            // Images are dimmed while the alternative animations are in use.
            holder.guideImage?.alpha = 0.8f
        }
    }

    /**
     * Entrance animation: the view fades in while sliding up from an offset to 0. The title (-1)
     * uses its own offset with 200/417 ms durations; cards use 280/460 ms.
     */
    private fun showCard(view: View?, card: Int, delay: Long) {
        Logger.log(TAG, "showCard")
        val translationY: Float
        val alphaDuration: Long
        val translateYDuration: Long
        if (card == -1) {
            translationY = context
                .resources
                .getDimensionPixelSize(R.dimen.guide_card_translate_y_title)
                .toFloat()
            alphaDuration = 200
            translateYDuration = 417
        } else {
            translationY = context
                .resources
                .getDimensionPixelSize(R.dimen.guide_card_translate_y)
                .toFloat()
            alphaDuration = 280
            translateYDuration = 460
        }
        val alphaAnim = ObjectAnimator.ofFloat(view, "alpha", 0.0f, 1.0f)
        val translateAnim = ObjectAnimator.ofFloat(view, "translationY", translationY, 0.0f)
        val alphaInterpolator = PathInterpolator(0.33f, 0.0f, 0.67f, 1.0f)
        val translateYInterpolator = PathInterpolator(0.22f, 0.12f, 0.0f, 1.0f)
        alphaAnim.duration = alphaDuration
        alphaAnim.interpolator = alphaInterpolator

        translateAnim.duration = translateYDuration
        translateAnim.interpolator = translateYInterpolator

        val animatorSet = AnimatorSet()
        animatorSet.playTogether(translateAnim, alphaAnim)

        // On the fade rather than the set, so the view becomes visible only once the delayed fade
        // actually starts.
        alphaAnim.addListener(ShowViewListener(view))
        animatorSet.startDelay = delay
        animatorSet.start()
    }

    companion object {
        private const val TAG = "GuideCardExpandableAdapter"
    }
}
