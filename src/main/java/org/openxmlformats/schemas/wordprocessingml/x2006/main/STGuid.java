/*
 * Defines a schema-bound XML token type, looked up once from the type system tied to this
 * interface's class loader, and a nested Factory that creates, parses and validates values of that
 * type. Every Factory method except newValue first gets a type loader from a synchronized, softly
 * cached lookup. It then hands that loader STGuid.type, so the loader builds or reads an instance
 * of this exact schema type, and casts the result back. Overloads without an options argument pass
 * null, so the loader runs with its default settings.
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
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlToken;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STGuid extends XmlToken {
    /**
     * Resolved when the interface is first initialized, by looking up a handle in the named type
     * system from this class loader; all Factory methods and newValue use this field to tell the
     * loader which schema type to produce.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STGuid.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stguidb16ftype");

    public static final class Factory {
        /**
         * Held softly so the garbage collector may drop the loader when memory runs low; the next
         * getTypeLoader call then builds a fresh one.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * Synchronized so two threads racing on a cleared or empty cache don't both write
         * typeLoader.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SoftReference<SchemaTypeLoader> softReference = typeLoader;
            // The referent is copied into a local strong reference, so once a non-null loader is
            // seen it cannot be collected before it is returned.
            SchemaTypeLoader stl = softReference == null ? null : (SchemaTypeLoader) softReference.get();
            if (stl == null) {
                // Reached on the first call, and again after the garbage collector has cleared the
                // soft reference.
                stl = XmlBeans.typeLoaderForClassLoader(STGuid.class.getClassLoader());
                typeLoader = new SoftReference<>(stl);
            }
            return stl;
        }

        /**
         * Creates a new, empty instance of this type through the cached loader rather than by
         * parsing input.
         */
        public static STGuid newInstance() {
            return (STGuid) getTypeLoader().newInstance(STGuid.type, null);
        }

        public static STGuid newInstance(XmlOptions options) {
            return (STGuid) getTypeLoader().newInstance(STGuid.type, options);
        }

        /**
         * The string is parsed as XML content against STGuid.type; malformed input is reported as
         * XmlException.
         */
        public static STGuid parse(String xmlAsString) throws XmlException {
            return (STGuid) getTypeLoader().parse(xmlAsString, STGuid.type, null);
        }

        public static STGuid parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (STGuid) getTypeLoader().parse(xmlAsString, STGuid.type, options);
        }

        public static STGuid parse(File file) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(file, STGuid.type, null);
        }

        public static STGuid parse(File file, XmlOptions options) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(file, STGuid.type, options);
        }

        public static STGuid parse(URL file) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(file, STGuid.type, null);
        }

        public static STGuid parse(URL file, XmlOptions options) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(file, STGuid.type, options);
        }

        public static STGuid parse(InputStream is) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(is, STGuid.type, null);
        }

        public static STGuid parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(is, STGuid.type, options);
        }

        public static STGuid parse(Reader r) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(r, STGuid.type, null);
        }

        public static STGuid parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (STGuid) getTypeLoader().parse(r, STGuid.type, options);
        }

        public static STGuid parse(XMLStreamReader sr) throws XmlException {
            return (STGuid) getTypeLoader().parse(sr, STGuid.type, null);
        }

        public static STGuid parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (STGuid) getTypeLoader().parse(sr, STGuid.type, options);
        }

        /**
         * Uses the older XMLInputStream API, which is kept only as a deprecated path alongside the
         * XMLStreamReader overloads.
         */
        @Deprecated
        public static STGuid parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (STGuid) getTypeLoader().parse(xis, STGuid.type, null);
        }

        @Deprecated
        public static STGuid parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (STGuid) getTypeLoader().parse(xis, STGuid.type, options);
        }

        public static STGuid parse(Node node) throws XmlException {
            return (STGuid) getTypeLoader().parse(node, STGuid.type, null);
        }

        public static STGuid parse(Node node, XmlOptions options) throws XmlException {
            return (STGuid) getTypeLoader().parse(node, STGuid.type, options);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STGuid.type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STGuid.type, options);
        }

        /**
         * Converts obj through the schema type itself, not through the cached loader, so this is
         * the only Factory method that never calls getTypeLoader.
         */
        public static STGuid newValue(Object obj) {
            return (STGuid) STGuid.type.newValue(obj);
        }
    }

}
