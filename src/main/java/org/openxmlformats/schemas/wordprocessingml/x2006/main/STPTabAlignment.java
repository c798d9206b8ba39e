/*
 * Binds an XML string type whose enumerated values are left, center and right to Java through
 * XMLBeans. The interface exposes the resolved SchemaType, typed constants for each value and
 * their int codes. The nested Factory creates or parses instances by passing this type to a loader
 * that is built lazily and cached softly. The nested Enum holds the value table that the interface
 * constants look up by string.
 */
package org.openxmlformats.schemas.wordprocessingml.x2006.main;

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

public interface STPTabAlignment extends XmlString
{
    /**
     * Resolved once, when the interface is initialized, from the compiled type system bound to
     * this class's class loader; if the handle cannot be resolved, the interface fails to
     * initialize.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
            STPTabAlignment.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443")
                .resolveHandle("stptabalignment1b44type");

    StringEnumAbstractBase enumValue();
    /**
     * Replaces the current value with the string carried by the given enum instance.
     */
    void set(StringEnumAbstractBase e);

    /**
     * Calling forString here initializes Enum first, so its table already exists when these
     * constants look up their values.
     */
    public static final Enum LEFT = Enum.forString("left");
    public static final Enum CENTER = Enum.forString("center");
    public static final Enum RIGHT = Enum.forString("right");

    /**
     * These are compile-time constants copied from Enum, so callers can switch on intValue() of a
     * value without touching Enum directly.
     */
    public static final int INT_LEFT = Enum.INT_LEFT;
    public static final int INT_CENTER = Enum.INT_CENTER;
    public static final int INT_RIGHT = Enum.INT_RIGHT;

    public static final class Factory
    {
        /**
         * A soft reference lets the garbage collector reclaim the loader under memory pressure; it
         * is read and written only inside the synchronized getTypeLoader.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        public static STPTabAlignment newValue(Object obj)
        {
            // Converts through the SchemaType itself rather than through the cached loader.
            return (STPTabAlignment) type.newValue(obj);
        }

        public static STPTabAlignment newInstance()
        {
            // Passing null options makes the loader use its defaults; the overload below takes
            // caller options instead.
            return (STPTabAlignment) getTypeLoader().newInstance(type, null);
        }

        public static STPTabAlignment newInstance(XmlOptions options)
        {
            return (STPTabAlignment) getTypeLoader().newInstance(type, options);
        }

        public static STPTabAlignment parse(String xmlAsString)
            throws XmlException
        {
            // Each parse overload hands its source to the loader together with this type, so the
            // result is typed as this schema type; input that is not valid XML raises
            // XmlException.
            return (STPTabAlignment) getTypeLoader().parse(xmlAsString, type, null);
        }

        public static STPTabAlignment parse(String xmlAsString, XmlOptions options)
            throws XmlException
        {
            return (STPTabAlignment) getTypeLoader().parse(xmlAsString, type, options);
        }

        public static STPTabAlignment parse(File file) throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(file, type, null);
        }

        public static STPTabAlignment parse(File file, XmlOptions options)
            throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(file, type, options);
        }

        public static STPTabAlignment parse(URL url) throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(url, type, null);
        }

        public static STPTabAlignment parse(URL url, XmlOptions options)
            throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(url, type, options);
        }

        public static STPTabAlignment parse(InputStream inputStream)
            throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(inputStream, type, null);
        }

        public static STPTabAlignment parse(InputStream inputStream, XmlOptions options)
            throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(inputStream, type, options);
        }

        public static STPTabAlignment parse(Reader reader) throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(reader, type, null);
        }

        public static STPTabAlignment parse(Reader reader, XmlOptions options)
            throws XmlException, IOException
        {
            return (STPTabAlignment) getTypeLoader().parse(reader, type, options);
        }

        public static STPTabAlignment parse(XMLStreamReader xmlStreamReader) throws XmlException
        {
            return (STPTabAlignment) getTypeLoader().parse(xmlStreamReader, type, null);
        }

        public static STPTabAlignment parse(XMLStreamReader xmlStreamReader, XmlOptions options)
            throws XmlException
        {
            return (STPTabAlignment) getTypeLoader().parse(xmlStreamReader, type, options);
        }

        /** @deprecated */
        @Deprecated
        public static STPTabAlignment parse(XMLInputStream xmlInputStream)
            throws XmlException, XMLStreamException
        {
            // These overloads take the XMLBeans stream type, so they can also throw its
            // XMLStreamException.
            return (STPTabAlignment) getTypeLoader().parse(xmlInputStream, type, null);
        }

        /** @deprecated */
        @Deprecated
        public static STPTabAlignment parse(XMLInputStream xmlInputStream, XmlOptions options)
            throws XmlException, XMLStreamException
        {
            return (STPTabAlignment) getTypeLoader().parse(xmlInputStream, type, options);
        }

        /** @deprecated */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream)
            throws XmlException, XMLStreamException
        {
            // Wraps the given stream so that its events are checked against this type while they
            // are read.
            return getTypeLoader().newValidatingXMLInputStream(xmlInputStream, type, null);
        }

        /** @deprecated */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlInputStream, XmlOptions options)
            throws XmlException, XMLStreamException
        {
            return getTypeLoader().newValidatingXMLInputStream(xmlInputStream, type, options);
        }

        public static STPTabAlignment parse(Node node) throws XmlException
        {
            return (STPTabAlignment) getTypeLoader().parse(node, type, null);
        }

        public static STPTabAlignment parse(Node node, XmlOptions options)
            throws XmlException
        {
            return (STPTabAlignment) getTypeLoader().parse(node, type, options);
        }

        // Cached loader; rebuilt when the soft reference has been cleared
        private static synchronized SchemaTypeLoader getTypeLoader()
        {
            // The field is null on the first call, and get() returns null after the collector
            // clears the reference; both cases lead to a rebuild.
            SchemaTypeLoader loader = typeLoader == null ? null : typeLoader.get();
            if (loader == null)
            {
                // The method is synchronized, so concurrent callers cannot each build a loader and
                // overwrite one another's reference.
                loader = XmlBeans.typeLoaderForClassLoader(STPTabAlignment.class.getClassLoader());
                typeLoader = new SoftReference<>(loader);
            }
            return loader;
        }

        private Factory() { } // No instance of this class allowed
    }

    public static final class Enum extends StringEnumAbstractBase
    {
        /**
         * Codes run from 1 in the same order as the table entries below; forInt expects these
         * numbers.
         */
        static final int INT_LEFT = 1;
        static final int INT_CENTER = 2;
        static final int INT_RIGHT = 3;

        /**
         * The table maps each string and each int code to one shared instance, so
         * forString("center") and forInt(2) return the same object.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table(new Enum[]
        {
            new Enum("left", INT_LEFT),
            new Enum("center", INT_CENTER),
            new Enum("right", INT_RIGHT),
        });

        /**
         * A fixed serial version keeps streams that were written earlier readable after the class
         * is recompiled.
         */
        private static final long serialVersionUID = 1L;

        public static Enum forString(String s)
        {
            return (Enum) table.forString(s);
        }

        public static Enum forInt(int i)
        {
            return (Enum) table.forInt(i);
        }

        /**
         * Private, so the three table entries are the only instances created in ordinary code;
         * deserialization is the exception, handled by readResolve.
         */
        private Enum(String s, int i)
        {
            super(s, i);
        }

        private Object readResolve()
        {
            // Deserialization builds a fresh copy; swapping it for the table entry with the same
            // code, for example 3 for right, keeps identity comparisons with the constants
            // working.
            return forInt(intValue());
        } 
    }
}
