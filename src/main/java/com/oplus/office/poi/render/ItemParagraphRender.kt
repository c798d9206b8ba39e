/*
 * Fills a Word paragraph with text and picture runs built from a ParagraphRenderData, using Apache
 * POI. The companion helpers apply a list of default control styles to a paragraph or to a run's
 * text. renderRunWithStyles styles the template run's parent paragraph with those defaults first
 * and then with the data's own paragraph style. It then inserts one new run per content item,
 * copies the template run's formatting into it and hands it to TextRender or PictureRender.
 */
package com.oplus.office.poi.render

import com.oplus.office.data.ParagraphRenderData
import com.oplus.office.data.PictureRenderData
import com.oplus.office.data.TextRenderData
import com.oplus.office.data.style.ParagraphStyle
import com.oplus.office.poi.util.RunUtils
import com.oplus.office.poi.util.StyleUtils
import log.Logger
import org.apache.poi.xwpf.usermodel.XWPFParagraph
import org.apache.poi.xwpf.usermodel.XWPFRun
import paragraph.ParagraphWrapper

class ItemParagraphRender {

    companion object {
        private const val TAG = "ItemParagraphRender"

        @JvmStatic
        fun styleParagraphWithDefaultStyle(
            paragraph: XWPFParagraph,
            defaultControlStyles: List<ParagraphStyle?>?
        ) {
            defaultControlStyles?.let {
                // Null entries are skipped, and each remaining style is applied in list order.
                val list = defaultControlStyles.filterNotNull()
                list.forEach { item ->
                    StyleUtils.styleParagraph(paragraph, item)
                }
            }
        }

        @JvmStatic
        fun styleRunWithDefaultStyle(fragment: XWPFRun, defaultControlStyles: List<ParagraphStyle?>?) {
            defaultControlStyles?.let {
                val list = defaultControlStyles.filterNotNull()
                list.forEach { item ->
                    StyleUtils.styleRun(fragment, item?.textStyle())
                }
            }
        }
    }

    object Renderer {
        @JvmStatic
        @Throws(Exception::class)
        fun renderRun(run: XWPFRun, paragraphRenderData: ParagraphRenderData?) {
            // Behaves like renderRunWithStyles with no default styles.
            renderRunWithStyles(run, paragraphRenderData, null)
        }


        @JvmStatic
        @Throws(Exception::class)
        fun renderRunWithStyles(
            run: XWPFRun,
            paragraphRenderData: ParagraphRenderData?,
            defaultControlStyles: List<ParagraphStyle?>?,
        ) {
            // paragraphRenderData must not be null; the !! operator throws NullPointerException if
            // it is.
            val list = paragraphRenderData!!.contents()
            // The run must sit directly in a paragraph; otherwise the cast throws
            // ClassCastException.
            val xwpfParagraph: XWPFParagraph = run.parent as XWPFParagraph
            styleParagraphWithDefaultStyle(xwpfParagraph, defaultControlStyles)
            StyleUtils.styleParagraph(xwpfParagraph, paragraphRenderData.paragraphStyle())
            val composite = ParagraphWrapper(xwpfParagraph)
            list.forEach { renderData ->
                val newXwpfRun = composite.insertNewRun(RunUtils.nextRunPosition(run))
                if (newXwpfRun != null) {
                    // Copying first gives every new run the template's formatting. Text runs then
                    // get the default styles and the paragraph's text style applied on top, while
                    // picture runs keep only the copied formatting.
                    StyleUtils.copyRunStyle(newXwpfRun, run)
                    if (renderData is TextRenderData) {
                        styleRunWithDefaultStyle(newXwpfRun, defaultControlStyles)
                        StyleUtils.styleRun(
                            newXwpfRun,
                            paragraphRenderData.paragraphStyle()?.textStyle()
                        )
                        TextRender.render(newXwpfRun, renderData)
                    } else if (renderData is PictureRenderData) {
                        PictureRender.render(newXwpfRun, renderData)
                    }
                } else {
                    Logger.log(
                        TAG, "renderParagraph xwpfrun is null, data:" + renderData
                    )
                    // This return leaves renderRunWithStyles itself, not just the lambda. Items
                    // after a failed insert are not rendered, and runs already inserted stay in
                    // the paragraph.
                    return
                }
            }
        }
    }
}
