/*
 * Gives typed access to an XML token value limited to the two strings "revDir" and "sameDir", with
 * codes 1 and 2. The nested Enum class holds a table with one shared instance per string, and the
 * interface constants REV_DIR and SAME_DIR are taken from it during interface initialization. The
 * Factory class builds and parses values by handing the static schema type to an XmlBeans type
 * loader that it creates lazily and keeps behind a soft reference. Every factory path therefore
 * depends on type having been resolved when the interface loaded.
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
 * Extends the XmlBeans token type; the enumValue and set declarations further down exchange the
 * value as one of the shared Enum instances.
 */
public interface STContinueDirection extends XmlToken {

    /**
     * Fetched by string from Enum.table, so each constant is the table's own instance and identity
     * comparison is enough; the first lookup initializes Enum and builds its table.
     */
    final Enum REV_DIR = Enum.forString("revDir");
    final Enum SAME_DIR = Enum.forString("sameDir");
    /**
     * Mirror the Enum codes so a value can be tested with a switch on intValue(): "sameDir" gives
     * 2, equal to INT_SAME_DIR.
     */
    final int INT_REV_DIR = Enum.INT_REV_DIR;
    final int INT_SAME_DIR = Enum.INT_SAME_DIR;

    public static final class Factory {
        /**
         * Converts an arbitrary object through the schema type directly, without going through the
         * cached type loader like the other methods.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection newValue(Object obj) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    type.newValue(obj);
        }

        /**
         * Creates an empty value of this schema type with no XmlOptions applied.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection newInstance() {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().newInstance(type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection newInstance(XmlOptions options) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().newInstance(type, options);
        }

        /**
         * Every parse overload passes its source and type to the loader so the input is read as
         * this schema type; single-argument forms use null options, two-argument forms pass the
         * caller's options through.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(String xmlAsString) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(xmlAsString, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(xmlAsString, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(File file) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(file, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(File file, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(file, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(URL u) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(u, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(u, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(InputStream is) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(is, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(is, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(Reader r) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(r, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(r, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(XMLStreamReader sr) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(sr, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(sr, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(Node node) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(node, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(Node node, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(node, type, options);
        }

        /**
         * Deprecated entry point for the older XMLInputStream API; otherwise it takes the same
         * loader and type path as the other parse methods.
         */
        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(xis, type, null);
        }

        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection)
                    getTypeLoader().parse(xis, type, options);
        }

        /**
         * Returns a stream that is checked against this schema type while it is read, using the
         * same cached loader.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        private Factory() { } // No instance
        /**
         * Synchronized so concurrent first callers end up sharing one loader. If the collector has
         * cleared the soft reference, get() returns null and a fresh loader is built from this
         * interface's class loader and stored again.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> tl = Factory.typeLoader;
            SchemaTypeLoader instance = tl == null ? null : tl.get();
            if (instance == null) {
                instance = XmlBeans.typeLoaderForClassLoader(
                        org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection.class.getClassLoader());
                typeLoader = new SoftReference<>(instance);
            }
            return instance;
        }
        /**
         * Null until getTypeLoader first runs; only that synchronized method reads or writes it.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;
    } // Factory

    /**
     * Declared with the base enum type; compare the result by intValue() against the INT_
     * constants or by identity against REV_DIR and SAME_DIR.
     */
    StringEnumAbstractBase enumValue();
    /**
     * Takes the base enum type, so the natural arguments are REV_DIR or SAME_DIR.
     */
    void set(StringEnumAbstractBase e);
    /**
     * Resolved once at interface initialization by looking up a handle in the named type system
     * for this interface's class loader; all Factory methods pass it as the schema type.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443")
            .resolveHandle("stcontinuedirection4e93type");

    public static final class Enum extends StringEnumAbstractBase {

        /**
         * Maps each string to its code; forString and forInt both search here, and since the
         * constructor is private these two entries are the only instances.
         */
        public static final Table table = new Table
                (
                        new Enum[]{
                                new Enum("revDir", Enum.INT_REV_DIR),
                                new Enum("sameDir", Enum.INT_SAME_DIR),
                        }
                );
        private static final long serialVersionUID = 1L;

        /**
         * Used by Java serialization after an Enum is read back; looking up the stored code
         * replaces the copy with the table instance, so a deserialized code 1 is the same object
         * as REV_DIR.
         */
        private Object readResolve() {
            return forInt(intValue());
        }

        /**
         * Finds the table entry for the given text, for example "revDir" gives the instance with
         * code 1.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection.Enum forString(String s) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection.Enum) table.forString(s);
        }

        /**
         * Finds the table entry for the given code, for example 2 gives the same instance as
         * SAME_DIR.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection.Enum forInt(int i) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STContinueDirection.Enum) table.forInt(i);
        }

        /**
         * Private, so only the table creates instances.
         */
        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Codes follow table order starting at 1; as compile-time constants they are available
         * when the table initializer uses them.
         */
        static final int INT_REV_DIR = 1;
        static final int INT_SAME_DIR = 2;
    }
}
