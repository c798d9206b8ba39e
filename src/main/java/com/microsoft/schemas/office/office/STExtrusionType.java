/*
 * Defines an XmlBeans string simple type that only takes the values "perspective" and "parallel",
 * together with the means to create and parse it. TYPE is resolved from a compiled schema type
 * system, and every Factory method passes it to a shared SchemaTypeLoader held behind a soft
 * reference. Enum keeps one canonical instance per allowed string and looks it up by string or by
 * int code through its table. The interface constants and readResolve both go through that table,
 * so values can be compared by identity.
 */
package com.microsoft.schemas.office.office;

public interface STExtrusionType extends org.apache.xmlbeans.XmlString {
    /**
     * Resolved by handle inside the named type system when the interface is initialized. Every
     * Factory call below passes this descriptor so the loader knows which schema type to build or
     * validate against.
     */
    org.apache.xmlbeans.SchemaType TYPE = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
        .typeSystemForClassLoader(STExtrusionType.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443")
        .resolveHandle("stextrusiontypef65ctype");

    /**
     * Evaluating these constants first runs Enum's static initialization, so table is filled
     * before forString runs. The constants are therefore the very instances held in table.
     */
    Enum PERSPECTIVE = Enum.forString("perspective");
    Enum PARALLEL    = Enum.forString("parallel");

    /**
     * Plain int copies of the Enum codes (1 and 2), for switching on the int value of enumValue().
     */
    int INT_PERSPECTIVE = Enum.INT_PERSPECTIVE;
    int INT_PARALLEL    = Enum.INT_PARALLEL;

    org.apache.xmlbeans.StringEnumAbstractBase enumValue();

    void set(org.apache.xmlbeans.StringEnumAbstractBase e);

    /**
     * Holds no instances of its own. Each method builds or parses through getTypeLoader() with
     * TYPE, and each WithOptions form differs from its plain form only in forwarding options
     * instead of null.
     */
    final class Factory {
        public static STExtrusionType newInstance() {
            return (STExtrusionType) getTypeLoader().newInstance(STExtrusionType.TYPE, null);
        }

        public static STExtrusionType newInstanceWithOptions(org.apache.xmlbeans.XmlOptions options) {
            return (STExtrusionType) getTypeLoader().newInstance(STExtrusionType.TYPE, options);
        }

        /**
         * Unlike the other methods, this goes straight to TYPE.newValue and does not consult the
         * cached loader.
         */
        public static STExtrusionType newValue(Object s) {
            return (STExtrusionType) STExtrusionType.TYPE.newValue(s);
        }

        
        public static STExtrusionType parseFile(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(file, STExtrusionType.TYPE, null);
        }

        
        public static STExtrusionType parseFileWithOptions(java.io.File file, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(file, STExtrusionType.TYPE, options);
        }

        /**
         * Wraps an existing stream so that it is validated against TYPE as it is read.
         */
        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream validatingStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STExtrusionType.TYPE, null);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream validatingStreamWithOptions(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis,
            org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STExtrusionType.TYPE, options);
        }

