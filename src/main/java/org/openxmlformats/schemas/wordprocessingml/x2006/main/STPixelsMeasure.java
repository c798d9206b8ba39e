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
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;

/**
 * Schema subtype of STUnsignedDecimalNumber, so any STPixelsMeasure can be passed where an
 * STUnsignedDecimalNumber is expected. It declares nothing beyond the type handle and the Factory.
 */
public interface STPixelsMeasure extends STUnsignedDecimalNumber {
    /**
     * Resolved once, when the interface is first initialized, through this interface's class
     * loader. The system name and the handle string must both match entries in that type system,
     * since every Factory method passes this handle and does not look the type up again.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(
            STPixelsMeasure.class.getClassLoader(),
            "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443"
    ).resolveHandle("stpixelsmeasurea891type");

    /**
     * Holds only static entry points, and the private constructor keeps it from being
     * instantiated. Everything except newValue goes through one cached type loader shared by all
     * callers of this Factory.
     */
    final class Factory {
        /**
         * Held softly so the loader can be reclaimed when memory runs short. It is read and
         * written only under the Factory class lock in getTypeLoader, which rebuilds it on demand.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * Synchronized on the Factory class, so two threads making the first call do not each
         * build a loader and overwrite each other's reference.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            // The loader is copied into a strong local before the test. Testing typeLoader.get()
            // and calling it again for the return could yield null if the collector cleared the
            // reference in between.
            SchemaTypeLoader loader =
                    (typeLoader == null ? null : typeLoader.get());

            // A null here covers both the first call, with no reference yet, and a reference the
            // collector has already cleared.
            if (loader == null) {
                loader = XmlBeans.typeLoaderForClassLoader(
                        STPixelsMeasure.class.getClassLoader()
                );

                // The fresh soft reference replaces the cleared one. The local keeps the loader
                // strongly reachable until this call returns it.
                typeLoader = new SoftReference<>(loader);
            }

            return loader;
        }

        /**
         * Returns a new instance of the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * type
         */
        public static STPixelsMeasure newInstance() {
            // Equivalent to calling the options overload with null options.
            return (STPixelsMeasure) getTypeLoader().newInstance(type, null);
        }

        /**
         * Returns a new instance of the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * type
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         */
        public static STPixelsMeasure newInstance(
                org.apache.xmlbeans.XmlOptions options
        ) {
            return (STPixelsMeasure) getTypeLoader().newInstance(type, options);
        }

        /**
         * Returns a new mutable value object for the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * whose value is set from the given object
         */
        public static STPixelsMeasure newValue(Object val) {
            // Uses the schema type directly, so creating a value never builds or refreshes the
            // cached loader. The cast relies on the result being an instance of this type.
            return (STPixelsMeasure) type.newValue(val);
        }

