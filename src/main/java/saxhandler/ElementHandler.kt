package saxhandler

import org.xml.sax.Attributes

/**
 * Takes the SAX events of one element (and of everything inside it) while the document parser
 * hands them over; result() gives what it read once the element has ended.
 */
interface ElementHandler {
    fun startElement(uri: String?, localName: String?, qName: String?, attributes: Attributes?)
    fun endElement(uri: String?, localName: String?, qName: String?)
    fun characters(ch: CharArray?, start: Int, length: Int)
    /**
     * The type depends on the handler, so the caller must know which handler it gave the element
     * to.
     */
    fun result(): Any?
}
