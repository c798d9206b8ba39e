package com.oplus.office.data.style

import java.io.Serializable

/** Text (run) style; null leaves the property as it is. fontSize in points, color as hex RRGGBB. */
class Style : Serializable {
    var bold: Boolean? = null
    var italic: Boolean? = null
    var underline: Boolean? = null
    var strike: Boolean? = null
    var color: String? = null
    /**
     * A Double, so half sizes such as 10.5 points can be expressed.
     */
    var fontSize: Double? = null
    var fontFamily: String? = null

    companion object {
        private const val serialVersionUID = 1L
    }
}
