/*
 * Declares a hex-binary XML value type and the static Factory that creates, converts and parses
 * instances of it. The type field is resolved once from the type system named for this interface's
 * class loader. Each Factory method either converts through that type directly or passes it, with
 * optional XmlOptions, to a shared loader. The loader comes from a synchronized getter that caches
 * it behind a soft reference, so it can be rebuilt after memory pressure without callers noticing.
 */
package org.openxmlformats.schemas.drawingml.x2006.main;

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
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STPanose extends XmlHexBinary {

    /**
     * Resolved once, at interface initialization, by handle lookup in the class loader's named
     * type system. Every Factory method below depends on it: newValue calls it directly, and the
     * rest hand it to the loader as the expected type.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STPanose.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stpanose742ftype");

    /**
     * Only static methods; each casts the result from the type or the loader to STPanose.
     */
    public static final class Factory {

        /**
         * Goes through the schema type instead of the cached loader, so it does not trigger loader
         * creation.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose newValue(Object obj) {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) type.newValue(obj);
        }

        /**
         * A null options argument means the loader's defaults; the next overload forwards the
         * caller's options.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose newInstance() {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().newInstance(type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose newInstance(XmlOptions options) {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().newInstance(type, options);
        }

        /**
         * The parse overloads differ only in input source (string, file, URL, stream, reader, StAX
         * reader, DOM node); the one-argument forms pass null options.
         */
        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(String xmlAsString) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(xmlAsString, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(xmlAsString, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(File file) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(file, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(File file, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(file, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(URL u) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(u, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(u, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(InputStream is) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(is, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(is, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(Reader r) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(r, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(r, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(XMLStreamReader sr) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(sr, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(sr, type, options);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(Node node) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(node, type, null);
        }

        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(Node node, XmlOptions options) throws XmlException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(node, type, options);
        }

        /**
         * Variant for the older XMLInputStream API; it delegates to the loader exactly as the
         * other parse methods do.
         */
        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(xis, type, null);
        }

        @Deprecated
        public static org.openxmlformats.schemas.drawingml.x2006.main.STPanose parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (org.openxmlformats.schemas.drawingml.x2006.main.STPanose) getTypeLoader().parse(xis, type, options);
        }

        /**
         * Returns a wrapper around xis that checks its events against this schema type.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        /**
         * Private, so no Factory object can be created.
         */
        private Factory() {
        }

        // Loader is held in a soft reference and recreated once it has been cleared
        private static synchronized SchemaTypeLoader getTypeLoader() {
            // Copied into a local so the null check and get() act on the same reference.
            SoftReference<SchemaTypeLoader> ref = Factory.typeLoader;
            // ref is null on the first call, and get() yields null after the collector clears the
            // referent; either way a new loader is built.
            SchemaTypeLoader result = (ref == null ? null : ref.get());
            if (result == null) {
                result = XmlBeans.typeLoaderForClassLoader(STPanose.class.getClassLoader());
                // Swaps in a new soft reference; the synchronized method keeps two threads from
                // building loaders at once.
                Factory.typeLoader = new SoftReference<SchemaTypeLoader>(result);
            }
            return result;
        }

        /**
         * Null until the first getTypeLoader call, and read only through that getter.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;
    }
}
