/*
 * Binds to Java an XML document whose content is a user-shapes drawing, typed as CTDrawing from
 * the chartDrawing package. The static type handle is resolved from the compiled type system of
 * this interface's class loader. Each Factory method passes the handle to a type loader that is
 * built on first use and held softly, so new and parsed documents can be cast to
 * UserShapesDocument. Callers then reach the drawing through getUserShapes, setUserShapes or
 * addNewUserShapes.
 */
package org.openxmlformats.schemas.drawingml.x2006.chart;

import java.lang.ref.SoftReference;

import org.apache.xmlbeans.SchemaType;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlObject;
import org.apache.xmlbeans.XmlOptions;

public interface UserShapesDocument extends XmlObject
{
    /**
     * Resolved once when the interface is initialized. Every Factory method hands it to the
     * loader, and that is what makes the casts in those methods valid.
     */
    public static final SchemaType type = (SchemaType)
            XmlBeans.typeSystemForClassLoader(UserShapesDocument.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("usershapesd66bdoctype");

    /**
     * Accessors for the drawing content, typed as CTDrawing from the chartDrawing package rather
     * than from this chart package.
     */
    org.openxmlformats.schemas.drawingml.x2006.chartDrawing.CTDrawing getUserShapes();

    void setUserShapes(org.openxmlformats.schemas.drawingml.x2006.chartDrawing.CTDrawing userShapes);

    org.openxmlformats.schemas.drawingml.x2006.chartDrawing.CTDrawing addNewUserShapes();

    /**
     * A Factory class with utility methods to create instances of UserShapesDocument
     */
    public static final class Factory
    {
        /**
         * Null until getTypeLoader first runs, then shared by all Factory methods.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        // Type loader for this class loader, cached softly so it can be reclaimed
        private static synchronized SchemaTypeLoader getTypeLoader()
        {
            // A cleared soft reference returns null, so a collected loader is rebuilt exactly as
            // on first use. Because the method is synchronized, concurrent callers cannot race on
            // this check and the store below.
            SchemaTypeLoader loader = typeLoader == null ? null : typeLoader.get();
            if (loader == null)
            {
                loader = XmlBeans.typeLoaderForClassLoader(UserShapesDocument.class.getClassLoader());
                typeLoader = new SoftReference<>(loader);
            }
            return loader;
        }

        public static UserShapesDocument newInstance()
        {
            // Creates an empty document of this type with default options. The overload below
            // passes the caller's options through instead.
            return (UserShapesDocument) getTypeLoader().newInstance(type, null);
        }

        public static UserShapesDocument newInstance(XmlOptions options)
        {
            return (UserShapesDocument) getTypeLoader().newInstance(type, options);
        }

        public static UserShapesDocument parse(java.lang.String xmlAsString) throws XmlException
        {
            // All parse overloads delegate the same way: the source and type go to the cached
            // loader and the result is cast. Malformed input raises XmlException, and readers,
            // files, URLs and streams can also throw IOException.
            return (UserShapesDocument) getTypeLoader().parse(xmlAsString, type, null);
        }

        public static UserShapesDocument parse(java.lang.String xmlAsString, XmlOptions options) throws XmlException
        {
            return (UserShapesDocument) getTypeLoader().parse(xmlAsString, type, options);
        }

        public static UserShapesDocument parse(java.io.Reader reader) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(reader, type, null);
        }

        public static UserShapesDocument parse(java.io.Reader reader, XmlOptions options) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(reader, type, options);
        }

        public static UserShapesDocument parse(java.io.File file) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(file, type, null);
        }

        public static UserShapesDocument parse(java.io.File file, XmlOptions options) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(file, type, options);
        }

        public static UserShapesDocument parse(java.net.URL u) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(u, type, null);
        }

        public static UserShapesDocument parse(java.net.URL u, XmlOptions options) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(u, type, options);
        }

        public static UserShapesDocument parse(java.io.InputStream is) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(is, type, null);
        }

        public static UserShapesDocument parse(java.io.InputStream is, XmlOptions options) throws XmlException, java.io.IOException
        {
            return (UserShapesDocument) getTypeLoader().parse(is, type, options);
        }

        /**
         * Accepts the older XMLInputStream API and otherwise behaves like the other parse
         * overloads.
         */
        @Deprecated
        public static UserShapesDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (UserShapesDocument) getTypeLoader().parse(xis, type, null);
        }

        @Deprecated
        public static UserShapesDocument parse(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return (UserShapesDocument) getTypeLoader().parse(xis, type, options);
        }

        /**
         * Reads from the StAX-style reader of the package shown; this overload declares only
         * XmlException.
         */
        public static UserShapesDocument parse(org.apache.poi.javax.xml.stream.XMLStreamReader xsr) throws XmlException
        {
            return (UserShapesDocument) getTypeLoader().parse(xsr, type, null);
        }

        public static UserShapesDocument parse(org.apache.poi.javax.xml.stream.XMLStreamReader xsr, XmlOptions options) throws XmlException
        {
            return (UserShapesDocument) getTypeLoader().parse(xsr, type, options);
        }

        /**
         * Parses an existing DOM node instead of raw text or a stream.
         */
        public static UserShapesDocument parse(org.w3c.dom.Node node) throws XmlException
        {
            return (UserShapesDocument) getTypeLoader().parse(node, type, null);
        }

        public static UserShapesDocument parse(org.w3c.dom.Node node, XmlOptions options) throws XmlException
        {
            return (UserShapesDocument) getTypeLoader().parse(node, type, options);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            // Returns a stream that validates against this type while it is read, not a parsed
            // document.
            return getTypeLoader().newValidatingXMLInputStream(xis, type, null);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream newValidatingXMLInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis, XmlOptions options) throws XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException
        {
            return getTypeLoader().newValidatingXMLInputStream(xis, type, options);
        }

        private Factory()
        {
        } // No instance of this class allowed
    }
}
