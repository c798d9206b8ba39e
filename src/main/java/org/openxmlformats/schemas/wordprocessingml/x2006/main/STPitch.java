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
import org.apache.xmlbeans.XmlString;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

/**
 * String-valued type restricted to the three values listed in Enum. The INT_ codes and Enum
 * constants below give typed access to those values.
 */
public interface STPitch extends XmlString {
    /**
     * Integer codes for use in switch statements. Each must equal the code of the matching entry
     * in Enum.table; for example, FIXED.intValue() is 1.
     */
    int INT_FIXED = 1;
    int INT_VARIABLE = 2;
    int INT_DEFAULT = 3;
    /**
     * These come from Enum.forString, so they are the very objects stored in Enum.table and can be
     * compared with ==. Reading any of them initializes Enum first.
     */
    Enum FIXED = Enum.forString("fixed");
    Enum VARIABLE = Enum.forString("variable");
    Enum DEFAULT = Enum.forString("default");
    /**
     * Resolved once, when the interface is first initialized. The system name and handle must both
     * match entries in the type system reached through this class loader, because every Factory
     * method below passes this handle.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
            STPitch.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443"
    ).resolveHandle("stpitch0ea2type");

    /**
     * Returns the current value as an enumeration constant. Compare it against FIXED, VARIABLE or
     * DEFAULT.
     */
    StringEnumAbstractBase enumValue();

    /**
     * Replaces the value with the given enumeration constant, for example VARIABLE.
     */
    void set(StringEnumAbstractBase e);

    /**
     * Holds only static entry points, and the private constructor blocks instantiation. Creation
     * and parsing go through the shared type loader; newValue uses the schema type directly.
     */
    final class Factory {
        /**
         * Soft, so the collector may reclaim the loader under memory pressure. It is touched only
         * inside the synchronized getTypeLoader.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * Synchronized on the Factory class, so concurrent first callers build and store a single
         * loader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            // The strong local keeps the loader reachable between the null test and the return. A
            // second get() could return null if the collector ran in between.
            SchemaTypeLoader loader =
                    (typeLoader == null ? null : typeLoader.get());

            // Null means either that no loader was built yet or that the collector cleared it.
            if (loader == null) {
                loader = XmlBeans.typeLoaderForClassLoader(
                        STPitch.class.getClassLoader()
                );

                // The new soft reference replaces the cleared one, while the local still holds the
                // loader strongly for this call.
                typeLoader = new SoftReference<>(loader);
            }

            return loader;
        }

        /**
         * Returns a new instance of the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * type
         */
        public static STPitch newInstance() {
            // Equivalent to calling the options overload with null options.
            return (STPitch) getTypeLoader().newInstance(type, null);
        }

        /**
         * Returns a new instance of the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * type
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         */
        public static STPitch newInstance(
                org.apache.xmlbeans.XmlOptions options
        ) {
            return (STPitch) getTypeLoader().newInstance(type, options);
        }

        /**
         * Returns a new mutable value object for the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * whose value is set from the given object
         */
        public static STPitch newValue(Object val) {
            // Bypasses the cached loader entirely and leaves it untouched. The cast relies on the
            // result being an instance of this type.
            return (STPitch) type.newValue(val);
        }

        /**
         * Returns a stream that validates the supplied event stream against the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * type.
         * @param xmlAsStream the org.apache.xmlbeans.xml.stream.XMLInputStream to validate
         * @throws XmlException If the supplied stream does not contain valid XML
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream cannot be read
         */
        @Deprecated public static XMLInputStream newValidatingXMLInputStream(
                XMLInputStream xmlAsStream
        ) throws XmlException, XMLStreamException {
            // Deprecated along with the XMLInputStream API. Passing null options makes it the same
            // as the overload below.
            return getTypeLoader().newValidatingXMLInputStream(
                    xmlAsStream,
                    STPitch.type,
                    null
            );
        }

