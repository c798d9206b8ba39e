package com.oplus.office.data.style

import java.io.Serializable
import org.apache.poi.xwpf.usermodel.XWPFTableCell

/** Table cell style: background colour (hex RRGGBB) and vertical alignment. */
class CellStyle : Serializable {
    var backgroundColor: String? = null
    var vertAlign: XWPFTableCell.XWPFVertAlign? = null

    companion object {
        /**
         * Pinned so serialized styles keep loading after compatible field changes.
         */
        private const val serialVersionUID = 1L
    }
}
