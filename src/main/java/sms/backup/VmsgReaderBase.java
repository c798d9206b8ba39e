package sms.backup;

import com.oplus.plugins.mms.VmsgErrors;
import com.oplus.plugins.mms.VmsgXmlFactoryException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.ArrayDeque;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

/**
 * Reads a vmsg file ("BEGIN:X" / "END:X" blocks of "KEY:VALUE" lines) into a DOM tree, one
 * message at a time: each block becomes an element, each KEY:VALUE an attribute of it.
 */
public abstract class VmsgReaderBase {
    /**
     * Holds one message only. resetDocument replaces it for each message.
     */
    protected Document document;
    /**
     * The open elements, with the innermost on top. beginElement pushes and endElement pops.
     */
    protected final ArrayDeque<Node> nodeStack = new ArrayDeque<>();

    /** Number of messages the reader holds. */
    public abstract int parse(BufferedReader reader);

    /** Next message of the reader as an element, or null at the end. */
    public abstract Node readNode(BufferedReader reader);

    /** Counts the lines starting with [marker] up to the end of the reader. */
    protected int countEntries(BufferedReader reader, String marker) {
        int count = 0;
        String line;
        // This reads the reader to its end, so the same reader has no lines left afterwards.
        while ((line = readNextLine(reader)) != null) {
            if (normalizeLine(line).startsWith(marker)) {
                count++;
            }
        }
        return count;
    }

    /** Starts a new, empty document for the next message. */
    protected void resetDocument() {
        try {
            document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        } catch (ParserConfigurationException e) {
            // Configuration failures become an unchecked VmsgXmlFactoryException, as I/O failures
            // do in readNextLine.
            throw new VmsgXmlFactoryException(VmsgErrors.XML_PARSER_CREATION, e.getMessage());
        }
        // Clearing the stack means an element the previous message left open cannot become the
        // parent of the next message.
        nodeStack.clear();
    }

    protected String readNextLine(BufferedReader reader) {
        try {
            return reader.readLine();
        } catch (IOException e) {
            throw new VmsgXmlFactoryException(VmsgErrors.IO, e.getMessage());
        }
    }

    /** The line without its trailing line-break characters. */
    protected String normalizeLine(String line) {
        int end = line.length();
        // readLine already strips terminators, so this only matters for lines that still carry
        // them.
        while (end > 0 && (line.charAt(end - 1) == '\r' || line.charAt(end - 1) == '\n')) {
            end--;
        }
        return line.substring(0, end);
    }

    /** "BEGIN:X": opens element X inside the current one. */
    protected void beginElement(String line, Document doc, ArrayDeque<Node> stack) {
        // The name is everything after the first ':', trimmed: "BEGIN:VMSG" gives "VMSG".
        String name = line.substring(line.indexOf(':') + 1).trim();
        if (name.isEmpty()) {
            throw new VmsgXmlFactoryException(VmsgErrors.MISSING_TAG_NAME, line);
        }
        Element element = doc.createElement(name);
        (stack.isEmpty() ? doc : stack.peek()).appendChild(element);
        stack.push(element);
    }

    /** "END:X": closes element X, which must be the current one. */
    protected void endElement(String line, Document doc, ArrayDeque<Node> stack) {
        String name = line.substring(line.indexOf(':') + 1).trim();
        if (stack.isEmpty()) {
            throw new VmsgXmlFactoryException(VmsgErrors.NO_ENCLOSING_ELEMENT, line);
        }
        // Names are compared exactly, so "END:vmsg" does not close "VMSG".
        if (!stack.peek().getNodeName().equals(name)) {
            throw new VmsgXmlFactoryException(VmsgErrors.MISMATCHED_TAG, line);
        }
        stack.pop();
    }

    /**
     * Adds a text piece to the current element. Each piece starts with a line-break character
     * standing for the line it came from; readers drop it (SmsItem reads substring(1)).
     */
    protected void appendText(String text, Document doc, ArrayDeque<Node> stack) {
        if (stack.isEmpty()) {
            throw new VmsgXmlFactoryException(VmsgErrors.NO_ENCLOSING_ELEMENT, text);
        }
        // The leading "\n" is the marker that readers drop.
        stack.peek().appendChild(doc.createTextNode("\n" + text));
    }

    /** "KEY;PARAMS:VALUE": sets attribute KEY of the current element to VALUE. */
    protected void addAttribute(String line, Document doc, ArrayDeque<Node> stack) {
        if (stack.isEmpty()) {
            throw new VmsgXmlFactoryException(VmsgErrors.NO_ENCLOSING_ELEMENT, line);
        }
        // A line without ':' makes substring(0, -1) throw StringIndexOutOfBoundsException.
        int colon = line.indexOf(':');
        String key = line.substring(0, colon);
        int semicolon = key.indexOf(';');
        // For example, "TEL;TYPE=CELL:123" gives key "TEL" and value "123". The value is not
        // trimmed, and a repeated key overwrites the earlier value.
        if (semicolon >= 0) {
            key = key.substring(0, semicolon);
        }
        ((Element) stack.peek()).setAttribute(key.trim(), line.substring(colon + 1));
    }
}
