/*
 * Represents a typed XML token that may hold only "parent" or "layout", with int codes 1 and 2 for
 * switching. The nested Enum keeps exactly one instance per token in a shared table, and the
 * interface constants PARENT and LAYOUT come from that table, so equal tokens are the same object.
 * Factory binds creation, parsing and validation to the resolved schema type through a lazily
 * built, softly cached type loader. Code reads the stored token through enumValue() and replaces
 * it with set().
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
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.XmlToken;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

/**
 * Values of this type are tokens limited to the two listed strings; the enum accessors below
 * expose them as objects.
 */
public interface STTLAnimateMotionBehaviorOrigin extends XmlToken {
    /**
     * These codes must stay equal to the ones given to the Enum constructors in the table: LAYOUT
     * is 2, PARENT is 1.
     */
    int INT_LAYOUT = 2;
    int INT_PARENT = 1;
    /**
     * Looked up a single time at interface initialization through this interface's class loader;
     * all Factory calls reuse it as the target type.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STTLAnimateMotionBehaviorOrigin.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttlanimatemotionbehaviororigine248type");
    /**
     * Taken from the table by text, not newly built, so PARENT is identical to the object
     * forString("parent") and forInt(1) return.
     */
    Enum PARENT = Enum.forString("parent");
    Enum LAYOUT = Enum.forString("layout");

    /**
     * Instances can only come from the table, since the constructor is private, so there are
     * exactly two.
     */
    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_LAYOUT = 2;
        static final int INT_PARENT = 1;
        private static final long serialVersionUID = 1;
        /**
         * Both lookup paths read this one table, so "layout" and code 2 resolve to one and the
         * same object.
         */
        public static final StringEnumAbstractBase.Table table = new StringEnumAbstractBase.Table(new Enum[]{new Enum("parent", 1), new Enum("layout", 2)});

        private Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Finds the instance for a code, e.g. forInt(1) returns PARENT.
         */
        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Finds the instance for an exact token, e.g. forString("layout") returns LAYOUT.
         */
        public static Enum forString(String str) {
            return (Enum) table.forString(str);
        }

        /**
         * A deserialized copy is swapped for the table instance with the same code, so == checks
         * against PARENT and LAYOUT keep working.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    public static final class Factory {
        /**
         * A soft reference, so the loader can be reclaimed when memory is short and rebuilt on the
         * next call.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader = null;

        /**
         * Synchronized to guard the shared cache field; it handles both the first call, when the
         * field is null, and a reference the collector has since emptied.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader loader;
            if (typeLoader == null) {
                loader = null;
            } else {
                loader = (SchemaTypeLoader) typeLoader.get();
            }
            if (loader == null) {
                loader = XmlBeans.typeLoaderForClassLoader(STTLAnimateMotionBehaviorOrigin.class.getClassLoader());
                typeLoader = new SoftReference(loader);
            }
            return loader;
        }

        /**
         * Creates an empty instance of this type; a null options argument means defaults.
         */
        public static STTLAnimateMotionBehaviorOrigin newInstance() {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().newInstance(STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin newInstance(XmlOptions xmlOptions) {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().newInstance(STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        /**
         * All parse overloads pass their source with this type to the cached loader and cast the
         * result; input that cannot be read as this type surfaces as XmlException.
         */
        public static STTLAnimateMotionBehaviorOrigin parse(String str) throws XmlException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(str, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(str, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(File file) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(file, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(file, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(URL url) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(url, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(url, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(InputStream inputStream) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(inputStream, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(inputStream, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(Reader reader) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(reader, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(reader, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(xMLStreamReader, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(xMLStreamReader, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        /**
         * Deprecated overloads for the older XMLInputStream API, delegating the same way.
         */
        @Deprecated
        public static STTLAnimateMotionBehaviorOrigin parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(xMLInputStream, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        @Deprecated
        public static STTLAnimateMotionBehaviorOrigin parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(xMLInputStream, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(Node node) throws XmlException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(node, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        public static STTLAnimateMotionBehaviorOrigin parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (STTLAnimateMotionBehaviorOrigin) getTypeLoader().parse(node, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        /**
         * Returns a stream that checks its content against this type as it is read.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STTLAnimateMotionBehaviorOrigin.type, null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STTLAnimateMotionBehaviorOrigin.type, xmlOptions);
        }

        /**
         * Converts an arbitrary object to this type through the schema type itself, bypassing the
         * cached loader.
         */
        public static STTLAnimateMotionBehaviorOrigin newValue(Object obj) {
            return (STTLAnimateMotionBehaviorOrigin) STTLAnimateMotionBehaviorOrigin.type.newValue(obj);
        }

        /**
         * Prevents instances; Factory exists only for its static methods.
         */
        private Factory() {
        }
    }

    /**
     * Returns the stored token as a table instance, ready to compare with PARENT or LAYOUT or to
     * switch on by its int code.
     */
    StringEnumAbstractBase enumValue();

    /**
     * Stores the given enum instance as the new value.
     */
    void set(StringEnumAbstractBase stringEnumAbstractBase);
}
