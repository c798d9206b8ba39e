/*
 * Defines an XmlBeans string simple type restricted to four tokens (single, double, emboss and
 * perspective), each tied to an int code from 1 to 4. The schema type Sd is resolved once from the
 * type system and is the type that a_2's factories ask the library for, which is why their results
 * can be cast to STShadowType. The interface constants Td to Wd come from the lookup table that
 * Enum fills in its static block. a_2 lazily builds a type loader, keeps it behind a soft
 * reference and reuses it for every loader call.
 */
package com.microsoft.schemas.vml;

public interface STShadowType extends org.apache.xmlbeans.XmlString {
    /**
     * Resolves a fixed handle in the type system found through this interface's class loader. This
     * runs once, at interface initialization, and the cast assumes the handle names a type in that
     * system.
     */
    public static final org.apache.xmlbeans.SchemaType Sd = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(STShadowType.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stshadowtype8b48type");

    org.apache.xmlbeans.StringEnumAbstractBase enumValue();

    void set(org.apache.xmlbeans.StringEnumAbstractBase e);

    /**
     * Each lookup here forces Enum to initialize first, so table e already holds all four entries
     * when b runs. Each token must match its spelling in the static block exactly.
     */
    static final Enum Td = Enum.b("single");
    static final Enum Ud = Enum.b("double");
    static final Enum Vd = Enum.b("emboss");
    static final Enum Wd = Enum.b("perspective");

    /**
     * These codes must agree with Enum's a to d and with the ints in the static block: 1 single, 2
     * double, 3 emboss and 4 perspective. Code that switches on intValue() relies on this
     * agreement.
     */
    static final int Xd = 1;
    static final int Yd = 2;
    static final int Zd = 3;
    static final int ae = 4;

    public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;
        public static final int d = 4;
        private static final long serialVersionUID = 1L;
        /**
         * Shared by a(int) and b(String) to return the one instance per token; it is assigned by
         * the static block before any lookup can run.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table e;

        static {
            // Each entry's int, not its place in the array, is its code; for example, a(4) returns
            // the perspective entry.
            Enum[] es = {new Enum("single", 1), new Enum("double", 2), new Enum("emboss", 3),
                    new Enum("perspective", 4)};
            e = new org.apache.xmlbeans.StringEnumAbstractBase.Table(es);
        }

        /**
         * Objects made directly with this constructor are not in table e, so they are distinct
         * from the instances that a and b return.
         */
        public Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Maps a code to its shared instance; for example, a(2) gives double.
         */
        public static Enum a(int i) {
            return (Enum) e.forInt(i);
        }

        /**
         * Maps a token to its shared instance; the interface constants above rely on it.
         */
        public static Enum b(String s) {
            return (Enum) e.forString(s);
        }

        // Keeps deserialized values identical to the shared constants.
        private Object readResolve() {
            // Uses the deserialized int code to pick the shared instance that replaces the copy.
            return a(intValue());
        }
    }

    /**
     * Creates and parses STShadowType values. Every method except f asks the loader from a() for
     * type Sd, passing either the caller's options or null to get the library defaults.
     */
    public static final class a_2 {
        /**
         * The soft reference lets the collector drop the loader under memory pressure, and a()
         * then rebuilds it. The field is public and mutable, and a() accepts it being null.
         */
        public static java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> a;

        /**
         * Synchronized on a_2, so one thread at a time reads or refills the cache, and threads
         * arriving together end up with the same loader.
         */
        public static synchronized org.apache.xmlbeans.SchemaTypeLoader a() {
            // The referent is copied into tl once, so a clear between the null check and the
            // return cannot hand back null.
            org.apache.xmlbeans.SchemaTypeLoader tl = a == null ? null : a.get();
            if (tl == null) {
                tl = org.apache.xmlbeans.XmlBeans.typeLoaderForClassLoader(STShadowType.class.getClassLoader());
                a = new java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader>(tl);
            }
            return tl;
        }

        public static STShadowType b() {
            // Returns a new empty value of type Sd.
            return (STShadowType) a().newInstance(Sd, null);
        }

        public static STShadowType c(org.apache.xmlbeans.XmlOptions xmlOptions) {
            return (STShadowType) a().newInstance(Sd, xmlOptions);
        }

        public static STShadowType f(Object obj) {
            // Converts obj into a value by calling the schema type directly, bypassing the cached
            // loader.
            return (STShadowType) Sd.newValue(obj);
        }

        public static STShadowType g(java.io.File file)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // All of the parse methods come in pairs, where the one-argument form equals the
            // two-argument form with null options. Each throws XmlException if the input does not
            // parse as this type.
            return (STShadowType) a().parse(file, Sd, null);
        }

        public static STShadowType h(java.io.File file, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(file, Sd, xmlOptions);
        }

        public static STShadowType i(java.io.InputStream inputStream)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(inputStream, Sd, null);
        }

        public static STShadowType j(java.io.InputStream inputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(inputStream, Sd, xmlOptions);
        }

        public static STShadowType k(java.io.Reader reader)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(reader, Sd, null);
        }

        public static STShadowType l(java.io.Reader reader, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(reader, Sd, xmlOptions);
        }

        public static STShadowType m(String s)
                throws org.apache.xmlbeans.XmlException {
            return (STShadowType) a().parse(s, Sd, null);
        }

        public static STShadowType n(String s, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STShadowType) a().parse(s, Sd, xmlOptions);
        }

        public static STShadowType o(java.net.URL url)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(url, Sd, null);
        }

        public static STShadowType p(java.net.URL url, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STShadowType) a().parse(url, Sd, xmlOptions);
        }

        public static STShadowType q(org.apache.poi.javax.xml.stream.XMLStreamReader xmlStreamReader)
                throws org.apache.xmlbeans.XmlException {
            return (STShadowType) a().parse(xmlStreamReader, Sd, null);
        }

        public static STShadowType r(org.apache.poi.javax.xml.stream.XMLStreamReader xmlStreamReader, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STShadowType) a().parse(xmlStreamReader, Sd, xmlOptions);
        }

        @Deprecated
        public static STShadowType s(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STShadowType) a().parse(xmlInputStream, Sd, null);
        }

        @Deprecated
        public static STShadowType t(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STShadowType) a().parse(xmlInputStream, Sd, xmlOptions);
        }

        public static STShadowType u(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            // Parses from a DOM node that is already in memory.
            return (STShadowType) a().parse(node, Sd, null);
        }

        public static STShadowType v(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STShadowType) a().parse(node, Sd, xmlOptions);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream d(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Returns a stream that checks its content against Sd as it is read, instead of
            // building a value.
            return a().newValidatingXMLInputStream(xmlInputStream, Sd, null);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream e(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return a().newValidatingXMLInputStream(xmlInputStream, Sd, xmlOptions);
        }
    }
}
