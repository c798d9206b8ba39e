/*
 * Lays out TitleTabView children in a horizontal row and paints a filled rounded rectangle behind
 * the selected one, sliding it between tabs. Tabs live in two parallel places: the tabs list,
 * whose entries carry their own position index, and the view children, which addViewToLayout
 * inserts at that same index. selectTab with updateIndicator either snaps the indicator through
 * initIndicatorPosition or runs animateToTab, whose ValueAnimator cross-fades the two tabs' text
 * colours and feeds setIndicatorBounds. dispatchDraw paints the indicator before the children.
 * onMeasure gives every tab one equal width, and onLayout re-snaps the indicator when that width
 * changed.
 */
package com.oplus.backuprestore.common.base

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Typeface
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.core.view.ViewCompat
import androidx.core.view.children
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.oplus.backuprestore.common.R
import com.oplus.backuprestore.common.utils.BackupLogger

/**
 * 支持 tab 指示器显示与切换动画的 tab 布局
 *
 */
class SlideTabLayout : LinearLayout {

    /**
     * Tab last passed to selectTab; an equal tab passed again returns early there, and its
     * position backs selectedTabPosition.
     */
    private var selectedTab : TitleTabView? = null
    /**
     * Logical tab order; insertTab keeps each entry's position equal to its index in this list.
     */
    val tabs: ArrayList<TitleTabView> = ArrayList()
    /**
     * Start and end colours for the cross-fade in animateToTab; the attribute constructors resolve
     * them from theme attributes, while the one-argument constructor leaves them 0.
     */
    var normalTextColor = 0
    var selectedTextColor = 0

    /**
     * Read from TitleSlidingTabLayout attributes, 0 when an attribute is absent.
     */
    var tabPaddingStart = 0
    var tabPaddingTop = 0
    var tabPaddingEnd = 0
    var tabPaddingBottom = 0

    private var indicatorRect = RectF()
    /**
     * Indicator edges in this view's pixel coordinates; -1/-1, or any right not greater than left,
     * means dispatchDraw draws nothing.
     */
    private var indicatorLeft = -1
    private var indicatorRight = -1
    private var indicatorPaint: Paint? = null
    private var indicatorPath: Path? = null
    private var indicatorRadius = 0f
    /**
     * Widens, on each side, the horizontal range in which dispatchDraw still draws the indicator.
     */
    private var indicatorPadding = 0

    /**
     * Read from resources on first access, which is in onMeasure; it caps each tab's measured
     * width.
     */
    private val tabInitWidthLazy: Lazy<Int> = lazy {
        resources.getDimensionPixelOffset(R.dimen.dp_title_tab_item_width)
    }
    private val tabInitWidth: Int by tabInitWidthLazy

    private val tabCount: Int
        get() = tabs.size

    private val tabMinWidth: Int
        get() = 0
    /**
     * Set by onMeasure when a child's current width differs from the width just measured. Cleared
     * by initIndicatorPosition once the target tab has a width. onLayout re-snaps the indicator
     * while it is set.
     */
    private var needsIndicatorUpdate: Boolean = false
    val selectedTabPosition: Int
        get() = if (selectedTab != null) selectedTab!!.position else -1
    /**
     * Index the indicator targets. selectTab sets it, the animator's end listener sets it again,
     * and removeAllTabs resets it to -1. It is the default target of initIndicatorPosition.
     */
    var selectedPosition = -1
    var selectedTypeface: Typeface? = null
    var normalTypeface: Typeface? = null
    /**
     * Holds selectedTabPosition as it was at the end of the last animateToTab; coming from
     * selectTab, that is the tab being left.
     */
    private var lastSelectedPosition = 0

    private var animator: ValueAnimator? = null
    /**
     * Each listener is stored at most once and is called last-registered first.
     */
    private val tabSelectedListeners = ArrayList<OnTabSelectedListener>()

