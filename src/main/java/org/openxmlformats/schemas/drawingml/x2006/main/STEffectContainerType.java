/*
 * Defines an XML token value that may only be the string "sib" or "tree", with integer codes 1 and
 * 2 that code can switch on. The interface-level type field resolves the schema type once from the
 * class loader's type system. Every Factory method hands that same type to a loader, so created or
 * parsed objects carry it. Enum holds one shared instance per allowed string in its table, and the
 * interface constants SIB and TREE are taken from that table. Factory gets its loader through a
 * synchronized soft-reference cache, so callers never hold the loader themselves.
 */
package org.openxmlformats.schemas.drawingml.x2006.main;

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

public interface STEffectContainerType extends XmlToken {

    /**
     * enumValue and set work with the Enum instances below; set takes the base class, so any
     * StringEnumAbstractBase is accepted at compile time.
     */
    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase enumValue);

    /**
     * Resolved once, when the interface is initialized, by looking up a handle in the named type
     * system of this interface's class loader. Factory.newValue calls it directly, and the other
     * Factory methods pass it to the loader as the expected type.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STEffectContainerType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("steffectcontainertyped26btype");

    /**
     * These codes match Enum.INT_SIB and Enum.INT_TREE: an intValue() of 1 means "sib" and 2 means
     * "tree".
     */
    int INT_SIB = 1;

    int INT_TREE = 2;

    /**
     * Comes from Enum.table, so SIB is the same object that forString("sib") returns later and can
     * be compared with ==.
     */
    Enum SIB = Enum.forString("sib");

    Enum TREE = Enum.forString("tree");

    /**
     * Final, with a private constructor, so the only instances are the two created in table.
     */
    public final static class Enum extends StringEnumAbstractBase {

        private Enum(String s, int i) {
            super(s, i);
        }

        static final int INT_SIB = 1;

        static final int INT_TREE = 2;

        /**
         * Both lookups go through this table, so forString("tree") and forInt(2) return the same
         * instance. A new value needs an entry here with a new code, plus matching constants in
         * the interface.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[] { new Enum("sib", INT_SIB), new Enum("tree", INT_TREE), });

        /**
         * Fixed so that serialized Enum values keep one version number.
         */
        private static final long serialVersionUID = 1;

        /**
         * The cast is needed because the table returns the base type; the table is built only from
         * Enum objects.
         */
        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Java serialization calls this after reading an object. It swaps the deserialized copy
         * for the table instance with the same int code, which keeps one instance per value and
         * keeps == comparisons with SIB and TREE working.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    /**
     * Static entry points only; each one casts the result from the type or the loader back to this
     * interface.
     */
    public final static class Factory {

        /**
         * Converts obj through the schema type itself rather than through the loader.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType newValue(Object obj) {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) type.newValue(obj);
        }

        /**
         * Passing null options gives the loader's default behaviour; the overload below forwards
         * the caller's options instead.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType newInstance() {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().newInstance(type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType newInstance(XmlOptions options) {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().newInstance(type, options);
        }

        /**
         * Every parse pair differs only in its input source; the one-argument form passes null
         * options and the two-argument form passes the caller's.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(String xmlAsString) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(xmlAsString, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(xmlAsString, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(File file) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(file, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(file, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(URL u) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(u, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(u, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(InputStream is) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(is, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(is, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(Reader r) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(r, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(r, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(XMLStreamReader sr) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(sr, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(sr, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(Node node) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(node, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(Node node, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(node, type, options);
        }

        /**
         * Variant for the older XMLInputStream API; it delegates in the same way as the other
         * parse methods.
         */
        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(xis, type, null);
        }

        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STEffectContainerType) getTypeLoader().parse(xis, type, options);
        }

        /**
         * Wraps xis in a stream that checks its events against this schema type.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        /**
         * Private, so Factory is never instantiated; all of its members are static.
         */
        private Factory() {
        }

        // Loader is held in a soft reference and recreated once it has been cleared
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> ref = Factory.typeLoader;
            // ref is null before the first call, and ref.get() returns null once the collector has
            // cleared it; both cases lead to building a new loader.
            SchemaTypeLoader result = (ref == null ? null : ref.get());
            if (result == null) {
                result = XmlBeans.typeLoaderForClassLoader(STEffectContainerType.class.getClassLoader());
                // Because the method is synchronized, only one thread at a time can build and
                // store a new loader.
                Factory.typeLoader = new SoftReference<SchemaTypeLoader>(result);
            }
            return result;
        }

        /**
         * Starts as null and is filled on the first getTypeLoader call; every loader-based Factory
         * method reads it only through that getter.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;
    }
}
