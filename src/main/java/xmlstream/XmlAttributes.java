/*
 * Holds the attributes of one parsed XML element in four parallel arrays, where index i across
 * localNames, prefixes, qNames and values describes one attribute. The parser appends with
 * addAttribute, and readers query by index, by qualified name, or by namespace URI plus local
 * name. Namespace URIs are resolved from prefixes through the shared XmlNamespaces at query time.
 * reset only clears the count, so one instance is reused element after element without
 * reallocating its arrays.
 */
package xmlstream;

import javolution.lang.Reusable;
import javolution.text.Text;

import ni.CharArrayView;
import oi.Attributes;

public final class XmlAttributes implements Attributes, Reusable {
    /**
     * Type returned for every attribute that is found; the class keeps no other type information.
     */
    public static final CharArrayView CDATA = new CharArrayView("CDATA");
    /**
     * Number of live entries. Slots at or beyond it may still hold old references after reset, but
     * they are never read.
     */
    public int length;
    public final XmlNamespaces namespaces;
    /**
     * All four arrays start at 16 slots and always share one length, since growArrays replaces
     * them together.
     */
    public CharArrayView[] localNames = new CharArrayView[16];
    public CharArrayView[] prefixes = new CharArrayView[16];
    public CharArrayView[] qNames = new CharArrayView[16];
    public CharArrayView[] values = new CharArrayView[16];

    public XmlAttributes(XmlNamespaces namespaces) {
        this.namespaces = namespaces;
    }

    public void addAttribute(CharArrayView localName, CharArrayView prefix, CharArrayView qName, CharArrayView value) {
        // Growth happens only when the arrays are full; for example, the 17th attribute doubles
        // them to 32.
        if (this.length >= this.localNames.length) {
            growArrays();
        }
        this.localNames[this.length] = localName;
        this.prefixes[this.length] = prefix;
        this.qNames[this.length] = qName;
        // The slot index is saved before length is bumped, so the value lands in the same slot as
        // the three names.
        int i = this.length;
        this.length = i + 1;
        this.values[i] = value;
    }

    public CharArrayView getPrefix(int index) {
        if (index < 0 || index >= this.length) {
            return null;
        }
        return this.prefixes[index];
    }

    /**
     * Leaves the array contents in place; later additions overwrite them slot by slot.
     */
    @Override
    public void reset() {
        this.length = 0;
    }

    /**
     * Gives a form such as [a=1, b=2], with no separator after the last pair.
     */
    @Override
    public String toString() {
        Text str = Text.valueOf('[');
        Text eq = Text.valueOf('=');
        Text sep = Text.valueOf(", ");
        for (int i = 0; i < this.length; i++) {
            str = str.concat(Text.valueOf(this.qNames[i]).concat(eq).concat(Text.valueOf(this.values[i])));
            if (i + 1 != this.length) {
                str = str.concat(sep);
            }
        }
        return str.concat(Text.valueOf(']')).toString();
    }

    // Doubles the capacity of all attribute arrays, keeping the existing entries.
    private void growArrays() {
        li.AllocationContext.of(this).execute(new Runnable() {
            @Override
            public void run() {
                // Growth is triggered only when length reaches the array size, so doubling the
                // count doubles the capacity: 16 becomes 32.
                int newLength = XmlAttributes.getCount(XmlAttributes.this) * 2;
                CharArrayView[] newLocalNames = new CharArrayView[newLength];
                System.arraycopy(XmlAttributes.getLocalNames(XmlAttributes.this), 0, newLocalNames, 0, XmlAttributes.getCount(XmlAttributes.this));
                XmlAttributes.setLocalNames(XmlAttributes.this, newLocalNames);
                CharArrayView[] newPrefixes = new CharArrayView[newLength];
                System.arraycopy(XmlAttributes.getPrefixes(XmlAttributes.this), 0, newPrefixes, 0, XmlAttributes.getCount(XmlAttributes.this));
                XmlAttributes.setPrefixes(XmlAttributes.this, newPrefixes);
                CharArrayView[] newQNames = new CharArrayView[newLength];
                System.arraycopy(XmlAttributes.getQNames(XmlAttributes.this), 0, newQNames, 0, XmlAttributes.getCount(XmlAttributes.this));
                XmlAttributes.setQNames(XmlAttributes.this, newQNames);
                CharArrayView[] newValues = new CharArrayView[newLength];
                System.arraycopy(XmlAttributes.getValues(XmlAttributes.this), 0, newValues, 0, XmlAttributes.getCount(XmlAttributes.this));
                XmlAttributes.setValues(XmlAttributes.this, newValues);
            }
        });
    }

