/*
 * Defines an XmlBeans string simple type restricted to "left", "right" and "center", plus its
 * creation and parsing entry points. Each Factory method hands TYPE and the caller's input to one
 * SchemaTypeLoader, which is cached softly and guarded by synchronization. Enum holds a single
 * canonical object per allowed string, and the interface constants are fetched from its table.
 * Deserialized values are mapped back onto those same objects.
 */
package com.microsoft.schemas.office.office;

public interface STHrAlign extends org.apache.xmlbeans.XmlString {
    /**
     * Looked up by handle in the schema type system named here. This descriptor tells the loader
     * which type each parse or newInstance call must produce.
     */
    org.apache.xmlbeans.SchemaType TYPE = (org.apache.xmlbeans.SchemaType) org.apache.xmlbeans.XmlBeans
        .typeSystemForClassLoader(STHrAlign.class.getClassLoader(), "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443")
        .resolveHandle("sthralignfb04type");

    /**
     * Enum.forString triggers Enum's class initialization, so table exists before these lookups.
     * Each constant is the same object the table hands out later.
     */
    Enum LEFT   = Enum.forString("left");
    Enum RIGHT  = Enum.forString("right");
    Enum CENTER = Enum.forString("center");

    /**
     * Int codes 1, 2 and 3 mirrored from Enum, for use as switch case labels.
     */
    int INT_LEFT   = Enum.INT_LEFT;
    int INT_RIGHT  = Enum.INT_RIGHT;
    int INT_CENTER = Enum.INT_CENTER;

    org.apache.xmlbeans.StringEnumAbstractBase enumValue();

    void set(org.apache.xmlbeans.StringEnumAbstractBase e);

    /**
     * Every method funnels into getTypeLoader() with TYPE. Passing null options, as the plain
     * variants do, leaves the loader's defaults in place.
     */
    final class Factory {
        public static STHrAlign newInstance() {
            return (STHrAlign) getTypeLoader().newInstance(STHrAlign.TYPE, null);
        }

        public static STHrAlign newInstanceWithOptions(org.apache.xmlbeans.XmlOptions options) {
            return (STHrAlign) getTypeLoader().newInstance(STHrAlign.TYPE, options);
        }

        /**
         * Converts the given object through TYPE directly, bypassing the cached loader.
         */
        public static STHrAlign newValue(Object s) {
            return (STHrAlign) STHrAlign.TYPE.newValue(s);
        }

        
        public static STHrAlign parseFile(java.io.File file) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(file, STHrAlign.TYPE, null);
        }

        
        public static STHrAlign parseFileWithOptions(java.io.File file, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(file, STHrAlign.TYPE, options);
        }

        /**
         * Returns a wrapper that validates the given stream against TYPE while it is consumed.
         */
        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream validatingStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STHrAlign.TYPE, null);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream validatingStreamWithOptions(
            org.apache.xmlbeans.xml.stream.XMLInputStream xis,
            org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return getTypeLoader().newValidatingXMLInputStream(xis, STHrAlign.TYPE, options);
        }

        public static STHrAlign parseStream(java.io.InputStream inputStream) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(inputStream, STHrAlign.TYPE, null);
        }

        public static STHrAlign parseStreamWithOptions(java.io.InputStream inputStream, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(inputStream, STHrAlign.TYPE, options);
        }

        public static STHrAlign parseString(java.lang.String string) throws org.apache.xmlbeans.XmlException {
            return (STHrAlign) getTypeLoader().parse(string, STHrAlign.TYPE, null);
        }

        public static STHrAlign parseStringWithOptions(java.lang.String string, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
            return (STHrAlign) getTypeLoader().parse(string, STHrAlign.TYPE, options);
        }
        public static STHrAlign parseReader(java.io.Reader reader) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(reader, STHrAlign.TYPE, null);
        }

        public static STHrAlign parseReaderWithOptions(java.io.Reader reader, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(reader, STHrAlign.TYPE, options);
        }

      
        public static STHrAlign parseUrl(java.net.URL aUrl) throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(aUrl, STHrAlign.TYPE, null);
        }

        
        public static STHrAlign parseUrlWithOptions(java.net.URL aUrl, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STHrAlign) getTypeLoader().parse(aUrl, STHrAlign.TYPE, options);
        }

        public static STHrAlign parseXmlStreamReader(org.apache.poi.javax.xml.stream.XMLStreamReader xsr) throws org.apache.xmlbeans.XmlException {
            return (STHrAlign) getTypeLoader().parse(xsr, STHrAlign.TYPE, null);
        }

        public static STHrAlign parseXmlStreamReaderWithOptions(org.apache.poi.javax.xml.stream.XMLStreamReader xsr, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
            return (STHrAlign) getTypeLoader().parse(xsr, STHrAlign.TYPE, options);
        }

        @Deprecated
        public static STHrAlign parseXmlInputStream(org.apache.xmlbeans.xml.stream.XMLInputStream xis)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STHrAlign) getTypeLoader().parse(xis, STHrAlign.TYPE, null);
        }

        @Deprecated
        public static STHrAlign parseXmlInputStreamWithOptions(org.apache.xmlbeans.xml.stream.XMLInputStream xis, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STHrAlign) getTypeLoader().parse(xis, STHrAlign.TYPE, options);
        }

        public static STHrAlign parseNode(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            return (STHrAlign) getTypeLoader().parse(node, STHrAlign.TYPE, null);
        }

        public static STHrAlign parseNodeWithOptions(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions options)
            throws org.apache.xmlbeans.XmlException {
            return (STHrAlign) getTypeLoader().parse(node, STHrAlign.TYPE, options);
        }

        // The loader is cached softly and recreated once it has been collected.
        public static synchronized org.apache.xmlbeans.SchemaTypeLoader getTypeLoader() {
            // The reference is read once, so a soft reference cleared between the check and get()
            // cannot yield a null loader here. The local holds the loader strongly until the
            // caller receives it.
            java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> ref = loaderRef;
            org.apache.xmlbeans.SchemaTypeLoader loader = (ref == null) ? null : ref.get();
            if (loader == null) {
                // Uses the class loader that loaded STHrAlign, so the loader can see the schema
                // type system packaged alongside it. The new loader is then wrapped in a fresh
                // soft reference.
                loader = org.apache.xmlbeans.XmlBeans.typeLoaderForClassLoader(STHrAlign.class.getClassLoader());
                loaderRef = new java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader>(loader);
            }
            return loader;
        }
        /**
         * Left public and non-final. Assigning null forces the next call to rebuild the loader.
         */
        public static java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> loaderRef;
    }

    /**
     * Codes run 1 to 3 in declaration order, and table resolves both a string and a code to the
     * same instance.
     */
    final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {

        public static final int INT_LEFT = 1;
        public static final int INT_RIGHT = 2;
        public static final int INT_CENTER = 3;

        
        /**
         * The canonical set of values. For example, forString("center") and forInt(3) both yield
         * this third entry. An Enum created with the public constructor is not part of the table.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table table =
            new org.apache.xmlbeans.StringEnumAbstractBase.Table(new Enum[]{
                new Enum("left", INT_LEFT),
                new Enum("right", INT_RIGHT),
                new Enum("center", INT_CENTER),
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
         * Serialization would otherwise produce a second object per value. Here a deserialized
         * "right" has intValue 2, forInt(2) returns RIGHT, and identity checks against the
         * constants still hold.
         */
        private java.lang.Object readResolve() {
            return forInt(intValue());
        }

    }
}
