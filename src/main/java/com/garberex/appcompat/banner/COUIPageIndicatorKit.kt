/*
 * Draws a row of page dots with a highlight, the trace, that follows a pager. onPageScrolled moves
 * the trace's leading edge toward the neighbouring dot, and the trailing edge either follows it or
 * stays put so the trace stretches. onPageSelected records the target dot and, after a 100 ms
 * handler delay, runs traceAnimator, which pulls the trace back to one dot wide. While the leading
 * edge is within 2.95 radii of a dot centre, a Bezier "sticky" path joins it to that dot, and
 * dispatchDraw paints the trace, that dot and the path over the child dots. Callers set the dot
 * count first, then forward the pager's scroll, selection and scroll-state callbacks.
 */
package com.garberex.appcompat.banner

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.GradientDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.view.animation.PathInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import com.support.control.R
import java.lang.ref.WeakReference
import java.util.ArrayList
import kotlin.jvm.JvmOverloads
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * All geometry shares one layout. In LTR, dot i's right edge is dotSpacing + dotSize + i *
 * dotStepDistance, and its left edge is dotSize before that. In RTL, the right edge is layoutWidth
 * - (dotSpacing + i * dotStepDistance).
 */
open class COUIPageIndicatorKit @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet,
    defStyle: Int = R.attr.couiPageIndicatorStyle
) : FrameLayout(context, attrs, defStyle) {

    private val MSG_START_TRACE_ANIMATION = 17
    /**
     * Marks "no sticky target". calculateTangentBezierPath returns an empty path for it, and
     * clearStickyPath sets positions back to it.
     */
    private val MIS_POSITION = -1

    private val DEBUG = false

    private val DURATION_TRACE_ANIMATION = 300
    private val DELAY_TRACE_ANIMATION = 0

    private val FLOAT_ZERO = 0.0f
    private val FLOAT_HALF = 0.5f
    private val FLOAT_ONE = 1.0f
    /**
     * r * FLOAT_SQRT_2 * FLOAT_HALF is the x or y offset of the 45-degree point on a dot's circle.
     * For r = 3 that is about 2.12.
     */
    private val FLOAT_SQRT_2: Float = sqrt(2.0).toFloat()

    /*
     * ------------------------ Sticky Attribute ------------------------
     */
    private val STICKY_DISTANCE_FACTOR = 2.95f
    /**
     * These four values give mOffset = clamp(3r - d, 0, r). With r = 3, d = 6 gives 3 (full neck),
     * d = 8 gives 1, and d = 9 gives 0 (the neck pinched shut).
     */
    private val BEZIER_OFFSET_MIN_FACTOR = 0f
    private val BEZIER_OFFSET_SLOPE = -1f
    private val BEZIER_OFFSET_INTERCEPT = 3f
    private val BEZIER_OFFSET_MAX_FACTOR = 1f

    /**
     * Below 2.8r the neck is drawn as two plain curves. From 2.8r up to the 2.95r cut-off, extra
     * straight edges fill the gap between the circles.
     */
    private val DISTANCE_TURN_POINT = 2.8f
    /**
     * This is the far-range mOffsetX line. At d = 2.8r it gives about 3.9645 * 2.8 - 10.3934 =
     * 0.707r, which is the same value as BEZIER_OFFSET_X_MIN_FACTOR and as the near-range maximum,
     * so the two ranges meet without a jump.
     */
    private val BEZIER_OFFSET_X_SLOPE = 7.5f - 2.5f * FLOAT_SQRT_2
    private val BEZIER_OFFSET_X_INTERCEPT = (7.5f * FLOAT_SQRT_2 - 21)
    private val BEZIER_OFFSET_X_MAX_FACTOR = 1.5f
    private val BEZIER_OFFSET_X_MIN_FACTOR = FLOAT_SQRT_2 * FLOAT_HALF

    /**
     * This is the near-range line, 0.884d - 1.768r. It reaches 0 at d = 2r and r * FLOAT_SQRT_2 /
     * 2 at d = 2.8r, where it joins the far range.
     */
    private val BEZIER_OFFSET_X_SLOPE_2 = FLOAT_SQRT_2 * 0.625f
    private val BEZIER_OFFSET_X_INTERCEPT_2 = FLOAT_SQRT_2 * -1.25f
    private val BEZIER_OFFSET_X_MAX_FACTOR_2 = FLOAT_SQRT_2 * FLOAT_HALF
    private val BEZIER_OFFSET_X_MIN_FACTOR_2 = 0f

    /**
     * Outputs of calculateControlPointOffset. They are overwritten on every call, so the sign flip
     * applied to mOffsetX in calculateTangentBezierPath never carries over to the next call.
     */
    private var mOffset = 0f
    private var mOffsetX = 0f
    private var mOffsetY = 0f
    /**
     * "Port" is the dot that the scrolling leading edge approaches, driven by onPageScrolled.
     * "Depart" is the newly selected dot, driven by the trace animator.
     */
    private var mPortControlX = 0f
    private var mPortEndX = 0f
    private var mDepartControlX = 0f
    private var mDepartEndX = 0f
    /**
     * Each rect marks its target dot. It is emptied whenever clearStickyPath runs for its side.
     */
    private var mPortRect = RectF()
    private var mDepartRect = RectF()
    /**
     * Each Path object is reused. calculateTangentBezierPath resets it and returns the same
     * instance.
     */
    private var mPortStickyPath = Path()
    private var mDepartStickyPath = Path()
    /*
     * ------------------------ Sticky Attribute ------------------------
     */

    private var lastPosition: Int = 0
    /**
     * currentPosition is the settled page. onPageScrolled updates it when the offset reaches 0,
     * and the animator's end handler copies lastPosition into it. lastPosition is the page last
     * passed to onPageSelected.
     */
    private var currentPosition: Int = 0
    private var dotsCount: Int = 0
    /**
     * Set when an un-cancelled trace animation finishes. While it is set, onPageScrolled drags a
     * one-dot trace instead of stretching it. Dragging, a new selection or a dot click clear it.
     */
    private var isAnimated: Boolean = false
    /**
     * Set during SCROLL_STATE_DRAGGING and cleared in SETTLING. It changes which onPageScrolled
     * branch decides whether the trailing edge follows.
     */
    private var isPaused: Boolean = false
    private var isAnimating: Boolean = false
    /**
     * stopTraceAnimator raises this flag before ending the animator, so that forced end skips the
     * settle step. onAnimationStart clears it again.
     */
    private var isAnimatorCanceled: Boolean = false
    /**
     * Set to dotsCount * dotStepDistance. It is the measured width, and RTL positions are mirrored
     * from it.
     */
    private var layoutWidth = 0
    /**
     * Target edges of the selected dot, computed by verifyFinalPosition. The animator interpolates
     * toward them.
     */
    private var finalLeft: Float = 0f
    private var finalRight: Float = 0f
    /**
     * Trace edges snapshotted after each scroll update and at animation start. They are the fixed
     * start values of the interpolation.
     */
    private var traceLeft: Float = 0f
    private var traceRight: Float = 0f
    /**
     * The drawn highlight. Its height is always 0..dotSize. Its width is dotSize when settled and
     * grows while stretched during scroll.
     */
    private val traceRect: RectF = RectF()
    /**
     * True when the animator must move the right edge (the tail) and false when it must move the
     * left edge.
     */
    private var tranceCutTailRight: Boolean = false
    /**
     * Set by a dot click so that the next animation slides both edges, because no scroll has
     * stretched the trace.
     */
    private var needSettlePositionTemp: Boolean = false

    private var onDotClickListener: OnIndicatorDotClickListener? = null

    //Determine whether the current view layout direction is right to left(RTL)
    private val isSelfLayoutRtl: Boolean by lazy {
        // lazy caches the layout direction on first read, so later direction changes are not seen.
        layoutDirection == View.LAYOUT_DIRECTION_RTL
    }
    /**
     * Holds one inflated wrapper per dot. indicatorDots holds the ImageView inside each wrapper,
     * at the same index.
     */
    private val indicatorDotsParent: LinearLayout
    private val indicatorDots: ArrayList<ImageView>? = ArrayList()

    private var dotSize: Int = 0
    private var dotSpacing: Int = 0

    private var dotColor: Int = 0
    private var traceDotColor: Int = 0

    private var dotIsStrokeStyle: Boolean = false
    private var dotCornerRadius: Int = 0
    private var dotIsClickable: Boolean = false
    private var dotStrokeWidth: Int = 0

    /**
     * Produces a 0-to-1 fraction. The update listener turns it into trace edge positions.
     */
    private val traceAnimator: ValueAnimator? = ValueAnimator.ofFloat(FLOAT_ZERO, FLOAT_ONE)
    private val tracePaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Centre-to-centre distance between neighbouring dots. Each dot has a dotSpacing margin on
     * both sides.
     */
    private var dotStepDistance: Int = 0

    /**
     * Dot indexes of the port and depart sticky targets, or MIS_POSITION when there is none.
     */
    private var mPortPosition: Int = 0
    private var mDepartPosition: Int = 0

    /**
     * Resource dimensions and transparent colours are set first as defaults, then styled
     * attributes override them.
     */
    init {
        indicatorDotsParent = LinearLayout(context)

        dotSize = context.resources.getDimensionPixelSize(R.dimen.coui_page_indicator_dot_size)
        dotSpacing =
            context.resources.getDimensionPixelSize(R.dimen.coui_page_indicator_dot_spacing)

        dotColor = 0X00000000
        traceDotColor = 0X00000000

        dotIsStrokeStyle = false
        dotCornerRadius = (dotSize / 2)
        dotIsClickable = true

        val obtain = context.obtainStyledAttributes(
            attrs, R.styleable.COUIPageIndicator, defStyle, 0
        )
        traceDotColor =
            obtain.getColor(R.styleable.COUIPageIndicator_traceDotColor, traceDotColor)
        dotColor = obtain.getColor(R.styleable.COUIPageIndicator_dotColor, dotColor)
        dotSize =
            obtain.getDimension(R.styleable.COUIPageIndicator_dotSize, dotSize.toFloat()).toInt()
        dotSpacing =
            obtain.getDimension(R.styleable.COUIPageIndicator_dotSpacing, dotSpacing.toFloat())
                .toInt()
        // The default radius uses dotSize after the attribute override, so a custom dotSize still
        // gives round dots.
        dotCornerRadius =
            obtain.getDimension(R.styleable.COUIPageIndicator_dotCornerRadius, (dotSize / 2).toFloat())
                .toInt()
        dotIsClickable =
            obtain.getBoolean(R.styleable.COUIPageIndicator_dotClickable, dotIsClickable)
        dotIsStrokeStyle =
            obtain.getBoolean(R.styleable.COUIPageIndicator_dotIsStrokeStyle, dotIsStrokeStyle)
        dotStrokeWidth =
            obtain.getDimension(R.styleable.COUIPageIndicator_dotStrokeWidth, dotStrokeWidth.toFloat())
                .toInt()
        obtain.recycle()

        traceRect.top = FLOAT_ZERO
        // The trace is exactly one dot high at the top of the view. The sticky paths use dotSize /
        // 2 as the centre line to match.
        traceRect.bottom = dotSize.toFloat()

        // onPageSelected resets the duration before every run (0 or 240), so this value only
        // matters until the first selection.
        traceAnimator!!.duration = 240
        traceAnimator.interpolator = PathInterpolator(0.25f, 0.1f, 0.25f, 1.0f)
        // Runs only for non-cancelled runs. It moves the trace edges from the snapshot in
        // traceLeft and traceRight toward finalLeft and finalRight, then rebuilds the depart
        // sticky path.
        traceAnimator.addUpdateListener { valueAnimator: ValueAnimator ->
            val animatedProperty = valueAnimator.animatedValue as Float
            if (!isAnimatorCanceled) {
                val distanceLeft = traceLeft - finalLeft
                val distanceRight = traceRight - finalRight

                // Linear interpolation. For example, traceLeft = 37, finalLeft = 21 and fraction
                // 0.5 give 37 - 16 * 0.5 = 29.
                var newLeft = traceLeft - distanceLeft * animatedProperty
                // Keeps the left edge at least dotSize short of the current right edge, so the
                // trace never becomes narrower than one dot.
                if (newLeft > traceRect.right - dotSize) {
                    newLeft = traceRect.right - dotSize
                }

                var newRight = traceRight - distanceRight * animatedProperty
                // If the right edge would leave less than one dot of width, it is set to dotSize
                // past the left edge snapshotted at start.
                if (newRight < traceRect.left + dotSize) {
                    newRight = traceLeft + dotSize
                }
                // After a scroll, only the tail edge is retracted toward the target while the head
                // stays put. After a click, both edges move, sliding the trace.
                if (!needSettlePositionTemp) {
                    if (tranceCutTailRight) {
                        traceRect.right = newRight
                    } else {
                        traceRect.left = newLeft
                    }
                } else {
                    traceRect.left = newLeft
                    traceRect.right = newRight
                }

                // The control point sits at the centre of the dot-sized end of the moving edge, so
                // the sticky neck stretches from it to the depart dot's centre.
                if (tranceCutTailRight) {
                    mDepartControlX = traceRect.right - dotSize * FLOAT_HALF
                } else {
                    mDepartControlX = traceRect.left + dotSize * FLOAT_HALF
                }
                mDepartEndX = mDepartRect.left + dotSize * FLOAT_HALF

                // Once the moving edge is 2.95 radii or more from the depart dot's centre, this
                // returns an empty path and clears the depart rect.
                mDepartStickyPath = calculateTangentBezierPath(
                    mDepartPosition,
                    mDepartControlX,
                    mDepartEndX,
                    dotSize * FLOAT_HALF,
                    false
                )
                invalidate()
            }
        }

        traceAnimator.addListener(object : AnimatorListenerAdapter() {
            // Called both on a natural finish and when stopTraceAnimator ends a run. The settle
            // step runs only in the first case, while the flag reset and position update run in
            // both.
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                if (!isAnimatorCanceled) {
                    // Collapses the trace to a single dot at its left edge.
                    traceRect.right = traceRect.left + dotSize
                    needSettlePositionTemp = false
                    isAnimated = true
                    invalidate()
                }
                isAnimating = false
                // The settled page becomes the last selected one, even when the run was cut short.
                currentPosition = lastPosition
            }

            // Clearing the cancel flag here matters: startTraceAnimator calls stopTraceAnimator
            // just before start(), which set it.
            override fun onAnimationStart(animation: Animator) {
                super.onAnimationStart(animation)
                isAnimatorCanceled = false
                traceLeft = traceRect.left
                traceRight = traceRect.right
            }
        })

        tracePaint.style = Paint.Style.FILL
        tracePaint.color = traceDotColor

        // For example, dotSize 6 and dotSpacing 5 give a step of 16.
        dotStepDistance = dotSize + (2 * dotSpacing)

        indicatorDotsParent.layoutParams = LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT
        )
        indicatorDotsParent.orientation = LinearLayout.HORIZONTAL

        addView(indicatorDotsParent)

        // Runs only once. After the first layout it places the trace on currentPosition, when
        // layoutWidth and the layout direction are in place.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                viewTreeObserver.removeOnGlobalLayoutListener(this)
                snapToPosition(currentPosition)
            }
        })
    }

    /*
     * 计算绘制贝塞尔曲线的点
     */
    private fun calculateControlPointOffset(distance: Float, radius: Float) {
        // Derives mOffset (how far the neck's control point sits from the centre line) and
        // mOffsetX and mOffsetY (where the neck meets each circle) from the centre distance d and
        // radius r. It writes the result into fields read by calculateTangentBezierPath.
        mOffset = max(
            min(
                BEZIER_OFFSET_SLOPE * distance + BEZIER_OFFSET_INTERCEPT * radius,
                BEZIER_OFFSET_MAX_FACTOR * radius
            ),
            BEZIER_OFFSET_MIN_FACTOR * radius
        )

        mOffsetX = BEZIER_OFFSET_X_MAX_FACTOR * radius
        mOffsetY = FLOAT_ZERO

        // Far range. mOffsetX is clamped to [0.707r, 1.5r], and mOffsetY is derived from it, so
        // mOffsetY equals mOffsetX at the turn point.
        if (distance >= DISTANCE_TURN_POINT * radius) {
            mOffsetX = max(
                min(
                    BEZIER_OFFSET_X_SLOPE * distance + BEZIER_OFFSET_X_INTERCEPT * radius,
                    BEZIER_OFFSET_X_MAX_FACTOR * radius
                ),
                BEZIER_OFFSET_X_MIN_FACTOR * radius
            )
            // With r = 3 and d = 8.4 (2.8r): mOffsetX is about 2.121 and mOffsetY = (8.4 - 4.243)
            // * 3 / (11.879 - 6), also about 2.12.
            mOffsetY = (distance - 2f * mOffsetX) * radius / (FLOAT_SQRT_2 * distance - 2f * radius)

        } else {
            mOffsetX = max(
                min(
                    BEZIER_OFFSET_X_SLOPE_2 * distance + BEZIER_OFFSET_X_INTERCEPT_2 * radius,
                    BEZIER_OFFSET_X_MAX_FACTOR_2 * radius
                ),
                BEZIER_OFFSET_X_MIN_FACTOR_2
            )
            // The point lies on the circle. With r = 3 and d = 7.2: mOffsetX is about 1.061, so
            // mOffsetY = sqrt(9 - 1.125), about 2.806. At d <= 2r, mOffsetX = 0 and mOffsetY = r.
            mOffsetY = sqrt(radius.toDouble().pow(2.0) - mOffsetX.toDouble().pow(2.0)).toFloat()
        }
    }

    /**
     * Builds the closed neck shape between a circle centred at controlX and one centred at endX,
     * both on y = radius, into the port or depart path. It returns an emptied path when the
     * centres are too far apart or no target is set.
     */
    private fun calculateTangentBezierPath(
        position: Int,
        controlX: Float,
        endX: Float,
        radius: Float,
        isPort: Boolean) : Path
    {
        val resultPath: Path = if (isPort) {
            mPortStickyPath
        } else {
            mDepartStickyPath
        }
        resultPath.reset()

        // Only horizontal distance counts, since both circles share a centre line.
        val distance = abs(controlX - endX)

        // With r = 3, any distance of 8.85 or more drops the shape. This also empties that side's
        // rect, so the target dot's highlight disappears with it.
        if (distance >= STICKY_DISTANCE_FACTOR * radius || position == MIS_POSITION) {
            clearStickyPath(isPort)
            return resultPath
        }

        calculateControlPointOffset(distance, radius)

        // Offsets of the 45-degree points on each circle. They are used as corners of the filler
        // edges in the far range.
        var offsetRadius = FLOAT_HALF * FLOAT_SQRT_2 * radius
        var offsetY = offsetRadius

        // The offsets are built for an end circle on the right. When the control circle is on the
        // right, the x offsets are negated to mirror the shape.
        if (controlX > endX) {
            mOffsetX = -mOffsetX
            offsetRadius = -offsetRadius
        }

        // Corner points: X1 is on the control circle and X2 on the end circle. Y1 is below the
        // centre line and Y2 above it in screen coordinates.
        val tan1X1 = controlX + offsetRadius
        val tan1X2 = endX - offsetRadius
        val tan1Y1 = radius + offsetY
        val tan1Y2 = radius - offsetY

        // The far shape runs from control to end along the lower curve, up the end side, back
        // along the upper curve, then down the control side. The straight edges cover the gap
        // where the neck no longer meets the circles.
        if (distance >= DISTANCE_TURN_POINT * radius) {
            resultPath.moveTo(tan1X1, tan1Y1)

            resultPath.lineTo(controlX + mOffsetX, radius + mOffsetY)
            resultPath.quadTo(
                (controlX + endX) * FLOAT_HALF,
                radius + mOffset,
                endX - mOffsetX,
                radius + mOffsetY
            )

            //绘制结束掉头
            //Connect the top half of the arc
            resultPath.lineTo(tan1X2, tan1Y1)
            resultPath.lineTo(tan1X2, tan1Y2)

            resultPath.lineTo(endX - mOffsetX, radius - mOffsetY)
            resultPath.quadTo(
                (controlX + endX) * FLOAT_HALF,
                radius - mOffset,
                controlX + mOffsetX,
                radius - mOffsetY
            )
            //Arrived at the starting point and closed
            resultPath.lineTo(tan1X1, tan1Y2)
            resultPath.lineTo(tan1X1, tan1Y1)

        } else {
            // The near shape is the two curves alone, joined at the circles' tangent points and
            // closed back at the start.
            resultPath.moveTo(controlX + mOffsetX, radius + mOffsetY)
            resultPath.quadTo(
                (controlX + endX) * FLOAT_HALF,
                radius + mOffset,
                endX - mOffsetX,
                radius + mOffsetY
            )
            resultPath.lineTo(endX - mOffsetX, radius - mOffsetY)
            resultPath.quadTo(
                (controlX + endX) * FLOAT_HALF,
                radius - mOffset,
                controlX + mOffsetX,
                radius - mOffsetY
            )
            resultPath.lineTo(controlX + mOffsetX, radius + mOffsetY)
        }
        return resultPath
    }

    //clear all status and path params
    private fun clearStickyPath() {
        clearStickyPath(true)
        clearStickyPath(false)
    }

    /**
     * Resets one side's target index, rect and path. For the port side, this removes both the
     * highlighted dot and the neck from the next draw.
     */
    private fun clearStickyPath(isPort: Boolean) {
        if (isPort) {
            mPortPosition = MIS_POSITION
            mPortRect.setEmpty()
            mPortStickyPath.reset()
        } else {
            mDepartPosition = MIS_POSITION
            mDepartRect.setEmpty()
            mDepartStickyPath.reset()
        }
    }

    /**
     * Appends dots to both lists. Each click listener captures the loop index i and, when no
     * animation is flagged as running, marks the next trace animation as a two-edge slide before
     * calling the listener.
     */
    private fun addIndicatorDots(numberOfDots: Int) {
        for (i in 0 until numberOfDots) {
            val indicatorDot: View = buildDot(dotIsStrokeStyle, dotColor)
            if (dotIsClickable) {
                indicatorDot.setOnClickListener {
                    if (onDotClickListener != null && !isAnimating) {
                        isAnimated = false
                        needSettlePositionTemp = true
                        onDotClickListener!!.onClick(i)
                    }
                }
            }
            // The list keeps the inner ImageView, not the wrapper, so that colour changes can
            // reach its background.
            indicatorDots!!.add(indicatorDot.findViewById(R.id.page_indicator_dot))
            indicatorDotsParent.addView(indicatorDot)
        }
    }

    /**
     * Inflates a wrapper without attaching it, sizes its dot to dotSize with dotSpacing margins
     * (matching dotStepDistance), and styles the background as a stroke or a fill.
     */
    private fun buildDot(stroke: Boolean, color: Int): View {
        val inflaterView = LayoutInflater.from(context)
            .inflate(R.layout.coui_page_indicator_dot_layout, this, false)

        val indicatorDot: ImageView = inflaterView.findViewById(R.id.page_indicator_dot)
        indicatorDot.setBackground(
            context.resources.getDrawable(
                if ((stroke)) R.drawable.coui_page_indicator_dot_stroke else R.drawable.coui_page_indicator_dot
            )
        )

        // The cast requires FrameLayout.LayoutParams and throws otherwise. The margins set below
        // are applied to this same object.
        val dotLayoutParams = indicatorDot.layoutParams as LayoutParams
        dotLayoutParams.width = dotSize
        dotLayoutParams.height = dotSize
        indicatorDot.layoutParams = dotLayoutParams

        dotLayoutParams.setMargins(dotSpacing, 0, dotSpacing, 0)

        setupDotView(stroke, indicatorDot, color)
        return inflaterView
    }

    /**
     * Grows the width first, then appends one dot.
     */
    fun addDot() {
        dotsCount += 1
        verifyLayoutWidth()
        addIndicatorDots(1)
    }

    /**
     * Draws after the children so the trace, the approached dot and its neck cover the plain dots.
     */
    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)

        canvas.drawRoundRect(
            traceRect,
            dotCornerRadius.toFloat(),
            dotCornerRadius.toFloat(),
            tracePaint
        )
        canvas.drawRoundRect(
            mPortRect,
            dotCornerRadius.toFloat(),
            dotCornerRadius.toFloat(),
            tracePaint
        )
        canvas.drawPath(mPortStickyPath, tracePaint)
    }

    /**
     * Trims from the end of both lists so they stay aligned. Removing more dots than exist throws.
     */
    private fun removeIndicatorDots(numberOfDots: Int) {
        for (i in 0 until numberOfDots) {
            indicatorDotsParent.removeViewAt(indicatorDotsParent.childCount - 1)
            indicatorDots!!.removeAt(indicatorDots.size - 1)
        }
    }

    private fun setupDotView(stroke: Boolean, dotView: ImageView, color: Int) {
        // The background must be a GradientDrawable or the cast throws. Stroke dots take the
        // colour on their outline, while fill dots take it as their fill.
        val dotBackground = dotView.background as GradientDrawable
        if (stroke) {
            dotBackground.setStroke(dotStrokeWidth, color)
        } else {
            dotBackground.setColor(color)
        }
        dotBackground.cornerRadius = dotCornerRadius.toFloat()
    }

    /**
     * Dragging freezes the "follow" behaviour, drops the depart neck and clears isAnimated, so the
     * next scroll stretches the trace. Settling lifts the pause. Idle changes nothing.
     */
    fun onPageScrollStateChanged(state: Int) {
        when (state) {
            SCROLL_STATE_IDLE -> {
            }
            SCROLL_STATE_DRAGGING -> {
                pauseTrace()
                clearStickyPath(false)
                if (isAnimated) {
                    isAnimated = false
                }
            }
            SCROLL_STATE_SETTLING -> {
                resumeTrace()
            }
        }

    }

    /**
     * Moves the leading trace edge by position + positionOffset steps, then decides whether the
     * trailing edge follows or stays behind to stretch. It then clamps the trace to the last dot,
     * rebuilds the port neck toward the approached dot, and clears that neck once the offset is 0.
     */
    fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        val isSelfRtl = isSelfLayoutRtl
        // In LTR, the right edge leads when position >= currentPosition (scrolling forward). In
        // RTL, the condition is reversed.
        val isRight = (isSelfRtl == (currentPosition > position))

        if (isRight) {
            // Both at the last page: the trace is pinned there. For 4 dots, size 6 and spacing 5,
            // right = 5 + 6 + 48 = 59 and left = 53. In both pinned cases mPortPosition keeps its
            // earlier value.
            if (position == indicatorDotsParent.childCount - 1 && currentPosition == indicatorDotsParent.childCount - 1 && !isSelfRtl) {
                val right = (dotSpacing + dotSize + (dotStepDistance * position)).toFloat()
                traceRect.right = right
                traceRect.left = right - dotSize

            } else {
                // Scrolling from the last page while currentPosition is 0: the trace stays pinned
                // on dot 0.
                if ((position == indicatorDotsParent.childCount - 1) && (currentPosition == 0) && (positionOffset != FLOAT_ZERO) && !isSelfRtl) {
                    val right =
                        (dotSpacing + dotSize + (currentPosition * dotStepDistance)).toFloat()
                    traceRect.right = right
                    traceRect.left = right - dotSize
                } else {
                    // In RTL the right edge mirrors from layoutWidth and targets dot position. In
                    // LTR it targets position + 1. For example, position 1 with offset 0.5 gives
                    // right = 5 + 6 + 1.5 * 16 = 35.
                    if (isSelfRtl) {
                        mPortPosition = position
                        traceRect.right = layoutWidth - (dotSpacing + (position * dotStepDistance)
                                + (positionOffset * dotStepDistance)).toFloat()
                    } else {
                        val nPositionOffset: Float =
                            dotSize + (position * dotStepDistance) + (positionOffset * dotStepDistance)
                        mPortPosition = position + 1
                        traceRect.right = (dotSpacing + nPositionOffset).toFloat()
                    }

                    // The trailing edge follows at one dot only when isAnimated is set and, while
                    // paused, no animation is flagged as running. Otherwise it stays, and it moves
                    // only to keep at least dotSize of width.
                    if (isPaused) {
                        if (isAnimating || !isAnimated) {
                            if ((traceRect.right - traceRect.left) < dotSize) {
                                traceRect.left = traceRect.right - dotSize
                            }
                        } else {
                            traceRect.left = traceRect.right - dotSize
                        }
                    } else {
                        if (isAnimated) {
                            traceRect.left = traceRect.right - dotSize
                        } else {
                            if ((traceRect.right - traceRect.left) < dotSize) {
                                traceRect.left = traceRect.right - dotSize
                            }
                        }
                    }
                }

            }
        } else {    //isLeft

            // Mirror of the branch above. The left edge leads, and the trailing right edge follows
            // or stretches under the same rules.
            if (position == indicatorDotsParent.childCount - 1 && currentPosition == indicatorDotsParent.childCount - 1 && isSelfRtl) {
                val right = (width - (dotSpacing + (dotStepDistance * position))).toFloat()
                traceRect.right = right
                traceRect.left = right - dotSize
            } else {
                if (position == indicatorDotsParent.childCount - 1 && currentPosition == 0 && positionOffset != FLOAT_ZERO && isSelfRtl) {
                    val right = (width - (dotSpacing + (currentPosition * dotStepDistance))).toFloat()
                    traceRect.right = right
                    traceRect.left = right - dotSize
                } else {
                    // RTL: left = layoutWidth - step * (position + offset) - dotSpacing - dotSize,
                    // targeting dot position + 1. LTR targets dot position.
                    if (isSelfRtl) {
                        mPortPosition = position + 1
                        traceRect.left =
                            (layoutWidth - (dotStepDistance * (position + positionOffset)) - dotSpacing - dotSize).toFloat()
                    } else {
                        mPortPosition = position
                        traceRect.left = (dotSpacing + (dotStepDistance * (position + positionOffset))).toFloat()
                    }

                    if (isPaused) {
                        if (isAnimating || !isAnimated) {
                            if ((traceRect.right - traceRect.left) < dotSize) {
                                traceRect.right = traceRect.left + dotSize
                            }
                        } else {
                            traceRect.right = traceRect.left + dotSize
                        }
                    } else {
                        if (isAnimated) {
                            traceRect.right = traceRect.left + dotSize
                        } else {
                            if ((traceRect.right - traceRect.left) < dotSize) {
                                traceRect.right = traceRect.left + dotSize
                            }
                        }
                    }
                }
            }
        }

        // Caps the right edge at the last dot's right edge, for example 59 for 4 dots.
        if (traceRect.right > dotSize + dotSpacing + (indicatorDotsParent.childCount - 1) * dotStepDistance) {
            traceRect.right = (dotSize + dotSpacing + (indicatorDotsParent.childCount - 1) * dotStepDistance).toFloat()
        }

        // These snapshots feed the port control point below and the animator's start values if a
        // run begins.
        traceLeft = traceRect.left
        traceRight = traceRect.right

        // The neck starts at the centre of the dot-sized end of the leading edge.
        mPortControlX = if (isRight) {
            traceRight - dotSize * FLOAT_HALF
        } else {
            traceLeft + dotSize * FLOAT_HALF
        }

        // mPortRect must be placed before mPortEndX is read from it.
        verifyStickyPosition(mPortPosition, true)
        mPortEndX = mPortRect.left + dotSize * FLOAT_HALF

        mPortStickyPath = calculateTangentBezierPath(
            mPortPosition,
            mPortControlX,
            mPortEndX,
            dotSize * FLOAT_HALF,
            true
        )

        // A zero offset means the page has settled. The page becomes current and the port neck and
        // highlight are removed.
        if (positionOffset == FLOAT_ZERO) {
            currentPosition = position
            clearStickyPath(true)
        }

        invalidate()
    }

    /**
     * Ending any running pass first makes its end handler skip the settle step before the new run
     * snapshots the trace.
     */
    private fun startTraceAnimator() {
        if (traceAnimator == null) {
            return
        }
        stopTraceAnimator()
        traceAnimator.start()
    }

    /**
     * Sets the tail direction and target rectangle for the new page, then, after 100 ms, starts
     * traceAnimator to retract the trace.
     */
    fun onPageSelected(position: Int) {
        if (lastPosition != position) {
            if (isAnimated) {
                isAnimated = false
            }

            // For example, in LTR going from page 3 to 1, the trace stretched left, so its right
            // edge is the tail to retract.
            tranceCutTailRight =
                if (isSelfLayoutRtl) {
                    (lastPosition <= position)
                } else {
                    (lastPosition > position)

                }

            // Sets finalLeft and finalRight for the animator, and the depart rect that the depart
            // neck connects to.
            verifyFinalPosition(position)
            mDepartPosition = position
            verifyStickyPosition(position, false)

            if (lastPosition != position) {
                // Drops any start still pending from an earlier selection, so only the latest
                // selection animates.
                if (mHandler.hasMessages(MSG_START_TRACE_ANIMATION)) {
                    mHandler.removeMessages(MSG_START_TRACE_ANIMATION)
                }
                stopTraceAnimator()
                // A jump between the first and last pages uses a zero duration, so the trace jumps
                // to the target.
                if (position == indicatorDotsParent.childCount - 1 && lastPosition == 0 ||
                    position == 0 && lastPosition == indicatorDotsParent.childCount - 1
                ) {
                    traceAnimator?.setDuration(0)
                } else {
                    traceAnimator?.setDuration(240)
                }
                mHandler.sendEmptyMessageDelayed(MSG_START_TRACE_ANIMATION,100)
            }
            // onAnimationEnd copies this into currentPosition.
            lastPosition = position
        }

    }

    /**
     * remove one indicator dot，and refresh view
     */
    fun removeDot() {
        // When the count drops below 1, verifyLayoutWidth keeps the previous width. Calling this
        // with no dots left throws.
        dotsCount -= 1
        verifyLayoutWidth()
        removeIndicatorDots(1)
    }

    /**
     * Sets both positions before snapping, so the next onPageSelected compares against the new
     * page.
     */
    fun setCurrentPosition(currentPos: Int) {
        currentPosition = currentPos
        lastPosition = currentPos
        snapToPosition(currentPos)
    }

    /**
     * Rebuilds every dot so listener indexes match positions. A count of 0 leaves no dots and
     * keeps the old layoutWidth.
     */
    fun setDotsCount(dotsCount: Int) {
        val oldDotsCount = this.dotsCount
        if (oldDotsCount > 0) {
            removeIndicatorDots(oldDotsCount)
        }
        this.dotsCount = dotsCount
        verifyLayoutWidth()
        addIndicatorDots(dotsCount)
    }

    /**
     * reset indicator dots color
     * @param dotColor
     */
    fun setPageIndicatorDotsColor(dotColor: Int) {
        // Stored first so that later dots get the new colour even when there are none yet to
        // recolour.
        this.dotColor = dotColor
        if (indicatorDots.isNullOrEmpty()) {
            return
        }
        for (view in indicatorDots) {
            setupDotView(dotIsStrokeStyle, view, dotColor)
        }
    }

    /**
     * For example, 4 dots with a step of 16 give 64. Counts below 1 change nothing.
     */
    private fun verifyLayoutWidth() {
        if (dotsCount < 1) {
            return
        }
        layoutWidth = dotsCount * dotStepDistance
        requestLayout()
    }

    /**
     * sync the trace's current position
     * @param position - current position
     */
    private fun snapToPosition(position: Int) {
        // Places the trace from currentPosition, not from its parameter. setCurrentPosition sets
        // both to the same value before calling it.
        verifyFinalPosition(currentPosition)
        traceRect.left = finalLeft
        traceRect.right = finalRight
        invalidate()
    }

    /**
     * Only changes how onPageScrolled decides whether the trailing edge follows.
     */
    private fun pauseTrace() {
        isPaused = true
    }

    private fun resumeTrace() {
        isPaused = false
    }

    /**
     * Raising the flag before end() makes the end handler skip the settle step.
     */
    fun stopTraceAnimator() {
        if (!isAnimatorCanceled) {
            isAnimatorCanceled = true
        }
        if (traceAnimator != null && traceAnimator.isRunning) {
            traceAnimator.end()
        }
    }

    /**
     * verity target View position
     *
     * @param position target View position
     */
    private fun verifyFinalPosition(position: Int) {
        // LTR: right = step * position + dotSpacing + dotSize. RTL: right = layoutWidth -
        // (dotSpacing + step * position). For 4 dots, RTL position 0 gives 64 - 5 = 59. Left is
        // always dotSize less than right.
        if (isSelfLayoutRtl) {
            finalRight = (layoutWidth - (dotSpacing + position * dotStepDistance)).toFloat()
            finalLeft = finalRight - dotSize
        } else {
            finalRight = (dotStepDistance * position + dotSpacing + dotSize).toFloat()
            finalLeft = finalRight - dotSize
        }
    }

    /**
     * Puts the port or depart rect over dot position using the same formulas as
     * verifyFinalPosition. The rect spans the full dot height.
     */
    private fun verifyStickyPosition(position: Int, isPort: Boolean) {
        if (isPort) {
            mPortRect.top = FLOAT_ZERO
            mPortRect.bottom = dotSize.toFloat()
            when {
                isSelfLayoutRtl -> {
                    mPortRect.right =
                        (layoutWidth - (dotSpacing + (position * dotStepDistance))).toFloat()
                }
                else -> {
                    mPortRect.right = ((dotSpacing + dotSize) + (position * dotStepDistance)).toFloat()
                }
            }
            mPortRect.left = mPortRect.right - dotSize
        } else {
            mDepartRect.top = FLOAT_ZERO
            mDepartRect.bottom = dotSize.toFloat()
            when {
                isSelfLayoutRtl -> {
                    mDepartRect.right =
                        (layoutWidth - (dotSpacing + (position * dotStepDistance))).toFloat()
                }
                else -> {
                    mDepartRect.right = ((dotSpacing + dotSize) + (position * dotStepDistance)).toFloat()
                }
            }
            mDepartRect.left = mDepartRect.right - dotSize
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The parent's specs are ignored. layoutWidth and dotSize are passed in their place.
        super.onMeasure(layoutWidth, dotSize)
    }

    fun setTraceDotColor(traceDotColor: Int) {
        // There is no invalidate here, so the new colour appears on the next draw.
        this.traceDotColor = traceDotColor
        tracePaint.color = traceDotColor
    }

    fun setOnDotClickListener(onDotClickListener: OnIndicatorDotClickListener) {
        this.onDotClickListener = onDotClickListener
    }

    /**
     * Only the dot-click handler in addIndicatorDots invokes this.
     */
    fun interface OnIndicatorDotClickListener {
        /**
         * @param index - dot居中时，该dot的索引。如果点击后该dot居中，会立即回调返回该index值
         */
        fun onClick(index: Int)
    }

    /**
     * Declared after init, so it is initialised after the init block. Only onPageSelected posts to
     * it.
     */
    private val mHandler: Handler = IndicatorHandler(this)

    /**
     * Holds the indicator weakly, so a queued start message does nothing once the view is gone. It
     * runs on the main looper by default.
     */
    class IndicatorHandler(indicator: COUIPageIndicatorKit, looper: Looper = Looper.getMainLooper()) : Handler(looper) {
        private val ref: WeakReference<COUIPageIndicatorKit?> = WeakReference(indicator)
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_START_TRACE_ANIMATION) {
                ref.get()?.startTraceAnimator()
            }
            super.handleMessage(msg)
        }
    }

    /**
     * onPageScrollStateChanged compares its state argument with these values.
     */
    companion object {
        private const val MSG_START_TRACE_ANIMATION = 17
        const val SCROLL_STATE_IDLE = 0
        const val SCROLL_STATE_DRAGGING = 1
        const val SCROLL_STATE_SETTLING = 2
    }
}
