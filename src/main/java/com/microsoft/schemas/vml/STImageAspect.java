/*
 * Defines an XmlBeans string simple type whose value is limited to three tokens, each paired with
 * a fixed int code. The constant Ld holds the compiled schema type, and every factory and parse
 * method in a_2 passes it to the library so that results come back typed as STImageAspect. The
 * token constants read their instances from the table that Enum's static block builds. a_2 keeps
 * one cached type loader behind a soft reference, and all of its loader-based methods share that
 * cache.
 */
package com.microsoft.schemas.vml;

public interface STImageAspect extends org.apache.xmlbeans.XmlString {
    /**
     * Resolved once, when the interface initializes, by looking up a fixed handle in the type
     * system loaded through this interface's class loader. The cast assumes the handle names a
     * type in that system.
     */
    public static final org.apache.xmlbeans.SchemaType Ld = (org.apache.xmlbeans.SchemaType)
            org.apache.xmlbeans.XmlBeans.typeSystemForClassLoader(STImageAspect.class.getClassLoader(),
                    "schemaorg_apache_xmlbeans.system.sD023D6490046BA0250A839A9AD24C443").resolveHandle("stimageaspectf0d7type");

    org.apache.xmlbeans.StringEnumAbstractBase enumValue();

    void set(org.apache.xmlbeans.StringEnumAbstractBase e);

    /**
     * Reading any of these starts Enum's class initialization, so the static block fills table d
     * before b looks up the token. The strings here must match the ones in that block exactly,
     * case included, or the lookup will not find them.
     */
    static final Enum Md = Enum.b("ignore");
    static final Enum Nd = Enum.b("atMost");
    static final Enum Od = Enum.b("atLeast");

    /**
     * These int codes mirror Enum's a, b and c and the numbers the static block gives each token:
     * 1 for ignore, 2 for atMost and 3 for atLeast. Change all three places together so that
     * switching on intValue() stays correct.
     */
    static final int Pd = 1;
    static final int Qd = 2;
    static final int Rd = 3;

    public static final class Enum extends org.apache.xmlbeans.StringEnumAbstractBase {
        public static final int a = 1;
        public static final int b = 2;
        public static final int c = 3;
        private static final long serialVersionUID = 1L;
        /**
         * Maps both the token string and the int code to the single Enum instance for each token.
         * Both a(int) and b(String) read it, so it must be assigned before either is called, which
         * the static block ensures.
         */
        public static final org.apache.xmlbeans.StringEnumAbstractBase.Table d;

        static {
            // Lookups go by the int each entry carries, not by its array position; for example,
            // new Enum("atMost", 2) is what a(2) later returns.
            Enum[] es = {new Enum("ignore", 1), new Enum("atMost", 2), new Enum("atLeast", 3)};
            d = new org.apache.xmlbeans.StringEnumAbstractBase.Table(es);
        }

        /**
         * Instances built directly with this constructor are not in table d, so they are not the
         * ones that a and b hand out.
         */
        public Enum(String s, int i) {
            super(s, i);
        }

        /**
         * Maps an int code to its shared instance; for example, a(3) gives the atLeast entry.
         */
        public static Enum a(int i) {
            return (Enum) d.forInt(i);
        }

        public static Enum b(String s) {
            return (Enum) d.forString(s);
        }

        // Keeps deserialized values identical to the shared constants.
        private Object readResolve() {
            // The deserialized int code, not the string, picks which shared instance replaces the
            // copy.
            return a(intValue());
        }
    }

    /**
     * Static helpers that create or parse STImageAspect values. All of them except f go through
     * the loader from a(), passing Ld as the expected type and either the given options or null
     * for the library defaults.
     */
    public static final class a_2 {
        /**
         * The loader is cached behind a soft reference, so the garbage collector may clear it
         * under memory pressure, after which a() rebuilds it. The field is public and not final,
         * and a() copes with it being null.
         */
        public static java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader> a;