        /**
         * Returns a stream that validates the supplied event stream against the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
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
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Returns a stream that validates the supplied event stream against the
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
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
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied file
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlFile the file which contains the XML document to load into an xbean
         * @throws XmlException If the file does not contain valid XML
         * @throws IOException If there is an IO error reading from file
         */
        public static STPixelsMeasure parse(
                File xmlFile
        ) throws XmlException, IOException {
            // Every parse overload hands the input and this type to the shared loader, then casts
            // the result to STPixelsMeasure. Each single-argument form passes null options and so
            // equals its two-argument twin called with null.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlFile,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied file
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlFile the file which contains the XML document to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the file does not contain valid XML
         * @throws IOException If there is an IO error reading from file
         */
        public static STPixelsMeasure parse(
                File xmlFile,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            // The options are passed through unchanged. The loader is fetched on each call, so one
            // cleared since the last call is rebuilt before parsing.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlFile,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied stream
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlStream the java.io.InputStream to load into an xbean
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the stream
         */
        public static STPixelsMeasure parse(
                InputStream xmlStream
        ) throws XmlException, IOException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlStream,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied stream
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlStream the java.io.InputStream to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the stream
         */
        public static STPixelsMeasure parse(
                InputStream xmlStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlStream,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied reader
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlReader the java.io.Reader to load into an xbean
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the reader
         */
        public static STPixelsMeasure parse(
                Reader xmlReader
        ) throws XmlException, IOException {
            // A Reader delivers characters that are already decoded, so no byte-encoding step
            // applies to this input.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlReader,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied reader
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlReader the java.io.Reader to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the stream does not contain valid XML
         * @throws IOException If there is an IO error reading from the reader
         */
        public static STPixelsMeasure parse(
                Reader xmlReader,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlReader,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied XML text
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlAsString the XML text to load into an xbean
         * @throws XmlException If the text is not valid XML
         */
        public static STPixelsMeasure parse(
                String xmlAsString
        ) throws XmlException {
            // The argument is parsed as markup, not taken as a file name. For a path, use the File
            // overload instead.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlAsString,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied XML text
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlAsString the XML text to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the text is not valid XML
         */
        public static STPixelsMeasure parse(
                String xmlAsString,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlAsString,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the document at the supplied URL
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlUrl the java.net.URL of the XML document to load into an xbean
         * @throws XmlException If the document does not contain valid XML
         * @throws IOException If there is an IO error reading from the URL
         */
        public static STPixelsMeasure parse(
                URL xmlUrl
        ) throws XmlException, IOException {
            // The URL is read within this call, so failures to reach or read it show up here as an
            // IOException.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlUrl,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the document at the supplied URL
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlUrl the java.net.URL of the XML document to load into an xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the document does not contain valid XML
         * @throws IOException If there is an IO error reading from the URL
         */
        public static STPixelsMeasure parse(
                URL xmlUrl,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, IOException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlUrl,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied DOM node
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlNode the org.w3c.dom.Node whose value will be used to create the xbean
         * @throws XmlException If the supplied node does not contain valid XML
         */
        public static STPixelsMeasure parse(
                org.w3c.dom.Node xmlNode
        ) throws XmlException {
            // The node supplies content already held in memory, which is why no IOException is
            // declared.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlNode,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied DOM node
         * and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlNode the org.w3c.dom.Node whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied node does not contain valid XML
         */
        public static STPixelsMeasure parse(
                org.w3c.dom.Node xmlNode,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlNode,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlEventStream the XMLStreamReader whose value will be used to create the xbean
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        public static STPixelsMeasure parse(
                XMLStreamReader xmlEventStream
        ) throws XmlException {
            // The reader type comes from org.apache.poi.javax.xml.stream. A reader typed as the
            // standard javax.xml.stream interface does not match this overload.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlEventStream,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlEventStream the XMLStreamReader whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        public static STPixelsMeasure parse(
                XMLStreamReader xmlEventStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException {
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlEventStream,
                    STPixelsMeasure.type,
                    options
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value.
         * @param xmlEventStream the org.apache.xmlbeans.xml.stream.XMLInputStream whose value will be used to create the xbean
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream does not contain valid XML
         * @throws XmlException If the supplied stream does not contain a valid document.
         */
        @Deprecated public static STPixelsMeasure parse(
                XMLInputStream xmlEventStream
        ) throws XmlException, XMLStreamException {
            // Deprecated. Failures reading the event stream arrive as the xmlbeans
            // XMLStreamException rather than as an IOException.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlEventStream,
                    STPixelsMeasure.type,
                    null
            );
        }

        /**
         * Parses the supplied event stream and returns the resulting
         * {@link org.openxmlformats.schemas.wordprocessingml.x2006.main.STPixelsMeasure}
         * value, using the given parse options.
         * @param xmlEventStream the org.apache.xmlbeans.xml.stream.XMLInputStream whose value will be used to create the xbean
         * @param options the options to use; see {@link org.apache.xmlbeans.XmlOptions XmlOptions} for details
         * @throws org.apache.xmlbeans.xml.stream.XMLStreamException If the supplied stream does not contain valid XML
         * @throws XmlException If the supplied stream does not contain valid XML
         */
        @Deprecated public static STPixelsMeasure parse(
                XMLInputStream xmlEventStream,
                org.apache.xmlbeans.XmlOptions options
        ) throws XmlException, XMLStreamException {
            // Same as the overload above, except that the options are passed through.
            return (STPixelsMeasure) getTypeLoader().parse(
                    xmlEventStream,
                    STPixelsMeasure.type,
                    options
            );
        }
    }
}
