/*
 * Defines an XMLBeans token type whose value is limited to two strings, "canSlip" and "locked",
 * paired with the int codes 1 and 2. The interface-level type constant is resolved once from the
 * compiled schema type system on this interface's class loader. The nested Factory uses that
 * constant to create and parse instances through a type loader that it builds lazily and holds in
 * a soft reference. The nested Enum keeps a table that maps both strings and ints to shared
 * entries, and CAN_SLIP and LOCKED are looked up from that table. Callers read the value with
 * enumValue and write it with set.
 */
package org.openxmlformats.schemas.presentationml.x2006.main;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.lang.ref.SoftReference;
import java.net.URL;

import org.apache.poi.javax.xml.stream.XMLStreamReader;
import org.apache.xmlbeans.SchemaTypeLoader;
import org.apache.xmlbeans.StringEnumAbstractBase;
import org.apache.xmlbeans.XmlBeans;
import org.apache.xmlbeans.XmlException;
import org.apache.xmlbeans.XmlOptions;
import org.apache.xmlbeans.xml.stream.XMLInputStream;
import org.apache.xmlbeans.xml.stream.XMLStreamException;
import org.w3c.dom.Node;

public interface STTLTimeNodeSyncType extends org.apache.xmlbeans.XmlToken {
    /**
     * These int codes match the codes given to the Enum entries in its table, so
     * enumValue().intValue() can be compared against them, for example in a switch.
     */
    int INT_CAN_SLIP = 1;
    int INT_LOCKED = 2;
    /**
     * This is resolved when the interface initialises, by looking the handle up in the type system
     * found on this interface's class loader. The Factory methods pass this object so that results
     * are built as this schema type.
     */
    org.apache.xmlbeans.SchemaType type = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(STTLTimeNodeSyncType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("sttltimenodesynctype4fd9type");

    /**
     * This returns the current value as an enum entry. For the text canSlip, the entry's intValue
     * is 1.
     */
    StringEnumAbstractBase enumValue();

    /**
     * This takes an enum entry, such as CAN_SLIP or LOCKED, as the new value.
     */
    void set(StringEnumAbstractBase stringEnumAbstractBase);

    public static final class Factory {
        /**
         * The loader is held by a soft reference, so the garbage collector may clear it under
         * memory pressure, and getTypeLoader then rebuilds it.
         */
        private static SoftReference<SchemaTypeLoader> typeLoader;

        private Factory() {
        }

        /**
         * This goes through the schema type itself rather than the cached loader, converting obj
         * into a value of this type.
         */
        public static STTLTimeNodeSyncType newValue(Object obj) {
            return (STTLTimeNodeSyncType) STTLTimeNodeSyncType.type.newValue(obj);
        }

        /**
         * The method is synchronized so that concurrent callers do not race on reading and writing
         * typeLoader. On the first call typeLoader is null, so a loader is built and wrapped.
         * Later calls reuse it until the referent is cleared, at which point get() returns null
         * and a fresh loader is built.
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
                schemaTypeLoader = XmlBeans.typeLoaderForClassLoader(STTLTimeNodeSyncType.class.getClassLoader());
                typeLoader = new SoftReference<>(schemaTypeLoader);
            }
            return schemaTypeLoader;
        }

        /**
         * The loader is asked for exactly this type, which is what the cast relies on.
         */
        public static STTLTimeNodeSyncType newInstance() {
            return (STTLTimeNodeSyncType) getTypeLoader().newInstance(STTLTimeNodeSyncType.type, null);
        }

        public static STTLTimeNodeSyncType newInstance(XmlOptions xmlOptions) {
            return (STTLTimeNodeSyncType) getTypeLoader().newInstance(STTLTimeNodeSyncType.type, xmlOptions);
        }

        /**
         * Every parse overload passes type, so the loader builds the result as this schema type.
         * The overloads without options pass null.
         */
        public static STTLTimeNodeSyncType parse(String str) throws XmlException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(str, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        public static STTLTimeNodeSyncType parse(String str, XmlOptions xmlOptions) throws XmlException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(str, STTLTimeNodeSyncType.type, xmlOptions);
        }

        public static STTLTimeNodeSyncType parse(File file) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(file, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        public static STTLTimeNodeSyncType parse(File file, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(file, STTLTimeNodeSyncType.type, xmlOptions);
        }

        public static STTLTimeNodeSyncType parse(URL url) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(url, STTLTimeNodeSyncType.type, null);
        }

        public static STTLTimeNodeSyncType parse(URL url, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(url, STTLTimeNodeSyncType.type, xmlOptions);
        }

        public static STTLTimeNodeSyncType parse(InputStream inputStream) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(inputStream, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        public static STTLTimeNodeSyncType parse(InputStream inputStream, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(inputStream, STTLTimeNodeSyncType.type, xmlOptions);
        }

        public static STTLTimeNodeSyncType parse(Reader reader) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(reader, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        public static STTLTimeNodeSyncType parse(Reader reader, XmlOptions xmlOptions) throws XmlException, IOException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(reader, STTLTimeNodeSyncType.type, xmlOptions);
        }

        public static STTLTimeNodeSyncType parse(XMLStreamReader xMLStreamReader) throws XmlException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(xMLStreamReader, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        public static STTLTimeNodeSyncType parse(XMLStreamReader xMLStreamReader, XmlOptions xmlOptions) throws XmlException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(xMLStreamReader, STTLTimeNodeSyncType.type, xmlOptions);
        }

        public static STTLTimeNodeSyncType parse(Node node) throws XmlException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(node, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        public static STTLTimeNodeSyncType parse(Node node, XmlOptions xmlOptions) throws XmlException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(node, STTLTimeNodeSyncType.type, xmlOptions);
        }

        /**
         * These deprecated overloads accept the older XMLBeans stream API and otherwise follow the
         * same pattern as the others.
         */
        @Deprecated
        public static STTLTimeNodeSyncType parse(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(xMLInputStream, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        @Deprecated
        public static STTLTimeNodeSyncType parse(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return (STTLTimeNodeSyncType) getTypeLoader().parse(xMLInputStream, STTLTimeNodeSyncType.type, xmlOptions);
        }

        /**
         * This wraps the given stream in one that validates its events against this type.
         */
        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STTLTimeNodeSyncType.type, (XmlOptions) null);
        }

        @Deprecated
        public static XMLInputStream newValidatingXMLInputStream(XMLInputStream xMLInputStream, XmlOptions xmlOptions) throws XmlException, XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xMLInputStream, STTLTimeNodeSyncType.type, xmlOptions);
        }
    }

    /**
     * The constructor is private, so the entries built in table are the only instances, which lets
     * values be compared by identity.
     */
    public static final class Enum extends StringEnumAbstractBase {
        static final int INT_CAN_SLIP = 1;
        static final int INT_LOCKED = 2;
        /**
         * The table indexes entries both by string and by int, so forString("locked") and
         * forInt(2) yield the same object.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table = new org.apache.xmlbeans.StringEnumAbstractBase.Table(new Enum[]{new Enum("canSlip", 1), new Enum("locked", 2)});
        private static final long serialVersionUID = 1;

        private Enum(String str, int i) {
            super(str, i);
        }

        public static Enum forString(String str) {
            return (Enum) table.forString(str);
        }

        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        /**
         * Deserialization would otherwise produce a new object. Looking the entry up again by
         * intValue returns the table's shared instance, which keeps identity comparisons with
         * CAN_SLIP and LOCKED valid.
         */
        private Object readResolve() {
            return forInt(intValue());
        }
    }

    /**
     * Looking these up initialises Enum, which fills table before forString runs.
     */
    public static final Enum CAN_SLIP = Enum.forString("canSlip");
    public static final Enum LOCKED = Enum.forString("locked");
}
