package com.oplus.office.data

import com.oplus.office.data.style.ParagraphStyle

/** A paragraph: its runs (text and pictures) in order, and its style. */
class ParagraphRenderData @JvmOverloads constructor(
    private val paragraphStyle: ParagraphStyle? = null
) : RenderData {
    private val contents: MutableList<RenderData> = mutableListOf()

    fun contents(): List<RenderData> = contents
    fun paragraphStyle() = paragraphStyle

    /**
     * Runs are written in the order added; returns this for chaining.
     */
    fun add(data: RenderData) = apply { contents.add(data) }
}
