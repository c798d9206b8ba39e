/*
 * Models a schema simple type whose value is one of three tokens, "none", "lvl" and "ctr", as an
 * XmlBeans typed value. The static type field ties the interface to a schema type resolved through
 * the class loader. The nested Enum maps each token to a fixed int code and back. The nested
 * Factory creates or parses instances against that schema type, and every Factory method goes
 * through one shared, lazily built type loader.
 */
package org.openxmlformats.schemas.drawingml.x2006.diagram;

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
 * Extends XmlToken, so values follow xs:token whitespace handling; the three constants below are
 * the tokens the Enum table knows.
 */
public interface STAnimLvlStr extends XmlToken {
    /**
     * Resolved once, when the interface is first initialized, from the type system visible to this
     * interface's class loader; every Factory method passes this handle to choose the schema type
     * to build or check against.
     */
    final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STAnimLvlStr.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stanimlvlstr21c1type");
    /**
     * Canonical instances taken from the Enum table, so they can be compared with == against
     * enumValue() results.
     */
    public static final Enum NONE = Enum.forString("none");
    public static final Enum LVL = Enum.forString("lvl");
    public static final Enum CTR = Enum.forString("ctr");
    /**
     * Each code matches the one given to its token in Enum.table; LVL.intValue() is 2, equal to
     * INT_LVL, so callers can switch on enumValue().intValue().
     */
    public static final int INT_NONE = 1;
    public static final int INT_LVL = 2;
    public static final int INT_CTR = 3;

    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase stringEnumAbstractBase);

    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_NONE = 1;
        static final int INT_LVL = 2;
        static final int INT_CTR = 3;
        /**
         * Single lookup from token string and from int code to the one Enum instance for each; the
         * codes 1 to 3 here must stay equal to the INT_ constants.
         */
        public static final Table table = new Table(new Enum[]{new Enum("none", 1), new Enum("lvl", 2), new Enum("ctr", 3)});
        private static final long serialVersionUID = 1;

        /**
         * Private, so the only instances are the three built for the table, which keeps identity
         * comparison valid.
         */
        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Exact string lookup in the table; forString("lvl") yields LVL.
         */
        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Java serialization calls this after reading an Enum; returning the table instance with
         * the same code keeps == comparisons working after deserialization.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    public static final class Factory {
        /**
         * A soft reference lets the garbage collector drop the loader under memory pressure;
         * getTypeLoader rebuilds it on the next call.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader = null;

        /**
         * Synchronized so concurrent callers do not race on reading and replacing typeLoader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader schemaTypeLoader;
            SoftReference<SchemaTypeLoader> softReference = typeLoader;
            // Both the first call, before any reference exists, and a reference the collector has
            // cleared leave schemaTypeLoader null, which triggers the rebuild below.
            if (softReference == null) {
                schemaTypeLoader = null;
            } else {
                schemaTypeLoader = softReference.get();
            }
            if (schemaTypeLoader == null) {
                // Uses this interface's class loader, the same one the type field was resolved
                // from.
                schemaTypeLoader = XmlBeans.typeLoaderForClassLoader(STAnimLvlStr.class.getClassLoader());
                typeLoader = new SoftReference<>(schemaTypeLoader);
            }
            return schemaTypeLoader;
        }

        /**
         * Converts obj straight through the schema type, without the loader.
         */
        public static STAnimLvlStr newValue(Object obj) {
            return (STAnimLvlStr) STAnimLvlStr.type.newValue(obj);
        }

        /**
         * Passing null options means the loader's defaults apply.
         */
        public static STAnimLvlStr newInstance() {
            return (STAnimLvlStr) getTypeLoader().newInstance(STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr newInstance(XmlOptions xmlOptions) {
            return (STAnimLvlStr) getTypeLoader().newInstance(STAnimLvlStr.type, xmlOptions);
        }

        /**
         * Parses the text as XML for this type; the cast holds because the loader is asked for
         * exactly this schema type, and parse failures surface as XmlException.
         */
        public static STAnimLvlStr parse(String s) throws XmlException {
            return (STAnimLvlStr) getTypeLoader().parse(s, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(String s, XmlOptions xmlOptions) throws XmlException {
            return (STAnimLvlStr) getTypeLoader().parse(s, STAnimLvlStr.type, xmlOptions);
        }

        /**
         * The File, URL, InputStream and Reader overloads follow the same delegation and can also
         * throw IOException while reading the source.
         */
        public static STAnimLvlStr parse(File file) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(file, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(file, STAnimLvlStr.type, xmlOptions);
        }

        public static STAnimLvlStr parse(URL url) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(url, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(url, STAnimLvlStr.type, xmlOptions);
        }

        public static STAnimLvlStr parse(InputStream inputStream) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(inputStream, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(inputStream, STAnimLvlStr.type, xmlOptions);
        }

        public static STAnimLvlStr parse(Reader reader) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(reader, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimLvlStr) getTypeLoader().parse(reader, STAnimLvlStr.type, xmlOptions);
        }

        public static STAnimLvlStr parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (STAnimLvlStr) getTypeLoader().parse(xMLStreamReader, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (STAnimLvlStr) getTypeLoader().parse(xMLStreamReader, STAnimLvlStr.type, xmlOptions);
        }

        /**
         * Takes the older XMLInputStream API and is marked deprecated; the XMLStreamReader
         * overload covers the same case.
         */
        @Deprecated
        public static STAnimLvlStr parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (STAnimLvlStr) getTypeLoader().parse(xMLInputStream, STAnimLvlStr.type, (XmlOptions) null);
        }

        @Deprecated
        public static STAnimLvlStr parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (STAnimLvlStr) getTypeLoader().parse(xMLInputStream, STAnimLvlStr.type, xmlOptions);
        }

        public static STAnimLvlStr parse(Node node) throws XmlException {
            return (STAnimLvlStr) getTypeLoader().parse(node, STAnimLvlStr.type, (XmlOptions) null);
        }

        public static STAnimLvlStr parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (STAnimLvlStr) getTypeLoader().parse(node, STAnimLvlStr.type, xmlOptions);
        }

        /**
         * Returns a wrapped stream whose events are checked against this type as they are read,
         * instead of building an instance.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STAnimLvlStr.type, (XmlOptions) null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STAnimLvlStr.type, xmlOptions);
        }

        /**
         * Private, so Factory is never instantiated; it is used only through its static methods.
         */
        private Factory() {
        }
    }
}
