/*
 * A tab cell for SlideTabLayout that lazily inflates one TextView and styles it from the parent
 * layout's padding, typefaces and colors. It shows or hides that text depending on the title.
 * Selection is not stored locally: isSelected compares the parent's selectedTabPosition with this
 * tab's position, and a click asks the parent to select this tab. setSelected switches the
 * typeface only when the requested state differs from that derived state, then mirrors the state
 * onto the text view. Only the constructor taking a SlideTabLayout sets the parent; without one,
 * isSelected is always false and the parent-based styling is skipped.
 */
package com.oplus.backuprestore.common.base

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.garberex.appcompat.darkmode.COUIDarkModeUtil
import com.garberex.appcompat.textutil.COUIChangeTextUtil
import com.oplus.backuprestore.common.R

/**
 * @Description view for tab
 */
class TitleTabView : LinearLayout {

    var textView: TextView? = null
        private set
    private var title: CharSequence? = null
    /**
     * Compared against the parent's selectedTabPosition to decide selection; reset() puts it back
     * to INVALID_POSITION.
     */
    var position: Int = INVALID_POSITION
    private var tabLayout: SlideTabLayout? = null

    companion object {
        const val INVALID_POSITION: Int = -1;
    }

    constructor(context: Context, parent: SlideTabLayout) : super(context) {
        tabLayout = parent
        gravity = Gravity.CENTER
        orientation = HORIZONTAL
        isClickable = true
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    //重置tab
    fun reset() {
        position = INVALID_POSITION
        title = null
        // Goes through the setSelected override, so a tab that was selected also gets the normal
        // typeface back.
        isSelected = false
    }

    //set tab is selected view
    fun selectTab(){
        tabLayout?.selectTab(this,true)
    }

    //set title for tab
    fun setTitle(text: CharSequence?): TitleTabView {
        title = text
        ensureTextView()
        return this
    }

    //bind tab content text
    fun bindTextView(view: TextView?) {
        view?.let {
            // A null or empty title hides the text and clears it; a non-empty title shows both the
            // text view and this tab itself.
            if (title.isNullOrEmpty()) {
                view.visibility = GONE
                view.text = null;
            } else {
                view.text = title;
                view.visibility = VISIBLE;
                visibility = VISIBLE;
            }
        }

    }

    //ensure the text view exists and refresh its style
    internal fun ensureTextView() {
        // Inflated only once with attachToRoot false and then added by hand; the parent's padding
        // and the bold/medium font adaptation are applied only at creation.
        if (textView==null){
            val createView = LayoutInflater.from(context).inflate(R.layout.title_tab_layout_text,this,false);
            textView = createView as TextView
            addView(textView)
            tabLayout?.let {
                textView?.let { tv->
                    ViewCompat.setPaddingRelative(
                        tv, it.tabPaddingStart, it.tabPaddingTop,
                        it.tabPaddingEnd, it.tabPaddingBottom
                    )
                }
            }
            COUIChangeTextUtil.adaptBoldAndMediumFont(textView, this.isSelected);
        }
        // Size, typeface and color are reapplied on every call, so setTitle also refreshes the
        // styling to match the current selection.
        textView?.let {
            it.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, resources
                    .getDimension(R.dimen.select_tab_text_size)
            )
        }
        if (this.isSelected) {
            textView?.setTypeface(tabLayout?.selectedTypeface)
            tabLayout?.let {
                val selectedTextColor = it.selectedTextColor
                textView?.setTextColor(selectedTextColor)
            }
        } else {
            textView?.setTypeface(tabLayout?.normalTypeface)
            tabLayout?.let {
                val normalTextColor = it.normalTextColor
                textView?.setTextColor(normalTextColor)
            }
        }
        textView?.includeFontPadding = false
        bindTextView(textView)
    }

    override fun isSelected(): Boolean {
        // For example, with the parent's selectedTabPosition at 2, only the tab whose position is
        // 2 reports itself as selected.
        return tabLayout != null && tabLayout!!.selectedTabPosition == position
    }

    override fun performClick(): Boolean {
        selectTab()
        // super.performClick is not called, so any OnClickListener set on this view is not invoked
        // by a click.
        return true
    }

    override fun setSelected(selected: Boolean) {
        // The comparison uses the parent-derived isSelected, not the state that super.setSelected
        // stores.
        val changed = isSelected != selected
        super.setSelected(selected)
        if (changed) {
            if (selected) {
                textView?.setTypeface(tabLayout?.selectedTypeface)
            } else {
                textView?.setTypeface(tabLayout?.normalTypeface)
            }
        }
        // Force dark is allowed on the text only while the tab is not selected.
        COUIDarkModeUtil.setForceDarkAllow(textView, !selected)
        val tv = textView
        tv?.setSelected(selected)

    }
}
