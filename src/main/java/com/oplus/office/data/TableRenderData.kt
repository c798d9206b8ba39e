package com.oplus.office.data

import com.oplus.office.data.style.CellStyle
import com.oplus.office.data.style.RowStyle

/** A table: column widths in twips (null: equal columns) and its rows. */
class TableRenderData(var colWidths: IntArray? = null) : RenderData {
    val rows: MutableList<RowRenderData> = mutableListOf()
}

class RowRenderData(var rowStyle: RowStyle? = null) : RenderData {
    val cells: MutableList<CellRenderData> = mutableListOf()
}

/**
 * A cell holds only paragraphs, so text in a table needs a ParagraphRenderData around it.
 */
class CellRenderData(var cellStyle: CellStyle? = null) : RenderData {
    val paragraphs: MutableList<ParagraphRenderData> = mutableListOf()
}
