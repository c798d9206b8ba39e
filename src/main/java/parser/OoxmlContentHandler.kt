package parser

import android.content.Context
import com.oplus.office.data.CellRenderData
import com.oplus.office.data.DocumentRenderData
import com.oplus.office.data.ParagraphRenderData
import com.oplus.office.data.RowRenderData
import com.oplus.office.data.TableRenderData
import com.oplus.office.data.TextRenderData
import com.oplus.office.data.style.CellStyle
import com.oplus.office.data.style.ParagraphStyle
import com.oplus.office.data.style.RowStyle
import com.oplus.office.data.style.Style
import com.oplus.office.sax.table.TblGridHandler
import org.apache.poi.xwpf.usermodel.ParagraphAlignment
import org.apache.poi.xwpf.usermodel.XWPFTableCell
import org.xml.sax.Attributes
import org.xml.sax.helpers.DefaultHandler
import saxhandler.ElementHandler

/**
 * Reads WordprocessingML (a document.xml body, parsed without namespaces: names carry the "w:"
 * prefix) into render data: paragraphs with their runs of text and styles, and tables (nested
 * tables are read as the paragraphs of their cells). An element with a sub-handler (w:tblGrid) is
 * handed to it whole. The listener gets the document when the XML ends.
 */
class OoxmlContentHandler(
    context: Context,
    private val listener: (DocumentRenderData) -> Unit
) : DefaultHandler() {

    private val document = DocumentRenderData()
    private var subHandler: ElementHandler? = null
    /**
     * Counts the elements open inside the sub-handler's element, that element included; the
     * sub-handler is dropped when this falls back to 0.
     */
    private var subDepth = 0

    private var table: TableRenderData? = null
    /**
     * Nesting level of w:tbl. Only level 1 builds the table, its rows and its cells. Deeper tables
     * only raise the count, so their paragraphs go into the outer table's open cell.
     */
    private var tableDepth = 0
    private var row: RowRenderData? = null
    private var cell: CellRenderData? = null

    private var paragraph: ParagraphRenderData? = null
    private var paragraphStyle: ParagraphStyle? = null
    private var inParagraphProps = false
    private var runStyle: Style? = null
    private var inRun = false
    private var inText = false
    private val text = StringBuilder()

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        // While a sub-handler is set, every element goes to it and none is read here.
        subHandler?.let {
            subDepth++
            it.startElement(uri, localName, qName, attributes)
            return
        }
        // Cell shading and vertical alignment are read only while no paragraph is open, so a w:shd
        // in paragraph or run properties is not taken as the cell's fill. A fill of "auto" leaves
        // the cell's colour unset.
        when (qName) {
            "w:tblGrid" -> if (tableDepth == 1) {
                // The w:tblGrid start itself is not passed on, but its end is; subDepth starts at
                // 1 to count it. Only the outermost table's grid is read.
                subHandler = TblGridHandler()
                subDepth = 1
            }
            "w:tbl" -> if (++tableDepth == 1) table = TableRenderData()
            "w:tr" -> if (tableDepth == 1) row = RowRenderData()
            "w:trHeight" -> row?.let { r ->
                val style = r.rowStyle ?: RowStyle().also { r.rowStyle = it }
                // A missing or non-numeric height becomes 0.
                style.height = attributes?.getValue("w:val")?.toIntOrNull() ?: 0
                style.heightRule = attributes?.getValue("w:hRule")
            }
            "w:tc" -> if (tableDepth == 1) cell = CellRenderData()
            "w:shd" -> if (paragraph == null && tableDepth == 1) cell?.let { c ->
                attributes?.getValue("w:fill")?.takeIf { it != "auto" }?.let { cellStyle(c).backgroundColor = it }
            }
            "w:vAlign" -> if (paragraph == null && tableDepth == 1) cell?.let { c ->
                vertAlign(attributes?.getValue("w:val"))?.let { cellStyle(c).vertAlign = it }
            }
            "w:p" -> {
                // Each paragraph gets a fresh style. Properties read between the w:pPr start and
                // end go into it.
                paragraphStyle = ParagraphStyle()
                paragraph = ParagraphRenderData(paragraphStyle)
            }
            "w:pPr" -> inParagraphProps = true
            "w:jc" -> if (inParagraphProps) paragraphStyle?.align = alignment(attributes?.getValue("w:val"))
            "w:ind" -> if (inParagraphProps) paragraphStyle?.let { style ->
                style.indentLeft = intValue(attributes, "w:left") ?: intValue(attributes, "w:start")
                // Indent values are overwritten even when absent, unlike spacing below, which
                // keeps the old value when an attribute is missing or not a number. w:start is
                // used when w:left is absent.
                style.indentFirstLine = intValue(attributes, "w:firstLine")
            }
            "w:spacing" -> if (inParagraphProps) paragraphStyle?.let { style ->
                intValue(attributes, "w:before")?.let { style.spacingBefore = it }
                intValue(attributes, "w:after")?.let { style.spacingAfter = it }
            }
            "w:r" -> if (paragraph != null) {
                inRun = true
                runStyle = null
                // A run's text is gathered from its w:t, w:tab, w:br and w:cr children and added
                // as one piece when the run ends.
                text.setLength(0)
            }
            "w:t" -> inText = inRun
            "w:tab" -> if (inRun) text.append('\t')
            "w:br", "w:cr" -> if (inRun) text.append('\n')
            "w:b" -> runStyle()?.bold = isOn(attributes)
            "w:i" -> runStyle()?.italic = isOn(attributes)
            "w:strike" -> runStyle()?.strike = isOn(attributes)
            "w:u" -> runStyle()?.underline = attributes?.getValue("w:val") != "none"
            "w:color" -> attributes?.getValue("w:val")?.takeIf { it != "auto" }?.let { runStyle()?.color = it }
            "w:sz" -> intValue(attributes, "w:val")?.let { runStyle()?.fontSize = it / 2.0 }
            "w:rFonts" -> (attributes?.getValue("w:ascii") ?: attributes?.getValue("w:eastAsia"))
                ?.let { runStyle()?.fontFamily = it }
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
        subHandler?.let { handler ->
            handler.endElement(uri, localName, qName)
            // The grid element has closed. A result that is not an IntArray gives the table null
            // column widths.
            if (--subDepth == 0) {
                subHandler = null
                table?.colWidths = handler.result() as? IntArray
            }
            return
        }
        when (qName) {
            "w:t" -> inText = false
            "w:r" -> if (inRun) {
                inRun = false
                // A run with no text adds nothing, even when it carries a style.
                if (text.isNotEmpty()) paragraph?.add(TextRenderData(text.toString(), runStyle))
            }
            "w:pPr" -> inParagraphProps = false
            "w:p" -> paragraph?.let {
                val c = cell
                // A paragraph inside a cell, nested tables' paragraphs included, belongs to the
                // cell; any other paragraph goes to the document body.
                if (c != null) c.paragraphs.add(it) else document.add(it)
                paragraph = null
            }
            "w:tc" -> if (tableDepth == 1) cell?.let { c ->
                row?.cells?.add(c)
                cell = null
            }
            "w:tr" -> if (tableDepth == 1) row?.let { r ->
                table?.rows?.add(r)
                row = null
            }
            "w:tbl" -> if (--tableDepth == 0) table?.let {
                // Only the outermost table is added, once its own end tag brings the depth back to
                // 0.
                document.add(it)
                table = null
            }
        }
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
        subHandler?.let {
            it.characters(ch, start, length)
            return
        }
        // The parser may deliver one w:t's text in several calls; each piece is appended to the
        // same buffer.
        if (inText && ch != null) text.append(ch, start, length)
    }

    override fun endDocument() {
        // Called once, when the XML ends, with everything read so far.
        listener(document)
    }

    /** The style of the run being read; rPr outside a run (a paragraph mark's) is not read. */
    private fun runStyle(): Style? {
        // Run formatting such as w:b or w:sz lands here. w:sz is in half-points, so 24 gives a
        // fontSize of 12.0. The style is created only when a property asks for it, so a plain run
        // keeps a null style.
        if (!inRun) return null
        return runStyle ?: Style().also { runStyle = it }
    }

    private fun cellStyle(cell: CellRenderData): CellStyle = cell.cellStyle ?: CellStyle().also { cell.cellStyle = it }

    private fun isOn(attributes: Attributes?): Boolean {
        val value = attributes?.getValue("w:val")
        // A toggle with no w:val is on; only "0", "false" and "off" turn it off.
        return value == null || (value != "0" && value != "false" && value != "off")
    }

    private fun intValue(attributes: Attributes?, name: String): Int? = attributes?.getValue(name)?.toIntOrNull()

    /**
     * An unknown value gives null, which replaces any alignment set earlier in the same paragraph.
     */
    private fun alignment(value: String?): ParagraphAlignment? = when (value) {
        "left", "start" -> ParagraphAlignment.LEFT
        "center" -> ParagraphAlignment.CENTER
        "right", "end" -> ParagraphAlignment.RIGHT
        "both" -> ParagraphAlignment.BOTH
        "distribute" -> ParagraphAlignment.DISTRIBUTE
        else -> null
    }

    private fun vertAlign(value: String?): XWPFTableCell.XWPFVertAlign? = when (value) {
        "top" -> XWPFTableCell.XWPFVertAlign.TOP
        "center" -> XWPFTableCell.XWPFVertAlign.CENTER
        "bottom" -> XWPFTableCell.XWPFVertAlign.BOTTOM
        else -> null
    }
}
