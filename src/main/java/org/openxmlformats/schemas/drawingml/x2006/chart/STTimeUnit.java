/*
 * Binds to Java an XML string type whose named values are days, months and years, and exposes
 * those values as shared Enum objects with int codes 1 to 3. The static type handle comes from the
 * compiled type system of this interface's class loader. The Factory methods use it to build or
 * parse values that can be cast to STTimeUnit. enumValue and set read and write the value through
 * the Enum objects. All creation and parsing except newValue goes through one type loader that
 * Factory builds on first use and holds softly.
 */
package org.openxmlformats.schemas.drawingml.x2006.chart;

import java.lang.ref.SoftReference;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlString;

public interface STTimeUnit
    extends XmlString
{
    /**
     * Resolved once when the interface is initialized. newValue uses it directly, and every other
     * Factory method passes it to the loader, which is why their results can be cast to
     * STTimeUnit.
     */
    public static final SchemaType type = (SchemaType)
        XmlBeans.typeSystemForClassLoader(STTimeUnit.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttimeunit161btype");

    /**
     * Returns the value as an Enum object, so callers can compare it with == against DAYS, MONTHS
     * or YEARS, or switch on its intValue().
     */
    StringEnumAbstractBase enumValue();
    void set(StringEnumAbstractBase e);

    /**
     * Looked up by string in Enum.table, so these are the very objects the table holds, and
     * forString("days") == DAYS.
     */
    public static final Enum DAYS = Enum.forString("days");
    public static final Enum MONTHS = Enum.forString("months");
    public static final Enum YEARS = Enum.forString("years");

    /**
     * Public copies of Enum's package-private codes. They are constant expressions, so they work
     * as case labels; for example, case STTimeUnit.INT_MONTHS matches a value whose intValue() is
     * 2.
     */
    public static final int INT_DAYS = Enum.INT_DAYS;
    public static final int INT_MONTHS = Enum.INT_MONTHS;
    public static final int INT_YEARS = Enum.INT_YEARS;


    /**
     * Each instance pairs a string with an int code. The constructor is private, so the table's
     * three instances are the only ones built here, which is what makes identity comparison work.
     */
    public static final class Enum extends StringEnumAbstractBase
    {
        static final int INT_DAYS = 1;
        static final int INT_MONTHS = 2;
        static final int INT_YEARS = 3;
        /**
         * Two-way lookup behind forString and forInt. "years" maps to the instance with code 3,
         * and forInt(3) returns that same instance.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table((Enum[])
            (new Enum[] {
                new Enum("days", INT_DAYS),
                new Enum("months", INT_MONTHS),
                new Enum("years", INT_YEARS),
            }));
        private static final long serialVersionUID = 1L;

        private Enum(String s, int i)
        {
            super(s, i);
        }

        public static Enum forString(String s)
        {
            return (Enum)table.forString(s);
        }

        public static Enum forInt(int i)
        {
            return (Enum)table.forInt(i);
        }

        /**
         * Java serialization calls this after deserializing an Enum. It swaps the new copy for the
         * table's instance with the same code, so a deserialized value stays identical to DAYS,
         * MONTHS or YEARS.
         */
        private Object readResolve()
        {
            return forInt(intValue());
        }

    }


    public static final class Factory
    {
        /**
         * Null until getTypeLoader first runs, then shared by every Factory method that uses the
         * loader.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        // Type loader for this class loader, cached softly so it can be reclaimed
        private static synchronized SchemaTypeLoader getTypeLoader()
        {
            // A cleared soft reference gives null here and sends control into the rebuild, just as
            // on first use. The method is synchronized, so two threads cannot both build and store
            // a loader.
            SchemaTypeLoader loader = typeLoader == null ? null : typeLoader.get();
            if (loader == null)
            {
                loader = XmlBeans.typeLoaderForClassLoader(STTimeUnit.class.getClassLoader());
                typeLoader = new SoftReference<>(loader);
            }
            return loader;
        }

        public static STTimeUnit newValue( java.lang.Object obj )
        {
            // Goes straight to the schema type and skips the cached loader, turning obj into a
            // value of this type.
            return (STTimeUnit) type.newValue( obj );
        }

        public static STTimeUnit newInstance()
        {
            // Creates an empty value of this type. The overload below passes its XmlOptions
            // through instead of null.
            return (STTimeUnit) getTypeLoader().newInstance( type, null );
        }

        public static STTimeUnit newInstance( XmlOptions options )
        {
            return (STTimeUnit) getTypeLoader().newInstance( type, options );
        }

        public static STTimeUnit parse( java.lang.String xmlAsString ) throws XmlException
        {
            // Every parse overload works the same way: it hands the source and type to the cached
            // loader and casts the result. Bad input raises XmlException, and readers, files, URLs
            // and streams can also throw IOException.
            return (STTimeUnit) getTypeLoader().parse( xmlAsString, type, null );
        }

        public static STTimeUnit parse( java.lang.String xmlAsString, XmlOptions options ) throws XmlException
        {
            return (STTimeUnit) getTypeLoader().parse( xmlAsString, type, options );
        }

        public static STTimeUnit parse( java.io.Reader reader ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( reader, type, null );
        }

        public static STTimeUnit parse( java.io.Reader reader, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( reader, type, options );
        }

        public static STTimeUnit parse( java.io.File file ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( file, type, null );
        }

        public static STTimeUnit parse( java.io.File file, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( file, type, options );
        }

        public static STTimeUnit parse( java.net.URL u ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( u, type, null );
        }

        public static STTimeUnit parse( java.net.URL u, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( u, type, options );
        }

        public static STTimeUnit parse( java.io.InputStream is ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( is, type, null );
        }

        public static STTimeUnit parse( java.io.InputStream is, XmlOptions options ) throws XmlException, java.io.IOException
        {
            return (STTimeUnit) getTypeLoader().parse( is, type, options );
        }

        @Deprecated
        public static STTimeUnit parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (STTimeUnit) getTypeLoader().parse( xis, type, null );
        }

        @Deprecated
        public static STTimeUnit parse( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (STTimeUnit) getTypeLoader().parse( xis, type, options );
        }

        public static STTimeUnit parse( org.apache.poi.javax.xml.stream.XMLStreamReader xsr ) throws XmlException
        {
            return (STTimeUnit) getTypeLoader().parse( xsr, type, null );
        }

        public static STTimeUnit parse( org.apache.poi.javax.xml.stream.XMLStreamReader xsr, XmlOptions options ) throws XmlException
        {
            return (STTimeUnit) getTypeLoader().parse( xsr, type, options );
        }

        public static STTimeUnit parse( org.w3c.dom.Node node ) throws XmlException
        {
            return (STTimeUnit) getTypeLoader().parse( node, type, null );
        }

        public static STTimeUnit parse( org.w3c.dom.Node node, XmlOptions options ) throws XmlException
        {
            return (STTimeUnit) getTypeLoader().parse( node, type, options );
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            // Returns the stream wrapped so that it validates against this type as it is read,
            // rather than returning a parsed value.
            return getTypeLoader().newValidatingXMLInputStream( xis, type, null );
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream( org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options ) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return getTypeLoader().newValidatingXMLInputStream( xis, type, options );
        }

        private Factory() { } // No instance of this class allowed
    }
}
