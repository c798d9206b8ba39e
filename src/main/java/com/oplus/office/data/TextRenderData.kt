package com.oplus.office.data

import com.oplus.office.data.style.Style

/** A run of text; "\n" breaks the line, "\t" is a tab. */
class TextRenderData @JvmOverloads constructor(
    private val text: String,
    private val style: Style? = null
) : RenderData {
    /**
     * The stored text keeps "\n" and "\t"; TextRender splits them out when writing.
     */
    fun text() = text
    fun style() = style

    override fun toString() = text
}
