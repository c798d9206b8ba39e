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
 * An XML SimpleType(@http://schemas.openxmlformats.org/presentationml/2006/main).
 *
 * This is a enum type. Its value may be retrieved by the enumValue() getter method.
 */
public interface STTLAnimateColorDirection
    extends XmlToken
{
    /**
     * Looked up once, when the interface is first initialized, through this interface's class
     * loader. The system name and the handle must match the compiled schema exactly.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTLAnimateColorDirection.class.getClassLoader(),
        "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlanimatecolordirectionf49atype");
    
    /**
     * Returns one of the singletons CW or CCW. Identity comparison with == is enough.
     */
    public StringEnumAbstractBase enumValue();
    /**
     * The parameter is typed as the shared base class, so only this type's own constants belong
     * here.
     */
    public void set(StringEnumAbstractBase e);
    
    /**
     * Both fields come from the table, so they are the very instances that forString and forInt
     * hand out. A string not in the table would leave the field null.
     */
    static final Enum CW = Enum.forString("cw");
    static final Enum CCW = Enum.forString("ccw");
    
    /**
     * These are compile-time constants copied from Enum, so they can be used as switch case
     * labels. Callers inline the values and need recompiling if a code changes.
     */
    static final int INT_CW = Enum.INT_CW;
    static final int INT_CCW = Enum.INT_CCW;
    
    /**
     * Enumeration value class for org.openxmlformats.schemas.presentationml.x2006.main.STTLAnimateColorDirection.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_CW 
     * Enum.forString(s); // returns the enum value for a string
     * Enum.forInt(i); // returns the enum value for an int
     * </pre>
     * Enumeration objects are immutable singleton objects that
     * can be compared using == object equality. They have no
     * public constructor. See the constants defined within this
     * class for all the valid values.
     */
    static final class Enum extends StringEnumAbstractBase
    {
        /**
         * Returns the enum value for a string, or null if none.
         */
        public static Enum forString(java.lang.String s)
            { return (Enum)table.forString(s); }
        /**
         * Returns the enum value corresponding to an int, or null if none.
         */
        public static Enum forInt(int i)
            { return (Enum)table.forInt(i); }
        
        /**
         * With no public constructor, the table holds the only two instances, which keeps ==
         * comparison correct.
         */
        private Enum(java.lang.String s, int i)
            { super(s, i); }
        
        /**
         * Codes run from 1 to 2, so forInt(0) or forInt(3) returns null.
         */
        static final int INT_CW = 1;
        static final int INT_CCW = 2;
        
        /**
         * Strings and codes must each be unique here. The table is built during Enum
         * initialization, before the interface constants look values up in it.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table
        (
            new Enum[]
            {
                new Enum("cw", INT_CW),
                new Enum("ccw", INT_CCW),
            }
        );
        /**
         * readResolve maps a deserialized object back to the singleton with the same code, so
         * identity survives serialization.
         */
        private static final long serialVersionUID = 1L;
        private java.lang.Object readResolve() { return forInt(intValue()); } 
    }
    
    /**
     * A factory class with static methods for creating instances
     * of this type.
     */
    public static final class Factory
    {
        /**
         * This is held softly, so the loader can be reclaimed when memory runs short and is then
         * recreated on demand.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        /**
         * Synchronized so that threads calling at the same time do not race on the field. A
         * never-set field and a cleared reference are both handled by building a new loader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
          SchemaTypeLoader tl = typeLoader == null ? null : typeLoader.get();
          if (tl == null) {
            tl = XmlBeans.typeLoaderForClassLoader(STTLAnimateColorDirection.class.getClassLoader());
            typeLoader = new SoftReference<SchemaTypeLoader>(tl);
          }
          return tl;
        }
        
        /**
         * Converts obj through the schema type directly, so no loader is needed.
         */
        public static STTLAnimateColorDirection newValue(java.lang.Object obj) {
          return (STTLAnimateColorDirection) type.newValue( obj ); }
        
        /**
         * Null options selects the loader's default behaviour.
         */
        public static STTLAnimateColorDirection newInstance() {
          return (STTLAnimateColorDirection) getTypeLoader().newInstance( type, null ); }
        
        public static STTLAnimateColorDirection newInstance(XmlOptions options) {
          return (STTLAnimateColorDirection) getTypeLoader().newInstance( type, options ); }
        
        /** @param xis An XMLInputStream
         * @return A validating XMLInputStream for this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException If there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // The stream it returns validates items against this type as they pass through.
          return getTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @param xis An XMLInputStream
         * @param options the XmlOptions for this parse
         * @return A validating XMLInputStream for this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException If there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return getTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        /** @param node An XML/XPath node
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorDirection parse(Node node) throws XmlException {
          // Overloads without an options argument pass null, so they behave like their twins
          // called with default options.
          return (STTLAnimateColorDirection) getTypeLoader().parse( node, type, null ); }
        
        /** @param node An XML/XPath node
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorDirection parse(Node node, XmlOptions options) throws XmlException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( node, type, options ); }
        
        /** @param xis An XMLInputStream
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException if there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static STTLAnimateColorDirection parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( xis, type, null ); }
        
        /** @param xis An XMLInputStream
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException if there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static STTLAnimateColorDirection parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( xis, type, options ); }
        
        /** @param xmlStream An XMLStreamReader
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorDirection parse(XMLStreamReader xmlStream) throws XmlException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( xmlStream, type, null ); }
        
        /** @param xmlStream An XMLStreamReader
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorDirection parse(XMLStreamReader xmlStream, XmlOptions options) throws XmlException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( xmlStream, type, options ); }
        
        /** @param f A File containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(File f) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( f, type, null ); }
        
        /** @param f A File containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(File f, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( f, type, options ); }
        
        /** @param u A URL to a location containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(URL u) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( u, type, null ); }
        
        /** @param u A URL to a location containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( u, type, options ); }

        /** @param s A String containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorDirection parse(java.lang.String s) throws XmlException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( s, type, null ); }
        
        /** @param s A String containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorDirection parse(java.lang.String s, XmlOptions options) throws XmlException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( s, type, options ); }

        /** @param xmlInputStream A java.io.InputStream containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(InputStream xmlInputStream) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( xmlInputStream, type, null ); }
        
        /** @param xmlInputStream A java.io.InputStream containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(InputStream xmlInputStream, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( xmlInputStream, type, options ); }

        /** @param reader A java.io.Reader containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(Reader reader) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( reader, type, null ); }
        
        /** @param reader A java.io.Reader containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorDirection parse(Reader reader, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorDirection) getTypeLoader().parse( reader, type, options ); }

        /**
         * This constructor is private and never called, because Factory exists only for its static
         * methods.
         */
        private Factory() { } // No instance
    }
    
}
