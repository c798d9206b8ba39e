/*
 * Expands one XML entity reference in place inside a character buffer. resolveEntity handles
 * numeric references and the five predefined names directly, and looks any other name up in a map
 * installed by setEntities. setEntities also records the longest replacement, so callers can ask
 * getMaxLength how much room an expansion may need. reset drops the map and sets the maximum back
 * to 1.
 */
package xmlstream;

import java.util.Collection;
import java.util.Map;

import javolution.lang.Reusable;
import javolution.util.FastCollection;
import javolution.xml.stream.XMLStreamException;
import ni.CharArrayView;

public final class XmlEntityResolver implements Reusable {
    /**
     * One view reused for every named lookup, pointed at the name inside the caller's buffer.
     */
    public CharArrayView entityName = new CharArrayView();
    public Map entityMap;
    public int maxEntityLength = 1;

    public Map getEntities() {
        return this.entityMap;
    }

    public int getMaxLength() {
        return this.maxEntityLength;
    }

    /**
     * chars[index] holds '&' and ref is the reference's full length through ';'. The replacement
     * is written starting at index and its char count is returned: for example 1 for "&amp;", or 2
     * for a supplementary code point.
     */
    public int resolveEntity(char[] chars, int index, int ref) throws XMLStreamException {
        int base;
        int value;
        CharSequence replacement;
        int radix;
        int nameStart = index + 1;
        if (chars[nameStart] == '#') {
            int digit = 0;
            // Only a lowercase x after '#' selects hex; anything else is read as decimal.
            if (chars[index + 2] == 'x') {
                radix = 16;
            } else {
                radix = 10;
            }
            // Digits run up to the ';' at index + ref - 1. For example, "&#x41;" (ref 6) reads
            // "41" in base 16 and gives 65, which is 'A'.
            for (int i = chars[index + 2] != 'x' ? 2 : 3; i < ref - 1; i++) {
                // Characters up to '9' count as digits, up to 'Z' as uppercase letters from 10,
                // and the rest as lowercase letters. For example, "&#xff;" gives 15 * 16 + 15 =
                // 255.
                if (chars[index + i] <= '9') {
                    base = digit * radix;
                    value = chars[index + i] - '0';
                } else if (chars[index + i] <= 'Z') {
                    base = digit * radix;
                    value = chars[index + i] - 'A' + 10;
                } else {
                    base = digit * radix;
                    value = chars[index + i] - 'a' + 10;
                }
                digit = base + value;
            }
            // A code above the 16-bit range is written as a surrogate pair; others fit in one char.
            if (Character.isSupplementaryCodePoint(digit)) {
                return Character.toChars(digit, chars, index);
            }
            chars[index] = (char) digit;
            return 1;
        }
        if (chars[nameStart] == 'l' && chars[index + 2] == 't' && chars[index + 3] == ';') {
            chars[index] = '<';
            return 1;
        }
        if (chars[nameStart] == 'g' && chars[index + 2] == 't' && chars[index + 3] == ';') {
            chars[index] = '>';
            return 1;
        }
        if (chars[nameStart] == 'a' && chars[index + 2] == 'p' && chars[index + 3] == 'o' && chars[index + 4] == 's' && chars[index + 5] == ';') {
            chars[index] = '\'';
            return 1;
        }
        if (chars[nameStart] == 'q' && chars[index + 2] == 'u' && chars[index + 3] == 'o' && chars[index + 4] == 't' && chars[index + 5] == ';') {
            chars[index] = '\"';
            return 1;
        }
        if (chars[nameStart] == 'a' && chars[index + 2] == 'm' && chars[index + 3] == 'p' && chars[index + 4] == ';') {
            chars[index] = '&';
            return 1;
        }
        // The name is the ref - 2 characters between '&' and ';', so "&foo;" (ref 5) gives "foo".
        this.entityName.setArray(chars, index + 1, ref - 2);
        Map map = this.entityMap;
        if (map != null) {
            replacement = (CharSequence) map.get(this.entityName);
        } else {
            replacement = null;
        }
        // An unknown name, or no map installed, throws XMLStreamException.
        if (replacement == null) {
            throw new XMLStreamException("Entity " + this.entityName + " not recognized");
        }
        int length = replacement.length();
        // The copy may run past the reference's own span when the replacement is longer than it;
        // getMaxLength reports the most chars any mapped replacement needs.
        for (int i = 0; i < length; i++) {
            chars[index + i] = replacement.charAt(i);
        }
        return length;
    }

    /**
     * Walks every value to raise maxEntityLength, which never shrinks until reset. A
     * FastCollection is walked record by record between its head and tail, skipping both. The
     * values must be CharSequences or the cast fails.
     */
    public void setEntities(Map entityMap) {
        Collection entities = entityMap.values();
        if (entities instanceof FastCollection) {
            FastCollection fastEntities = (FastCollection) entities;
            FastCollection.Record n = fastEntities.head();
            FastCollection.Record end = fastEntities.tail();
            do {
                n = n.getNext();
                if (n == end) {
                    break;
                }
                CharSequence entity = (CharSequence) fastEntities.valueOf(n);
                if (this.maxEntityLength < entity.length()) {
                    this.maxEntityLength = entity.length();
                }
            } while (n != end);
        } else {
            for (CharSequence entity2 : (Collection<CharSequence>) entities) {
                if (this.maxEntityLength < entity2.length()) {
                    this.maxEntityLength = entity2.length();
                }
            }
        }
        this.entityMap = entityMap;
    }

    @Override
    public void reset() {
        // 1 is enough for built-in and numeric references, which never write more chars than they read.
        this.maxEntityLength = 1;
        this.entityMap = null;
    }
}