        /**
         * Returns a stream that validates the supplied event stream against the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * type.
         * @param xmlAsStream the org.apache.xmlbeans.xml.stream.XMLInputStream to validate
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied stream does not contain valid XML
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream cannot be read
         */
        @Deprecated public static XMLInputStream newValidatingXMLInputStream(
                XMLInputStream xmlAsStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(
                    xmlAsStream,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied file
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlFile the file which contains the XML document to load into an xbean
         * @throws XmlException If the file does not contain valid XML
         * @throws IOException If there is an IO error reading from file
         */
        public static STPitch parse(
                File xmlFile
        ) throws XmlException, IOException {
            // Each parse overload hands the input and this type to the shared loader and casts the
            // result to STPitch. A single-argument form equals its two-argument twin called with
            // null options.
            return (STPitch) getTypeLoader().parse(
                    xmlFile,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied file
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlFile the file which contains the XML document to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the file does not contain valid XML
         * @throws IOException If there is an IO error reading from file
         */
        public static STPitch parse(
                File xmlFile,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPitch) getTypeLoader().parse(
                    xmlFile,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied stream
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlStream the java.io.InputStream to load into an xbean
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the stream
         */
        public static STPitch parse(
                InputStream xmlStream
        ) throws XmlException, IOException {
            // The loader is fetched on every call, so one cleared since the previous call is
            // rebuilt before parsing.
            return (STPitch) getTypeLoader().parse(
                    xmlStream,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied stream
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlStream the java.io.InputStream to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the stream
         */
        public static STPitch parse(
                InputStream xmlStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPitch) getTypeLoader().parse(
                    xmlStream,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied reader
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlReader the java.io.Reader to load into an xbean
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the reader
         */
        public static STPitch parse(
                Reader xmlReader
        ) throws XmlException, IOException {
            // A Reader supplies already-decoded characters, so no byte-encoding step applies here.
            return (STPitch) getTypeLoader().parse(
                    xmlReader,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied reader
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlReader the java.io.Reader to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the reader
         */
        public static STPitch parse(
                Reader xmlReader,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPitch) getTypeLoader().parse(
                    xmlReader,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied XML text
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlAsString the XML text to load into an xbean
         * @throws XmlException If the text is not valid XML
         */
        public static STPitch parse(
                String xmlAsString
        ) throws XmlException {
            // The argument is parsed as markup, not as a path. Use the File overload for files.
            return (STPitch) getTypeLoader().parse(
                    xmlAsString,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied XML text
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlAsString the XML text to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the text is not valid XML
         */
        public static STPitch parse(
                String xmlAsString,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPitch) getTypeLoader().parse(
                    xmlAsString,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the document at the supplied URL
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlUrl the java.net.URL of the XML document to load into an xbean
         * @throws XmlException If the document does not contain valid XML
         * @throws IOException If there is an IO error reading from the URL
         */
        public static STPitch parse(
                URL xmlUrl
        ) throws XmlException, IOException {
            // The URL is read within this call, so failures to reach or read it surface here as an
            // IOException.
            return (STPitch) getTypeLoader().parse(
                    xmlUrl,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the document at the supplied URL
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlUrl the java.net.URL of the XML document to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the document does not contain valid XML
         * @throws IOException If there is an IO error reading from the URL
         */
        public static STPitch parse(
                URL xmlUrl,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPitch) getTypeLoader().parse(
                    xmlUrl,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied DOM node
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlNode the org.w3c.dom.Node whose value will be used to create the xbean
         * @throws XmlException If the supplied node does not contain valid XML
         */
        public static STPitch parse(
                org.w3c.dom.Node xmlNode
        ) throws XmlException {
            // The node supplies content already in memory, hence no IOException in the signature.
            return (STPitch) getTypeLoader().parse(
                    xmlNode,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied DOM node
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlNode the org.w3c.dom.Node whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied node does not contain valid XML
         */
        public static STPitch parse(
                org.w3c.dom.Node xmlNode,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPitch) getTypeLoader().parse(
                    xmlNode,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlEventStream the XMLStreamReader whose value will be used to create the xbean
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        public static STPitch parse(
                XMLStreamReader xmlEventStream
        ) throws XmlException {
            // Accepts the reader type from org.apache.poi.javax.xml.stream, not the standard
            // javax.xml.stream interface.
            return (STPitch) getTypeLoader().parse(
                    xmlEventStream,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlEventStream the XMLStreamReader whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        public static STPitch parse(
                XMLStreamReader xmlEventStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPitch) getTypeLoader().parse(
                    xmlEventStream,
                    STPitch.type,
                    options
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value.
         * @param xmlEventStream the org.apache.xmlbeans.xml.stream.XMLInputStream whose value will be used to create the xbean
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream does not contain valid XML
         * @throws XmlException If the supplied stream does not contain a valid document.
         */
        @Deprecated public static STPitch parse(
                XMLInputStream xmlEventStream
        ) throws XmlException, XMLStreamException {
            // Deprecated. Event-stream read failures surface as the xmlbeans XMLStreamException
            // instead of an IOException.
            return (STPitch) getTypeLoader().parse(
                    xmlEventStream,
                    STPitch.type,
                    null
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPitch}
         * value, using the given parse options.
         * @param xmlEventStream the org.apache.xmlbeans.xml.stream.XMLInputStream whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied stream does not contain valid XML
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream does not contain valid XML
         */
        @Deprecated public static STPitch parse(
                XMLInputStream xmlEventStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, XMLStreamException {
            return (STPitch) getTypeLoader().parse(
                    xmlEventStream,
                    STPitch.type,
                    options
            );
        }
    }

    /**
     * Closed set of three values. The constructor is private, so the entries in table are the only
     * instances.
     */
    final class Enum extends StringEnumAbstractBase {
        /**
         * The strings and codes here drive forString, forInt and readResolve, and the codes start
         * at 1, not 0. A new value needs an entry here plus matching INT_ codes both here and in
         * the interface, and a matching constant in the interface.
         */
        public static final Table table = new Table(new Enum[]{
                new Enum("fixed", 1),
                new Enum("variable", 2),
                new Enum("default", 3),
        });
        /**
         * These duplicate the interface's INT_ codes. Both copies must keep the same numbers as
         * the entries in table.
         */
        static final int INT_FIXED = 1;
        static final int INT_VARIABLE = 2;
        static final int INT_DEFAULT = 3;
        /**
         * Part of the serialized form. Changing it makes instances serialized earlier fail to
         * deserialize.
         */
        private static final long serialVersionUID = 1L;

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Maps a schema string such as "variable" to its shared instance. Only "fixed", "variable"
         * and "default" have entries.
         */
        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        /**
         * The valid codes are 1 to 3, as assigned in table.
         */
        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Deserialization would otherwise produce a second object with the same code. Swapping it
         * for the table's instance keeps == comparisons against FIXED, VARIABLE and DEFAULT
         * working.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }
}
