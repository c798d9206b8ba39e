/*
 * Turns vMessage text into a DOM tree one entry at a time. BEGIN: lines open an element, END:
 * lines close one, lines with a colon become attributes of the open element, and other lines
 * become its text. One shared parser comes from the nested holder, and readNode stops after
 * END:VMSG, so repeated calls on one reader walk the entries in order.
 */
package sms.backup;

import com.oplus.backuprestore.common.utils.BackupLogger;
import com.oplus.plugins.mms.VmsgXmlFactoryException;

import java.io.BufferedReader;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VmsgXmlParser extends VmsgReaderBase {
    public static final String TAG = "VmsgXmlFactory";

    public static class ParserHolder {
        public static final VmsgXmlParser INSTANCE = new VmsgXmlParser(null);

        public static VmsgXmlParser get() {
            return INSTANCE;
        }
    }

    public VmsgXmlParser(ParserAccess access) {
        this();
    }

    public static VmsgXmlParser getInstance() {
        return ParserHolder.get();
    }

    @Override
    public int parse(BufferedReader reader) {
        // Counts entries by the BEGIN:VMSG marker without building any nodes.
        return countEntries(reader, "BEGIN:VMSG");
    }

    @Override
    public Node readNode(BufferedReader reader) {
        if (reader == null) {
            return null;
        }
        try {
            String stringVmsgFile = null;
            resetDocument();
            while (true) {
                stringVmsgFile = readNextLine(reader);
                if (stringVmsgFile == null) {
                    break;
                }
                String strA = normalizeLine(stringVmsgFile);
                if (strA.startsWith("BEGIN:")) {
                    beginElement(strA, document, nodeStack);
                } else {
                    if (strA.startsWith("END:")) {
                        endElement(strA, document, nodeStack);
                        if (strA.startsWith("END:VMSG")) {
                            break;
                        }
                    } else if (nodeStack.size() > 0 && nodeStack.peek().getNodeType() == 1) {
                        // The Subject line is tested before the colon check because it always
                        // contains colons, and only the text after its first colon is kept as
                        // body.
                        if (nodeStack.peek().getNodeName().equals("VBODY") && strA.startsWith("Subject")) {
                            appendText(strA.substring(strA.indexOf(":") + 1), document, nodeStack);
                        } else if (strA.indexOf(':') <= -1) {
                            appendText(strA, document, nodeStack);
                        } else {
                            addAttribute(strA, document, nodeStack);
                        }
                    }
                }
            }
        } catch (VmsgXmlFactoryException e) {
            // A parse error is logged and reading stops; whatever VMSG element was built so far is
            // still returned.
            BackupLogger.e(TAG, "Get next node error." + e);
        }
        NodeList elementsByTagName = document.getElementsByTagName("VMSG");
        // Returns null when no VMSG element was opened, for example at the end of the input.
        if (elementsByTagName.getLength() <= 0) {
            return null;
        }
        return elementsByTagName.item(0);
    }

    public VmsgXmlParser() {
    }
}
