/*
 * Defines an XmlBeans string simple type whose values are limited to the tokens short, medium and
 * long, with codes 1, 2 and 3. The constant be holds the compiled schema type, and a_2 hands it to
 * the library in every create and parse call, so results can be cast to STStrokeArrowLength. The
 * named constants ce, de and ee read their shared instances from the table that Enum's static
 * block fills. a_2 caches one type loader behind a soft reference, and every method except f goes
 * through it.
 */
package com.microsoft.schemas.vml;

public interface STStrokeArrowLength extends org.apache.xmlbeans.XmlString {
    /**
     * Resolved once at interface initialization, by looking up a fixed handle in the type system
     * loaded through this interface's class loader. The cast assumes the handle names a type in
     * that system.
     */
    public static final org.apache.xmlbeans.SchemaType be = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(STStrokeArrowLength.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("ststrokearrowlength82fbtype");

    org.apache.xmlbeans.StringEnumAbstractBase enumValue();

    void set(org.apache.xmlbeans.StringEnumAbstractBase e);

    /**
     * Reading these constants first initializes Enum, so table d holds all three entries before b
     * runs. Each token here must be spelled exactly as in the static block, case included, or the
     * lookup will miss it.
     */
    static final Enum ce = Enum.b("short");
    static final Enum de = Enum.b("medium");
    static final Enum ee = Enum.b("long");

    /**
     * These mirror Enum's a, b and c and the ints in the static block: 1 short, 2 medium and 3
     * long. Keep all three places in step, because code that switches on intValue() compares
     * against these values.
     */
    static final int fe = 1;
    static final int ge = 2;
    static final int he = 3;

    public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;
        private static final long serialVersionUID = 1L;
        /**
         * The single table behind both a(int) and b(String), returning one shared instance per
         * token. The static block assigns it before either method can run.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table d;

        static {
            // Codes come from the int in each entry, not from array order; for example, new
            // Enum("medium", 2) is what a(2) later returns.
            Enum[] es = {new Enum("short", 1), new Enum("medium", 2), new Enum("long", 3)};
            d = new org.apache.xmlbeans.StringEnumAbstractBase.Table(es);
        }

        /**
         * A value built directly with this constructor is not in table d, so it is not one of the
         * instances that a and b return.
         */
        public Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Looks up an instance by int code; for example, a(1) gives short.
         */
        public static Enum a(int i) {
            return (Enum) d.forInt(i);
        }

        /**
         * Looks up an instance by token string; the interface constants above are obtained this
         * way.
         */
        public static Enum b(String s) {
            return (Enum) d.forString(s);
        }

        // Keeps deserialized values identical to the shared constants.
        private Object readResolve() {
            // The int code read back during deserialization selects the shared instance that
            // stands in for the copy.
            return a(intValue());
        }
    }

    /**
     * Static helpers that build or parse STStrokeArrowLength values. Apart from f, each one calls
     * the loader from a() with be as the expected type, passing the caller's options or null for
     * the library defaults.
     */
    public static final class a_2 {
        /**
         * Because the reference is soft, the collector may clear it when memory is short, and a()
         * then builds a new loader. The field is public and non-final, and a() tolerates it being
         * null.
         */
        public static java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> a;

        /**
         * Holding the a_2 class lock makes the check and the refill one step, so two threads
         * starting together do not each create a loader.
         */
        public static synchronized org.apache.xmlbeans.SchemaTypeLoader a() {
            // The referent is read into tl only once, so if the collector clears it after the
            // check, the method still returns the loader it saw.
            org.apache.xmlbeans.SchemaTypeLoader tl = a == null ? null : a.get();
            if (tl == null) {
                tl = org.apache.xmlbeans.XmlBeans.typeLoaderForClassLoader(STStrokeArrowLength.class.getClassLoader());
                a = new java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader>(tl);
            }
            return tl;
        }

        public static STStrokeArrowLength b() {
            // Returns a fresh empty value of type be.
            return (STStrokeArrowLength) a().newInstance(be, null);
        }

        public static STStrokeArrowLength c(org.apache.xmlbeans.XmlOptions xmlOptions) {
            return (STStrokeArrowLength) a().newInstance(be, xmlOptions);
        }

        public static STStrokeArrowLength f(Object obj) {
            // Converts obj by calling the schema type directly, without the cached loader.
            return (STStrokeArrowLength) be.newValue(obj);
        }

        public static STStrokeArrowLength g(java.io.File file)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // Parse methods come in pairs, and the one without options passes null. Each reports
            // input that does not parse as this type by throwing XmlException.
            return (STStrokeArrowLength) a().parse(file, be, null);
        }

        public static STStrokeArrowLength h(java.io.File file, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(file, be, xmlOptions);
        }

        public static STStrokeArrowLength i(java.io.InputStream inputStream)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(inputStream, be, null);
        }

        public static STStrokeArrowLength j(java.io.InputStream inputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(inputStream, be, xmlOptions);
        }

        public static STStrokeArrowLength k(java.io.Reader reader)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(reader, be, null);
        }

        public static STStrokeArrowLength l(java.io.Reader reader, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(reader, be, xmlOptions);
        }

        public static STStrokeArrowLength m(String s)
                throws org.apache.xmlbeans.XmlException {
            return (STStrokeArrowLength) a().parse(s, be, null);
        }

        public static STStrokeArrowLength n(String s, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STStrokeArrowLength) a().parse(s, be, xmlOptions);
        }

        public static STStrokeArrowLength o(java.net.URL url)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(url, be, null);
        }

        public static STStrokeArrowLength p(java.net.URL url, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STStrokeArrowLength) a().parse(url, be, xmlOptions);
        }

        public static STStrokeArrowLength q(org.apache.poi.javax.xml.stream.XMLStreamReader xmlStreamReader)
                throws org.apache.xmlbeans.XmlException {
            return (STStrokeArrowLength) a().parse(xmlStreamReader, be, null);
        }

        public static STStrokeArrowLength r(org.apache.poi.javax.xml.stream.XMLStreamReader xmlStreamReader, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STStrokeArrowLength) a().parse(xmlStreamReader, be, xmlOptions);
        }

        @Deprecated
        public static STStrokeArrowLength s(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STStrokeArrowLength) a().parse(xmlInputStream, be, null);
        }

        @Deprecated
        public static STStrokeArrowLength t(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STStrokeArrowLength) a().parse(xmlInputStream, be, xmlOptions);
        }

        public static STStrokeArrowLength u(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            // Parses a DOM node that the caller already holds.
            return (STStrokeArrowLength) a().parse(node, be, null);
        }

        public static STStrokeArrowLength v(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STStrokeArrowLength) a().parse(node, be, xmlOptions);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream d(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Wraps the input so that its content is validated against be as it is read; no value
            // is built.
            return a().newValidatingXMLInputStream(xmlInputStream, be, null);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream e(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return a().newValidatingXMLInputStream(xmlInputStream, be, xmlOptions);
        }
    }
}
