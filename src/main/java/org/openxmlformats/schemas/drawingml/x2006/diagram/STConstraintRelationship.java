/*
 * Gives typed access to an XML token value restricted to three strings, "self", "ch" and "des",
 * each paired with an int code. The nested Enum class keeps one shared instance per string in a
 * lookup table, and the interface constants are fetched from that table when the interface is
 * initialized. The Factory class creates and parses values by passing the static schema type to an
 * XmlBeans type loader, which it builds on first use and caches behind a soft reference. Creation
 * and parsing both rely on the type field resolved when the interface is first loaded.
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
 * Extends the XmlBeans token type; enumValue and set exchange the value as one of the shared Enum
 * instances declared below.
 */
public interface STConstraintRelationship extends XmlToken {

    /**
     * Looked up through Enum.forString, so SELF is the very instance stored in Enum.table and can
     * be compared by identity; the lookup triggers Enum's class initialization, which builds the
     * table first.
     */
    final Enum SELF = Enum.forString("self");

    final Enum CH = Enum.forString("ch");

    final Enum DES = Enum.forString("des");

    /**
     * Copies of the Enum codes, so callers can switch on enumValue().intValue(): for example a
     * value of "des" yields 3, matching INT_DES.
     */
    final int INT_SELF = Enum.INT_SELF;

    final int INT_CH = Enum.INT_CH;

    final int INT_DES = Enum.INT_DES;

    /**
     * Declared with the base enum type rather than Enum; compare the result by intValue() against
     * the INT_ constants or by identity against SELF, CH and DES.
     */
    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase e);

    public static final class Factory {
        /**
         * Unlike the other factory methods, converts an arbitrary object through the schema type
         * itself rather than through the cached type loader.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship newValue(
                java.lang.Object obj) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    type.newValue(obj);
        }

        /**
         * Creates an empty value of this schema type; the null argument means no XmlOptions are
         * applied.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship newInstance() {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().newInstance(type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship newInstance(XmlOptions options) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().newInstance(type, options);
        }

        /**
         * Each parse overload hands its source to the type loader together with type, so the input
         * is read as this schema type; one-argument forms pass null options and two-argument forms
         * forward the caller's options unchanged.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(String xmlAsString) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(xmlAsString, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(xmlAsString, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(File file) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(file, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(File file, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(file, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(URL u) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(u, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(u, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(InputStream is) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(is, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(is, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(Reader r) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(r, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(r, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(XMLStreamReader sr) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(sr, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(sr, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(Node node) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(node, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(Node node, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(node, type, options);
        }

        /**
         * Kept for the older XMLInputStream API and marked deprecated; it follows the same loader
         * and type path as the other parse methods.
         */
        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(xis, type, null);
        }

        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship)
                    getTypeLoader().parse(xis, type, options);
        }

        /**
         * Wraps a stream so that it is checked against this schema type as it is read, using the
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
         * Synchronized so concurrent first calls share one loader. The soft reference lets the
         * garbage collector drop the loader under memory pressure; when get() then returns null, a
         * new loader is built from this interface's class loader and cached again.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> tl = Factory.typeLoader;
            SchemaTypeLoader instance = tl == null ? null : tl.get();
            if (instance == null) {
                instance = XmlBeans.typeLoaderForClassLoader(org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship.class.getClassLoader());
                typeLoader = new SoftReference<>(instance);
            }
            return instance; }
        /**
         * Null until the first getTypeLoader call; read and written only inside that synchronized
         * method.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;
    } // Factory

    /**
     * Resolved once when the interface is initialized, by looking up a handle in the type system
     * registered under the given name for this interface's class loader; every Factory method
     * passes it to identify the schema type.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443")
            .resolveHandle("stconstraintrelationshipa64ctype");

    public static final class Enum extends StringEnumAbstractBase {

        /**
         * Pairs each string with its int code; forString and forInt search this table, and the
         * interface constants hold its entries, so these three are the only instances made.
         */
        public static final Table table = new Table
                (
                        new Enum[]{
                                new Enum("self", Enum.INT_SELF),
                                new Enum("ch", Enum.INT_CH),
                                new Enum("des", Enum.INT_DES),
                        }
                );
        private static final long serialVersionUID = 1L;

        /**
         * Called by Java serialization after reading an Enum; mapping the stored code back through
         * forInt swaps the copy for the table instance, so a deserialized code 2 becomes the same
         * object as CH and identity comparisons keep working.
         */
        private Object readResolve() {
            return forInt(intValue());
        }

        /**
         * Looks the string up in table by its text, for example "ch" gives the instance with code
         * 2.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship.Enum forString(String s) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship.Enum) table.forString(s);
        }

        /**
         * Looks the code up in table, for example 1 gives the same instance as SELF.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship.Enum forInt(int i) {
            return (org.openxmlformats.schemas.drawingml.x2006.diagram.STConstraintRelationship.Enum) table.forInt(i);
        }

        /**
         * Private, so instances exist only in table.
         */
        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Codes run 1 to 3 in table order; being compile-time constants they are already set when
         * the table initializer reads them.
         */
        static final int INT_SELF = 1;
        static final int INT_CH = 2;
        static final int INT_DES = 3;
    }
}
