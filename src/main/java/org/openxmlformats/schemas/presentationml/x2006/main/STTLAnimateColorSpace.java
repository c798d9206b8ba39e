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
public interface STTLAnimateColorSpace
    extends XmlToken
{
    /**
     * Resolved once, at interface initialization, through this interface's class loader. The
     * system name and the handle must match the compiled schema exactly.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTLAnimateColorSpace.class.getClassLoader(),
        "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlanimatecolorspace4a33type");
    
    /**
     * Returns RGB or HSL as a singleton, so == is a valid comparison.
     */
    public StringEnumAbstractBase enumValue();
    /**
     * The parameter is the shared base type, so pass only this type's RGB or HSL constants.
     */
    public void set(StringEnumAbstractBase e);
    
    /**
     * Taken from the table instead of being created, so these are the same objects that forString
     * and forInt return. A string the table lacks would leave the field null.
     */
    static final Enum RGB = Enum.forString("rgb");
    static final Enum HSL = Enum.forString("hsl");
    
    /**
     * These compile-time copies of the Enum codes can be used as switch case labels. Callers
     * inline them, so changing a code requires recompiling those callers.
     */
    static final int INT_RGB = Enum.INT_RGB;
    static final int INT_HSL = Enum.INT_HSL;
    
    /**
     * Enumeration value class for org.openxmlformats.schemas.presentationml.x2006.main.STTLAnimateColorSpace.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_RGB 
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
         * The private constructor means only the table creates instances, and that is what keeps
         * == comparison sound.
         */
        private Enum(java.lang.String s, int i)
            { super(s, i); }
        
        /**
         * Codes are 1 and 2, so forInt of any other value returns null.
         */
        static final int INT_RGB = 1;
        static final int INT_HSL = 2;
        
        /**
         * No string or code may repeat. The table exists once Enum is initialized, which happens
         * before the interface constants above query it.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table
        (
            new Enum[]
            {
                new Enum("rgb", INT_RGB),
                new Enum("hsl", INT_HSL),
            }
        );
        /**
         * readResolve replaces a deserialized copy with the singleton that has the same code, so
         * == keeps working after deserialization.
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
         * Holding the loader softly lets the garbage collector drop it under memory pressure.
         * getTypeLoader creates it again when needed.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        /**
         * Synchronized so that concurrent callers never race on the field. An unset field and a
         * cleared reference both result in a new loader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
          SchemaTypeLoader tl = typeLoader == null ? null : typeLoader.get();
          if (tl == null) {
            tl = XmlBeans.typeLoaderForClassLoader(STTLAnimateColorSpace.class.getClassLoader());
            typeLoader = new SoftReference<SchemaTypeLoader>(tl);
          }
          return tl;
        }
        
        /**
         * Works through the schema type alone and never calls the loader.
         */
        public static STTLAnimateColorSpace newValue(java.lang.Object obj) {
          return (STTLAnimateColorSpace) type.newValue( obj ); }
        
        /**
         * Null options means the loader's defaults apply.
         */
        public static STTLAnimateColorSpace newInstance() {
          return (STTLAnimateColorSpace) getTypeLoader().newInstance( type, null ); }
        
        public static STTLAnimateColorSpace newInstance(XmlOptions options) {
          return (STTLAnimateColorSpace) getTypeLoader().newInstance( type, options ); }
        
        /** @param xis An XMLInputStream
         * @return A validating XMLInputStream for this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException If there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // The result validates each item read from it against this type.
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
        public static STTLAnimateColorSpace parse(Node node) throws XmlException {
          // Each overload without options passes null, matching its twin called with default
          // options.
          return (STTLAnimateColorSpace) getTypeLoader().parse( node, type, null ); }
        
        /** @param node An XML/XPath node
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorSpace parse(Node node, XmlOptions options) throws XmlException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( node, type, options ); }
        
        /** @param xis An XMLInputStream
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException if there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static STTLAnimateColorSpace parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( xis, type, null ); }
        
        /** @param xis An XMLInputStream
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException if there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static STTLAnimateColorSpace parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( xis, type, options ); }
        
        /** @param xmlStream An XMLStreamReader
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorSpace parse(XMLStreamReader xmlStream) throws XmlException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( xmlStream, type, null ); }
        
        /** @param xmlStream An XMLStreamReader
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorSpace parse(XMLStreamReader xmlStream, XmlOptions options) throws XmlException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( xmlStream, type, options ); }
        
        /** @param f A File containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(File f) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( f, type, null ); }
        
        /** @param f A File containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(File f, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( f, type, options ); }
        
        /** @param u A URL to a location containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(URL u) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( u, type, null ); }
        
        /** @param u A URL to a location containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(URL u, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( u, type, options ); }

        /** @param s A String containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorSpace parse(java.lang.String s) throws XmlException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( s, type, null ); }
        
        /** @param s A String containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateColorSpace parse(java.lang.String s, XmlOptions options) throws XmlException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( s, type, options ); }

        /** @param xmlInputStream A java.io.InputStream containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(InputStream xmlInputStream) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( xmlInputStream, type, null ); }
        
        /** @param xmlInputStream A java.io.InputStream containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(InputStream xmlInputStream, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( xmlInputStream, type, options ); }

        /** @param reader A java.io.Reader containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(Reader reader) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( reader, type, null ); }
        
        /** @param reader A java.io.Reader containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateColorSpace parse(Reader reader, XmlOptions options) throws XmlException, IOException {
          return (STTLAnimateColorSpace) getTypeLoader().parse( reader, type, options ); }

        /**
         * This constructor is private and never called, because Factory is only a holder for
         * static methods.
         */
        private Factory() { } // No instance
    }
    
}