        /**
         * Synchronized on a_2, so only one thread at a time checks or refills the cache, and
         * concurrent first callers share one loader.
         */
        public static synchronized org.apache.xmlbeans.SchemaTypeLoader a() {
            // Reads the referent once into tl, so the collector clearing it between the check and
            // the return cannot produce null.
            org.apache.xmlbeans.SchemaTypeLoader tl = a == null ? null : a.get();
            if (tl == null) {
                tl = org.apache.xmlbeans.XmlBeans.typeLoaderForClassLoader(STImageAspect.class.getClassLoader());
                a = new java.lang.ref.SoftReference<org.apache.xmlbeans.SchemaTypeLoader>(tl);
            }
            return tl;
        }

        public static STImageAspect b() {
            // Creates an empty instance of the type.
            return (STImageAspect) a().newInstance(Ld, null);
        }

        public static STImageAspect c(org.apache.xmlbeans.XmlOptions xmlOptions) {
            return (STImageAspect) a().newInstance(Ld, xmlOptions);
        }

        public static STImageAspect f(Object obj) {
            // Builds the value from obj through the schema type itself rather than through the
            // cached loader.
            return (STImageAspect) Ld.newValue(obj);
        }

        public static STImageAspect g(java.io.File file)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            // Each parse method comes in a pair that differs only in options, with the shorter
            // form passing null. Each throws XmlException when the input does not parse as this
            // type.
            return (STImageAspect) a().parse(file, Ld, null);
        }

        public static STImageAspect h(java.io.File file, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(file, Ld, xmlOptions);
        }

        public static STImageAspect i(java.io.InputStream inputStream)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(inputStream, Ld, null);
        }

        public static STImageAspect j(java.io.InputStream inputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(inputStream, Ld, xmlOptions);
        }

        public static STImageAspect k(java.io.Reader reader)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(reader, Ld, null);
        }

        public static STImageAspect l(java.io.Reader reader, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(reader, Ld, xmlOptions);
        }

        public static STImageAspect m(String s)
                throws org.apache.xmlbeans.XmlException {
            return (STImageAspect) a().parse(s, Ld, null);
        }

        public static STImageAspect n(String s, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STImageAspect) a().parse(s, Ld, xmlOptions);
        }

        public static STImageAspect o(java.net.URL url)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(url, Ld, null);
        }

        public static STImageAspect p(java.net.URL url, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, java.io.IOException {
            return (STImageAspect) a().parse(url, Ld, xmlOptions);
        }

        public static STImageAspect q(org.apache.poi.javax.xml.stream.XMLStreamReader xmlStreamReader)
                throws org.apache.xmlbeans.XmlException {
            return (STImageAspect) a().parse(xmlStreamReader, Ld, null);
        }

        public static STImageAspect r(org.apache.poi.javax.xml.stream.XMLStreamReader xmlStreamReader, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STImageAspect) a().parse(xmlStreamReader, Ld, xmlOptions);
        }

        @Deprecated
        public static STImageAspect s(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STImageAspect) a().parse(xmlInputStream, Ld, null);
        }

        @Deprecated
        public static STImageAspect t(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return (STImageAspect) a().parse(xmlInputStream, Ld, xmlOptions);
        }

        public static STImageAspect u(org.w3c.dom.Node node) throws org.apache.xmlbeans.XmlException {
            // Parses from an existing DOM node instead of from text or a stream.
            return (STImageAspect) a().parse(node, Ld, null);
        }

        public static STImageAspect v(org.w3c.dom.Node node, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException {
            return (STImageAspect) a().parse(node, Ld, xmlOptions);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream d(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            // Instead of parsing into a value, wraps the given stream in one that validates
            // against Ld as it is read.
            return a().newValidatingXMLInputStream(xmlInputStream, Ld, null);
        }

        @Deprecated
        public static org.apache.xmlbeans.xml.stream.XMLInputStream e(org.apache.xmlbeans.xml.stream.XMLInputStream xmlInputStream, org.apache.xmlbeans.XmlOptions xmlOptions)
                throws org.apache.xmlbeans.XmlException, org.apache.xmlbeans.xml.stream.XMLStreamException {
            return a().newValidatingXMLInputStream(xmlInputStream, Ld, xmlOptions);
        }
    }
}
