/*
 * Defines an XMLBeans string type whose values are limited to "add" and "delete", with the int
 * codes 1 and 2. The interface holds the resolved SchemaType and the two shared constants. The
 * nested Enum keeps a Table that maps each string and each int to one canonical instance. Factory
 * creates, parses and validates instances of the type. Each Factory call except newValue first
 * gets a SchemaTypeLoader that is built lazily and cached under a soft reference, then passes this
 * type and casts the result.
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

public interface STRevisionAction extends XmlString {
    /**
     * The type system is looked up through this interface's own class loader, and the handle is
     * resolved once when the interface initializes. Every Factory method passes this value, so
     * every result is built or checked as this schema type.
     */
    SchemaType type = (SchemaType) XmlBeans.typeSystemForClassLoader(STRevisionAction.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("strevisionaction1dcatype");
    /**
     * Both constants come from Enum's table, so they are the same instances that forString and
     * forInt return, and callers can compare them with ==.
     */
    Enum ADD = Enum.forString("add");
    Enum DELETE = Enum.forString("delete");
    /**
     * These codes match the ints given to the Enum constructors in the table, so a switch on an
     * enum value's intValue() can use these constants directly.
     */
    int INT_ADD = 1;
    int INT_DELETE = 2;

    StringEnumAbstractBase enumValue();

    void set(StringEnumAbstractBase stringEnumAbstractBase);

    public static final class Enum extends StringEnumAbstractBase {
        private static final long serialVersionUID = 1;
        static final int INT_ADD = 1;
        static final int INT_DELETE = 2;
        /**
         * Each instance is created exactly once here. forString("add") returns the instance whose
         * int is 1, and forInt(2) returns the "delete" instance.
         */
        public static final Table table = new Table(new Enum[]{new Enum("add", 1), new Enum("delete", 2)});

        public static Enum forString(String s) {
            return (Enum) table.forString(s);
        }

        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        private Enum(String str, int i) {
            super(str, i);
        }

        /**
         * Deserialization would otherwise make a new copy. This looks up the canonical instance by
         * its int code, for example 2 gives DELETE, so identity comparisons still hold after a
         * round trip.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    public static final class Factory {
        /**
         * The soft reference lets the garbage collector reclaim the loader under memory pressure.
         * getTypeLoader then builds it again on the next call.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        /**
         * Synchronized so that concurrent callers do not race while checking and replacing the
         * field. The reference is read into a local, and get() is called once; the returned loader
         * is then held strongly until it is returned. On the first call the field is null, so a
         * loader is created. If it is later cleared, get() yields null and a new one is created.
         */
        private static synchronized SchemaTypeLoader getTypeLoader() {
            SchemaTypeLoader schemaTypeLoader;
            SoftReference<SchemaTypeLoader> softReference = typeLoader;
            if (softReference == null) {
                schemaTypeLoader = null;
            } else {
                schemaTypeLoader = softReference.get();
            }
            if (schemaTypeLoader == null) {
                schemaTypeLoader = XmlBeans.typeLoaderForClassLoader(STRevisionAction.class.getClassLoader());
                typeLoader = new SoftReference<>(schemaTypeLoader);
            }
            return schemaTypeLoader;
        }

        public static STRevisionAction newInstance() {
            // Null options mean the loader's defaults apply.
            return (STRevisionAction) getTypeLoader().newInstance(STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction newInstance(XmlOptions xmlOptions) {
            return (STRevisionAction) getTypeLoader().newInstance(STRevisionAction.type, xmlOptions);
        }

        /**
         * Every parse overload passes this schema type, so the input is read as an
         * STRevisionAction. Parse problems surface as XmlException; the File, URL, stream and
         * Reader variants can also throw IOException.
         */
        public static STRevisionAction parse(String str) throws XmlException {
            return (STRevisionAction) getTypeLoader().parse(str, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (STRevisionAction) getTypeLoader().parse(str, STRevisionAction.type, xmlOptions);
        }

        public static STRevisionAction parse(File file) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(file, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(file, STRevisionAction.type, xmlOptions);
        }

        public static STRevisionAction parse(URL url) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(url, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(url, STRevisionAction.type, xmlOptions);
        }

        public static STRevisionAction parse(InputStream inputStream) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(inputStream, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(inputStream, STRevisionAction.type, xmlOptions);
        }

        public static STRevisionAction parse(Reader reader) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(reader, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STRevisionAction) getTypeLoader().parse(reader, STRevisionAction.type, xmlOptions);
        }

        public static STRevisionAction parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (STRevisionAction) getTypeLoader().parse(xMLStreamReader, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (STRevisionAction) getTypeLoader().parse(xMLStreamReader, STRevisionAction.type, xmlOptions);
        }

        public static STRevisionAction parse(Node node) throws XmlException {
            return (STRevisionAction) getTypeLoader().parse(node, STRevisionAction.type, (XmlOptions) null);
        }

        public static STRevisionAction parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (STRevisionAction) getTypeLoader().parse(node, STRevisionAction.type, xmlOptions);
        }

        /**
         * The deprecated XMLInputStream variants wrap the given stream so that it is validated
         * against this type as it is read.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STRevisionAction.type, (XmlOptions) null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STRevisionAction.type, xmlOptions);
        }

        @Deprecated
        public static STRevisionAction parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (STRevisionAction) getTypeLoader().parse(xMLInputStream, STRevisionAction.type, (XmlOptions) null);
        }

        @Deprecated
        public static STRevisionAction parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (STRevisionAction) getTypeLoader().parse(xMLInputStream, STRevisionAction.type, xmlOptions);
        }

        /**
         * Private so that Factory is used only through its static methods.
         */
        private Factory() {
        }

        /**
         * Converts a plain object into an instance of this type through the SchemaType itself,
         * without going through the cached loader.
         */
        public static STRevisionAction newValue(Object obj) {
            return (STRevisionAction) STRevisionAction.type.newValue(obj);
        }
    }
}