    /**
     * Skips attribute reading and paint setup, so indicatorPaint stays null and dispatchDraw draws
     * no indicator.
     */
    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val typedArray: TypedArray =
            context.obtainStyledAttributes(attrs, R.styleable.TitleSlidingTabLayout)
        tabPaddingStart =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingStart, 0)
        tabPaddingTop =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingTop, 0)
        tabPaddingEnd =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingEnd, 0)
        tabPaddingBottom =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingBottom, 0)
        // Recycled only after every dimension has been read; a recycled TypedArray must not be
        // read again.
        typedArray.recycle()

        selectedTypeface = Typeface.create(MEDIUM_FONT_FAMILY, Typeface.NORMAL)
        normalTypeface = Typeface.create(REGULAR_FONT_FAMILY, Typeface.NORMAL)
        normalTextColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelSecondary)
        selectedTextColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelPrimary)

        // 初始化指示器画笔
        indicatorPaint = Paint().apply {
            style = Paint.Style.FILL
            // The colour depends on the night-mode state at construction time; nothing in this
            // class changes it later.
            color = if (COUIDarkModeUtil.isNightMode(context)) {
                // 深色模式下
                COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelQuaternary)
            } else {
                // 常色模式下： background
                COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorBackground)
            }
        }

        indicatorPath = Path()
        indicatorRadius = context.resources
            .getDimensionPixelOffset(R.dimen.slide_tab_layout_radius).toFloat()
        // Stops the system force-dark pass from recolouring this view; the indicator colour
        // already follows night mode above.
        isForceDarkAllowed = false
    }

    /**
     * Delegates with defStyleRes 0, so the four-argument constructor does all of the setup.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
        this(context, attrs, defStyleAttr, 0)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        // Same setup as the two-argument constructor, except that attributes also fall back to
        // defStyleAttr and defStyleRes.
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.TitleSlidingTabLayout, defStyleAttr, defStyleRes
        )
        tabPaddingStart =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingStart, 0)
        tabPaddingTop =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingTop, 0)
        tabPaddingEnd =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingEnd, 0)
        tabPaddingBottom =
            typedArray.getDimensionPixelSize(R.styleable.TitleSlidingTabLayout_tabPaddingBottom, 0)
        typedArray.recycle()
        BackupLogger.debug(TAG, "constructor, 4 paddingStart: $tabPaddingStart, $tabPaddingEnd")

        selectedTypeface = Typeface.create(MEDIUM_FONT_FAMILY, Typeface.NORMAL)
        normalTypeface = Typeface.create(REGULAR_FONT_FAMILY, Typeface.NORMAL)
        normalTextColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelSecondary)
        selectedTextColor = COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelPrimary)

        // 初始化指示器画笔
        indicatorPaint = Paint().apply {
            style = Paint.Style.FILL
            color = if (COUIDarkModeUtil.isNightMode(context)) {
                // 深色模式下
                COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorLabelQuaternary)
            } else {
                // 常色模式下： background
                COUIContextUtil.getAttrColor(context, com.support.appcompat.R.attr.couiColorBackground)
            }
        }

        indicatorPath = Path()
        indicatorRadius = context.resources
            .getDimensionPixelOffset(R.dimen.slide_tab_layout_radius).toFloat()
        isForceDarkAllowed = false
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        BackupLogger.debug(TAG, "onFinishInflate")
    }

    @SuppressLint("DrawAllocation")
    override fun dispatchDraw(canvas: Canvas) {
        // The indicator is painted first and super then draws the children, so the tab text sits
        // on top of it.
        if (indicatorRight > indicatorLeft) {
            // The indicator is drawn only if it overlaps the padded content area, widened by
            // indicatorPadding on each side. Example: paddingLeft 8, paddingRight 8, width 300 and
            // indicatorPadding 0 give the range 8..292. Bounds 290..320 are drawn, but 300..330
            // are not.
            val drawRightBoundary = paddingLeft - indicatorPadding
            val drawLeftBoundary = width - paddingRight + indicatorPadding
            // 确保指示器在可绘制区域内
            if (indicatorRight > drawRightBoundary && indicatorLeft < drawLeftBoundary) {
                indicatorRect.set(
                    indicatorLeft.toFloat(), paddingTop.toFloat(),
                    indicatorRight.toFloat(), (height - paddingBottom).toFloat()
                )
                indicatorPaint?.let { canvas.drawRoundRect(indicatorRect, indicatorRadius, indicatorRadius, it) }
            }
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Add a [SlideTabLayout.OnTabSelectedListener] that will be invoked when tab selection changes.
     * If the listener has already been registered, the function is no-op.
     *
     * @param listener listener that will be notified tab selection change events
     */
    fun addOnTabSelectedListener(listener: OnTabSelectedListener) {
        if (!tabSelectedListeners.contains(listener)) {
            tabSelectedListeners.add(listener)
        }
    }

    /**
     * Add a tab to this layout. The tab will be added at the end of the list.
     *
     * @param tab The tab to add
     * @param setSelected True if the added tab should become the selected tab.
     */
    fun addTab(tab: TitleTabView, setSelected: Boolean) {
        addTabAt(tab, tabs.size, setSelected)
    }

    /**
     * @param position The position to add the tab at.
     * @param tab The tab to add
     * @param setSelected True if the added tab should become the selected tab.
     */
    fun addTabAt(tab: TitleTabView, position: Int, setSelected: Boolean) {
        // insertTab sets tab.position first, because addViewToLayout uses it as the child index;
        // selection runs only after the tab is both a list entry and a child.
        insertTab(tab, position)
        addViewToLayout(tab)
        if (setSelected) {
            tab.selectTab()
        }
    }

    fun addViewToLayout(tab: TitleTabView) {
        // The starting width is the tab item dimension; onMeasure later replaces it with an exact
        // width.
        val layoutParams = LayoutParams(
            resources.getDimensionPixelOffset(R.dimen.dp_title_tab_item_width),
            LayoutParams.MATCH_PARENT
        )
        // addView throws if the index exceeds childCount, and the list and the children stay
        // aligned only while both are inserted at the same index.
        addView(tab, tab.position, layoutParams)
    }

    fun animateToTab(newPosition: Int) {
        var startFromScratch = false
        // If an animation is still running and the target is the tab just left, it is cancelled so
        // the colour blend restarts from the colours now on screen. Otherwise end() jumps it to
        // its final frame.
        if (animator != null && animator!!.isRunning) {
            if (newPosition == lastSelectedPosition) {
                animator!!.cancel()
                startFromScratch = true
            } else {
                animator!!.end()
            }
        }
        // A position with no child returns here, before lastSelectedPosition is updated.
        val selectedTab = getChildAt(newPosition) ?: return
        val titleTabView = selectedTab as TitleTabView
        // The child at the still-current selection, i.e. the tab being left, because selectTab
        // updates selectedTab only after this call.
        val tab = getChildAt(selectedTabPosition) as TitleTabView
        if (titleTabView.textView != null) {
            val currentTextView = titleTabView.textView
            val startWidth: Int
            val startLeft: Int
            val startRight: Int
            val endLeft: Int
            startLeft = indicatorRight
            startRight = indicatorLeft
            endLeft = titleTabView.left
            @Suppress("UNUSED_VARIABLE")
            val endRight = titleTabView.left + titleTabView.width
            // Distance the indicator's left edge travels; e.g. from bounds 0..100 to a tab whose
            // left is 200, this is 200.
            startWidth = endLeft - startRight
            val animationDuration = getAnimationDuration(newPosition, selectedPosition)
            // The int values only give the animator something to run; the update listener reads
            // the interpolated animatedFraction instead.
            animator = ValueAnimator().apply {
                this.duration = animationDuration
                interpolator = COUIMoveEaseInterpolator()
                setIntValues(0, 1)
            }

            val evaluator = ArgbEvaluator()
            // Normally the new tab fades from normalTextColor to selectedTextColor and the old one
            // from selectedTextColor to normalTextColor. After a cancel, both fades start from the
            // colours the interrupted animation left behind.
            val startTextColor = if (startFromScratch) currentTextView?.currentTextColor else normalTextColor
            val endTextColor = if (startFromScratch) tab.textView?.currentTextColor else selectedTextColor
            var width = 0
            var left = 0
            var right = 0
            animator?.addUpdateListener { valueAnimator ->
                val interpolation = valueAnimator.animatedFraction
                if (currentTextView != null) {
                    currentTextView.setTextColor(
                        evaluator.evaluate(
                            interpolation,
                            startTextColor, selectedTextColor
                        ) as Int
                    )
                }
                tab.textView?.setTextColor(
                    evaluator.evaluate(
                        interpolation,
                        endTextColor, normalTextColor
                    ) as Int
                )
                // The indicator keeps its starting width while its left edge moves with the eased
                // fraction. In the example above, at fraction 0.5 left = 0 + 200 * 0.5 = 100 and
                // right = 100 + 100 = 200.
                width = startLeft - startRight
                left = (startRight + startWidth * interpolation).toInt()
                right = left + width
                setIndicatorBounds(left, right)
            }
            animator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    // Also runs after cancel() or end(), not only when the animation finishes on
                    // its own.
                    selectedPosition = newPosition
                }
            })
            animator?.start()
        }
        // Recorded even when the target has no text view and nothing animated.
        lastSelectedPosition = selectedTabPosition
    }

    fun animateToTabIfValid(newPosition: Int) {
        // -1 is what selectTab passes for a null tab.
        if (newPosition == -1) {
            return
        }
        animateToTab(newPosition)
    }

    private fun getAnimationDuration(newPosition: Int, selectedPosition: Int): Long {
        // Returns 400 ms whatever the two positions are.
        return DEFAULT_ANIMATION_DURATION_MS
    }

    /**
     * Returns the tab at the specified index.
     */
    fun getTabAt(index: Int): TitleTabView? {
        // Looks up the logical list, not the child views.
        return if (index < 0 || index >= tabCount) {
            null
        } else {
            tabs[index]
        }
    }

    @Suppress("MemberVisibilityCanBePrivate")
    fun isRtl(): Boolean {
        val directionality = ViewCompat.getLayoutDirection(this)
        return directionality == ViewCompat.LAYOUT_DIRECTION_RTL
    }

    private val emptyId: Long = NO_ID

    /**
     * Create and return a new [TitleTabView].
     * You need to manually add this
     * using [SlideTabLayout.addTab] or a related method.
     *
     * Important: Calling this method <strong>alone</strong> will not actually add a tab
     * to this layout.
     *
     * @see .addTab
     */
    fun createTabView(): TitleTabView {
        val context = context
        // The new tab is given this layout and copies its enabled state only at creation.
        val tab = TitleTabView(context, this)
        tab.isFocusable = true
        tab.minimumWidth = tabMinWidth
        tab.isEnabled = isEnabled
        return tab
    }

    /**
     * 根据宽度测量，期望 tab 的 measure 之间保持相同的比例
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     *
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // super runs first so that every child already has a measuredHeight to reuse below.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val size = MeasureSpec.getSize(widthMeasureSpec)
        // 开始处理每个 child view
        val paddings = paddingLeft + paddingRight
        val childCount = childCount
        if (childCount == 0) {
            return
        }
        // Every child gets the same exact width: the content width split evenly, capped at
        // tabInitWidth. Example: 1000 px, 20 px of padding, 4 tabs and a 200 px cap give min(245,
        // 200) = 200 each. The layout keeps the size super measured.
        var averageWidth = (size - paddings) / childCount
        var tabWidth = minOf(averageWidth, tabInitWidth)
        for (child in children) {
            val widthSpec = MeasureSpec.makeMeasureSpec(tabWidth, MeasureSpec.EXACTLY)
            val heightSpec = MeasureSpec.makeMeasureSpec(child.measuredHeight, MeasureSpec.EXACTLY)
            child.measure(widthSpec, heightSpec)
            // child.width comes from the previous layout, so a mismatch means the coming layout
            // will move the tabs and the indicator must follow.
            if (child.width != tabWidth) {
                needsIndicatorUpdate = true
            }
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // Runs only for an index that is a real child, because initIndicatorPosition casts that
        // child unchecked.
        if (needsIndicatorUpdate && selectedPosition in 0 until childCount) {
            BackupLogger.debug(TAG, "onLayout isUpdateindicatorposition true")
            // animate = true only makes initIndicatorPosition call refreshTabs; the bounds are set
            // at once, without animation.
            initIndicatorPosition(animate = true)
        }
    }

    /**
     * Remove all tabs from the layout.
     */
    fun removeAllTabs() {
        // Children are removed from the last index down so the remaining indices stay valid;
        // afterwards the list is emptied and each of its tabs is reset.
        for (i in childCount - 1 downTo 0) {
            removeTabAt(i)
        }
        val i = tabs.iterator()
        while (i.hasNext()) {
            val tab = i.next()
            i.remove()
            tab.reset()
        }
        // cancel() fires the end listener, which writes selectedPosition, so the reset to -1 must
        // come after it.
        animator?.cancel()
        selectedTab = null
        selectedPosition = -1
        setIndicatorBounds(-1, -1)
    }

    /**
     * Remove the tab view at the given position from the layout.
     *
     * @param position The position of the tab view.
     */
    fun removeTabAt(position: Int) {
        // Removes only the child view; the tabs list and the other tabs' position values are left
        // unchanged.
        val view = getChildAt(position) as? TitleTabView
        removeViewAt(position)
        view?.reset()
        requestLayout()
    }

    /** Interface definition for a callback to be invoked when a TitleTabView is selected.  */
    interface OnTabSelectedListener {
        /**
         * Called when a tab enters the selected state.
         *
         * @param tab The tab that was selected
         */
        fun onTabSelected(tab: TitleTabView?)
    }

    /**
     * Select and set the current tab.
     *
     * @param tab the tab to select.
     */
    fun selectTab(tab: TitleTabView?, updateIndicator: Boolean) {
        val currentTab = this.selectedTab
        // An equal tab returns before any listener is notified, so reselecting does nothing.
        if (currentTab == tab) {
            return
        }

        val tabPosition = tab?.position ?: -1
        if (updateIndicator) {
            // The indicator snaps instead of animating when there is no current tab, its position
            // is -1, or its left is 0 or less. That last case covers a tab not yet laid out and
            // also a first tab sitting at x 0.
            if ((currentTab == null || currentTab.position == -1 || currentTab.left <= 0)
                && tabPosition != -1
            ) {
                // 当前 tab 尚未布局时直接定位指示器
                initIndicatorPosition(tabPosition, true)
                BackupLogger.debug(TAG, "selectTab, current tab is null")
            } else {
                BackupLogger.debug(
                    TAG, "selectTab," +
                        " animate to tab, current tab : ${currentTab?.position}"
                )
                animateToTabIfValid(tabPosition)
            }
            if (tabPosition != -1) {
                setSelectedTabView(tabPosition)
            }
            // Written before any animation finishes; the end listener later writes the same value
            // again.
            selectedPosition = tabPosition
        }
        // Updated even when updateIndicator is false, so selection and listeners change without
        // moving the indicator.
        this.selectedTab = tab
        if (tab != null) {
            notifyTabSelected(tab)
        }
    }

    internal fun setIndicatorBounds(left: Int, right: Int) {
        // Recentres using integer halves, which can shrink an odd width by one pixel: left 0,
        // right 101 gives centre 50 and half 50, so 0..100. The early return compares the raw
        // arguments with the stored edges, and a change schedules a redraw on the next animation
        // frame.
        val centerDiff = (left + right) / 2
        val halfDiff = (right - left) / 2
        val newLeft = centerDiff - halfDiff
        val newRight = centerDiff + halfDiff
        if (left == indicatorLeft && right == indicatorRight) {
            return
        }
        indicatorLeft = newLeft
        indicatorRight = newRight
        ViewCompat.postInvalidateOnAnimation(this)
    }

    /**
     * Select the tab at the given position.
     */
    fun setPosition(position: Int) {
        // Out-of-range positions are ignored; the actual switch goes through the tab's own
        // selectTab.
        val tab = getTabAt(position) ?: return
        if (position != selectedTabPosition) {
            tab.selectTab()
        }
    }

    private fun setSelectedTabView(position: Int) {
        val tabCount = childCount
        // A position at or beyond the child count leaves every child's selected flag untouched.
        if (position < tabCount) {
            var i = 0
            while (i < tabCount) {
                val child = getChildAt(i)
                if (child is TitleTabView) {
                    child.isSelected = i == position
                }
                i++
            }
        }
    }

    /**
     * @param position The position to add the tab at.
     * @param tab The tab to add
     */
    fun insertTab(tab: TitleTabView, position: Int) {
        // Later entries shift right and are renumbered; e.g. inserting at 1 into [A0, B1] gives
        // [A0, new1, B2]. position must lie in 0..tabs.size, or ArrayList.add throws.
        tab.position = position
        tabs.add(position, tab)
        val count = tabs.size
        for (i in position + 1 until count) {
            tabs[i].position = i
        }
    }

    fun notifyTabSelected(tab: TitleTabView) {
        for (i in tabSelectedListeners.indices.reversed()) {
            tabSelectedListeners[i].onTabSelected(tab)
        }
    }

    fun refreshTabs() {
        for (i in tabs.indices) {
            val tab = tabs[i]
            tab.ensureTextView()
        }
    }

    fun initIndicatorPosition(
        targetPos: Int = selectedPosition,
        animate: Boolean = false
    ) {
        // Casts the child at targetPos with no range check, so callers must pass an existing child
        // index.
        val selectedTitle = getChildAt(targetPos) as TitleTabView
        BackupLogger.debug(
            TAG, "initIndicatorPosition: " +
                "width: ${selectedTitle.width}"
        )
        var left: Int
        var right: Int
        // A tab that is not laid out yet has width 0, so the bounds become -1/-1 (nothing drawn)
        // and needsIndicatorUpdate stays set for onLayout to retry.
        if (selectedTitle.width > 0) {
            left = selectedTitle.left
            right = selectedTitle.right
            needsIndicatorUpdate = false
        } else {
            left = -1
            right = -1
        }
        setIndicatorBounds(left, right)
        if (animate) {
            refreshTabs()
        }
    }

    companion object {
        const val TAG = "TitleSlidingTabLayout"
        /**
         * Milliseconds; converted to Long below for ValueAnimator.duration.
         */
        const val DEFAULT_ANIMATION_DURATION = 400
        const val NO_ID = -1L
        const val MIN_TAB_WIDTH = 0
        const val MEDIUM_FONT_FAMILY = "sans-serif-medium"
        const val REGULAR_FONT_FAMILY = "sans-serif"
        const val DEFAULT_ANIMATION_DURATION_MS =
            DEFAULT_ANIMATION_DURATION.toLong()
    }
}
