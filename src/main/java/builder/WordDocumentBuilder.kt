package builder

import android.content.Context
import com.oplus.office.data.DocumentRenderData
import com.oplus.office.data.ParagraphRenderData
import com.oplus.office.data.TableRenderData
import com.oplus.office.poi.render.ItemParagraphRender
import com.oplus.office.poi.util.StyleUtils
import com.oplus.office.poi.util.UnitUtils
import java.math.BigInteger
import org.apache.poi.xwpf.usermodel.XWPFDocument
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STTblWidth

/**
 * Builds a Word document from render data: each paragraph through ItemParagraphRender (an anchor
 * run takes the rendered runs in front of it and is removed after), each table as a Word table.
 */
class WordDocumentBuilder(context: Context, private val data: DocumentRenderData) {

    fun build(): XWPFDocument? {
        val document = XWPFDocument()
        data.contents().forEach { item ->
            when (item) {
                is ParagraphRenderData -> renderParagraph(document.createParagraph(), item)
                is TableRenderData -> renderTable(document, item)
            }
        }
        // This never returns null. Content types other than paragraph and table are skipped.
        return document
    }

    private fun renderParagraph(paragraph: XWPFParagraph, data: ParagraphRenderData) {
        val anchor = paragraph.createRun()
        ItemParagraphRender.Renderer.renderRun(anchor, data)
        // The index is looked up again because rendering inserts runs before the anchor.
        paragraph.removeRun(paragraph.runs.indexOf(anchor))
    }

    private fun renderTable(document: XWPFDocument, data: TableRenderData) {
        // The widest row sets the column count, and shorter rows keep empty cells. With no rows or
        // no cells, no table is made.
        val cols = data.rows.maxOfOrNull { it.cells.size } ?: 0
        if (cols == 0) return
        // The given widths are used only when there is one per column. Otherwise 15.92 cm (about
        // 9025 twips) is split evenly, about 2256 each for 4 columns.
        val widths = data.colWidths?.takeIf { it.size == cols }
            ?: UnitUtils.average(UnitUtils.cmToTwips(TABLE_WIDTH_CM), cols)
        val table = document.createTable(data.rows.size, cols)
        data.rows.forEachIndexed { r, rowData ->
            val row = table.getRow(r)
            StyleUtils.styleTableRow(row, rowData.rowStyle)
            for (c in 0 until cols) {
                val cell = row.getCell(c)
                // An existing tcPr or tcW is reused, so no second element is added.
                val tcPr = if (cell.ctTc.isSetTcPr) cell.ctTc.tcPr else cell.ctTc.addNewTcPr()
                val tcW = if (tcPr.isSetTcW) tcPr.tcW else tcPr.addNewTcW()
                tcW.type = STTblWidth.DXA
                tcW.w = BigInteger.valueOf(widths[c].toLong())
                // The width is set before this skip, so a missing cell still gets its column
                // width.
                val cellData = rowData.cells.getOrNull(c) ?: continue
                StyleUtils.styleTableCell(cell, cellData.cellStyle ?: rowData.rowStyle?.defaultCellStyle)
                cellData.paragraphs.forEachIndexed { i, paragraphData ->
                    renderParagraph(if (i == 0) cell.paragraphs[0] else cell.addParagraph(), paragraphData)
                }
            }
        }
    }

    companion object {
        /** Text width of an A4 page with margins of 2.54 cm. */
        private const val TABLE_WIDTH_CM = 15.92
    }
}