    /**
     * Linear search; with duplicate qualified names the first one added wins, and a miss returns
     * null.
     */
    @Override
    public CharArrayView getValueByQName(CharSequence qName) {
        int index = getIndexByQName(qName);
        if (index >= 0) {
            return this.values[index];
        }
        return null;
    }

    @Override
    public int getIndexByQName(CharSequence qName) {
        for (int i = 0; i < this.length; i++) {
            if (this.qNames[i].equals(qName)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns CDATA when an attribute with this URI and local name exists, otherwise null.
     */
    @Override
    public CharArrayView getTypeByNamespace(CharSequence uri, CharSequence localName) {
        int index = getIndexByNamespace(uri, localName);
        if (index >= 0) {
            return CDATA;
        }
        return null;
    }

    @Override
    public CharArrayView getValueByNamespace(CharSequence uri, CharSequence localName) {
        int index = getIndexByNamespace(uri, localName);
        if (index >= 0) {
            return this.values[index];
        }
        return null;
    }

    @Override
    public CharArrayView getTypeByQName(CharSequence qName) {
        int index = getIndexByQName(qName);
        if (index >= 0) {
            return CDATA;
        }
        return null;
    }

    /**
     * Matches the local name first and only then resolves that entry's prefix, so an entry whose
     * prefix has no binding never matches. A null URI throws instead of matching unprefixed
     * attributes. The first match in insertion order is returned.
     */
    @Override
    public int getIndexByNamespace(CharSequence uri, CharSequence localName) {
        if (uri == null) {
            throw new IllegalArgumentException("null namespace URI is not allowed");
        }
        for (int i = 0; i < this.length; i++) {
            if (this.localNames[i].equals(localName)) {
                CharArrayView namespace = this.namespaces.resolveUri(this.prefixes[i]);
                if (namespace != null && namespace.equals(uri)) {
                    return i;
                }
            }
        }
        return -1;
    }

    @Override
    public int getLength() {
        return this.length;
    }

    /**
     * Like the other index getters, an index outside 0 to length minus one gives null instead of
     * throwing.
     */
    @Override
    public CharArrayView getLocalName(int index) {
        if (index < 0 || index >= this.length) {
            return null;
        }
        return this.localNames[index];
    }

    @Override
    public CharArrayView getQName(int index) {
        if (index < 0 || index >= this.length) {
            return null;
        }
        return this.qNames[index];
    }

    @Override
    public CharArrayView getType(int index) {
        if (index < 0 || index >= this.length) {
            return null;
        }
        return CDATA;
    }

    /**
     * The URI is resolved now rather than stored, so it reflects the current bindings in
     * namespaces.
     */
    @Override
    public CharArrayView getURI(int index) {
        if (index < 0 || index >= this.length) {
            return null;
        }
        return this.namespaces.resolveUri(this.prefixes[index]);
    }

    @Override
    public CharArrayView getValue(int index) {
        if (index < 0 || index >= this.length) {
            return null;
        }
        return this.values[index];
    }

    /**
     * These static accessors let the anonymous Runnable in growArrays read and replace the arrays;
     * each setter returns the array it stored.
     */
    public static int getCount(XmlAttributes xmlAttributes) {
        return xmlAttributes.length;
    }

    public static CharArrayView[] getLocalNames(XmlAttributes xmlAttributes) {
        return xmlAttributes.localNames;
    }

    public static CharArrayView[] setLocalNames(XmlAttributes xmlAttributes, CharArrayView[] charArrayViewArr) {
        xmlAttributes.localNames = charArrayViewArr;
        return charArrayViewArr;
    }

    public static CharArrayView[] getPrefixes(XmlAttributes xmlAttributes) {
        return xmlAttributes.prefixes;
    }

    public static CharArrayView[] setPrefixes(XmlAttributes xmlAttributes, CharArrayView[] charArrayViewArr) {
        xmlAttributes.prefixes = charArrayViewArr;
        return charArrayViewArr;
    }

    public static CharArrayView[] getQNames(XmlAttributes xmlAttributes) {
        return xmlAttributes.qNames;
    }

    public static CharArrayView[] setQNames(XmlAttributes xmlAttributes, CharArrayView[] charArrayViewArr) {
        xmlAttributes.qNames = charArrayViewArr;
        return charArrayViewArr;
    }

    public static CharArrayView[] getValues(XmlAttributes xmlAttributes) {
        return xmlAttributes.values;
    }

    public static CharArrayView[] setValues(XmlAttributes xmlAttributes, CharArrayView[] charArrayViewArr) {
        xmlAttributes.values = charArrayViewArr;
        return charArrayViewArr;
    }
}
