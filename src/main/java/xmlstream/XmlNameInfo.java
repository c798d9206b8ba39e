/*
 * Read-only view of a name's text, value text, offset, span and flags.
 */
package xmlstream;

public interface XmlNameInfo {
    String getNameText();

    int getOffset();

    String getValueText();

    int getSpan();

    int getFlags();
}
