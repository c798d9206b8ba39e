/*
 * A row of drawn cells for entering a fixed-length numeric code, fed by a hidden EditText and by
 * the public addCode, removeLastCode and clearCodes calls. Every change lands in the codes list,
 * not in the field's text. updateCells then copies the digits and the highlight into the
 * CodeItemView cells, and notifyListener reports onInput, or onSuccess with the joined code once
 * the list reaches codeLength. CodeItemView paints a rounded card, an outline when selected, and
 * either the digit or a dot when security is on.
 */
package com.oplus.bootguide.oldphone.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Build
import android.text.Editable
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.roundRect.COUIShapePath
import com.oplus.backuprestore.common.utils.BackupLogger
import com.oplus.sauaar.R
import java.util.regex.Pattern
import kotlin.math.min

class MelsaRenCodeInputView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * matches() requires the whole string to consist of the digits 0-9; a multi-digit string
     * passed to addCode is stored as one entry.
     */
    private val digitPattern: Pattern by lazy {
        Pattern.compile("[0-9]*")
    }

    private var onInputListener: OnInputListener? = null
    /**
     * Holds one entry per filled cell, in order; every shown path keeps its size at most
     * codeLength, and the paste path replaces the whole list.
     */
    private var codes: MutableList<String> = mutableListOf()
    /**
     * Built once in initView; index i is the cell that shows codes[i].
     */
    private val codeItems: MutableList<CodeItemView> = mutableListOf()

    private var codeLength = 0

    private var enableSecurity = false

    private var codeContainer: LinearLayout? = null

    private var editText: EditText? = null

    /**
     * The attributes must be read before initView runs, because initView sizes the cell row from
     * codeLength and passes enableSecurity to each cell.
     */
    init {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            setForceDarkAllowed(false)
        }

        // Values are read by raw index: 0 is the cell count, defaulting to 6, and 1 is the
        // security flag.
        val typedArray = context.obtainStyledAttributes(
            attrs, com.support.input.R.styleable.COUICodeInputView, defStyleAttr, 0
        )

        codeLength = typedArray.getInteger(
            0,
            DEFAULT_CODE_LENGTH
        )
        enableSecurity = typedArray.getBoolean(
            1,
            false
        )
        typedArray.recycle()

        // Inflating with this as the root attaches the layout's children directly to this view.
        val view = LayoutInflater.from(context)
            .inflate(com.oplus.backuprestore.R.layout.phone_clone_pin_code_layout, this)
        initView(view)
    }

    /**
     * Joins the entries in order, so the list "1", "2", "3" gives "123".
     */
    private fun getPhoneCode(): String {
        val builder = StringBuilder()
        for (code in codes) {
            builder.append(code)
        }
        return builder.toString()
    }

    val currentView: EditText?
        get() = editText

    /**
     * 添加验证码字符
     * @param code 验证码字符
     */
    fun addCode(code: String) {
        // Input is dropped silently, with no callback, when the row is full or the string is not
        // all digits.
        if (codes.size < codeLength && digitPattern.matcher(code).matches()) {
            codes.add(code)
            updateCells()
            notifyListener()
        }
    }

    /**
     * Runs after every change, deletions included, so removing a digit from a full row reports
     * onInput again; nothing happens without a listener.
     */
    private fun notifyListener() {
        onInputListener?.apply {
            if (codes.size == codeLength) {
                onSuccess(getPhoneCode())
            } else {
                onInput()
            }
        }
    }

    /**
     * 删除所有验证码字符
     */
    fun clearCodes() {
        // Emptying the field re-enters the TextWatcher, which ignores empty text; this method does
        // not notify the listener.
        editText?.setText("")
        codes.clear()
        updateCells()
    }

    private fun initView(view: View) {
        val codeItemWidth = resources.getDimensionPixelSize(
            R.dimen.coui_code_input_cell_width
        )
        val layoutMarginHorizontal = resources.getDimensionPixelSize(
            com.oplus.backuprestore.R.dimen.code_input_cell_margin_horizontal
        )

        codeContainer = view.findViewById(R.id.code_container_layout)
        // codeLength must be at least 1, since the first cell is selected right after this loop.
        for (i in 0 until codeLength) {
            val codeItemView = CodeItemView(context)
            codeItemView.apply {
                setEnableSecurity(enableSecurity)
                // Each cell has a fixed width and full height, with equal margins on both sides,
                // so the gap between two cells is twice the margin.
                val layoutParams = RelativeLayout.LayoutParams(codeItemWidth, RelativeLayout.LayoutParams.MATCH_PARENT)
                layoutParams.marginStart = layoutMarginHorizontal
                layoutParams.marginEnd = layoutMarginHorizontal
                codeContainer?.addView(this, layoutParams)
            }
            codeItems.add(codeItemView)
        }
        codeItems[0].setIsSelected(true)
        editText = view.findViewById(R.id.code_container_edittext)
        editText?.requestFocus()
        // Focus is taken so that typed keys reach the field, while the soft keyboard stays hidden
        // until setShowKeyboard(true).
        editText?.setShowSoftInputOnFocus(false)
        editText?.addTextChangedListener(object : TextWatcher {
            // Every non-empty change is consumed: the field is reset and only the digits of the
            // new text are kept. When the row is already full the input is dropped, but the
            // refresh still runs, so onSuccess fires again with the same code.
            override fun afterTextChanged(s: Editable) {
                if (s.isNotEmpty()) {
                    editText?.setText("")
                    if (codes.size < codeLength) {
                        val input = s.toString()
                        val remove = input.filter { it in '0'..'9' }
                        // More than one digit means pasted text, which replaces the current
                        // entries instead of appending. For example, with codeLength 6, "12-34
                        // 5678" becomes "12345678", is cut to "123456", fills all six cells and
                        // triggers onSuccess("123456").
                        if (remove.length > 1) {
                            val newCode = if (remove.length > codeLength) {
                                remove.substring(0, codeLength)
                            } else {
                                remove
                            }
                            // Split into single characters, dropping the empty edges produced by split("")
                            val stringList = newCode.split("").filter { it.isNotEmpty() }
                            codes = ArrayList(stringList)
                        } else if (remove.isNotEmpty()) {
                            codes.add(remove)
                        }
                    }
                    updateCells()
                    notifyListener()
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
        })
        // Backspace must be handled as a key event, because the field is always empty and deleting
        // produces no text change for the watcher.
        editText?.setOnKeyListener { v: View, keyCode: Int, event: KeyEvent ->
            handleKey(v, keyCode, event)
        }
        editText?.setOnFocusChangeListener { v: View, hasFocus: Boolean ->
            handleFocusChange(v, hasFocus)
        }
    }

    /**
     * Only a DEL key-down with at least one entry is consumed; DEL key-up and every other key
     * return false and fall through to the EditText.
     */
    private fun handleKey(v: View, keyCode: Int, event: KeyEvent): Boolean {
        if (hasCodes(codes)) {
            if (keyCode == KeyEvent.KEYCODE_DEL && event.action == KeyEvent.ACTION_DOWN) {
                // 删除文本
                if (!codes.isEmpty()) {
                    codes.removeAt(codes.size - 1)
                    updateCells()
                    notifyListener()
                    return true
                }
            }
        }
        return false
    }

    private fun handleFocusChange(v: View, hasFocus: Boolean) {
        // Highlights the next empty cell and clamps to the last cell when the row is full; with
        // codeLength 6 and six entries the index is 5.
        val index = min(codes.size, codeLength - 1)
        val codeItemView = codeItems[index]
        codeItemView.setIsSelected(hasFocus)
        codeItemView.invalidate()
    }

    private fun hasCodes(codes: List<String>): Boolean {
        return codes.isNotEmpty()
    }

    /**
     * Cell i shows codes[i], or blank past the end. The outlined cell is the one at index size, or
     * the last cell when full; with codeLength 6 and two entries, cells 0 and 1 show digits and
     * cell 2 is outlined. This sets selection whether or not the field has focus.
     */
    private fun updateCells() {
        val size = codes.size
        val endIndex = codeLength - 1
        for (i in 0 until codeLength) {
            val code = if (size > i) codes[i] else ""
            val codeItemView = codeItems[i]
            codeItemView.setNumber(code)
            if (size == codeLength && i == endIndex) {
                codeItemView.setIsSelected(true)
            } else {
                codeItemView.setIsSelected(size == i)
            }
            codeItemView.invalidate()
        }
    }

    fun setOnInputListener(listener: OnInputListener?) {
        onInputListener = listener
    }

    /**
     * 设置是否显示键盘
     * @param shouldShow 是否显示键盘
     */
    fun setShowKeyboard(shouldShow: Boolean) {
        // Takes effect the next time the field gains focus.
        editText?.setShowSoftInputOnFocus(shouldShow)
    }

    /**
     * 输入状态监听
     */
    interface OnInputListener {
        /**
         * 输入监听
         */
        fun onInput()

        /**
         * 成功
         * @param codes 验证码字符
         */
        fun onSuccess(codes: String?)
    }

    @SuppressLint("NewApi")
    fun refreshColors() {
        // The cells are not invalidated here, so the reloaded colors appear on their next redraw.
        BackupLogger.debug(TAG, "refreshInputColor")
        for (codeItemView in codeItems) {
            codeItemView.refreshColors()
        }
    }

    /**
     * 删除最后一个验证码字符
     */
    fun removeLastCode() {
        // Works like the DEL key path and does nothing when no entry exists.
        if (codes.size > 0) {
            codes.removeAt(codes.size - 1)
            updateCells()
            notifyListener()
        }
    }

    companion object {
        const val TAG = "MelsaRenCodeInputView"
        const val DEFAULT_CODE_LENGTH = 6
    }

    /**
     * The setters only store values, so a caller must invalidate the cell afterwards, as
     * updateCells does.
     */
    class CodeItemView(context: Context?) : View(context) {
        private val textSize: Int = resources.getDimensionPixelSize(
            R.dimen.coui_code_input_cell_text_size
        )
        private val cornerRadius: Int = resources.getDimensionPixelSize(
            R.dimen.coui_code_input_cell_radius
        )
        private val strokeWidth: Int = resources.getDimensionPixelSize(
            R.dimen.coui_code_input_cell_stroke_width
        )
        private val securityCircleRadius: Int = resources.getDimensionPixelSize(
            R.dimen.coui_code_input_cell_security_circle_radius
        )
        /**
         * Resolved once at construction, so refreshColors reapplies this same value and does not
         * re-read the theme.
         */
        private val securityCircleColor: Int = this.context.getColor(
            R.color.coui_code_input_security_circle_color
        )
        private val textPaint: TextPaint
        private val fillPaint: Paint
        private val strokePaint: Paint
        private val securityPaint: Paint
        private var roundRectPath = Path()
        private var number = ""
        private var enableSecurity = false
        /**
         * Set only through setIsSelected; it decides whether onDraw adds the outline.
         */
        private var isSelected = false

        /**
         * Text, card and outline colors come from theme attributes so that refreshColors can
         * re-read them after a theme change.
         */
        init {
            textPaint = TextPaint()
            textPaint.textSize = textSize.toFloat()
            textPaint.isAntiAlias = true
            textPaint.color = COUIContextUtil.getAttrColor(
                this.context, R.attr.couiColorPrimaryNeutral
            )
            fillPaint = Paint()
            fillPaint.color = COUIContextUtil.getAttrColor(
                this.context, R.attr.couiColorCardBackground
            )
            strokePaint = Paint()
            strokePaint.color = COUIContextUtil.getAttrColor(
                this.context, R.attr.couiColorPrimary
            )
            strokePaint.style = Paint.Style.STROKE
            strokePaint.strokeWidth = strokeWidth.toFloat()

            securityPaint = Paint()
            securityPaint.color = securityCircleColor
            securityPaint.isAntiAlias = true
        }

        fun refreshColors() {
            textPaint.color = COUIContextUtil.getAttrColor(
                context, R.attr.couiColorPrimaryNeutral
            )
            fillPaint.color = COUIContextUtil.getAttrColor(
                context, R.attr.couiColorCardBackground
            )
            strokePaint.color = COUIContextUtil.getAttrColor(
                context, R.attr.couiColorPrimary
            )
            strokePaint.style = Paint.Style.STROKE
            securityPaint.color = securityCircleColor
        }

        public override fun onDraw(canvas: Canvas) {
            val width = width
            val height = height
            // The card fills the view's whole bounds.
            var rectF = RectF(0f, 0f, width.toFloat(), height.toFloat())
            roundRectPath = COUIShapePath.getRoundRectPath(roundRectPath, rectF, cornerRadius.toFloat())
            canvas.drawPath(roundRectPath, fillPaint)
            if (isSelected) {
                // The outline is inset by half the stroke width so that a stroke centered on the
                // path stays inside the bounds; a stroke of 4 gives the rect (2, 2, width-2,
                // height-2).
                val offset = strokeWidth shr 1
                rectF = RectF(offset.toFloat(), offset.toFloat(), (width - offset).toFloat(), (height - offset).toFloat())
                roundRectPath = COUIShapePath.getRoundRectPath(roundRectPath, rectF, cornerRadius.toFloat())
                canvas.drawPath(roundRectPath, strokePaint)
            }
            if (!TextUtils.isEmpty(number)) {
                // In security mode a filled dot centered in the cell replaces the digit.
                if (enableSecurity) {
                    canvas.drawCircle(
                        (width / 2).toFloat(), (height / 2).toFloat(),
                        securityCircleRadius.toFloat(), securityPaint
                    )
                } else {
                    // x centers the text horizontally. The baseline subtracts half of ascent plus
                    // descent from the middle; with height 100, ascent -30 and descent 8 it is 50
                    // - (-22 / 2) = 61.
                    val textDraw = width / 2 - textPaint.measureText(number) / 2
                    val fontMetrics = textPaint.fontMetricsInt
                    val baseline = (height / 2 - (fontMetrics.descent + fontMetrics.ascent) / 2).toFloat()
                    canvas.drawText(number, textDraw, baseline, textPaint)
                }
            }
        }

        fun setEnableSecurity(isEnable: Boolean) {
            enableSecurity = isEnable
        }

        fun setIsSelected(isSelected: Boolean) {
            this.isSelected = isSelected
        }

        fun setNumber(number: String) {
            this.number = number
        }
    }
}
