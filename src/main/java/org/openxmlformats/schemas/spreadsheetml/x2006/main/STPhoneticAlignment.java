package org.openxmlformats.schemas.spreadsheetml.x2006.main;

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

/**
 * An XML ST_PhoneticAlignment(@http://schemas.openxmlformats.org/spreadsheetml/2006/main).
 *
 * This is an atomic type that is a restriction of org.apache.xmlbeans.XmlString.
 */
public interface STPhoneticAlignment extends XmlString {
    /**
     * The type handle is resolved once, when the interface is initialised, using this interface's
     * class loader. Every factory method depends on it.
     */
    static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STPhoneticAlignment.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stphoneticalignment0632type");

    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase e);

    /**
     * These constants come from the table through forString, so they are the same objects that
     * parsing produces.
     */
    static final Enum NO_CONTROL = Enum.forString("noControl");
    static final Enum LEFT = Enum.forString("left");
    static final Enum CENTER = Enum.forString("center");
    static final Enum DISTRIBUTED = Enum.forString("distributed");
    static final int INT_NO_CONTROL = Enum.INT_NO_CONTROL;
    static final int INT_LEFT = Enum.INT_LEFT;
    static final int INT_CENTER = Enum.INT_CENTER;
    static final int INT_DISTRIBUTED = Enum.INT_DISTRIBUTED;

    /**
     * Enumeration value class for org.openxmlformats.schemas.spreadsheetml.x2006.main.STPhoneticAlignment.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_NO_CONTROL
     * Enum.forString(s); // returns the enum value for a string
     * Enum.forInt(i); // returns the enum value for an int
     * </pre>
     * Enumeration objects are immutable singleton objects that
     * can be compared using == object equality. They have no
     * public constructor. See the constants defined within this
     * class for all the valid values.
     */
    static final class Enum extends StringEnumAbstractBase {
        /**
         * Returns the enum value for a string, or null if none.
         */
        public static Enum forString(String s) {
            // The lookup is exact. A string that is not in the table returns null, and callers
            // must check for that.
            return (Enum)table.forString(s);
        }

        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i) {
            // An int outside 1 to 4 returns null rather than throwing.
            return (Enum)table.forInt(i);
        }

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * The values 1 to 4 follow the table order, and switch statements depend on them. Changing
         * a number would quietly remap existing case labels.
         */
        static final int INT_NO_CONTROL = 1;
        static final int INT_LEFT = 2;
        static final int INT_CENTER = 3;
        static final int INT_DISTRIBUTED = 4;

        /**
         * This table is the only place instances are created, so each string and int maps to
         * exactly one shared object. forString and forInt both read from it, and that is why ==
         * comparison works.
         */
        public static final Table table = new Table(new Enum[]{
            new Enum("noControl", INT_NO_CONTROL),
            new Enum("left", INT_LEFT),
            new Enum("center", INT_CENTER),
            new Enum("distributed", INT_DISTRIBUTED),
        });
        private static final long serialVersionUID = 1L;
        /**
         * Deserialization is sent back to the table's singleton for the stored int, so a
         * deserialized value is still == to the constant.
         */
        private java.lang.Object readResolve() {
            return forInt(intValue());
        }
    }

    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory {
		private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * The loader sits behind a soft reference and is recreated here if memory pressure has
         * cleared it. Synchronization makes sure only one loader is built and published at a time.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader tl = typeLoader == null ? null :  typeLoader.get();
            if (tl == null) {
                tl = XmlBeans.typeLoaderForClassLoader(STPhoneticAlignment.class.getClassLoader());
                typeLoader = new SoftReference<SchemaTypeLoader>(tl);
            }
            return tl;
        }

        /**
         * This builds the value straight from the schema type, without going through the cached
         * loader.
         */
        public static STPhoneticAlignment newValue(Object obj) {
            return (STPhoneticAlignment) type.newValue( obj ); }

        public static STPhoneticAlignment newInstance() {
          return (STPhoneticAlignment) getTypeLoader().newInstance( type, null );
        }

        public static STPhoneticAlignment newInstance(XmlOptions options) {
          return (STPhoneticAlignment) getTypeLoader().newInstance( type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static STPhoneticAlignment parse(java.lang.String xmlAsString) throws XmlException {
          return (STPhoneticAlignment) getTypeLoader().parse( xmlAsString, type, null );
        }

        public static STPhoneticAlignment parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (STPhoneticAlignment) getTypeLoader().parse( xmlAsString, type, options );
        }

        /** @param file the file from which to load an xml document */
        public static STPhoneticAlignment parse(File file) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( file, type, null );
        }

        public static STPhoneticAlignment parse(File file, XmlOptions options) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( file, type, options );
        }

        public static STPhoneticAlignment parse(URL u) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( u, type, null );
        }

        public static STPhoneticAlignment parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( u, type, options );
        }

        public static STPhoneticAlignment parse(InputStream is) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( is, type, null );
        }

        public static STPhoneticAlignment parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( is, type, options );
        }

        public static STPhoneticAlignment parse(Reader r) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( r, type, null );
        }

        public static STPhoneticAlignment parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (STPhoneticAlignment) getTypeLoader().parse( r, type, options );
        }

        public static STPhoneticAlignment parse(XMLStreamReader sr) throws XmlException {
          return (STPhoneticAlignment) getTypeLoader().parse( sr, type, null );
        }

        public static STPhoneticAlignment parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (STPhoneticAlignment) getTypeLoader().parse( sr, type, options );
        }

        public static STPhoneticAlignment parse(Node node) throws XmlException {
          return (STPhoneticAlignment) getTypeLoader().parse( node, type, null );
        }

        public static STPhoneticAlignment parse(Node node, XmlOptions options) throws XmlException {
          return (STPhoneticAlignment) getTypeLoader().parse( node, type, options );
        }

        /** @deprecated {@link XMLInputStream} */
        @Deprecated
        public static STPhoneticAlignment parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (STPhoneticAlignment) getTypeLoader().parse( xis, type, null );
        }

        /** @deprecated {@link XMLInputStream} */
        @Deprecated
        public static STPhoneticAlignment parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (STPhoneticAlignment) getTypeLoader().parse( xis, type, options );
        }

        /** @deprecated {@link XMLInputStream} */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          return getTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }

        /** @deprecated {@link XMLInputStream} */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return getTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }
    }
}
