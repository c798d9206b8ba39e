package paragraph

import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFRun

/**
 * Adds runs to a paragraph at a position of its run list.
 */
class ParagraphWrapper(private val paragraph: XWPFParagraph) {

    /** Null when pos lies outside 0..runs.size. */
    fun insertNewRun(pos: Int): XWPFRun? = paragraph.insertNewRun(pos)
}
