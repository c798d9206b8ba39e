package com.oplus.office.poi.render

import com.oplus.office.data.TextRenderData
import com.oplus.office.poi.util.StyleUtils
import org.apache.poi.xwpf.usermodel.XWPFRun

object TextRender {
    /** Sets the run's style and text; "\n" becomes a line break, "\t" a tab. */
    @JvmStatic
    fun render(run: XWPFRun, data: TextRenderData) {
        StyleUtils.styleRun(run, data.style())
        // A break goes only between lines, never before the first: "a\nb" gives a, break, b.
        data.text().split("\n").forEachIndexed { line, text ->
            if (line > 0) run.addBreak()
            text.split("\t").forEachIndexed { i, part ->
                if (i > 0) run.addTab()
                // Each part goes into the next text slot, so the run's text is appended to, not
                // replaced. Empty parts add no slot.
                if (part.isNotEmpty()) run.setText(part, run.ctr.sizeOfTArray())
            }
        }
    }
}
