/*
 * Declares a simple schema type whose value is not fixed to one Java type: it is read and written
 * as a plain Object, and instanceType reports which schema type the stored value actually has. The
 * type handle is resolved once from a compiled type system when the interface initialises. The
 * nested Factory builds values by converting an object through that type, creates empty instances,
 * or parses XML from strings, files, URLs, streams, readers, stream readers and DOM nodes. Apart
 * from newValue, those calls go through a type loader that is created lazily and cached behind a
 * soft reference.
 */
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
import org.apache.xmlbeans.XmlAnySimpleType;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STTransitionEightDirectionType extends XmlAnySimpleType {

    /**
     * Returns the value as a general Object; callers inspect instanceType or the object's class to
     * know how to treat it.
     */
    Object getObjectValue();

    /**
     * Accepts any Object and leaves it to the schema type to convert it to a permitted value.
     */
    void setObjectValue(Object object);

    /** @deprecated */
    void objectSet(Object object);

    /** @deprecated */
    Object objectValue();

    /**
     * Can differ from type, because it names the schema type of the value currently held rather
     * than the declared type.
     */
    SchemaType instanceType();

    /**
     * Resolved once from the named type system under this interface's class loader; each Factory
     * method passes it so results carry this type.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTransitionEightDirectionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttransitioneightdirectiontype8576type");

    static final class Factory {
        /**
         * Cached softly so memory pressure can clear it; getTypeLoader recreates it on demand.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * Synchronised lazy creation: the null check handles both the first call and a cleared
         * reference, and the new loader is stored before it is returned.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader schemaTypeLoader = typeLoader == null ? null : typeLoader.get();
            if (schemaTypeLoader == null) {
                schemaTypeLoader = XmlBeans.typeLoaderForClassLoader(STTransitionEightDirectionType.class.getClassLoader());
                typeLoader = new SoftReference<SchemaTypeLoader>(schemaTypeLoader);
            }

            return schemaTypeLoader;
        }

        /**
         * Converts through the schema type itself, not the cached loader.
         */
        public static STTransitionEightDirectionType newValue(Object obj) {
            return (STTransitionEightDirectionType) type.newValue(obj);
        }

        /**
         * Null options let the loader apply its defaults; each overload that takes options
         * forwards them unchanged.
         */
        public static STTransitionEightDirectionType newInstance() {
            return (STTransitionEightDirectionType) getTypeLoader().newInstance(type, null);
        }

        public static STTransitionEightDirectionType newInstance(XmlOptions options) {
            return (STTransitionEightDirectionType) getTypeLoader().newInstance(type, options);
        }

        /**
         * Parses the string as an XML document of this type and throws XmlException when it cannot
         * be read as one.
         */
        public static STTransitionEightDirectionType parse(String xmlAsString) throws XmlException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(xmlAsString, type, null);
        }

        public static STTransitionEightDirectionType parse(String xmlAsString, XmlOptions options) throws XmlException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(xmlAsString, type, options);
        }

        /**
         * Source-reading overloads also throw IOException when the file, URL, stream or reader
         * fails.
         */
        public static STTransitionEightDirectionType parse(File file) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(file, type, null);
        }

        public static STTransitionEightDirectionType parse(File file, XmlOptions options) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(file, type, options);
        }

        public static STTransitionEightDirectionType parse(URL u) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(u, type, null);
        }

        public static STTransitionEightDirectionType parse(URL u, XmlOptions options) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(u, type, options);
        }

        public static STTransitionEightDirectionType parse(InputStream is) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(is, type, null);
        }

        public static STTransitionEightDirectionType parse(InputStream is, XmlOptions options) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(is, type, options);
        }

        public static STTransitionEightDirectionType parse(Reader r) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(r, type, null);
        }

        public static STTransitionEightDirectionType parse(Reader r, XmlOptions options) throws XmlException, IOException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(r, type, options);
        }

        /**
         * Stream-reader and DOM overloads work on XML that is already open, so they declare only
         * XmlException.
         */
        public static STTransitionEightDirectionType parse(XMLStreamReader sr) throws XmlException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(sr, type, null);
        }

        public static STTransitionEightDirectionType parse(XMLStreamReader sr, XmlOptions options) throws XmlException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(sr, type, options);
        }

        public static STTransitionEightDirectionType parse(Node node) throws XmlException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(node, type, null);
        }

        public static STTransitionEightDirectionType parse(Node node, XmlOptions options) throws XmlException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(node, type, options);
        }

        /** @deprecated */
        public static STTransitionEightDirectionType parse(XMLInputStream xis) throws XmlException, XMLStreamException {
            // Deprecated overloads use the older XMLInputStream API and may also throw its
            // XMLStreamException.
            return (STTransitionEightDirectionType) getTypeLoader().parse(xis, type, null);
        }

        /** @deprecated */
        public static STTransitionEightDirectionType parse(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return (STTransitionEightDirectionType) getTypeLoader().parse(xis, type, options);
        }

        /** @deprecated */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis) throws XmlException, XMLStreamException {
            // Wraps the given stream so its events are checked against this type as they are
            // consumed.
            return getTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        /** @deprecated */
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xis, XmlOptions options) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }
    }
}
