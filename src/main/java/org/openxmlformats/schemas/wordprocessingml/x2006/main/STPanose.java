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
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlHexBinary;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

/**
 * Value type holding hex-encoded binary content. It declares nothing beyond the schema type handle
 * and the Factory, so the value is read and written through the members it inherits from
 * XmlHexBinary.
 */
public interface STPanose extends XmlHexBinary {
    /**
     * Resolved once, when the interface is first initialized, from the type system found through
     * this interface's class loader. Every Factory method below passes this handle, so the system
     * name and the handle string must both match entries in that type system.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
            STPanose.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443"
    ).resolveHandle("stpanose05d4type");

    /**
     * Holds only static entry points, and the private constructor keeps it from being
     * instantiated. All creation and parsing goes through the shared type loader, except newValue,
     * which uses the schema type directly.
     */
    final class Factory {
        /**
         * Held through a soft reference so the garbage collector can reclaim the loader under
         * memory pressure. It is read and written only inside the synchronized getTypeLoader,
         * which rebuilds it when needed.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * Synchronized on the Factory class, so concurrent first callers do not each build a
         * loader and race to store it.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            // The loader is copied into a strong local before the test. Calling typeLoader.get() a
            // second time could return null if the collector cleared the reference in between.
            SchemaTypeLoader loader =
                    (typeLoader == null ? null : typeLoader.get());

            // A null here covers both the first call, when no reference exists yet, and a
            // reference the collector has already cleared.
            if (loader == null) {
                loader = XmlBeans.typeLoaderForClassLoader(
                        STPanose.class.getClassLoader()
                );

                // The new soft reference replaces the cleared one. The local still holds the
                // loader strongly, so the value returned below cannot vanish.
                typeLoader = new SoftReference<>(loader);
            }

            return loader;
        }

        /**
         * Returns a new instance of the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * type
         */
        public static STPanose newInstance() {
            // Equivalent to calling the options overload with null options.
            return (STPanose) getTypeLoader().newInstance(type, null);
        }

        /**
         * Returns a new instance of the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * type
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         */
        public static STPanose newInstance(
                org.apache.xmlbeans.XmlOptions options
        ) {
            return (STPanose) getTypeLoader().newInstance(type, options);
        }

        /**
         * Returns a new mutable value object for the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * whose value is set from the given object
         */
        public static STPanose newValue(Object val) {
            // Goes straight to the schema type, so this call neither builds nor refreshes the
            // cached loader. The cast relies on the result being an instance of this type.
            return (STPanose) type.newValue(val);
        }

        /**
         * Returns a stream that validates the supplied event stream against the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * type.
         * @param xmlAsStream the org.apache.xmlbeans.xml.stream.XMLInputStream to validate
         * @throws XmlException If the supplied stream does not contain valid XML
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream cannot be read
         */
        @Deprecated public static XMLInputStream newValidatingXMLInputStream(
                XMLInputStream xmlAsStream
        ) throws XmlException, XMLStreamException {
            // Deprecated along with the XMLInputStream API that it takes and returns. Passing null
            // options makes it the same as the overload below.
            return getTypeLoader().newValidatingXMLInputStream(
                    xmlAsStream,
                    STPanose.type,
                    null
            );
        }

