/*
 * Defines a string-enumeration schema type that holds exactly one of three tokens, first, last or
 * all, each paired with a fixed int code, and binds it to a compiled schema type resolved when the
 * interface initialises. Callers read and write the value through enumValue and set, and compare
 * it against the FIRST, LAST and ALL constants or their INT_ codes. The nested Factory creates and
 * parses instances. newValue converts through the resolved type directly, while the newInstance
 * and parse methods go through a lazily created type loader that is cached behind a soft reference
 * and receives the resolved type plus optional options.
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

public interface STTLTriggerRuntimeNode extends XmlToken {

    /**
     * The result is an entry from Enum's table, so it can be compared by identity with FIRST, LAST
     * or ALL, or cast to Enum to read its int code.
     */
    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase enumValue);

    /**
     * Resolved once, at interface initialisation, from the named type system under this
     * interface's class loader; every Factory call passes this handle so results are typed as this
     * enumeration.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTLTriggerRuntimeNode.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttltriggerruntimenodec33btype");

    static final class Enum extends StringEnumAbstractBase {
        /**
         * Each token is created once here and shared, so forString("last") and forInt(2) return
         * the same object, which makes == comparison between values valid.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[] {new Enum("first",1), new Enum("last",2), new Enum("all",3), });
        /**
         * These codes must match the numbers passed to the table constructor above, or forInt
         * lookups and switch statements will pick the wrong token.
         */
        static final int INT_FIRST = 1;
        static final int INT_LAST = 2;
        static final int INT_ALL = 3;
        private static final long serialVersionUID = 1L;
        public static Enum forString(String str) {
            return (Enum)table.forString(str);
        }
        public static Enum forInt(int i) {
            return (Enum)table.forInt(i);
        }
        /**
         * Private so the three table entries are the only instances that exist.
         */
        private Enum(String str, int i) {
            super(str, i);
        }
        /**
         * Deserialisation would otherwise yield a fresh copy; swapping it for the table entry with
         * the same int code keeps identity comparisons working.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }
    /**
     * Looked up from the table rather than constructed, so these are the very instances the table
     * holds.
     */
    static final Enum FIRST = Enum.forString("first");
    static final Enum LAST = Enum.forString("last");
    static final Enum ALL = Enum.forString("all");

    /**
     * Re-exported so callers can switch on intValue() without naming the nested class.
     */
    static final int INT_FIRST = Enum.INT_FIRST;
    static final int INT_LAST = Enum.INT_LAST;
    static final int INT_ALL = Enum.INT_ALL;

    static final class Factory {
        /**
         * A soft reference lets the garbage collector drop the loader under memory pressure;
         * getTypeLoader rebuilds it when that happens.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * Synchronised so concurrent first calls do not each build a loader; the null check covers
         * both the first call and a reference the collector has cleared.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader schemaTypeLoader = typeLoader == null ? null : typeLoader.get();
            if (schemaTypeLoader == null) {
                schemaTypeLoader = XmlBeans.typeLoaderForClassLoader(STTLTriggerRuntimeNode.class.getClassLoader());
                typeLoader = new SoftReference<SchemaTypeLoader>(schemaTypeLoader);
            }

            return schemaTypeLoader;
        }

        /**
         * Bypasses the loader and converts the given Java object through the schema type itself.
         */
        public static STTLTriggerRuntimeNode newValue(Object obj) {
            return (STTLTriggerRuntimeNode) type.newValue(obj);
        }

        /**
         * Passing null options makes the loader use its defaults; the overloads below follow the
         * same null-or-options pattern.
         */
        public static STTLTriggerRuntimeNode newInstance() {
            return (STTLTriggerRuntimeNode) getTypeLoader().newInstance(type, null);
        }

        public static STTLTriggerRuntimeNode newInstance(XmlOptions options) {
            return (STTLTriggerRuntimeNode) getTypeLoader().newInstance(type, options);
        }

        /**
         * The string is parsed as an XML document for this type; XmlException signals that it
         * could not be read as one.
         */
        public static STTLTriggerRuntimeNode parse(String xmlAsString) throws XmlException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(xmlAsString, type, null);
        }

        public static STTLTriggerRuntimeNode parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * File, URL, stream and reader overloads also throw IOException because they read from an
         * external source.
         */
        public static STTLTriggerRuntimeNode parse(File file) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(file, type, null);
        }

        public static STTLTriggerRuntimeNode parse(File file, XmlOptions options) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(file, type, options);
        }

        public static STTLTriggerRuntimeNode parse(URL u) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(u, type, null);
        }

        public static STTLTriggerRuntimeNode parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(u, type, options);
        }

        public static STTLTriggerRuntimeNode parse(InputStream is) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(is, type, null);
        }

        public static STTLTriggerRuntimeNode parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(is, type, options);
        }

        public static STTLTriggerRuntimeNode parse(Reader r) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(r, type, null);
        }

        public static STTLTriggerRuntimeNode parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(r, type, options);
        }

        /**
         * Stream-reader and DOM overloads consume already-opened XML, so only XmlException can
         * arise.
         */
        public static STTLTriggerRuntimeNode parse(XMLStreamReader sr) throws XmlException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(sr, type, null);
        }

        public static STTLTriggerRuntimeNode parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(sr, type, options);
        }

        public static STTLTriggerRuntimeNode parse(Node node) throws XmlException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(node, type, null);
        }

        public static STTLTriggerRuntimeNode parse(Node node, XmlOptions options) throws XmlException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(node, type, options);
        }

        /** @deprecated */
        public static STTLTriggerRuntimeNode parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            // Deprecated overloads take the older XMLInputStream API and can also throw its
            // XMLStreamException.
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(xis, type, null);
        }

        /** @deprecated */
        public static STTLTriggerRuntimeNode parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (STTLTriggerRuntimeNode) getTypeLoader().parse(xis, type, options);
        }

        /** @deprecated */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            // Returns a wrapping stream that checks the incoming events against this type while
            // they are read.
            return getTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        /** @deprecated */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
