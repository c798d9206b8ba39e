package com.oplus.office.poi.util

import com.oplus.office.data.style.CellStyle
import com.oplus.office.data.style.ParagraphStyle
import com.oplus.office.data.style.RowStyle
import com.oplus.office.data.style.Style
import java.math.BigInteger
import org.apache.poi.xwpf.usermodel.UnderlinePatterns
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFRun
import org.apache.poi.xwpf.usermodel.XWPFTableCell
import org.apache.poi.xwpf.usermodel.XWPFTableRow
import org.openxmlformats.schemas.wordprocessingml.x2006.main.STHeightRule

/** Applies the render data's styles to POI paragraphs, runs and table parts; null values are skipped. */
object StyleUtils {

    @JvmStatic
    fun styleParagraph(paragraph: XWPFParagraph, style: ParagraphStyle?) {
        style ?: return
        style.align?.let { paragraph.alignment = it }
        style.indentLeft?.let { paragraph.indentationLeft = it }
        style.indentFirstLine?.let { paragraph.indentationFirstLine = it }
        style.spacingBefore?.let { paragraph.spacingBefore = it }
        style.spacingAfter?.let { paragraph.spacingAfter = it }
    }

    @JvmStatic
    fun styleRun(run: XWPFRun, style: Style?) {
        style ?: return
        style.bold?.let { run.isBold = it }
        style.italic?.let { run.isItalic = it }
        // false writes NONE and clears an existing underline; only null leaves the run's underline
        // as it was.
        style.underline?.let { run.underline = if (it) UnderlinePatterns.SINGLE else UnderlinePatterns.NONE }
        style.strike?.let { run.isStrikeThrough = it }
        style.color?.let { run.color = it }
        style.fontFamily?.let { run.fontFamily = it }
        // The size is rounded to whole half points, e.g. 12.5 pt becomes w:sz 25 and 10.3 pt
        // becomes 21 (10.5 pt).
        style.fontSize?.let {
            // w:sz counts half points
            val rPr = if (run.ctr.isSetRPr) run.ctr.rPr else run.ctr.addNewRPr()
            (if (rPr.isSetSz) rPr.sz else rPr.addNewSz()).`val` = BigInteger.valueOf(Math.round(it * 2))
        }
    }

    /** Gives dest the run properties of src (replacing its own). */
    @JvmStatic
    fun copyRunStyle(dest: XWPFRun, src: XWPFRun) {
        // When src has properties, dest gets them in place of its own. When src has none, dest's
        // are removed, so dest never keeps properties of its own.
        if (src.ctr.isSetRPr) {
            dest.ctr.rPr = src.ctr.rPr
        } else if (dest.ctr.isSetRPr) {
            dest.ctr.unsetRPr()
        }
    }

    @JvmStatic
    fun styleTableRow(row: XWPFTableRow, style: RowStyle?) {
        style ?: return
        // A height of zero or less leaves both the row height and its rule untouched.
        if (style.height > 0) {
            row.height = style.height
            style.heightRule?.let { rule ->
                STHeightRule.Enum.forString(rule)?.let { row.ctRow.trPr.getTrHeightArray(0).hRule = it }
            }
        }
    }

    @JvmStatic
    fun styleTableCell(cell: XWPFTableCell, style: CellStyle?) {
        style ?: return
        style.backgroundColor?.let { cell.color = it }
        style.vertAlign?.let { cell.verticalAlignment = it }
    }
}
