/*
 * Models a closed set of three string tokens, "in", "out" and "none", as a typed XML value with
 * matching int codes 1, 2 and 3. The nested Enum holds the one canonical instance per token in a
 * lookup table, and the interface constants IN, OUT and NONE are fetched from that table. Factory
 * creates or parses values against the resolved schema type through a class-loader type loader,
 * which it caches. Callers read a value with enumValue() and write one with set().
 */
package org.openxmlformats.schemas.presentationml.x2006.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.net.URL;

import org.apache.poi.javax.xml.stream.XMLStreamReader;
import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlToken;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * Each INT_ constant equals the code passed to the matching Enum constructor, so a switch on
 * enumValue().intValue() can use these names.
 */
public interface STTLAnimateEffectTransition extends XmlToken {
    int INT_IN = 1;
    int INT_NONE = 3;
    int INT_OUT = 2;
    /**
     * Resolved once, when the interface is initialized, from the type system found through this
     * interface's class loader; every Factory method passes this type so results are bound to it.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTLAnimateEffectTransition.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlanimateeffecttransition8cf0type");
    /**
     * Looked up through Enum.table rather than constructed, so IN, OUT and NONE are the same
     * objects the table returns and can be compared with ==.
     */
    Enum IN = Enum.forString("in");
    Enum OUT = Enum.forString("out");
    Enum NONE = Enum.forString("none");

    /**
     * Each token has exactly one instance, created only in the table below, because the
     * constructor is private.
     */
    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_IN = 1;
        static final int INT_NONE = 3;
        static final int INT_OUT = 2;
        private static final long serialVersionUID = 1;
        /**
         * Single source of the three instances: the string and int lookups below both read this
         * table, e.g. "out" and 2 both give the same object.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{new Enum("in", 1), new Enum("out", 2), new Enum("none", 3)});

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Looks up by code, e.g. forInt(3) returns the same instance as NONE.
         */
        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Looks up by exact token text, e.g. forString("in") returns IN.
         */
        public static Enum forString(String str) {
            return (Enum) table.forString(str);
        }

        /**
         * Deserialization would otherwise yield a fresh copy; mapping its int code back through
         * forInt restores the canonical instance so identity comparisons still hold.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    public static final class Factory {
        /**
         * Held softly so the garbage collector may drop the loader under memory pressure;
         * getTypeLoader rebuilds it when that happens.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader = null;

        /**
         * Synchronized so concurrent first callers see one consistent cache field; covers both a
         * never-set reference and one the collector has cleared.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader loader;
            if (typeLoader == null) {
                loader = null;
            } else {
                loader = (SchemaTypeLoader) typeLoader.get();
            }
            if (loader == null) {
                loader = XmlBeans.typeLoaderForClassLoader(STTLAnimateEffectTransition.class.getClassLoader());
                typeLoader = new SoftReference(loader);
            }
            return loader;
        }

        /**
         * Gives an empty value of this type; options default when null is passed.
         */
        public static STTLAnimateEffectTransition newInstance() {
            return (STTLAnimateEffectTransition) getTypeLoader().newInstance(STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition newInstance(XmlOptions xmlOptions) {
            return (STTLAnimateEffectTransition) getTypeLoader().newInstance(STTLAnimateEffectTransition.type, xmlOptions);
        }

        /**
         * Every parse overload hands the source and this type to the cached loader, so the result
         * is cast to this interface, and content that cannot be read as this type surfaces as
         * XmlException.
         */
        public static STTLAnimateEffectTransition parse(String str) throws XmlException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(str, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(str, STTLAnimateEffectTransition.type, xmlOptions);
        }

        public static STTLAnimateEffectTransition parse(File file) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(file, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(file, STTLAnimateEffectTransition.type, xmlOptions);
        }

        public static STTLAnimateEffectTransition parse(URL url) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(url, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(url, STTLAnimateEffectTransition.type, xmlOptions);
        }

        public static STTLAnimateEffectTransition parse(InputStream inputStream) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(inputStream, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(inputStream, STTLAnimateEffectTransition.type, xmlOptions);
        }

        public static STTLAnimateEffectTransition parse(Reader reader) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(reader, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(reader, STTLAnimateEffectTransition.type, xmlOptions);
        }

        public static STTLAnimateEffectTransition parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(xMLStreamReader, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(xMLStreamReader, STTLAnimateEffectTransition.type, xmlOptions);
        }

        /**
         * Same delegation for the older stream API, kept but marked deprecated.
         */
        @Deprecated
        public static STTLAnimateEffectTransition parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(xMLInputStream, STTLAnimateEffectTransition.type, null);
        }

        @Deprecated
        public static STTLAnimateEffectTransition parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(xMLInputStream, STTLAnimateEffectTransition.type, xmlOptions);
        }

        public static STTLAnimateEffectTransition parse(Node node) throws XmlException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(node, STTLAnimateEffectTransition.type, null);
        }

        public static STTLAnimateEffectTransition parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (STTLAnimateEffectTransition) getTypeLoader().parse(node, STTLAnimateEffectTransition.type, xmlOptions);
        }

        /**
         * Wraps the given stream so it is checked against this type while it is read.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STTLAnimateEffectTransition.type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STTLAnimateEffectTransition.type, xmlOptions);
        }

        /**
         * Goes straight to the schema type rather than through the cached loader, converting the
         * given object into a value of this type.
         */
        public static STTLAnimateEffectTransition newValue(Object obj) {
            return (STTLAnimateEffectTransition) STTLAnimateEffectTransition.type.newValue(obj);
        }

        /**
         * No instances: Factory only groups static helpers.
         */
        private Factory() {
        }
    }

    /**
     * Returns the current value as one of the table's instances; compare it with IN, OUT or NONE.
     */
    StringEnumAbstractBase enumValue();

    /**
     * Replaces the current value with the given enum instance.
     */
    void set(StringEnumAbstractBase stringEnumAbstractBase);
}
