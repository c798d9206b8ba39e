/*
 * Collects table column widths from a SAX stream by reading the w:w attribute of each w:gridCol
 * start tag, in document order. End tags and text are ignored. result truncates the widths to an
 * IntArray, while getColumnWidths returns the live list of doubles.
 */
package com.oplus.office.sax.table

import org.xml.sax.Attributes
import saxhandler.ElementHandler

class TblGridHandler : ElementHandler {

    private val columnWidths: MutableList<Double> = mutableListOf()  // 存储每列的宽度

    override fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?) {
        // Matches on the qualified name, so the element must carry the w prefix.
        if (qName == TAG_GRID_COL && attributes != null) {
            // 获取gridCol中的w属性
            val width = attributes.getValue(ATTR_WIDTH)
            if (width != null) {
                columnWidths.add(width.toDouble())
            }
        }
    }

    override fun endElement(uri: String?, localName: String?, qName: String?) {
    }

    override fun characters(ch: CharArray?, start: Int, length: Int) {
    }

    override fun result(): Any? {
        return columnWidths.asSequence().map { it.toInt() }.toList().toIntArray()
    }

    fun getColumnWidths(): List<Double> {
        return columnWidths
    }

    companion object {
        const val TAG_GRID_COL = "w:gridCol"
        const val ATTR_WIDTH = "w:w"
    }
}
