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
 * An XML ST_ParameterType(@http://schemas.openxmlformats.org/spreadsheetml/2006/main).
 *
 * This is an atomic type that is a restriction of org.apache.xmlbeans.XmlString.
 */
public interface STParameterType extends XmlString {
    /**
     * The type handle is resolved once, when the interface is initialised, from the type system
     * bound to this interface's own class loader. Every factory method below passes this same
     * handle, so it must resolve before any of them can work.
     */
    static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STParameterType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stparametertype5cd2type");

    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase e);

    /**
     * These constants are looked up through the table rather than constructed. They therefore hold
     * the same objects that forString returns, which is what keeps == comparison working.
     */
    static final Enum PROMPT = Enum.forString("prompt");
    static final Enum VALUE = Enum.forString("value");
    static final Enum CELL = Enum.forString("cell");
    static final int INT_PROMPT = Enum.INT_PROMPT;
    static final int INT_VALUE = Enum.INT_VALUE;
    static final int INT_CELL = Enum.INT_CELL;

    /**
     * Enumeration value class for org.openxmlformats.schemas.spreadsheetml.x2006.main.STParameterType.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_PROMPT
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
            // An unknown string, including one that differs only in case, gives null rather than
            // an exception.
            return (Enum)table.forString(s);
        }

        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i) {
            return (Enum)table.forInt(i);
        }

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * The numbers start at 1 and follow the table order. Switch statements rely on these exact
         * values, so renumbering one would change the meaning of existing case labels.
         */
        static final int INT_PROMPT = 1;
        static final int INT_VALUE = 2;
        static final int INT_CELL = 3;

        /**
         * The table is the single source of instances. forString and forInt both look up here, so
         * each string and int maps to exactly one object, and == comparison stays valid.
         */
        public static final Table table = new Table(new Enum[]{
            new Enum("prompt", INT_PROMPT),
            new Enum("value", INT_VALUE),
            new Enum("cell", INT_CELL),
        });
        private static final long serialVersionUID = 1L;
        /**
         * Deserialization would otherwise create a second object for the same value and break ==
         * comparison. Mapping back through forInt returns the table's singleton for the stored
         * int.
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
         * The loader is held only softly, so the garbage collector may reclaim it; it is rebuilt
         * here when that has happened. The method is synchronized so two threads cannot both see
         * null and each create and store a separate loader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader tl = typeLoader == null ? null :  typeLoader.get();
            if (tl == null) {
                tl = XmlBeans.typeLoaderForClassLoader(STParameterType.class.getClassLoader());
                typeLoader = new SoftReference<SchemaTypeLoader>(tl);
            }
            return tl;
        }

        /**
         * This goes through the schema type itself rather than the cached loader.
         */
        public static STParameterType newValue(Object obj) {
            return (STParameterType) type.newValue( obj ); }

        public static STParameterType newInstance() {
          return (STParameterType) getTypeLoader().newInstance( type, null );
        }

        public static STParameterType newInstance(XmlOptions options) {
          return (STParameterType) getTypeLoader().newInstance( type, options );
        }

        /** @param xmlAsString the string value to parse */
        public static STParameterType parse(java.lang.String xmlAsString) throws XmlException {
          return (STParameterType) getTypeLoader().parse( xmlAsString, type, null );
        }

        public static STParameterType parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException {
          return (STParameterType) getTypeLoader().parse( xmlAsString, type, options );
        }

        /** @param file the file from which to load an xml document */
        public static STParameterType parse(File file) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( file, type, null );
        }

        public static STParameterType parse(File file, XmlOptions options) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( file, type, options );
        }

        public static STParameterType parse(URL u) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( u, type, null );
        }

        public static STParameterType parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( u, type, options );
        }

        public static STParameterType parse(InputStream is) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( is, type, null );
        }

        public static STParameterType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( is, type, options );
        }

        public static STParameterType parse(Reader r) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( r, type, null );
        }

        public static STParameterType parse(Reader r, XmlOptions options) throws XmlException, IOException {
          return (STParameterType) getTypeLoader().parse( r, type, options );
        }

        public static STParameterType parse(XMLStreamReader sr) throws XmlException {
          return (STParameterType) getTypeLoader().parse( sr, type, null );
        }

        public static STParameterType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
          return (STParameterType) getTypeLoader().parse( sr, type, options );
        }

        public static STParameterType parse(Node node) throws XmlException {
          return (STParameterType) getTypeLoader().parse( node, type, null );
        }

        public static STParameterType parse(Node node, XmlOptions options) throws XmlException {
          return (STParameterType) getTypeLoader().parse( node, type, options );
        }

        /** @deprecated {@link XMLInputStream} */
        @Deprecated
        public static STParameterType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (STParameterType) getTypeLoader().parse( xis, type, null );
        }

        /** @deprecated {@link XMLInputStream} */
        @Deprecated
        public static STParameterType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (STParameterType) getTypeLoader().parse( xis, type, options );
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
