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
public interface STTLAnimateBehaviorValueType
    extends XmlToken
{
    /**
     * Resolved once, when this interface is first initialized, from the compiled type system
     * reached through this interface's own class loader. The system name and the handle must match
     * that compiled schema exactly.
     */
    public static final SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTLAnimateBehaviorValueType.class.getClassLoader(),
        "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlanimatebehaviorvaluetype1725type");
    
    /**
     * Returns one of the Enum singletons below, so compare the result with == rather than by its
     * string.
     */
    public StringEnumAbstractBase enumValue();
    /**
     * The parameter is the shared base class, so callers should pass only the STR, NUM or CLR
     * constants of this type.
     */
    public void set(StringEnumAbstractBase e);
    
    /**
     * These are looked up in the table rather than constructed, so they are the same instances
     * that forString and forInt return. A string missing from the table would leave the field
     * null.
     */
    static final Enum STR = Enum.forString("str");
    static final Enum NUM = Enum.forString("num");
    static final Enum CLR = Enum.forString("clr");
    
    /**
     * These copy the Enum codes as compile-time constants, so they can serve as switch case
     * labels. Their values are inlined into callers, which must be recompiled if a code changes.
     */
    static final int INT_STR = Enum.INT_STR;
    static final int INT_NUM = Enum.INT_NUM;
    static final int INT_CLR = Enum.INT_CLR;
    
    /**
     * Enumeration value class for org.openxmlformats.schemas.presentationml.x2006.main.STTLAnimateBehaviorValueType.
     * These enum values can be used as follows:
     * <pre>
     * enum.toString(); // returns the string value of the enum
     * enum.intValue(); // returns an int value, useful for switches
     * // e.g., case Enum.INT_STR 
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
         * Private so that the table below holds the only instances, which is what makes ==
         * comparison valid.
         */
        private Enum(java.lang.String s, int i)
            { super(s, i); }
        
        /**
         * Codes start at 1, so forInt(0) or any value above 3 returns null.
         */
        static final int INT_STR = 1;
        static final int INT_NUM = 2;
        static final int INT_CLR = 3;
        
        /**
         * Each string and each int code must appear exactly once. The table is filled when Enum is
         * initialized, before the interface constants above read from it.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table
        (
            new Enum[]
            {
                new Enum("str", INT_STR),
                new Enum("num", INT_NUM),
                new Enum("clr", INT_CLR),
            }
        );
        /**
         * readResolve swaps a deserialized copy for the singleton with the same code, so == still
         * holds after a round trip through serialization.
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
         * The soft reference lets the loader be collected under memory pressure. getTypeLoader
         * rebuilds it on the next call.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        /**
         * Synchronized so that concurrent first calls do not race on the field. A field that was
         * never set and a cleared reference both lead to a fresh loader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
          SchemaTypeLoader tl = typeLoader == null ? null : typeLoader.get();
          if (tl == null) {
            tl = XmlBeans.typeLoaderForClassLoader(STTLAnimateBehaviorValueType.class.getClassLoader());
            typeLoader = new SoftReference<SchemaTypeLoader>(tl);
          }
          return tl;
        }
        
        /**
         * Builds a value from obj through the schema type itself, without touching the loader.
         */
        public static STTLAnimateBehaviorValueType newValue(java.lang.Object obj) {
          return (STTLAnimateBehaviorValueType) type.newValue( obj ); }
        
        /**
         * Passing null options means the loader's defaults.
         */
        public static STTLAnimateBehaviorValueType newInstance() {
          return (STTLAnimateBehaviorValueType) getTypeLoader().newInstance( type, null ); }
        
        public static STTLAnimateBehaviorValueType newInstance(XmlOptions options) {
          return (STTLAnimateBehaviorValueType) getTypeLoader().newInstance( type, options ); }
        
        /** @param xis An XMLInputStream
         * @return A validating XMLInputStream for this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException If there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
          // The returned stream checks the items it reads against this type.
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
        public static STTLAnimateBehaviorValueType parse(Node node) throws XmlException {
          // Every overload without options passes null, which is the same as calling its twin with
          // default options.
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( node, type, null ); }
        
        /** @param node An XML/XPath node
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateBehaviorValueType parse(Node node, XmlOptions options) throws XmlException {
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( node, type, options ); }
        
        /** @param xis An XMLInputStream
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException if there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static STTLAnimateBehaviorValueType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( xis, type, null ); }
        
        /** @param xis An XMLInputStream
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws XMLStreamException if there is a well-formedness error
         * @deprecated See org.apache.xmlbeans.SchemaTypeLoader#parse(org.apache.xmlbeans.xml.stream.XMLInputStream,org.apache.xmlbeans.SchemaType,org.apache.xmlbeans.XmlOptions)
         */
        @Deprecated
        public static STTLAnimateBehaviorValueType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( xis, type, options ); }
        
        /** @param xmlStream An XMLStreamReader
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateBehaviorValueType parse(XMLStreamReader xmlStream) throws XmlException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( xmlStream, type, null ); }
        
        /** @param xmlStream An XMLStreamReader
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateBehaviorValueType parse(XMLStreamReader xmlStream, XmlOptions options) throws XmlException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( xmlStream, type, options ); }
        
        /** @param f A File containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(File f) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( f, type, null ); }
        
        /** @param f A File containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(File f, XmlOptions options) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( f, type, options ); }
        
        /** @param u A URL to a location containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(URL u) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( u, type, null ); }
        
        /** @param u A URL to a location containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(URL u, XmlOptions options) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( u, type, options ); }

        /** @param s A String containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateBehaviorValueType parse(java.lang.String s) throws XmlException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( s, type, null ); }
        
        /** @param s A String containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         */
        public static STTLAnimateBehaviorValueType parse(java.lang.String s, XmlOptions options) throws XmlException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( s, type, options ); }

        /** @param xmlInputStream A java.io.InputStream containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(InputStream xmlInputStream) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( xmlInputStream, type, null ); }
        
        /** @param xmlInputStream A java.io.InputStream containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(InputStream xmlInputStream, XmlOptions options) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( xmlInputStream, type, options ); }

        /** @param reader A java.io.Reader containing the XML instance document
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(Reader reader) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( reader, type, null ); }
        
        /** @param reader A java.io.Reader containing the XML instance document
         * @param options the XmlOptions for this parse
         * @return An instance of this type
         * @throws XmlException If the instance is invalid
         * @throws IOException If there is an IO error on the input
         */
        public static STTLAnimateBehaviorValueType parse(Reader reader, XmlOptions options) throws XmlException, IOException { 
          return (STTLAnimateBehaviorValueType) getTypeLoader().parse( reader, type, options ); }

        /**
         * This constructor is private and never called, because Factory only holds static methods.
         */
        private Factory() { } // No instance
    }
    
}