        /**
         * Returns a stream that validates the supplied event stream against the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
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
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied file
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlFile the file which contains the XML document to load into an xbean
         * @throws XmlException If the file does not contain valid XML
         * @throws IOException If there is an IO error reading from file
         */
        public static STPanose parse(
                File xmlFile
        ) throws XmlException, IOException {
            // All parse overloads follow one pattern: the input and this type are handed to the
            // shared loader, and the result is cast to STPanose. Each single-argument form passes
            // null options, so it equals its two-argument twin called with null.
            return (STPanose) getTypeLoader().parse(
                    xmlFile,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied file
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlFile the file which contains the XML document to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the file does not contain valid XML
         * @throws IOException If there is an IO error reading from file
         */
        public static STPanose parse(
                File xmlFile,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            // The options are passed through unchanged. The loader is fetched on every call, so a
            // loader cleared since the last call is rebuilt here.
            return (STPanose) getTypeLoader().parse(
                    xmlFile,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied stream
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlStream the java.io.InputStream to load into an xbean
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the stream
         */
        public static STPanose parse(
                InputStream xmlStream
        ) throws XmlException, IOException {
            return (STPanose) getTypeLoader().parse(
                    xmlStream,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied stream
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlStream the java.io.InputStream to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the stream
         */
        public static STPanose parse(
                InputStream xmlStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPanose) getTypeLoader().parse(
                    xmlStream,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied reader
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlReader the java.io.Reader to load into an xbean
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the reader
         */
        public static STPanose parse(
                Reader xmlReader
        ) throws XmlException, IOException {
            // A Reader delivers characters that are already decoded, so no byte-encoding step
            // applies to this input.
            return (STPanose) getTypeLoader().parse(
                    xmlReader,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied reader
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlReader the java.io.Reader to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the reader
         */
        public static STPanose parse(
                Reader xmlReader,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPanose) getTypeLoader().parse(
                    xmlReader,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied XML text
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlAsString the XML text to load into an xbean
         * @throws XmlException If the text is not valid XML
         */
        public static STPanose parse(
                String xmlAsString
        ) throws XmlException {
            // The argument is treated as markup, not as a file name. For a path, use the File
            // overload.
            return (STPanose) getTypeLoader().parse(
                    xmlAsString,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied XML text
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlAsString the XML text to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the text is not valid XML
         */
        public static STPanose parse(
                String xmlAsString,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPanose) getTypeLoader().parse(
                    xmlAsString,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the document at the supplied URL
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlUrl the java.net.URL of the XML document to load into an xbean
         * @throws XmlException If the document does not contain valid XML
         * @throws IOException If there is an IO error reading from the URL
         */
        public static STPanose parse(
                URL xmlUrl
        ) throws XmlException, IOException {
            // The URL is read within this call, so any failure to reach or read it surfaces here
            // as an IOException.
            return (STPanose) getTypeLoader().parse(
                    xmlUrl,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the document at the supplied URL
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlUrl the java.net.URL of the XML document to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the document does not contain valid XML
         * @throws IOException If there is an IO error reading from the URL
         */
        public static STPanose parse(
                URL xmlUrl,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPanose) getTypeLoader().parse(
                    xmlUrl,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied DOM node
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlNode the org.w3c.dom.Node whose value will be used to create the xbean
         * @throws XmlException If the supplied node does not contain valid XML
         */
        public static STPanose parse(
                org.w3c.dom.Node xmlNode
        ) throws XmlException {
            // The node supplies content already in memory, which is why this signature declares no
            // IOException.
            return (STPanose) getTypeLoader().parse(
                    xmlNode,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied DOM node
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlNode the org.w3c.dom.Node whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied node does not contain valid XML
         */
        public static STPanose parse(
                org.w3c.dom.Node xmlNode,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPanose) getTypeLoader().parse(
                    xmlNode,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlEventStream the XMLStreamReader whose value will be used to create the xbean
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        public static STPanose parse(
                XMLStreamReader xmlEventStream
        ) throws XmlException {
            // The reader type comes from org.apache.poi.javax.xml.stream. A reader typed as the
            // standard javax.xml.stream interface does not match this overload.
            return (STPanose) getTypeLoader().parse(
                    xmlEventStream,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlEventStream the XMLStreamReader whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        public static STPanose parse(
                XMLStreamReader xmlEventStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPanose) getTypeLoader().parse(
                    xmlEventStream,
                    STPanose.type,
                    options
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value.
         * @param xmlEventStream the org.apache.xmlbeans.xml.stream.XMLInputStream whose value will be used to create the xbean
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream does not contain valid XML
         * @throws XmlException If the supplied stream does not contain a valid document.
         */
        @Deprecated public static STPanose parse(
                XMLInputStream xmlEventStream
        ) throws XmlException, XMLStreamException {
            // Deprecated. Read failures of the event stream arrive as the xmlbeans
            // XMLStreamException rather than as an IOException.
            return (STPanose) getTypeLoader().parse(
                    xmlEventStream,
                    STPanose.type,
                    null
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPanose}
         * value, using the given parse options.
         * @param xmlEventStream the org.apache.xmlbeans.xml.stream.XMLInputStream whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied stream does not contain valid XML
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream does not contain valid XML
         */
        @Deprecated public static STPanose parse(
                XMLInputStream xmlEventStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, XMLStreamException {
            // Same as the overload above, except that the options are passed through.
            return (STPanose) getTypeLoader().parse(
                    xmlEventStream,
                    STPanose.type,
                    options
            );
        }
    }
}
