/*
 * Builds a full-page statement screen as a ConstraintLayout that inflates one of three layouts,
 * binds its child views by id and routes their clicks to one listener. All setup happens in init,
 * so the setters act only on views the chosen layout actually contains; an id the layout lacks
 * leaves its field null, and every setter and click path then does nothing for it. The listener is
 * read at click time, so setButtonListener may be called any time after construction.
 */
package com.oplus.melsaren.widget

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.oplus.backuprestore.R
import com.oplus.backuprestore.compat.utils.DeviceUtilCompat

/**
 * JvmOverloads generates overloads that drop trailing defaulted parameters, so Java callers must
 * pass pageType before attrs.
 */
class FullPageStatement @kotlin.jvm.JvmOverloads constructor(
    private val context: Context,
    private val pageType: FullPageType = FullPageType.PAGE_TYPE_DEFAULT,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.oplus.sauaar.R.attr.couiFullPageStatementStyle,
    defStyleRes: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr, defStyleRes) {
    /**
     * These two are public so callers can style the statement and link views directly; they stay
     * null when the inflated layout has no matching id.
     */
    var appStatement: TextView? = null
    var linkView: TextView? = null
    private var confirmButton: COUIButton? = null
    private var exitView: TextView? = null
    private var cancelButton: COUIButton? = null
    private var titleView : TextView? = null
    private var appIcon : ImageView? = null
    private var buttonListener: ButtonListener? = null

    enum class FullPageType {
        /**
         * 默认样式
         */
        PAGE_TYPE_DEFAULT,

        /**
         * 换机隐私协议样式
         */
        PAGE_TYPE_PHONE_CLONE_PRIVACY;
    }
    interface ButtonListener {
        /**
         * 右上角“退出”按钮的点击回调
         */
        fun onExitButtonClick()

        /**
         * 底部“稍后/确认”按钮的点击回调
         */
        fun onBottomButtonClick()
    }

    init {
        // Only the phone clone privacy type chooses between two privacy layouts, depending on
        // DeviceUtilCompat.isSecondMelsaRen(). Every other type uses the default statement
        // layout.
        val view = if (pageType == FullPageType.PAGE_TYPE_PHONE_CLONE_PRIVACY) {
            if(DeviceUtilCompat.isSecondMelsaRen()){
                LayoutInflater.from(context).inflate(R.layout.full_page_privacy_statement_third, this)
            }else{
                LayoutInflater.from(context).inflate(R.layout.full_page_privacy_statement, this)
            }
        } else {
            LayoutInflater.from(context).inflate(R.layout.full_page_statement, this)
        }
        appStatement = view.findViewById(com.oplus.sauaar.R.id.txt_statement)
        linkView = view.findViewById(R.id.txt_private_lookup)
        confirmButton = view.findViewById(com.oplus.sauaar.R.id.btn_confirm)
        exitView = view.findViewById(com.oplus.sauaar.R.id.txt_exit)
        // Both cancelButton and exitView are looked up because different layouts may provide
        // either one as the exit control.
        cancelButton= view.findViewById(R.id.btn_cancel)
        titleView = view.findViewById(com.oplus.sauaar.R.id.txt_title)
        appIcon = view.findViewById(R.id.app_icon)
        // Only the statement and link text get font-size adaptation; the title and buttons keep
        // their styled sizes.
        appStatement?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        linkView?.let { COUIChangeTextUtil.adaptFontSize(it, 2) }
        // The cancel button and the exit text share one callback, so the listener cannot tell
        // which one was tapped.
        cancelButton?.setOnClickListener {
            buttonListener?.onExitButtonClick()
        }
        exitView?.setOnClickListener {
            buttonListener?.onExitButtonClick()
        }
        confirmButton?.setOnClickListener {
            buttonListener?.onBottomButtonClick()
        }
        COUITextViewCompatUtil.setPressRippleDrawable(exitView)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        // The width is resolved through a context built from newConfig, so qualifier-specific
        // dimension values match the new configuration rather than the view's current resources,
        // and it is set before super.onConfigurationChanged.
        confirmButton?.layoutParams?.width = context.createConfigurationContext(newConfig).resources.getDimensionPixelOffset(com.oplus.sauaar.R.dimen.coui_full_page_statement_button_width)
        super.onConfigurationChanged(newConfig)
    }

    fun setButtonListener(listener: ButtonListener?) {
        buttonListener = listener
    }

    /**
     * 隐私声明内容
     */
    fun setAppStatement(text: CharSequence?) {
        appStatement?.text = text
    }

    /**
     * 隐私声明的右上角退出按钮
     */
    fun setExitButtonText(text: CharSequence?) {
        // The same text goes to both exit controls, so whichever one the layout has shows it.
        exitView?.text = text
        cancelButton?.text = text
    }

    /**
     * 隐私快速查看入口
     */
    fun setLinkViewText(text: CharSequence) {
        linkView?.text = text
    }

    /**
     * 标题
     */
    fun setTitleText(text: CharSequence?) {
        titleView?.text = text
    }
}
