/*
 * Declares an XML string simple type whose value is limited to five tokens, backed by a typed
 * enumeration, plus a static factory that creates and parses instances of it. The type constant is
 * resolved from the schema type system found through this interface's class loader. Every factory
 * method passes that constant to a shared type loader and casts the result to this interface. Each
 * token maps to exactly one shared Enum instance and one int code, both taken from the single
 * table inside Enum. The factory keeps its loader behind a soft reference and rebuilds it after
 * the reference is cleared.
 */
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

public interface STDdeValueType
    extends XmlString
{

    /**
     * Resolved when the interface is first initialized; newValue and every Factory method depend
     * on it, so a failed lookup here surfaces on first use of the interface.
     */
    public static final SchemaType type = (SchemaType)
    XmlBeans.typeSystemForClassLoader(STDdeValueType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stddevaluetype6abftype");

    /**
     * Returns the current value as an enumeration instance; callers cast it to Enum to compare it
     * with the constants below.
     */
    public abstract StringEnumAbstractBase enumValue();

    /**
     * Stores the given enumeration value as this string's content.
     */
    public abstract void set(StringEnumAbstractBase stringenumabstractbase);

    /**
     * Each constant comes from Enum.forString, so it is the same instance held in Enum.table and
     * can be compared with ==.
     */
    public static final Enum NIL = Enum.forString("nil");
    public static final Enum B = Enum.forString("b");
    public static final Enum N = Enum.forString("n");
    public static final Enum E = Enum.forString("e");
    public static final Enum STR = Enum.forString("str");

    /**
     * These codes mirror Enum's so callers can switch on intValue(); for example
     * forString("n").intValue() gives 3, which equals INT_N.
     */
    public static final int INT_NIL = Enum.INT_NIL;
    public static final int INT_B = Enum.INT_B;
    public static final int INT_N = Enum.INT_N;
    public static final int INT_E = Enum.INT_E;
    public static final int INT_STR = Enum.INT_STR;

    /**
     * The constructor is private, so the five instances built for table are the only ones created
     * directly.
     */
    public static final class Enum
        extends StringEnumAbstractBase
    {

        static final int INT_NIL = 1;
        static final int INT_B = 2;
        static final int INT_N = 3;
        static final int INT_E = 4;
        static final int INT_STR = 5;
        /**
         * The table maps both the token and the int code to one instance, with codes running from
         * 1 to 5. These numbers must match the INT_ constants above, or forInt(INT_E) would return
         * a different token than E.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table((new Enum[] {
            new Enum("nil", 1), new Enum("b", 2), new Enum("n", 3), new Enum("e", 4), new Enum("str", 5)
        }));
        private static final long serialVersionUID = 1L;

        /**
         * The lookup goes through table, so the result is the shared instance for that token;
         * forString("e") gives the instance whose intValue() is 4.
         */
        public static Enum forString(String s)
        {
            return (Enum)table.forString(s);
        }

        /**
         * This is the reverse lookup by code; forInt(5) gives the same instance as
         * forString("str").
         */
        public static Enum forInt(int i)
        {
            return (Enum)table.forInt(i);
        }

        private Enum(String s, int i)
        {
            super(s, i);
        }

        /**
         * Deserialization would otherwise yield a fresh Enum object. Swapping it for the table's
         * instance with the same int code keeps == comparisons against the constants working.
         */
        private Object readResolve()
        {
            return forInt(intValue());
        }
    }

    /**
     * Every creation and parse request is routed to the type loader together with this type, so
     * each result can be cast to STDdeValueType.
     */
    public static final class Factory
    {

        /**
         * Converts obj through the schema type itself rather than through the loader.
         */
        public static STDdeValueType newValue(Object obj)
        {
            return (STDdeValueType)STDdeValueType.type.newValue(obj);
        }

        /**
         * Creates an empty instance with no options; the next overload passes options through.
         */
        public static STDdeValueType newInstance()
        {
            return (STDdeValueType)getTypeLoader().newInstance(STDdeValueType.type, null);
        }

        public static STDdeValueType newInstance(XmlOptions xmloptions)
        {
            return (STDdeValueType)getTypeLoader().newInstance(STDdeValueType.type, xmloptions);
        }

        /**
         * Parses the XML text against this type; parse failures are reported as XmlException.
         */
        public static STDdeValueType parse(String s)
            throws XmlException
        {
            return (STDdeValueType)getTypeLoader().parse(s, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(String s, XmlOptions xmloptions)
            throws XmlException
        {
            return (STDdeValueType)getTypeLoader().parse(s, STDdeValueType.type, xmloptions);
        }

        /**
         * The File, URL, InputStream and Reader variants also declare IOException for failures
         * while reading the source.
         */
        public static STDdeValueType parse(File file)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(file, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(File file, XmlOptions xmloptions)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(file, STDdeValueType.type, xmloptions);
        }

        public static STDdeValueType parse(URL url)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(url, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(URL url, XmlOptions xmloptions)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(url, STDdeValueType.type, xmloptions);
        }

        public static STDdeValueType parse(InputStream inputstream)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(inputstream, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(InputStream inputstream, XmlOptions xmloptions)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(inputstream, STDdeValueType.type, xmloptions);
        }

        public static STDdeValueType parse(Reader reader)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(reader, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(Reader reader, XmlOptions xmloptions)
            throws XmlException, IOException
        {
            return (STDdeValueType)getTypeLoader().parse(reader, STDdeValueType.type, xmloptions);
        }

        /**
         * The XMLStreamReader variants read from an already-positioned stream and declare only
         * XmlException.
         */
        public static STDdeValueType parse(XMLStreamReader xmlstreamreader)
            throws XmlException
        {
            return (STDdeValueType)getTypeLoader().parse(xmlstreamreader, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(XMLStreamReader xmlstreamreader, XmlOptions xmloptions)
            throws XmlException
        {
            return (STDdeValueType)getTypeLoader().parse(xmlstreamreader, STDdeValueType.type, xmloptions);
        }

        /** @deprecated Method parse is deprecated */
        @Deprecated

        public static STDdeValueType parse(XMLInputStream xmlinputstream)
            throws XmlException, XMLStreamException
        {
            // Reads from the older XMLInputStream API, which can also raise XMLStreamException.
            return (STDdeValueType)getTypeLoader().parse(xmlinputstream, STDdeValueType.type, null);
        }

        /** @deprecated Method parse is deprecated */
        @Deprecated

        public static STDdeValueType parse(XMLInputStream xmlinputstream, XmlOptions xmloptions)
            throws XmlException, XMLStreamException
        {
            return (STDdeValueType)getTypeLoader().parse(xmlinputstream, STDdeValueType.type, xmloptions);
        }

        public static STDdeValueType parse(Node node)
            throws XmlException
        {
            return (STDdeValueType)getTypeLoader().parse(node, STDdeValueType.type, null);
        }

        public static STDdeValueType parse(Node node, XmlOptions xmloptions)
            throws XmlException
        {
            return (STDdeValueType)getTypeLoader().parse(node, STDdeValueType.type, xmloptions);
        }

        /** @deprecated Method newValidatingXMLInputStream is deprecated */
        @Deprecated

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream, XmlOptions xmloptions)
            throws XmlException, XMLStreamException
        {
            // Wraps the stream so that its events are checked against this type as they are read.
            return getTypeLoader().newValidatingXMLInputStream(xmlinputstream, STDdeValueType.type, xmloptions);
        }

        /** @deprecated Method newValidatingXMLInputStream is deprecated */
        @Deprecated

        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xmlinputstream)
            throws XmlException, XMLStreamException
        {
            return getTypeLoader().newValidatingXMLInputStream(xmlinputstream, STDdeValueType.type, null);
        }

        /**
         * The method is synchronized so that concurrent first calls don't each build and store a
         * loader. One loader is reused until the garbage collector clears the soft reference; the
         * next call then rebuilds it from this interface's class loader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader()
        {
            // Calling get() once into a local holds a strong reference, so the loader can't be
            // cleared between the null check and the return.
            SchemaTypeLoader schematypeloader = typeLoader != null ? (SchemaTypeLoader)typeLoader.get() : null;
            if (schematypeloader == null)
            {
                schematypeloader = XmlBeans.typeLoaderForClassLoader(STDdeValueType.class.getClassLoader());
                typeLoader = new SoftReference<SchemaTypeLoader>(schematypeloader);
            }
            return schematypeloader;
        }

        /**
         * Starts null and is read or written only inside getTypeLoader, under the class lock.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader = null;

        /**
         * Private so Factory is never instantiated and serves only through its static methods.
         */
        private Factory()
        {
        }
    }

}
