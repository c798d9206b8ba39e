package com.oplus.office.poi.util

import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFRun

object RunUtils {
    /**
     * Where a run rendered for the anchor run goes: the anchor's current place, so each new run
     * lands after the ones inserted before it and ahead of the anchor. -1 when the anchor is not
     * a run of its paragraph.
     */
    @JvmStatic
    fun nextRunPosition(run: XWPFRun): Int {
        val paragraph = run.parent as? XWPFParagraph ?: return -1
        // Matches on the XML element rather than the run object, so another XWPFRun over the same
        // element is still found.
        return paragraph.runs.indexOfFirst { it.ctr === run.ctr }
    }
}
