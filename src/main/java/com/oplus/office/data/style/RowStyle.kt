/*
 * Serializable row settings for a table: a height, an optional height rule, and a default style
 * for the row's cells.
 */
package com.oplus.office.data.style

import java.io.Serializable

/**
 * 单元格的行属性
 */
class RowStyle : Serializable {

    var height = 0
    var heightRule: String? = null

    /**
     * 该行单元格的默认样式
     */
    var defaultCellStyle: CellStyle? = null

    override fun toString(): String {
        return super.toString()
    }

    companion object {
        private const val serialVersionUID = 1L
    }

}
