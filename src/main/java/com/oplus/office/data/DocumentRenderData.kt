package com.oplus.office.data

/** A whole document: its paragraphs and tables in order. */
class DocumentRenderData : RenderData {
    private val contents: MutableList<RenderData> = mutableListOf()

    fun contents(): List<RenderData> = contents

    /**
     * Returns this so calls chain: doc.add(p).add(t).
     */
    fun add(data: RenderData) = apply { contents.add(data) }
}
