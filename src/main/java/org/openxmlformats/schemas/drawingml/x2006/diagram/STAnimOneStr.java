/*
 * Represents a schema token type limited to "none", "one" and "branch" as an XmlBeans value. The
 * type field binds the interface to its compiled schema type. Enum gives each token one shared
 * instance with an int code from 1 to 3. Factory builds, parses or validates values of that type
 * through a type loader that is created on first use and cached softly. Reading code typically
 * calls enumValue() and compares it with NONE, ONE or BRANCH, or switches on its intValue()
 * against the INT_ constants.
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
 * As an XmlToken subtype the stored text is a token, and the enumeration constants below name the
 * values the Enum table recognizes.
 */
public interface STAnimOneStr extends XmlToken {
    /**
     * Looked up once during interface initialization through the type system reachable from this
     * interface's class loader; the Factory methods and newValue all rely on this handle.
     */
    final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STAnimOneStr.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stanimonestrce05type");
    /**
     * Fetched from the Enum table, so each constant is the same object that parsing and
     * enumValue() produce.
     */
    public static final Enum NONE = Enum.forString("none");
    public static final Enum ONE = Enum.forString("one");
    public static final Enum BRANCH = Enum.forString("branch");
    /**
     * These codes equal those assigned in Enum.table; for example ONE.intValue() returns 2, which
     * is INT_ONE.
     */
    public static final int INT_NONE = 1;
    public static final int INT_ONE = 2;
    public static final int INT_BRANCH = 3;

    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase stringEnumAbstractBase);

    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_NONE = 1;
        static final int INT_ONE = 2;
        static final int INT_BRANCH = 3;
        /**
         * Shared table resolving a token or an int code to its single Enum instance; changing a
         * code here without changing the matching INT_ constant would break switches on
         * intValue().
         */
        public static final Table table = new Table(new Enum[]{new Enum("none", 1), new Enum("one", 2), new Enum("branch", 3)});
        private static final long serialVersionUID = 1;

        /**
         * No public constructor, so the three table entries stay the only instances.
         */
        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Resolves by exact token; forString("branch") returns BRANCH.
         */
        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        /**
         * Resolves by code; forInt(1) returns NONE.
         */
        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * During deserialization this swaps the freshly read object for the table instance with
         * the same code, so reference equality still holds.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    public static final class Factory {
        /**
         * Soft reference cache for the loader; when the collector clears it under memory pressure,
         * the next getTypeLoader call creates a new one.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader = null;

        /**
         * Synchronized because it both reads and replaces the static typeLoader field.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader schemaTypeLoader;
            SoftReference<SchemaTypeLoader> softReference = typeLoader;
            // A missing reference on first use and a cleared one later both end with
            // schemaTypeLoader null, so either case reaches the creation step.
            if (softReference == null) {
                schemaTypeLoader = null;
            } else {
                schemaTypeLoader = softReference.get();
            }
            if (schemaTypeLoader == null) {
                // The loader comes from the class loader that also resolved the type field.
                schemaTypeLoader = XmlBeans.typeLoaderForClassLoader(STAnimOneStr.class.getClassLoader());
                typeLoader = new SoftReference<>(schemaTypeLoader);
            }
            return schemaTypeLoader;
        }

        /**
         * Creates the value from obj through the schema type directly, without using the loader.
         */
        public static STAnimOneStr newValue(Object obj) {
            return (STAnimOneStr) STAnimOneStr.type.newValue(obj);
        }

        /**
         * Null options here select the loader's default behaviour.
         */
        public static STAnimOneStr newInstance() {
            return (STAnimOneStr) getTypeLoader().newInstance(STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr newInstance(XmlOptions xmlOptions) {
            return (STAnimOneStr) getTypeLoader().newInstance(STAnimOneStr.type, xmlOptions);
        }

        /**
         * Parses XML text for this schema type; the cast matches because the loader is asked for
         * exactly this type, and malformed input raises XmlException.
         */
        public static STAnimOneStr parse(String s) throws XmlException {
            return (STAnimOneStr) getTypeLoader().parse(s, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(String s, XmlOptions xmlOptions) throws XmlException {
            return (STAnimOneStr) getTypeLoader().parse(s, STAnimOneStr.type, xmlOptions);
        }

        /**
         * The File, URL, InputStream and Reader variants use the same delegation and add
         * IOException for failures reading their source.
         */
        public static STAnimOneStr parse(File file) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(file, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(file, STAnimOneStr.type, xmlOptions);
        }

        public static STAnimOneStr parse(URL url) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(url, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(url, STAnimOneStr.type, xmlOptions);
        }

        public static STAnimOneStr parse(InputStream inputStream) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(inputStream, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(inputStream, STAnimOneStr.type, xmlOptions);
        }

        public static STAnimOneStr parse(Reader reader) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(reader, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STAnimOneStr) getTypeLoader().parse(reader, STAnimOneStr.type, xmlOptions);
        }

        /**
         * The StAX reader variant declares only XmlException, since it opens no source of its own.
         */
        public static STAnimOneStr parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (STAnimOneStr) getTypeLoader().parse(xMLStreamReader, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (STAnimOneStr) getTypeLoader().parse(xMLStreamReader, STAnimOneStr.type, xmlOptions);
        }

        /**
         * Deprecated variant for the older XMLInputStream API.
         */
        @Deprecated
        public static STAnimOneStr parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (STAnimOneStr) getTypeLoader().parse(xMLInputStream, STAnimOneStr.type, (XmlOptions) null);
        }

        @Deprecated
        public static STAnimOneStr parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (STAnimOneStr) getTypeLoader().parse(xMLInputStream, STAnimOneStr.type, xmlOptions);
        }

        /**
         * Builds the value from an existing DOM node instead of text.
         */
        public static STAnimOneStr parse(Node node) throws XmlException {
            return (STAnimOneStr) getTypeLoader().parse(node, STAnimOneStr.type, (XmlOptions) null);
        }

        public static STAnimOneStr parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (STAnimOneStr) getTypeLoader().parse(node, STAnimOneStr.type, xmlOptions);
        }

        /**
         * Gives back a stream that validates events against this type as they pass through, rather
         * than an instance.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STAnimOneStr.type, (XmlOptions) null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STAnimOneStr.type, xmlOptions);
        }

        /**
         * Private constructor; Factory exposes only static methods.
         */
        private Factory() {
        }
    }
}