        public static STExtrusionType parseStream(java.io.InputStream inputStream) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(inputStream, STExtrusionType.TYPE, null);
        }

        public static STExtrusionType parseStreamWithOptions(java.io.InputStream inputStream, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(inputStream, STExtrusionType.TYPE, options);
        }

        public static STExtrusionType parseString(java.lang.String string) throws org.apache.xmlbeans.XmlException {
            return (STExtrusionType) getTypeLoader().parse(string, STExtrusionType.TYPE, null);
        }

        public static STExtrusionType parseStringWithOptions(java.lang.String string, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
            return (STExtrusionType) getTypeLoader().parse(string, STExtrusionType.TYPE, options);
        }
        public static STExtrusionType parseReader(java.io.Reader reader) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(reader, STExtrusionType.TYPE, null);
        }

        public static STExtrusionType parseReaderWithOptions(java.io.Reader reader, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(reader, STExtrusionType.TYPE, options);
        }

      
        public static STExtrusionType parseUrl(java.net.URL aUrl) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(aUrl, STExtrusionType.TYPE, null);
        }

        
        public static STExtrusionType parseUrlWithOptions(java.net.URL aUrl, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STExtrusionType) getTypeLoader().parse(aUrl, STExtrusionType.TYPE, options);
        }

        /**
         * Expects the XMLStreamReader from POI's org.apache.poi.javax.xml.stream package rather
         * than the JDK's javax.xml.stream type.
         */
        public static STExtrusionType parseXmlStreamReader(org.apache.poi.javax.xml.stream.XMLStreamReader xsr) throws org.apache.xmlbeans.XmlException {
            return (STExtrusionType) getTypeLoader().parse(xsr, STExtrusionType.TYPE, null);
        }

        public static STExtrusionType parseXmlStreamReaderWithOptions(org.apache.poi.javax.xml.stream.XMLStreamReader xsr, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
            return (STExtrusionType) getTypeLoader().parse(xsr, STExtrusionType.TYPE, options);
        }

        @Deprecated
        public static STExtrusionType parseXmlInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STExtrusionType) getTypeLoader().parse(xis, STExtrusionType.TYPE, null);
        }

        @Deprecated
        public static STExtrusionType parseXmlInputStreamWithOptions(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STExtrusionType) getTypeLoader().parse(xis, STExtrusionType.TYPE, options);
        }

        public static STExtrusionType parseNode(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            return (STExtrusionType) getTypeLoader().parse(node, STExtrusionType.TYPE, null);
        }

        public static STExtrusionType parseNodeWithOptions(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
            return (STExtrusionType) getTypeLoader().parse(node, STExtrusionType.TYPE, options);
        }

        // The loader is cached softly and recreated once it has been collected.
        public static synchronized org.apache.xmlbeans.SchemaTypeLoader getTypeLoader() {
            // Reads loaderRef once into a local, so the null check and get() see the same
            // reference. The strong local also keeps the loader from being collected before it is
            // returned.
            java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> ref = loaderRef;
            org.apache.xmlbeans.SchemaTypeLoader loader = (ref == null) ? null : ref.get();
            if (loader == null) {
                // Built from this interface's own class loader. Because the method is
                // synchronized, a second caller waiting on the lock finds this loader instead of
                // building another.
                loader = org.apache.xmlbeans.XmlBeans.typeLoaderForClassLoader(STExtrusionType.class.getClassLoader());
                loaderRef = new java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader>(loader);
            }
            return loader;
        }
        /**
         * Public and writable. Setting it to null makes the next getTypeLoader call build a new
         * loader.
         */
        public static java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> loaderRef;
    }

    /**
     * Each allowed string is paired with an int code, and table maps between the two in both
     * directions.
     */
    final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {

        public static final int INT_PERSPECTIVE = 1;
        public static final int INT_PARALLEL = 2;

        
        /**
         * Only entries of this table are returned by forString and forInt; an Enum made through
         * the public constructor is never added here. For example, forInt(2) and
         * forString("parallel") return the same object.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table(new Enum[]{
                new Enum("perspective", INT_PERSPECTIVE),
                new Enum("parallel", INT_PARALLEL),
                });

        private static final long serialVersionUID = 1L;

        
        public static Enum forString(java.lang.String s) {
            return (Enum) table.forString(s);
        }

        
        public static Enum forInt(int i) {
            return (Enum) table.forInt(i);
        }

        public Enum(java.lang.String s, int i) {
            super(s, i);
        }
        /**
         * On deserialization, replaces the copy just read with the table entry that has the same
         * code. For example, a stream holding "parallel" reads back as code 2 and resolves to
         * PARALLEL itself, so == comparisons keep working.
         */
        private java.lang.Object readResolve() {
            return forInt(intValue());
        }

    }
}
