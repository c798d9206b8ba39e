package com.oplus.office.data.style

import java.io.Serializable
import org.apache.poi.xwpf.usermodel.ParagraphAlignment

/**
 * Paragraph style; indents and spacing in twips, null leaves the property as it is.
 * textStyle applies to every run of the paragraph before the run's own style.
 */
class ParagraphStyle @JvmOverloads constructor(private var textStyle: Style? = null) : Serializable {
    var align: ParagraphAlignment? = null
    /**
     * Values are in twips: 720 is half an inch and 1440 is one inch.
     */
    var indentLeft: Int? = null
    var indentFirstLine: Int? = null
    var spacingBefore: Int? = null
    var spacingAfter: Int? = null

    fun textStyle() = textStyle

    companion object {
        private const val serialVersionUID = 1L
    }
}
