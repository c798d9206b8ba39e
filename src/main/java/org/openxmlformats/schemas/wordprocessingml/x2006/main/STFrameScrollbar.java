/*
 * Models an XML schema string type restricted to the words "on", "off" and "auto", each bound to
 * an int code from 1 to 3. Its SchemaType is resolved once from the class loader's type system,
 * and the nested Enum holds one shared instance per word, looked up by string or by int. The
 * nested Factory creates empty values, converts objects, and parses files, streams, readers,
 * strings, URLs and DOM nodes into this type through a softly cached SchemaTypeLoader. enumValue()
 * and set() read and replace the stored word on a built instance.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main;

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
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STFrameScrollbar extends XmlString {
    /**
     * Each code here equals the int passed for the same word when the table is built, for example
     * "auto" is 3, so code that switches on intValue() can use these names.
     */
    int INT_AUTO = 3;
    int INT_OFF = 2;
    int INT_ON = 1;
    /**
     * Looked up at interface initialization and shared by every Factory call below, so all of them
     * build or parse this one schema type.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STFrameScrollbar.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stframescrollbar34fftype");
    /**
     * Triggers Enum class initialization before the lookup, so ON, OFF and AUTO refer to the exact
     * instances stored in the table.
     */
    Enum ON = Enum.forString("on");
    Enum OFF = Enum.forString("off");
    Enum AUTO = Enum.forString("auto");

    StringEnumAbstractBase enumValue();

    /**
     * Accepts an Enum instance and stores its word as this value's text.
     */
    void set(StringEnumAbstractBase stringEnumAbstractBase);

    public final class Factory {
        /**
         * A soft reference lets the loader be reclaimed when memory runs low; it is looked up
         * again on the next call that needs it.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        /**
         * The lock keeps the check and the replacement of the cached reference together, so two
         * threads never race on the field.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> softReference = typeLoader;
            // A null field (first call) and a reference the collector has cleared are handled the
            // same way: both lead to creating a new loader below.
            SchemaTypeLoader ref = softReference == null ? null : (SchemaTypeLoader) softReference.get();
            if (ref != null) {
                return ref;
            }
            SchemaTypeLoader tl = XmlBeans.typeLoaderForClassLoader(STFrameScrollbar.class.getClassLoader());
            // The fresh loader is cached before returning, so later calls reuse it until it is
            // reclaimed.
            typeLoader = new SoftReference<>(tl);
            return tl;
        }

        /**
         * Converts an arbitrary object into a value of this type using the SchemaType directly,
         * without asking the cached loader.
         */
        public static STFrameScrollbar newValue(Object obj) {
            return (STFrameScrollbar) STFrameScrollbar.type.newValue(obj);
        }

        public static STFrameScrollbar newInstance() {
            // Creates an empty value of this type; passing null options leaves every loader
            // setting at its default.
            return (STFrameScrollbar) getTypeLoader().newInstance(STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar newInstance(XmlOptions options) {
            return (STFrameScrollbar) getTypeLoader().newInstance(STFrameScrollbar.type, options);
        }

        /**
         * All parse overloads follow one pattern: pass the input, this type and the options (null
         * when none are given) to the loader and cast what it returns to this interface.
         */
        public static STFrameScrollbar parse(String xmlAsString) throws XmlException {
            return (STFrameScrollbar) getTypeLoader().parse(xmlAsString, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (STFrameScrollbar) getTypeLoader().parse(xmlAsString, STFrameScrollbar.type, options);
        }

        public static STFrameScrollbar parse(File file) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(file, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(File file, XmlOptions options) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(file, STFrameScrollbar.type, options);
        }

        public static STFrameScrollbar parse(URL u) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(u, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(u, STFrameScrollbar.type, options);
        }

        public static STFrameScrollbar parse(InputStream is) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(is, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(is, STFrameScrollbar.type, options);
        }

        public static STFrameScrollbar parse(Reader r) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(r, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (STFrameScrollbar) getTypeLoader().parse(r, STFrameScrollbar.type, options);
        }

        public static STFrameScrollbar parse(XMLStreamReader sr) throws XmlException {
            return (STFrameScrollbar) getTypeLoader().parse(sr, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (STFrameScrollbar) getTypeLoader().parse(sr, STFrameScrollbar.type, options);
        }

        /**
         * Deprecated form accepting the legacy XMLInputStream; it can also throw that API's
         * XMLStreamException.
         */
        @Deprecated
        public static STFrameScrollbar parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (STFrameScrollbar) getTypeLoader().parse(xis, STFrameScrollbar.type, (XmlOptions) null);
        }

        @Deprecated
        public static STFrameScrollbar parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (STFrameScrollbar) getTypeLoader().parse(xis, STFrameScrollbar.type, options);
        }

        public static STFrameScrollbar parse(Node node) throws XmlException {
            return (STFrameScrollbar) getTypeLoader().parse(node, STFrameScrollbar.type, (XmlOptions) null);
        }

        public static STFrameScrollbar parse(Node node, XmlOptions options) throws XmlException {
            return (STFrameScrollbar) getTypeLoader().parse(node, STFrameScrollbar.type, options);
        }

        /**
         * Returns a wrapped stream that checks against this type the events that pass through it.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STFrameScrollbar.type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STFrameScrollbar.type, options);
        }

        /**
         * No instances; Factory only groups static helpers.
         */
        private Factory() {
        }
    }

    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_AUTO = 3;
        static final int INT_OFF = 2;
        static final int INT_ON = 1;
        private static final long serialVersionUID = 1;
        /**
         * The single source of Enum instances; both forString and forInt look up entries here, so
         * each word has exactly one object.
         */
        public static final Table table = new Table(new Enum[]{new Enum("on", 1), new Enum("off", 2), new Enum("auto", 3)});

        /**
         * Looks up the shared instance for a word such as "off", which maps to code 2.
         */
        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        /**
         * Looks up the shared instance for an int code, for example 3 gives the "auto" entry.
         */
        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Runs during deserialization and returns the table's instance for the read int code in
         * place of the newly created copy, so identity checks against ON, OFF and AUTO still hold
         * afterwards.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }
}
