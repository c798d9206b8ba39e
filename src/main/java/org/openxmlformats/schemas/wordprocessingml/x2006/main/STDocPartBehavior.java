/*
 * Binds an XMLBeans restricted string type whose only listed values are "content", "p" and "pg",
 * each paired with an int code from 1 to 3. The schema type is resolved from a compiled type
 * system tied to this interface's class loader. The Factory methods create or parse instances
 * against that type through a loader cached behind a soft reference. Enum holds the constant
 * objects in one lookup table, and the interface constants are read from that table so string and
 * int forms always agree.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main;

import java.lang.ref.SoftReference;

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

public interface STDocPartBehavior extends XmlString
{
    /**
     * Resolved once, when the interface is initialized, by handle from the named type system;
     * every Factory method passes this same type so results are built as this schema type.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(STDocPartBehavior.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stdocpartbehavior2805type");
    
    StringEnumAbstractBase enumValue();
    void set(StringEnumAbstractBase e);
    
    /**
     * Looked up through the Enum table rather than constructed, so these are the same instances
     * the table holds and can be compared with ==.
     */
    public static final Enum CONTENT = Enum.forString("content");
    public static final Enum P = Enum.forString("p");
    public static final Enum PG = Enum.forString("pg");
    
    /**
     * Copies of Enum's package-private codes so code outside this package can switch on
     * intValue(); for example "p" maps to INT_P, which is 2.
     */
    public static final int INT_CONTENT = Enum.INT_CONTENT;
    public static final int INT_P = Enum.INT_P;
    public static final int INT_PG = Enum.INT_PG;
    
    
    public static final class Factory
    {
        /**
         * Held softly so the loader can be reclaimed under memory pressure; read and written only
         * inside the synchronized getTypeLoader.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;
        
        // Cached loader for this interface's class loader; rebuilt if the soft reference was cleared
        private static synchronized SchemaTypeLoader getTypeLoader()
        {
            // Both cases give null: the first call, when the field was never set, and a later call
            // after the collector cleared the reference. Either one triggers a rebuild.
            SchemaTypeLoader loader = (typeLoader == null) ? null : typeLoader.get();
            if (loader == null)
            {
                // The new loader is stored before it is returned, so later calls reuse it until
                // the reference is cleared again.
                loader = XmlBeans.typeLoaderForClassLoader(STDocPartBehavior.class.getClassLoader());
                typeLoader = new SoftReference<>(loader);
            }
            return loader;
        }
        
        /**
         * Converts obj through the schema type itself and does not use the cached loader.
         */
        public static STDocPartBehavior newValue(Object obj)
          { return (STDocPartBehavior) type.newValue( obj ); }
        
        /**
         * Passing null options makes the loader use its defaults; the overload below supplies them
         * explicitly.
         */
        public static STDocPartBehavior newInstance()
          { return (STDocPartBehavior) getTypeLoader().newInstance( type, null ); }
        
        public static STDocPartBehavior newInstance(XmlOptions options)
          { return (STDocPartBehavior) getTypeLoader().newInstance( type, options ); }
        
        /**
         * Each parse overload comes in a pair that differs only in options, with null meaning
         * defaults. File, URL, stream and reader sources can also throw IOException, in addition
         * to XmlException.
         */
        public static STDocPartBehavior parse(java.lang.String xmlAsString) throws XmlException
          { return (STDocPartBehavior) getTypeLoader().parse( xmlAsString, type, null ); }
        
        public static STDocPartBehavior parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
          { return (STDocPartBehavior) getTypeLoader().parse( xmlAsString, type, options ); }
        
        public static STDocPartBehavior parse(java.io.File file) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( file, type, null ); }
        
        public static STDocPartBehavior parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( file, type, options ); }
        
        public static STDocPartBehavior parse(java.net.URL u) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( u, type, null ); }
        
        public static STDocPartBehavior parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( u, type, options ); }
        
        public static STDocPartBehavior parse(java.io.InputStream is) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( is, type, null ); }
        
        public static STDocPartBehavior parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( is, type, options ); }
        
        public static STDocPartBehavior parse(java.io.Reader r) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( r, type, null ); }
        
        public static STDocPartBehavior parse(java.io.Reader r, XmlOptions options) throws XmlException, java.io.IOException
          { return (STDocPartBehavior) getTypeLoader().parse( r, type, options ); }
        
        public static STDocPartBehavior parse(XMLStreamReader sr) throws XmlException
          { return (STDocPartBehavior) getTypeLoader().parse( sr, type, null ); }
        
        public static STDocPartBehavior parse(XMLStreamReader sr, XmlOptions options) throws XmlException
          { return (STDocPartBehavior) getTypeLoader().parse( sr, type, options ); }
        
        public static STDocPartBehavior parse(Node node) throws XmlException
          { return (STDocPartBehavior) getTypeLoader().parse( node, type, null ); }
        
        public static STDocPartBehavior parse(Node node, XmlOptions options) throws XmlException
          { return (STDocPartBehavior) getTypeLoader().parse( node, type, options ); }
        
        /** @deprecated */
        @Deprecated
        public static STDocPartBehavior parse(XMLInputStream xis) throws XmlException, XMLStreamException
          { return (STDocPartBehavior) getTypeLoader().parse( xis, type, null ); }
        
        /** @deprecated */
        @Deprecated
        public static STDocPartBehavior parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
          { return (STDocPartBehavior) getTypeLoader().parse( xis, type, options ); }
        
        /** @deprecated */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException
          { return getTypeLoader().newValidatingXMLInputStream( xis, type, null ); }
        
        /** @deprecated */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException
          { return getTypeLoader().newValidatingXMLInputStream( xis, type, options ); }
        
        private Factory() { } // No instance of this class allowed
    }
    
    public static final class Enum extends StringEnumAbstractBase
    {
        /**
         * Codes start at 1 and run consecutively; forInt and the interface INT_ constants depend
         * on these exact numbers.
         */
        static final int INT_CONTENT = 1;
        static final int INT_P = 2;
        static final int INT_PG = 3;
        
        /**
         * Indexes each constant by both its string and its int, so forString("pg") and forInt(3)
         * return the same object.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table = new org.apache.xmlbeans.StringEnumAbstractBase.Table
        (
            new Enum[]
            {
                new Enum("content", INT_CONTENT),
                new Enum("p", INT_P),
                new Enum("pg", INT_PG),
            }
        );
        /**
         * Kept fixed so serialized constants still match this class after it is recompiled.
         */
        private static final long serialVersionUID = 1L;
        
        public static Enum forString(java.lang.String s)
            { return (Enum) table.forString( s ); }
        public static Enum forInt(int i)
            { return (Enum) table.forInt( i ); }
        
        /**
         * Private, so the three entries built for the table are the only instances created in
         * normal use.
         */
        private Enum(java.lang.String s, int i)
            { super( s, i ); }
        
        /**
         * Deserialization builds a fresh object, and this replaces it with the table constant that
         * has the same int code, so == comparisons still hold after a round trip through
         * serialization.
         */
        private java.lang.Object readResolve()
            { return forInt( intValue() ); } 
    }
}
